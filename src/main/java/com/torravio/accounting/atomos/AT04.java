/*
 * Builds the AT04 report for one date from the TAT04INTERMEDIA rows with that date, writing one
 * line of fields 0 to 12 per row. The constructor calls delete on a ReportData for the date and
 * the code AT04. fill scrolls the query and passes each row to fillLine. A ReportData is saved
 * every 100 lines and once more at the end, and line numbers run from 0 across all batches.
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
import org.hibernate.type.BigDecimalType;
import org.hibernate.type.DateType;
import org.hibernate.type.StringType;

public class AT04 implements XLSFiller {

	private Date reportDate;

	private ReportData reportData;

	/**
	 * fillLine reads columns by 0-based position in this list, from 1 (COD_BIEN_INMUEBLE) to 10
	 * (TIPO_EMPRESA); no COALESCE is applied here, so null values reach the fill code.
	 */
	private static final String AT04_SQL = "SELECT FECHA, COD_BIEN_INMUEBLE,"
			+ "NUMERO_FINCA, ORIGEN_BIEN_INMUEBLE, FINSCRIPCIONREG, VALORMERCADO,"
			+ "ACTIVIDAD, VALORLIBROS,PROVISION,FVENTA,TIPO_EMPRESA "
			+ "FROM TAT04INTERMEDIA " + "WHERE FECHA = :fecha";

	public AT04(Date date) throws Exception {
		this.reportDate = date;
		this.reportData = new ReportData(this.reportDate, "AT04");
		this.reportData.delete();
	}

	@Override
	public void fill() throws Exception {

		SQLQuery qry = Helper.createSQLQuery(AT04_SQL);
		qry.addScalar("FECHA", new DateType());
		qry.addScalar("COD_BIEN_INMUEBLE", new StringType());
		qry.addScalar("NUMERO_FINCA", new StringType());
		qry.addScalar("ORIGEN_BIEN_INMUEBLE", new StringType());
		qry.addScalar("FINSCRIPCIONREG", new DateType());
		qry.addScalar("VALORMERCADO", new BigDecimalType());
		qry.addScalar("ACTIVIDAD", new StringType());
		qry.addScalar("VALORLIBROS", new BigDecimalType());
		qry.addScalar("PROVISION", new BigDecimalType());
		qry.addScalar("FVENTA", new DateType());
		qry.addScalar("TIPO_EMPRESA", new StringType());
		// Only rows whose FECHA equals reportDate are returned, so field 0 is written from
		// reportDate.
		qry.setDate("fecha", this.reportDate);

		ScrollableResults scroll = qry.scroll();
		try {

			long cont = 0;
			while (scroll.next()) {

				this.fillLine(scroll, cont);
				cont++;
				// With 150 rows, 100 lines are saved here and the remaining 50 after the loop.
				if ((cont % 100) == 0) {
					this.reportData.save();
					this.reportData = new ReportData(this.reportDate, "AT04");
				}

			}
			this.reportData.save();
		} finally {
			scroll.close();
		}
	}

	/**
	 * Attaches the line to the current batch first, then appends its fields in order.
	 */
	private void fillLine(ScrollableResults scroll, long line) throws Exception {
		ReportLine rl = new ReportLine(line);
		List<ReportField> rfl = rl.getFields();
		this.reportData.getLines().add(rl);

		ReportHelper rh = ReportHelper.getInstance();
		rfl.add(rh.createDateField(0, this.reportDate, "yyyyMMdd"));

		// Cod. de la institucion
		rfl.add(rh.createStringField(1, AccountingProperties.getInstance()
				.getValue("atomos.bankCode"), 3));

		// Field 2 is always the text NA.
		rfl.add(rh.createStringField(2, "NA", 4));

		String codBienAux = scroll.getString(1);
		rfl.add(rh.createStringField(3, codBienAux, 2));

		String numeroFincaAux = scroll.getString(2);
		rfl.add(rh.createStringField(4, numeroFincaAux, 10));

		rfl.add(rh.createStringField(5, scroll.getString(3), 2));

		// A null registration date is written as the text NA instead of a yyyyMMdd date; field 11,
		// from FVENTA, is handled the same way.
		Date aux = (Date) scroll.getDate(4);
		if (aux != null) {
			rfl.add(rh.createDateField(6, aux, "yyyyMMdd"));
		} else {
			rfl.add(rh.createStringField(6, "NA", 4));
		}

		// Market value, book value and provision each pass through validarMayorIgualCero and are
		// formatted as #0.00.
		rfl.add(rh.createBigDecimalField(7, AtomosValidaciones
				.validarMayorIgualCero(scroll.getBigDecimal(5)), "#0.00"));

		rfl.add(rh.createStringField(8, scroll.getString(6), 4));

		rfl.add(rh.createBigDecimalField(9, AtomosValidaciones
				.validarMayorIgualCero(scroll.getBigDecimal(7)), "#0.00"));

		rfl.add(rh.createBigDecimalField(10, AtomosValidaciones
				.validarMayorIgualCero(scroll.getBigDecimal(8)), "#0.00"));

		aux = (Date) scroll.getDate(9);
		if (aux != null) {
			rfl.add(rh.createDateField(11, aux, "yyyyMMdd"));
		} else {
			rfl.add(rh.createStringField(11, "NA", 4));
		}

		// Tipo de empresa
		String tipoEmpresa = scroll.getString(10);
		rfl.add(rh.createStringField(12, tipoEmpresa, 3));
	}

}
