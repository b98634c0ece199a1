/*
 * Builds the BAN01 report rows for one date from the TBAN01INTERMEDIA table and stores them
 * through ReportData. The constructor fixes the date and calls delete on a ReportData for that
 * date and code. fill then scrolls the query and turns each result row into a ReportLine through
 * fillLine. Lines accumulate in the reportData field, which fill saves and replaces every 100
 * rows, so fillLine always appends to the current batch. The constructor must run before fill,
 * because fill relies on the date and the first batch it sets.
 */
package com.torravio.accounting.ban;

import com.torravio.accounting.atomos.XLSFiller;
import com.torravio.accounting.helper.AccountingProperties;
import com.torravio.accounting.report.ReportData;
import com.torravio.accounting.report.ReportField;
import com.torravio.accounting.report.ReportHelper;
import com.torravio.accounting.report.ReportLine;
import com.torravio.common.Helper;

import java.sql.Date;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;
import org.hibernate.type.DateType;
import org.hibernate.type.StringType;

public class BAN01 implements XLSFiller
{
	/**
	 * Fixed at construction; it binds the query's fecha parameter and fills the first report field
	 * of every line.
	 */
	private Date reportDate;
	/**
	 * Current batch of lines; fill replaces it with a new ReportData each time 100 rows have been
	 * added.
	 */
	private ReportData reportData;
	
	private static final String BAN01_SQL =
			"SELECT " +
				"FECHA, " +
				"COD_ESTABLECIMIENTO, " +
				"NOMBRE_ESTABLECIMIENTO, " +
				"REG_ECONOMICA, " +
				"ORIGEN, " +
				"REGION, " +
				"TIPOESTABLECIMIENTO, " +
				"DIRECCION, " +
				"TELEFONO1, " +
				"TELEFONO2, " +
				"FAX, " +
				"RESPONSABLE, " +
				"CARGORESPONSABLE, " +
				"ESTATUSESTABLECIMIENTO, " +
				"COD_ABA, " +
				"CODIGOSWIFT, " +
				"SITIOWEB " +
			  "FROM TBAN01INTERMEDIA " +
			  "WHERE FECHA = :fecha";
	
	public BAN01(Date pReportDate) throws Exception
	{
		this.reportDate=pReportDate;
		this.reportData = new ReportData(reportDate, "BAN01");
		// Runs before any row is read, for the same date and code that fill later saves under.
		this.reportData.delete();
	}
	
	

	@Override
	public void fill() throws Exception
	{
		SQLQuery qry = Helper.createSQLQuery(BAN01_SQL);
		
		// Scalars are declared in SELECT order because fillLine reads values by position: FECHA is
		// position 0 and SITIOWEB is position 16.
		qry.addScalar("FECHA",new DateType());
		qry.addScalar("COD_ESTABLECIMIENTO",new StringType());
		qry.addScalar("NOMBRE_ESTABLECIMIENTO",new StringType());
		qry.addScalar("REG_ECONOMICA",new StringType());
		qry.addScalar("ORIGEN",new StringType());
		qry.addScalar("REGION",new StringType());
		qry.addScalar("TIPOESTABLECIMIENTO",new StringType());
		qry.addScalar("DIRECCION",new StringType());
		qry.addScalar("TELEFONO1",new StringType());
		qry.addScalar("TELEFONO2",new StringType());
		qry.addScalar("FAX",new StringType());
		qry.addScalar("RESPONSABLE",new StringType());
		qry.addScalar("CARGORESPONSABLE",new StringType());
		qry.addScalar("ESTATUSESTABLECIMIENTO",new StringType());
		qry.addScalar("COD_ABA",new StringType());
		qry.addScalar("CODIGOSWIFT",new StringType());
		qry.addScalar("SITIOWEB",new StringType());
		qry.setDate("fecha", this.reportDate);

		// Scrolling reads rows one at a time instead of loading the whole result into a list.
		ScrollableResults scroll = qry.scroll();
		try
		{
			long cont = 0;
			while (scroll.next())
			{
				this.fillLine(scroll, cont);
				cont++;
				// With 250 rows, saves happen after rows 100 and 200, and the save after the loop
				// stores the last 50.
				if (cont % 100 == 0)
				{
					this.reportData.save();
					this.reportData = new ReportData(reportDate, "BAN01");
				}
			}
			this.reportData.save();
		}
		finally
		{
			// Closed in finally so the cursor is released even when fillLine or save throws.
			scroll.close();
		}

	}

	/**
	 * Appends one line with eighteen fields. Field 0 takes the report date rather than the FECHA
	 * column, field 1 takes the atomos.bankCode property, and fields 2 to 17 take result positions
	 * 1 to 16 in order.
	 */
	private void fillLine(ScrollableResults pScroll, long pLine) throws Exception
	{
		ReportLine rl = new ReportLine(pLine);
		List<ReportField> rfl = rl.getFields();
		// The line is already in the batch when its fields are added; the order of the add calls
		// below sets each field's place in the list.
		this.reportData.getLines().add(rl);
		ReportHelper rh = ReportHelper.getInstance();

	        //FECHA REFERENCIA
		rfl.add(rh.createDateField(0, this.reportDate, "yyyyMMdd"));
		//COD_ABA-BANCO
		rfl.add(rh.createStringField(1,AccountingProperties.getInstance().getValue("atomos.bankCode"), 3));
		//COD_ESTABLECIMENTO
		rfl.add(rh.createStringField(2,pScroll.getString(1),4));
		//NOMBRE_ESTABLECIMENTO
		rfl.add(rh.createStringField(3,pScroll.getString(2),30));
		//REG_ECONOMICA
		rfl.add(rh.createStringField(4, pScroll.getString(3), 3));
		//ORIGEN
		rfl.add(rh.createStringField(5, pScroll.getString(4), 1));
		//REGION
		rfl.add(rh.createStringField(6, pScroll.getString(5), 6));
		//TIPO_ESTABLECIMIENTO
		rfl.add(rh.createStringField(7, pScroll.getString(6), 3));
		//DIRECCION
		rfl.add(rh.createStringField(8, pScroll.getString(7), 60));
		//TELEFONO1
		rfl.add(rh.createStringField(9, pScroll.getString(8), 10));
		//TELEFONO2
		rfl.add(rh.createStringField(10, pScroll.getString(9), 10));
		//FAX
		rfl.add(rh.createStringField(11, pScroll.getString(10), 10));
		//RESPONSABLE
		rfl.add(rh.createStringField(12, pScroll.getString(11), 30));
		//CARGORESPONSABLE
		rfl.add(rh.createStringField(13, pScroll.getString(12), 3));
		//ESTATUSESTABLECIMIENTO
		rfl.add(rh.createStringField(14, pScroll.getString(13), 1));
		//COD_ABA
		rfl.add(rh.createStringField(15, pScroll.getString(14), 10));
		//CODIGOSWIFT
		rfl.add(rh.createStringField(16, pScroll.getString(15), 15));
		//SITIOWEB
		rfl.add(rh.createStringField(17, pScroll.getString(16), 45));	
	}
	
	

}
