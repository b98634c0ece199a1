/*
 * Builds the AT10 report for one date from TAT10INTERMEDIA rows joined to TAT10CUENTARUBROS on the
 * accounting code, summing the balance columns per group. The constructor deletes stored AT10 data
 * for the date. fill() then streams the grouped rows, turning each into a numbered ReportLine via
 * fillLine and saving in batches of 100. fillAT10yAT07 and fillAT07 run the same query through the
 * same fillLine, switching reportData to AT07 batches, so AT07 lines carry the same fields as AT10
 * lines. The reportData field is shared state: whichever method runs last leaves it pointing at
 * its final batch.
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
 * Archivo de Formato de Custodia de Instrumentos de Deuda
 */
public class AT10 implements XLSFiller
{

	private Date reportDate;

	private ReportData reportData;

	/**
	 * The GROUP BY lists every column that is not summed, so each output row is one distinct
	 * instrument description. For that row SALDOLIBROS, SALDONOMINAL, SALDOMERCADO and
	 * INTERESPORCOBRAR are added up across the matching intermediate rows, and :fecha is matched
	 * against FCONTABLE.
	 */
	private static final String AT10_SQL = "SELECT tcr.CAT10RUBRO, ai.FEMISION, ai.FADQUISICION " + ", ai.FVENCIMIENTO, ai.NOMBRECUENTA, ai.LOCALIDAD, ai.LUGAR, ai.BANCORELACION " + ", ai.OBLIGACION, ai.CALIFICACIONRIESGO, ai.GARANTE, ai.TICKER, ai.CUPON " + ", ai.TASA, SUM(ai.SALDOLIBROS) SALDO_LIBROS, SUM(ai.SALDONOMINAL) SALDO_NOMINAL " + ", SUM(ai.SALDOMERCADO) SALDO_MERCADO, SUM(ai.INTERESPORCOBRAR) INT_X_COBRAR " + "FROM TAT10CUENTARUBROS tcr,TAT10INTERMEDIA ai " + "WHERE ai.FCONTABLE   =:fecha " + "AND ai.CODIGOCONTABLE=tcr.CODIGOCONTABLE " + "GROUP BY tcr.CAT10RUBRO, ai.FEMISION " + ", ai.FADQUISICION, ai.FVENCIMIENTO, ai.LOCALIDAD, ai.LUGAR, ai.NOMBRECUENTA " + ", ai.CALIFICACIONRIESGO, ai.BANCORELACION, ai.OBLIGACION, ai.GARANTE " + ", ai.TICKER, ai.CUPON, ai.TASA";

	public AT10(Date pReportDate) throws Exception
	{
		// Only AT10 data is deleted here; the AT07 methods start new AT07 batches without a delete
		// of their own.
		this.reportDate = pReportDate;
		this.reportData = new ReportData(this.reportDate, "AT10");
		this.reportData.delete();
	}

	@Override
	public void fill() throws Exception
	{
		SQLQuery qry = Helper.createSQLQuery(AT10.AT10_SQL);
		// Each column's position in the SELECT, counting from zero, is the index fillLine reads;
		// for example, SALDO_LIBROS is 14 and INT_X_COBRAR is 17.
		qry.addScalar("CAT10RUBRO", new org.hibernate.type.StringType());
		qry.addScalar("FEMISION", new org.hibernate.type.DateType());
		qry.addScalar("FADQUISICION", new org.hibernate.type.DateType());
		qry.addScalar("FVENCIMIENTO", new org.hibernate.type.DateType());
		qry.addScalar("NOMBRECUENTA", new org.hibernate.type.StringType());
		qry.addScalar("LOCALIDAD", new org.hibernate.type.StringType());
		qry.addScalar("LUGAR", new org.hibernate.type.StringType());
		qry.addScalar("BANCORELACION", new org.hibernate.type.StringType());
		qry.addScalar("OBLIGACION", new org.hibernate.type.StringType());
		qry.addScalar("CALIFICACIONRIESGO", new org.hibernate.type.StringType());
		qry.addScalar("GARANTE", new org.hibernate.type.StringType());
		qry.addScalar("TICKER", new org.hibernate.type.StringType());
		qry.addScalar("CUPON", new org.hibernate.type.StringType());
		qry.addScalar("TASA", new org.hibernate.type.BigDecimalType());
		qry.addScalar("SALDO_LIBROS", new org.hibernate.type.BigDecimalType());
		qry.addScalar("SALDO_NOMINAL", new org.hibernate.type.BigDecimalType());
		qry.addScalar("SALDO_MERCADO", new org.hibernate.type.BigDecimalType());
		qry.addScalar("INT_X_COBRAR", new org.hibernate.type.BigDecimalType());
		qry.setDate("fecha", this.reportDate);
		ScrollableResults scroll = qry.scroll();
		try
		{
			long cont = 0;
			while (scroll.next())
			{
				this.fillLine(scroll, cont);
				cont++;
				if (cont % 100 == 0)
				{
					this.reportData.save();
					this.reportData = new ReportData(this.reportDate, "AT10");
				}
			}
			// Saves the last partial batch; with no rows this saves the batch created in the
			// constructor, which has no lines.
			this.reportData.save();
		}
		finally
		{
			// Closing in finally releases the cursor even when fillLine or a save throws.
			scroll.close();
		}
	}

	/**
	 * Appends one line numbered pLine to the current batch and adds fields 0 to 20 in order.
	 * Fields 0 to 2 are the report date, the configured bank code and the fixed subsidiary "NA";
	 * the rest come from the row by column index.
	 */
	private void fillLine(ScrollableResults pScroll, long pLine) throws Exception
	{
		ReportLine rl = new ReportLine(pLine);
		List<ReportField> rfl = rl.getFields();
		this.reportData.getLines().add(rl);
		ReportHelper rh = ReportHelper.getInstance();
		Date aux;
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
		 * Código del Rubro
		 */
		rfl.add(rh.createStringField(3, pScroll.getString(0), 6));
		/*
		 * Fecha de Emisión
		 */
		aux = (Date) pScroll.getDate(1);
		// A missing date is written as the text "NA" in a 4-wide string field instead of a
		// yyyyMMdd date, so the field keeps its position; the acquisition and maturity dates below
		// are handled the same way.
		if (aux != null)
			rfl.add(rh.createDateField(4, aux, "yyyyMMdd"));
		else
			rfl.add(rh.createStringField(4, "NA", 4));
		/*
		 * Fecha de Adquisición
		 */
		aux = (Date) pScroll.getDate(2);
		if (aux != null)
			rfl.add(rh.createDateField(5, aux, "yyyyMMdd"));
		else
			rfl.add(rh.createStringField(5, "NA", 4));
		/*
		 * Fecha de Vencimiento
		 */
		aux = (Date) pScroll.getDate(3);
		if (aux != null)
			rfl.add(rh.createDateField(6, aux, "yyyyMMdd"));
		else
			rfl.add(rh.createStringField(6, "NA", 4));
		/*
		 * Nombre de la Cuenta
		 */
		rfl.add(rh.createStringField(7, pScroll.getString(4), 60));
		/*
		 * Ciudad del Instrumento
		 */
		String localidad = pScroll.getString(5);
		// The raw LOCALIDAD value is written as is and is also passed to mapRegion together with
		// LUGAR to derive the province code.
		rfl.add(rh.createStringField(8, localidad, 1));
		/*
		 * Provincia del Instrumento
		 */
		String reg = AtomosHelper.getInstance().mapRegion(pScroll.getString(6), localidad);
		rfl.add(rh.createStringField(9, reg, 3));
		/*
		 * Relación
		 */
		String rel = pScroll.getString(7);
		// Only a value exactly equal to "1" becomes "PR"; any other value, such as "0" or " 1",
		// becomes "NR".
		rel = rel.compareTo("1") == 0 ? "PR" : "NR";
		rfl.add(rh.createStringField(10, rel, 2));
		/*
		 * Número de Obligación
		 */
		rfl.add(rh.createStringField(11, pScroll.getString(8), 30));
		/*
		 * Calificación de Riesgo
		 */
		rfl.add(rh.createStringField(12, pScroll.getString(9), 2));
		/*
		 * Entidad Calificadora de Riesgos
		 */
		rfl.add(rh.createStringField(13, pScroll.getString(10), 50));
		/*
		 * Valor Facial
		 */
		rfl.add(rh.createBigDecimalField(14, AtomosValidaciones.validarMayorIgualCero(pScroll.getBigDecimal(14)), "#0.00"));
		/*
		 * Valor de Compra
		 */
		rfl.add(rh.createBigDecimalField(15, AtomosValidaciones.validarMayorIgualCero(pScroll.getBigDecimal(15)), "#0.00"));
		/*
		 * Valor de Mercado
		 */
		rfl.add(rh.createBigDecimalField(16, AtomosValidaciones.validarMayorIgualCero(pScroll.getBigDecimal(16)), "#0.00"));
		/*
		 * Saldo de Libros
		 */
		rfl.add(rh.createBigDecimalField(17, AtomosValidaciones.validarMayorIgualCero(pScroll.getBigDecimal(14)), "#0.00"));
		/*
		 * Intereses por Cobrar
		 */
		rfl.add(rh.createBigDecimalField(18, AtomosValidaciones.validarMayorIgualCero(pScroll.getBigDecimal(17)), "#0.00"));
		/*
		 * Nombre del Emisor
		 */
		rfl.add(rh.createStringField(19, pScroll.getString(11), 40));
		/*
		 * Ticker del Instrumento
		 */
		rfl.add(rh.createStringField(20, pScroll.getString(12), 10));
	}

	/*
	 * AT10 y AT07 comparten los mismos datos, por lo que ambos se generan a partir de una sola consulta
	 */
	public void fillAT10yAT07() throws Exception
	{
		// Runs the AT10 query twice on one SQLQuery. The first scroll fills AT10 batches exactly
		// as fill() does, and the second starts again from the first row and fills AT07 batches
		// with the same line layout.
		SQLQuery qry = Helper.createSQLQuery(AT10.AT10_SQL);
		qry.addScalar("CAT10RUBRO", new org.hibernate.type.StringType());
		qry.addScalar("FEMISION", new org.hibernate.type.DateType());
		qry.addScalar("FADQUISICION", new org.hibernate.type.DateType());
		qry.addScalar("FVENCIMIENTO", new org.hibernate.type.DateType());
		qry.addScalar("NOMBRECUENTA", new org.hibernate.type.StringType());
		qry.addScalar("LOCALIDAD", new org.hibernate.type.StringType());
		qry.addScalar("LUGAR", new org.hibernate.type.StringType());
		qry.addScalar("BANCORELACION", new org.hibernate.type.StringType());
		qry.addScalar("OBLIGACION", new org.hibernate.type.StringType());
		qry.addScalar("CALIFICACIONRIESGO", new org.hibernate.type.StringType());
		qry.addScalar("GARANTE", new org.hibernate.type.StringType());
		qry.addScalar("TICKER", new org.hibernate.type.StringType());
		qry.addScalar("CUPON", new org.hibernate.type.StringType());
		qry.addScalar("TASA", new org.hibernate.type.BigDecimalType());
		qry.addScalar("SALDO_LIBROS", new org.hibernate.type.BigDecimalType());
		qry.addScalar("SALDO_NOMINAL", new org.hibernate.type.BigDecimalType());
		qry.addScalar("SALDO_MERCADO", new org.hibernate.type.BigDecimalType());
		qry.addScalar("INT_X_COBRAR", new org.hibernate.type.BigDecimalType());
		qry.setDate("fecha", this.reportDate);
		ScrollableResults scroll = qry.scroll();
		try
		{
			long cont = 0;
			while (scroll.next())
			{
				this.fillLine(scroll, cont);
				cont++;
				if (cont % 100 == 0)
				{
					this.reportData.save();
					this.reportData = new ReportData(this.reportDate, "AT10");
				}
			}
			this.reportData.save();
		}
		finally
		{
			scroll.close();
		}
		/*
		 * Se recorre nuevamente la consulta para generar AT07
		 */
		this.reportData = new ReportData(this.reportDate, "AT07");
		// Calling scroll again executes the query again, so the AT07 pass reads the rows as they
		// stand at that moment.
		scroll = qry.scroll();
		try
		{
			// The counter restarts at 0, so AT07 line numbers are independent of the AT10 ones.
			long cont = 0;
			while (scroll.next())
			{
				this.fillLine(scroll, cont);
				cont++;
				if (cont % 100 == 0)
				{
					this.reportData.save();
					this.reportData = new ReportData(this.reportDate, "AT07");
				}
			}
			this.reportData.save();
		}
		finally
		{
			scroll.close();
		}
	}

	public void fillAT07() throws Exception
	{
		// Produces only AT07 from the AT10 query with the same line layout. The AT10 batch created
		// in the constructor gets no lines here.
		SQLQuery qry = Helper.createSQLQuery(AT10.AT10_SQL);
		qry.addScalar("CAT10RUBRO", new org.hibernate.type.StringType());
		qry.addScalar("FEMISION", new org.hibernate.type.DateType());
		qry.addScalar("FADQUISICION", new org.hibernate.type.DateType());
		qry.addScalar("FVENCIMIENTO", new org.hibernate.type.DateType());
		qry.addScalar("NOMBRECUENTA", new org.hibernate.type.StringType());
		qry.addScalar("LOCALIDAD", new org.hibernate.type.StringType());
		qry.addScalar("LUGAR", new org.hibernate.type.StringType());
		qry.addScalar("BANCORELACION", new org.hibernate.type.StringType());
		qry.addScalar("OBLIGACION", new org.hibernate.type.StringType());
		qry.addScalar("CALIFICACIONRIESGO", new org.hibernate.type.StringType());
		qry.addScalar("GARANTE", new org.hibernate.type.StringType());
		qry.addScalar("TICKER", new org.hibernate.type.StringType());
		qry.addScalar("CUPON", new org.hibernate.type.StringType());
		qry.addScalar("TASA", new org.hibernate.type.BigDecimalType());
		qry.addScalar("SALDO_LIBROS", new org.hibernate.type.BigDecimalType());
		qry.addScalar("SALDO_NOMINAL", new org.hibernate.type.BigDecimalType());
		qry.addScalar("SALDO_MERCADO", new org.hibernate.type.BigDecimalType());
		qry.addScalar("INT_X_COBRAR", new org.hibernate.type.BigDecimalType());
		qry.setDate("fecha", this.reportDate);
		// Replacing reportData before scrolling sends every line of this pass to AT07 batches.
		this.reportData = new ReportData(this.reportDate, "AT07");
		ScrollableResults scroll = qry.scroll();
		try
		{
			long cont = 0;
			while (scroll.next())
			{
				this.fillLine(scroll, cont);
				cont++;
				if (cont % 100 == 0)
				{
					this.reportData.save();
					this.reportData = new ReportData(this.reportDate, "AT07");
				}
			}
			this.reportData.save();
		}
		finally
		{
			scroll.close();
		}
	}

}
