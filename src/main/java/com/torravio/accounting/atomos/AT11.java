/*
 * Builds the AT11 report for one date from the TAT08INTERMEDIA rows stored for that date. The
 * constructor deletes stored AT11 data for the date. fill() streams the query, appends each row as
 * a numbered ReportLine through fillLine and saves every 100 lines. The subsidiary column comes
 * from the subsidiaria field, which fill() may change before the first line is written.
 */
package com.torravio.accounting.atomos;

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

/**
 * Archivo de transacciones a otras partes relacionadas
 */
public class AT11 implements XLSFiller
{

	/**
	 * Starts as "NA". fill() switches it to "NR" in one case, and fillLine writes whatever value
	 * the field holds when each line is built.
	 */
	private String subsidiaria = "NA";

	private Date reportDate;

	private ReportData reportData;

	private static final String AT11_SQL = "SELECT FECHA, COD_RUBRO, NUM_UBICACION,"
	        + " TIPO_OPERACION, COD_SUCURSAL, COD_TRANSACCION, ORIGEN, NOM_CLIENTE," + " ID_CLIENTE,  COD_PAIS_CLIE, NOM_EJECUTOR, RUC_EJEC,"
	        + " COD_PAIS_EJEC,  RESPONSABLE, CARGO, MONTO FROM TAT08INTERMEDIA WHERE FECHA = :fecha";

	@Override
	public void fill() throws Exception
	{
		SQLQuery qry = Helper.createSQLQuery(AT11.AT11_SQL);
		// Each column's position in the SELECT, counting from zero, is the index fillLine reads;
		// COD_RUBRO is 1 and MONTO is 15.
		qry.addScalar("FECHA", new org.hibernate.type.DateType());
		qry.addScalar("COD_RUBRO", new org.hibernate.type.StringType());
		qry.addScalar("NUM_UBICACION", new org.hibernate.type.StringType());
		qry.addScalar("TIPO_OPERACION", new org.hibernate.type.StringType());
		qry.addScalar("COD_SUCURSAL", new org.hibernate.type.StringType());
		qry.addScalar("COD_TRANSACCION", new org.hibernate.type.StringType());
		qry.addScalar("ORIGEN", new org.hibernate.type.StringType());
		qry.addScalar("NOM_CLIENTE", new org.hibernate.type.StringType());
		qry.addScalar("ID_CLIENTE", new org.hibernate.type.StringType());
		qry.addScalar("COD_PAIS_CLIE", new org.hibernate.type.StringType());
		qry.addScalar("NOM_EJECUTOR", new org.hibernate.type.StringType());
		qry.addScalar("RUC_EJEC", new org.hibernate.type.StringType());
		qry.addScalar("COD_PAIS_EJEc", new org.hibernate.type.StringType());
		qry.addScalar("RESPONSABLE", new org.hibernate.type.StringType());
		qry.addScalar("CARGO", new org.hibernate.type.StringType());
		qry.addScalar("MONTO", new org.hibernate.type.BigDecimalType());
		qry.setDate("fecha", this.reportDate);
		ScrollableResults scroll = qry.scroll();
		try
		{
			long cont = 0;
			while (scroll.next())
			{
				// The subsidiary becomes "NR" only when the result has exactly one row (the first
				// row is also the last) and that row's column 1, COD_RUBRO, is "NA". With two or
				// more rows, or any other code, it keeps its value. The check runs before
				// fillLine, so that single line already uses the new value.
				if (scroll.isLast() && cont == 0 && scroll.getString(1).compareTo("NA") == 0)
					this.subsidiaria = "NR";
				this.fillLine(scroll, cont);
				// Line numbers keep rising across batches: 150 rows are numbered 0 to 149, saved
				// as 100 here and 50 by the final save.
				cont++;
				if (cont % 100 == 0)
				{
					this.reportData.save();
					this.reportData = new ReportData(this.reportDate, "AT11");
				}
			}
			// Saves the last partial batch; with no rows this saves the empty batch from the
			// constructor.
			this.reportData.save();
		}
		finally
		{
			// Closing in finally releases the cursor even when a line or a save throws.
			scroll.close();
		}
	}

	public AT11(Date pReportDate) throws Exception
	{
		this.reportDate = pReportDate;
		// Deleting here makes a rerun for the same date replace the stored AT11 data rather than
		// add to it.
		this.reportData = new ReportData(this.reportDate, "AT11");
		this.reportData.delete();
	}

	/**
	 * Fields 0 to 2 are the report date, the configured bank code and subsidiaria. Fields 3 to 17
	 * come from row columns 1 to 15 in order, and the amount passes through validarMayorIgualCero
	 * and is formatted with two decimals.
	 */
	private void fillLine(ScrollableResults pScroll, long pLine) throws Exception
	{
		ReportLine rl = new ReportLine(pLine);
		List<ReportField> rfl = rl.getFields();
		this.reportData.getLines().add(rl);
		ReportHelper rh = ReportHelper.getInstance();
		/*
		 * Fecha
		 */
		rfl.add(rh.createDateField(0, this.reportDate, "yyyyMMdd"));
		/*
		 * Codigo Institucion
		 */
		rfl.add(rh.createStringField(1, AccountingProperties.getInstance().getValue("atomos.bankCode"), 3));
		/*
		 * Subsidiaria
		 */
		rfl.add(rh.createStringField(2, this.subsidiaria, 4));
		/*
		 * Codigo del Rubro
		 */
		rfl.add(rh.createStringField(3, pScroll.getString(1), 4));
		/*
		 * Menu de Rubro
		 */
		rfl.add(rh.createStringField(4, pScroll.getString(2), 60));
		/*
		 * Ubicacion de la Operacion
		 */
		rfl.add(rh.createStringField(5, pScroll.getString(3), 1));
		/*
		 * Tipo de Operacion
		 */
		rfl.add(rh.createStringField(6, pScroll.getString(4), 4));
		/*
		 * Oficina
		 */
		rfl.add(rh.createStringField(7, pScroll.getString(5), 2));
		/*
		 * Local/Exterior
		 */
		rfl.add(rh.createStringField(8, pScroll.getString(6), 1));
		/*
		 * Origen de la Operacion
		 */
		rfl.add(rh.createStringField(9, pScroll.getString(7), 80));
		/*
		 * Nombre del Cliente
		 */
		rfl.add(rh.createStringField(10, pScroll.getString(8), 30));
		/*
		 * Pais Cliente
		 */
		rfl.add(rh.createStringField(11, pScroll.getString(9), 3));
		/*
		 * Nombre del Ejecutor
		 */
		rfl.add(rh.createStringField(12, pScroll.getString(10), 80));
		/*
		 * RUC del Ejecutor
		 */
		rfl.add(rh.createStringField(13, pScroll.getString(11), 30));
		/*
		 * Pais del Ejecutor
		 */
		rfl.add(rh.createStringField(14, pScroll.getString(12), 3));
		/*
		 * Nombre del Responsable
		 */
		rfl.add(rh.createStringField(15, pScroll.getString(13), 80));
		/*
		 * Cargo del Responsable
		 */
		rfl.add(rh.createStringField(16, pScroll.getString(14), 60));
		/*
		 * Monto de la Transaccion
		 */
		rfl.add(rh.createBigDecimalField(17, AtomosValidaciones.validarMayorIgualCero(pScroll.getBigDecimal(15)), "#0.00"));
	}

}
