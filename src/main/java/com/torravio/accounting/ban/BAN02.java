/*
 * Builds BAN02 report rows for one date from TBAN02INTERMEDIA, one ReportLine per result row,
 * stored through ReportData. The constructor fixes the date and calls delete for that date and
 * code. fill runs the query, passes each scrolled row to fillLine, and saves the reportData batch
 * every 100 rows and once more at the end. fillLine always writes into the batch currently held in
 * the field, and fill is the only place batches are saved or swapped.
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
import org.hibernate.type.BigDecimalType;
import org.hibernate.type.StringType;

public class BAN02 implements XLSFiller
{
	private Date reportDate;
	private ReportData reportData;
	
	/**
	 * No FECHA column is selected, so result positions start at COD_SUBSIDIARIA; the ORDER BY
	 * fixes which row gets which line number.
	 */
	private static final String BAN02_SQL =
			"SELECT " +
				"COD_SUBSIDIARIA, " +
				"NOMBRE_SUBSIDIARIA, " +
				"ORIGEN, " +
				"REGION, " +
				"TIPOSUBSIDIARIAS, " +
				"DIRECCIONFISICA, " +
				"TELEFONO, " +
				"FAX, " +
				"RESPONSABLE, " +
				"CARGORESPONSABLE, " +
				"ORIGENCUENTA, " +
				"CUENTA, " +
				"MONTO " +
			  "FROM TBAN02INTERMEDIA " +
			  "WHERE FECHA = :fecha " +
			  "ORDER BY CUENTA, ORIGEN, REGION, COD_SUBSIDIARIA";
	
	public BAN02(Date pReportDate) throws Exception
	{
		this.reportDate=pReportDate;
		this.reportData = new ReportData(reportDate, "BAN02");
		// Called once per instance, before fill reads any rows.
		this.reportData.delete();
	}
	
	

	@Override
	public void fill() throws Exception
	{
		SQLQuery qry = Helper.createSQLQuery(BAN02_SQL);
		
		qry.addScalar("COD_SUBSIDIARIA",new StringType());
		qry.addScalar("NOMBRE_SUBSIDIARIA",new StringType());
		qry.addScalar("ORIGEN",new StringType());
		qry.addScalar("REGION",new StringType());
		qry.addScalar("TIPOSUBSIDIARIAS",new StringType());
		qry.addScalar("DIRECCIONFISICA",new StringType());
		qry.addScalar("TELEFONO",new StringType());
		qry.addScalar("FAX",new StringType());
		qry.addScalar("RESPONSABLE",new StringType());
		qry.addScalar("CARGORESPONSABLE",new StringType());
		qry.addScalar("ORIGENCUENTA",new StringType());
		qry.addScalar("CUENTA",new StringType());
		// MONTO is the only non-string scalar; fillLine reads it with getBigDecimal at position
		// 12.
		qry.addScalar("MONTO",new BigDecimalType());

		// The date used to build ReportData also selects the rows, so the rows and the stored
		// batches refer to one date.
		qry.setDate("fecha", this.reportDate);
		
		
		ScrollableResults scroll = qry.scroll();
		try
		{
			long cont = 0;
			while (scroll.next())
			{
				this.fillLine(scroll, cont);
				cont++;
				// Every 100th row closes a batch: 230 rows give saves after rows 100 and 200, then
				// a final save of 30 lines.
				if (cont % 100 == 0)
				{
					this.reportData.save();
					this.reportData = new ReportData(reportDate, "BAN02");
				}
			}
			// Saves the last, possibly partial, batch; with no rows at all this is the batch
			// created in the constructor.
			this.reportData.save();
		}
		finally
		{
			// Runs whether the loop ends normally or by an exception.
			scroll.close();
		}

	}



	/**
	 * Writes fifteen fields: the report date, the bank code property, result positions 0 to 11 as
	 * strings in fields 2 to 13, and the amount in field 14 formatted with the pattern #0.00.
	 */
	private void fillLine(ScrollableResults pScroll, long pLine) throws Exception
	{
		ReportLine rl = new ReportLine(pLine);
		List<ReportField> rfl = rl.getFields();
		this.reportData.getLines().add(rl);
		ReportHelper rh = ReportHelper.getInstance();
		
	    //FECHA REFERENCIA
		rfl.add(rh.createDateField(0, this.reportDate, "yyyyMMdd"));
		//COD_ABA-BANCO
		rfl.add(rh.createStringField(1,AccountingProperties.getInstance().getValue("atomos.bankCode"), 3));
		//COD_ABA-SUBSIDIARIA
		rfl.add(rh.createStringField(2,pScroll.getString(0), 4));
		//NOMBRE SUBSIDIARIA
		rfl.add(rh.createStringField(3, pScroll.getString(1), 30));
		//TIPOREGION
		rfl.add(rh.createStringField(4, pScroll.getString(2), 1));
		//REGION
		rfl.add(rh.createStringField(5, pScroll.getString(3), 3));
		//TIPOSUBSIDIARIA
		rfl.add(rh.createStringField(6, pScroll.getString(4), 4));
		//DIRECCION
		rfl.add(rh.createStringField(7, pScroll.getString(5), 60));
		//TELEFONO
		rfl.add(rh.createStringField(8, pScroll.getString(6), 10));
		//FAX
		rfl.add(rh.createStringField(9, pScroll.getString(7), 10));
		//RESPONSABLE
		rfl.add(rh.createStringField(10, pScroll.getString(8), 30));
		//CARGORESPONSABLE
		rfl.add(rh.createStringField(11, pScroll.getString(9), 3));
		//ORIGENCUENTA
		rfl.add(rh.createStringField(12, pScroll.getString(10), 1));
		//CUENTA
		rfl.add(rh.createStringField(13, pScroll.getString(11), 6));
		//MONTO
		rfl.add(rh.createBigDecimalField(14, pScroll.getBigDecimal(12), "#0.00"));
	}
	
	

}
