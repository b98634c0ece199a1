/*
 * Builds the AT09 report for one date from the rows of TAT09INTERMEDIA stored for that date. The
 * constructor first deletes any stored AT09 data for the date. fill() then streams the query
 * result and turns each row into a numbered ReportLine through fillLine, which appends the line to
 * the current ReportData. Every 100 lines the batch is saved and a fresh ReportData is started, so
 * the field always points at the batch still being filled.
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
 * Archivo de formato detalle de captaciones y otros con costo
 */
public class AT09 implements XLSFiller
{

	private Date reportDate;

	private ReportData reportData;

	/**
	 * Rates are rounded to two decimals in SQL; the :fecha parameter is bound to reportDate in
	 * fill().
	 */
	private static final String AT09_SQL = "SELECT FECHA, TIPO_TASA, RUBRO_DE_TASA, PER_MED," + " PROM_DIAS, ROUND(TASA_PROMEDIO,2) AS TASA_PROMEDIO, ROUND(TASA_MAXIMA,2) AS TASA_MAXIMA," + " MONTO FROM TAT09INTERMEDIA WHERE FECHA = :fecha";

	public AT09(Date pReportDate) throws Exception
	{
		// Deleting here means that building the report again for the same date replaces the
		// earlier data instead of adding to it.
		this.reportDate = pReportDate;
		this.reportData = new ReportData(this.reportDate, "AT09");
		this.reportData.delete();
	}

	@Override
	public void fill() throws Exception
	{
		SQLQuery qry = Helper.createSQLQuery(AT09.AT09_SQL);
		// The declared scalar types decide what getString, getDate and getBigDecimal return, and
		// each column's position in the SELECT, counting from zero, is the index fillLine reads.
		qry.addScalar("FECHA", new org.hibernate.type.DateType());
		qry.addScalar("TIPO_TASA", new org.hibernate.type.StringType());
		qry.addScalar("RUBRO_DE_TASA", new org.hibernate.type.StringType());
		qry.addScalar("PER_MED", new org.hibernate.type.StringType());
		qry.addScalar("PROM_DIAS", new org.hibernate.type.BigDecimalType());
		qry.addScalar("TASA_PROMEDIO", new org.hibernate.type.BigDecimalType());
		qry.addScalar("TASA_MAXIMA", new org.hibernate.type.BigDecimalType());
		qry.addScalar("MONTO", new org.hibernate.type.BigDecimalType());
		qry.setDate("fecha", this.reportDate);
		ScrollableResults scroll = qry.scroll();
		try
		{
			// The counter is never reset, so line numbers keep rising across batches: 250 rows are
			// numbered 0 to 249 and saved in batches of 100, 100 and 50.
			long cont = 0;
			while (scroll.next())
			{
				this.fillLine(scroll, cont);
				cont++;
				if (cont % 100 == 0)
				{
					this.reportData.save();
					this.reportData = new ReportData(this.reportDate, "AT09");
				}
			}
			this.reportData.save();
		}
		finally
		{
			scroll.close();
		}
	}

	/**
	 * Fields 0 to 2 are the same for every line: the date, the configured bank code and "NA".
	 * Fields 3 to 9 read row columns 1 to 7 by index, and the last three pass through
	 * validarMayorIgualCero with two decimals.
	 */
	private void fillLine(ScrollableResults pScroll, long pLine) throws Exception
	{
		ReportLine rl = new ReportLine(pLine);
		List<ReportField> rfl = rl.getFields();
		this.reportData.getLines().add(rl);
		ReportHelper rh = ReportHelper.getInstance();
		/*
		 * Fecha de Ejecución
		 */
		rfl.add(rh.createDateField(0, this.reportDate, "yyyyMMdd"));
		/*
		 * Código Institución
		 */
		rfl.add(rh.createStringField(1, AccountingProperties.getInstance().getValue("atomos.bankCode"), 3));
		/*
		 * Subsidiaria
		 */
		rfl.add(rh.createStringField(2, "NA", 4));
		/*
		 * Prod/Serv
		 */
		rfl.add(rh.createStringField(3, pScroll.getString(1), 1));
		/*
		 * Tipo de Tasa
		 */
		rfl.add(rh.createStringField(4, pScroll.getString(2), 2));
		/*
		 * Rubro Asociado a la Tasa
		 */
		rfl.add(rh.createStringField(5, pScroll.getString(3), 2));
		/*
		 * Periodo Medido
		 */
		rfl.add(rh.createStringField(6, pScroll.getBigDecimal(4).toString(), 8));
		/*
		 * Plazo Promedio en Dias Moneda Nacional
		 */
		rfl.add(rh.createBigDecimalField(7, AtomosValidaciones.validarMayorIgualCero(pScroll.getBigDecimal(5)), "#0.00"));
		/*
		 * Tasa de Interés Nacional Promedio (%)
		 */
		rfl.add(rh.createBigDecimalField(8, AtomosValidaciones.validarMayorIgualCero(pScroll.getBigDecimal(6)), "#0.00"));
		/*
		 * Tasa de Interés Nacional Máxima (%)
		 */
		rfl.add(rh.createBigDecimalField(9, AtomosValidaciones.validarMayorIgualCero(pScroll.getBigDecimal(7)), "#0.00"));
	}

}
