/*
 * Builds the AT03 report for one date from the TAT03INTERMEDIA rows with that date, writing one
 * report line per row. The constructor calls delete on a ReportData for the date and the code
 * AT03. fill then runs the query, scrolls the results and hands each row to fillLine. fillLine
 * writes fields 0 to 21 and passes the same field list to fillLine2 (fields 22 to 38) and then
 * fillLine3 (fields 39 to 51). Lines collect in the current ReportData, which is saved and
 * replaced every 100 rows and saved once more at the end.
 */
package com.torravio.accounting.atomos;

import com.torravio.accounting.helper.AccountingProperties;
import com.torravio.accounting.report.ReportData;
import com.torravio.accounting.report.ReportField;
import com.torravio.accounting.report.ReportHelper;
import com.torravio.accounting.report.ReportLine;
import com.torravio.common.Helper;
import com.torravio.common.helper.Constant;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;
import org.hibernate.type.BigDecimalType;
import org.hibernate.type.DateType;
import org.hibernate.type.StringType;

/**
 * Fills AT03 through the XLSFiller contract; reportData is replaced during fill, so it always
 * refers to the batch still being filled.
 */
public class AT03 implements XLSFiller {
	private Date reportDate;

	private ReportData reportData;

	/**
	 * The fill methods read columns by their 0-based position in this list: 17 and 18 are FINICIO
	 * and FVENCIMIENTO, 30 is PROVISION, 31 is SALDO, 32 and 40 are the two CANT_CUOTAS counts, 48
	 * is NOMGRUPOECON and 49 is FECHAREFINAN. Inserting or moving a column shifts every later
	 * read. COALESCE supplies default codes or zero for the nullable columns.
	 */
	private static final String AT03_SQL = "SELECT FECHA, CODPREFERENCIAL, TIPOCREDITO, FACILIDADCREDITICIA, COALESCE(CLASIFPRESTAMO, '01') AS CLASIFPRESTAMO, COALESCE(DESTINO,'E') AS DESTINO, COALESCE(CODREGION, '218') AS CODREGION, COALESCE(IDCLIENTE, 'NA') AS IDCLIENTE, DIGITOVERIFICADOR, CODPAIS, NOMBRECLIENTE, COALESCE(IDGRUPOECONOMICO, '9999') AS IDGRUPOECONOMICO, COALESCE(TIPORELACION, 'P999') AS TIPORELACION, TIPOACTIVIDAD, ROUND(TASAINTERES,2) AS TASAINTERES, VALORINICIAL, COALESCE(INTERESES_X_COBRAR, 0) AS INTERESES_X_COBRAR, FINICIO, FVENCIMIENTO, FRENEGOCIACION, TIPOGARANTIA1, MTOGARANTIA1, TIPOGARANTIA2, MTOGARANTIA2, TIPOGARANTIA3, MTOGARANTIA3, TIPOGARANTIA4, MTOGARANTIA4, TIPOGARANTIA5, MTOGARANTIA5, PROVISION, COALESCE(SALDO, 0) AS SALDO, COALESCE(CANT_CUOTAS1, 0) AS CANT_CUOTAS1, COALESCE(MTO_XV30D, 0) AS MTO_XV30D,COALESCE(MTO_XV60D, 0) AS MTO_XV60D,COALESCE(MTO_XV90D, 0) AS MTO_XV90D, COALESCE(MTO_XV120D, 0) AS MTO_XV120D, COALESCE(MTO_XV180D, 0) AS MTO_XV180D, COALESCE(MTO_XV1A, 0) AS MTO_XV1A,COALESCE(MTO_XVM1A, 0) AS MTO_XVM1A, COALESCE(CANT_CUOTAS2, 0) AS CANT_CUOTAS2, COALESCE(MTO_V30D, 0) AS MTO_V30D,COALESCE(MTO_V60D, 0) AS MTO_V60D,COALESCE(MTO_V90D, 0) AS MTO_V90D, COALESCE(MTO_V120D, 0) AS MTO_V120D, COALESCE(MTO_V180D, 0) AS MTO_V180D, COALESCE(MTO_V1A, 0) AS MTO_V1A,COALESCE(MTO_VM1A, 0) AS MTO_VM1A, COALESCE(NOMGRUPOECON,'NA') AS NOMGRUPOECON, FECHAREFINAN FROM TAT03INTERMEDIA WHERE FECHA = :fecha";

	/**
	 * delete is called on a ReportData built from the date and the code AT03, the same pair that
	 * every batch in fill uses, before any line is added.
	 */
	public AT03(Date date) throws Exception {
		this.reportDate = date;
		this.reportData = new ReportData(this.reportDate, "AT03");
		this.reportData.delete();
	}

	@Override
	public void fill() throws Exception {
		// Each addScalar fixes the Hibernate type returned for its alias, so the getString,
		// getBigDecimal and getDate calls in the fill methods must match these declarations.
		SQLQuery qry = Helper.createSQLQuery(AT03_SQL);
		qry.addScalar("FECHA", new DateType());
		qry.addScalar("CODPREFERENCIAL", new StringType());
		qry.addScalar("TIPOCREDITO", new StringType());
		qry.addScalar("FACILIDADCREDITICIA", new StringType());
		qry.addScalar("CLASIFPRESTAMO", new StringType());
		qry.addScalar("DESTINO", new StringType());
		qry.addScalar("CODREGION", new StringType());
		qry.addScalar("IDCLIENTE", new StringType());
		qry.addScalar("DIGITOVERIFICADOR", new StringType());
		qry.addScalar("CODPAIS", new StringType());
		qry.addScalar("NOMBRECLIENTE", new StringType());
		qry.addScalar("IDGRUPOECONOMICO", new StringType());
		qry.addScalar("TIPORELACION", new StringType());
		qry.addScalar("TIPOACTIVIDAD", new StringType());
		qry.addScalar("TASAINTERES", new BigDecimalType());
		qry.addScalar("VALORINICIAL", new BigDecimalType());
		qry.addScalar("INTERESES_X_COBRAR", new BigDecimalType());
		qry.addScalar("FINICIO", new DateType());
		qry.addScalar("FVENCIMIENTO", new DateType());
		qry.addScalar("FRENEGOCIACION", new DateType());
		qry.addScalar("TIPOGARANTIA1", new StringType());
		qry.addScalar("MTOGARANTIA1", new BigDecimalType());
		qry.addScalar("TIPOGARANTIA2", new StringType());
		qry.addScalar("MTOGARANTIA2", new BigDecimalType());
		qry.addScalar("TIPOGARANTIA3", new StringType());
		qry.addScalar("MTOGARANTIA3", new BigDecimalType());
		qry.addScalar("TIPOGARANTIA4", new StringType());
		qry.addScalar("MTOGARANTIA4", new BigDecimalType());
		qry.addScalar("TIPOGARANTIA5", new StringType());
		qry.addScalar("MTOGARANTIA5", new BigDecimalType());
		qry.addScalar("PROVISION", new BigDecimalType());
		qry.addScalar("SALDO", new BigDecimalType());
		qry.addScalar("CANT_CUOTAS1", new BigDecimalType());
		qry.addScalar("MTO_XV30D", new BigDecimalType());
		qry.addScalar("MTO_XV60D", new BigDecimalType());
		qry.addScalar("MTO_XV90D", new BigDecimalType());
		qry.addScalar("MTO_XV120D", new BigDecimalType());
		qry.addScalar("MTO_XV180D", new BigDecimalType());
		qry.addScalar("MTO_XV1A", new BigDecimalType());
		qry.addScalar("MTO_XVM1A", new BigDecimalType());
		qry.addScalar("CANT_CUOTAS2", new BigDecimalType());
		qry.addScalar("MTO_V30D", new BigDecimalType());
		qry.addScalar("MTO_V60D", new BigDecimalType());
		qry.addScalar("MTO_V90D", new BigDecimalType());
		qry.addScalar("MTO_V120D", new BigDecimalType());
		qry.addScalar("MTO_V180D", new BigDecimalType());
		qry.addScalar("MTO_V1A", new BigDecimalType());
		qry.addScalar("MTO_VM1A", new BigDecimalType());
		qry.addScalar("NOMGRUPOECON", new StringType());
		qry.addScalar("FECHAREFINAN", new DateType());

		// Binding the report date returns only rows whose FECHA equals it, which is why field 0 is
		// written from reportDate instead of column 0.
		qry.setDate("fecha", this.reportDate);

		// Scrolling reads the rows one at a time instead of loading the whole result list.
		ScrollableResults scroll = qry.scroll();
		try {
			long cont = 0;
			while (scroll.next()) {

				this.fillLine(scroll, cont);
				cont++;
				// With 250 rows, batches are saved here at cont 100 and 200 and the last 50 lines
				// are saved after the loop; with 200 rows, the final save runs on an empty
				// ReportData.
				if ((cont % 100) == 0) {
					this.reportData.save();
					this.reportData = new ReportData(this.reportDate, "AT03");
				}
			}
			// Saves the remaining lines, or an empty batch when the query returned no rows.
			this.reportData.save();
		} finally {
			// Closes the cursor even if building a line or a save throws.
			scroll.close();
		}
	}

	/**
	 * Attaches a new ReportLine to the current batch first, then appends fields 0 to 21 from the
	 * current row.
	 */
	private void fillLine(ScrollableResults scroll, long line) throws Exception {
		ReportLine rl = new ReportLine(line);
		List<ReportField> rfl = rl.getFields();
		this.reportData.getLines().add(rl);

		ReportHelper rh = ReportHelper.getInstance();
		rfl.add(rh.createDateField(0, this.reportDate, "yyyyMMdd"));

		// Cod. de la institucion
		rfl.add(rh.createStringField(1, AccountingProperties.getInstance().getValue("atomos.bankCode"), 3));
		// Index 1 is CODPREFERENCIAL; the last argument of each createStringField call is the
		// length given for that field.
		rfl.add(rh.createStringField(2, scroll.getString(1), 4));
		// Field 3 is always the text NA.
		rfl.add(rh.createStringField(3, "NA", 4));

		String tipoCreditoAux = scroll.getString(2);

		rfl.add(rh.createStringField(4, tipoCreditoAux, 3));

		String facilidadCrediticiaAux = scroll.getString(3);

		rfl.add(rh.createStringField(5, facilidadCrediticiaAux, 2));

		String clasificacionPrestamoAux = scroll.getString(4);

		rfl.add(rh.createStringField(6, clasificacionPrestamoAux, 2));

		String destinoAux = scroll.getString(5);

		rfl.add(rh.createStringField(7, destinoAux, 1));

		String reg = scroll.getString(6);

		rfl.add(rh.createStringField(8, reg, 3));
		rfl.add(rh.createStringField(9, scroll.getString(7), 30));
		rfl.add(rh.createStringField(10, scroll.getString(8), 2));
		rfl.add(rh.createStringField(11, scroll.getString(9), 3));
		rfl.add(rh.createStringField(12, scroll.getString(10), 80));
		rfl.add(rh.createStringField(13, scroll.getString(11), 30));

		String tipoRelacion = scroll.getString(12);

		rfl.add(rh.createStringField(14, tipoRelacion, 4));

		String tipoActividadAux = scroll.getString(13);

		rfl.add(rh.createStringField(15, tipoActividadAux, 4));

		// The interest rate, already rounded to two decimals in SQL, and the initial value pass
		// through validarMayorIgualCero before being formatted as #0.00.
		rfl.add(rh.createBigDecimalField(16, AtomosValidaciones.validarMayorIgualCero(scroll.getBigDecimal(14)), "#0.00"));
		rfl.add(rh.createBigDecimalField(17, AtomosValidaciones.validarMayorIgualCero(scroll.getBigDecimal(15)), "#0.00"));

		// A null interest amount becomes zero, so this field is never formatted from null.
		BigDecimal interesPorCobrar = scroll.getBigDecimal(16) == null ? BigDecimal.ZERO : scroll.getBigDecimal(16);
		rfl.add(rh.createBigDecimalField(18, interesPorCobrar, "#0.00"));

		// A missing date is written as the text NA instead of a yyyyMMdd date; columns 17, 18 and
		// 49 feed fields 19, 20 and 21 this way.
		Date aux = (Date) scroll.getDate(17);
		if (aux != null) {
			rfl.add(rh.createDateField(19, aux, "yyyyMMdd"));
		} else {
			rfl.add(rh.createStringField(19, "NA", 4));
		}

		aux = (Date) scroll.getDate(18);
		if (aux != null) {
			rfl.add(rh.createDateField(20, aux, "yyyyMMdd"));
		} else {
			rfl.add(rh.createStringField(20, "NA", 4));
		}

		// Field 21 reads column 49, FECHAREFINAN, the last select column, while field 22 in
		// fillLine2 reads column 19, FRENEGOCIACION.
		aux = (Date) scroll.getDate(49);
		if (aux != null) {
			rfl.add(rh.createDateField(21, aux, "yyyyMMdd"));
		} else {
			rfl.add(rh.createStringField(21, "NA", 4));
		}
		// Both helpers append to and return the list they receive, so fields 22 to 51 follow field
		// 21 on the same line.
		rfl = this.fillLine2(scroll, rfl);
		rfl = this.fillLine3(scroll, rfl);
	}

	/**
	 * Adds field 22, then the five guarantee pairs (type, then amount) from columns 20 to 29 as
	 * fields 23 to 32. It then adds the balance, the provision, the first installment count and
	 * the amounts in columns 33 to 35.
	 */
	private List<ReportField> fillLine2(ScrollableResults scroll, List<ReportField> fields) throws Exception {
		List<ReportField> rfl = fields;
		ReportHelper rh = ReportHelper.getInstance();

		Date aux = (Date) scroll.getDate(19);
		if (aux != null) {
			rfl.add(rh.createDateField(22, aux, "yyyyMMdd"));
		} else {
			rfl.add(rh.createStringField(22, "NA", 4));
		}
		String tipoGarantia = scroll.getString(20);

		rfl.add(rh.createStringField(23, tipoGarantia, 2));
		rfl.add(rh.createBigDecimalField(24, AtomosValidaciones.validarMayorIgualCero(scroll.getBigDecimal(21)), "#0.00"));

		tipoGarantia = scroll.getString(22);

		rfl.add(rh.createStringField(25, tipoGarantia, 2));
		rfl.add(rh.createBigDecimalField(26, AtomosValidaciones.validarMayorIgualCero(scroll.getBigDecimal(23)), "#0.00"));

		tipoGarantia = scroll.getString(24);

		rfl.add(rh.createStringField(27, tipoGarantia, 2));
		rfl.add(rh.createBigDecimalField(28, AtomosValidaciones.validarMayorIgualCero(scroll.getBigDecimal(25)), "#0.00"));

		tipoGarantia = scroll.getString(26);

		rfl.add(rh.createStringField(29, tipoGarantia, 2));
		rfl.add(rh.createBigDecimalField(30, AtomosValidaciones.validarMayorIgualCero(scroll.getBigDecimal(27)), "#0.00"));

		tipoGarantia = scroll.getString(28);

		rfl.add(rh.createStringField(31, tipoGarantia, 2));
		rfl.add(rh.createBigDecimalField(32, AtomosValidaciones.validarMayorIgualCero(scroll.getBigDecimal(29)), "#0.00"));

		/*Calcular el valor de la provision*/
		BigDecimal saldo = AtomosValidaciones.validarMayorIgualCero(scroll.getBigDecimal(31));
		// PROVISION is used as a percentage of the balance, and a null becomes zero, which gives a
		// zero provision. If Constant.BD_ONE_HUNDRED is 100, a saldo of 1000.00 and 2.50 give
		// 2500.0000 / 100 = 25.0000, written as 25.00.
		BigDecimal porcentaje_provision = scroll.getBigDecimal(30) == null ? BigDecimal.ZERO : scroll.getBigDecimal(30);
		BigDecimal provision = saldo.multiply(porcentaje_provision).divide(Constant.BD_ONE_HUNDRED);

		// Field 34 (saldo) is added before field 33 (provision), so at this point the list order
		// does not follow the field numbers.
		rfl.add(rh.createBigDecimalField(34, saldo, "#0.00"));
		rfl.add(rh.createBigDecimalField(33, AtomosValidaciones.validarMayorIgualCero(provision), "#0.00"));

		// CANT_CUOTAS1 is written as whole-number text; setScale(0) without a rounding mode throws
		// ArithmeticException if the value has a nonzero fraction, and COALESCE keeps it from
		// being null.
		rfl.add(rh.createStringField(35, scroll.getBigDecimal(32).setScale(0).toString(), 3));
		// Columns 33 to 35 are MTO_XV30D, MTO_XV60D and MTO_XV90D.
		rfl.add(rh.createBigDecimalField(36, AtomosValidaciones.validarMayorIgualCero(scroll.getBigDecimal(33)), "#0.00"));
		rfl.add(rh.createBigDecimalField(37, AtomosValidaciones.validarMayorIgualCero(scroll.getBigDecimal(34)), "#0.00"));
		rfl.add(rh.createBigDecimalField(38, AtomosValidaciones.validarMayorIgualCero(scroll.getBigDecimal(35)), "#0.00"));
		return rfl;
	}

	/**
	 * Adds fields 39 to 51: MTO_XV120D to MTO_XVM1A (columns 36 to 39), the second installment
	 * count (40), MTO_V30D to MTO_VM1A (41 to 47) and NOMGRUPOECON (48).
	 */
	private List<ReportField> fillLine3(ScrollableResults scroll, List<ReportField> fields) throws Exception {

		List<ReportField> rfl = fields;
		ReportHelper rh = ReportHelper.getInstance();
		rfl.add(rh.createBigDecimalField(39, AtomosValidaciones.validarMayorIgualCero(scroll.getBigDecimal(36)), "#0.00"));
		rfl.add(rh.createBigDecimalField(40, AtomosValidaciones.validarMayorIgualCero(scroll.getBigDecimal(37)), "#0.00"));
		rfl.add(rh.createBigDecimalField(41, AtomosValidaciones.validarMayorIgualCero(scroll.getBigDecimal(38)), "#0.00"));
		rfl.add(rh.createBigDecimalField(42, AtomosValidaciones.validarMayorIgualCero(scroll.getBigDecimal(39)), "#0.00"));
		// CANT_CUOTAS2 gets the same whole-number text conversion as field 35.
		rfl.add(rh.createStringField(43, scroll.getBigDecimal(40).setScale(0).toString(), 3));
		rfl.add(rh.createBigDecimalField(44, AtomosValidaciones.validarMayorIgualCero(scroll.getBigDecimal(41)), "#0.00"));
		rfl.add(rh.createBigDecimalField(45, AtomosValidaciones.validarMayorIgualCero(scroll.getBigDecimal(42)), "#0.00"));
		rfl.add(rh.createBigDecimalField(46, AtomosValidaciones.validarMayorIgualCero(scroll.getBigDecimal(43)), "#0.00"));
		rfl.add(rh.createBigDecimalField(47, AtomosValidaciones.validarMayorIgualCero(scroll.getBigDecimal(44)), "#0.00"));
		rfl.add(rh.createBigDecimalField(48, AtomosValidaciones.validarMayorIgualCero(scroll.getBigDecimal(45)), "#0.00"));
		rfl.add(rh.createBigDecimalField(49, AtomosValidaciones.validarMayorIgualCero(scroll.getBigDecimal(46)), "#0.00"));
		rfl.add(rh.createBigDecimalField(50, AtomosValidaciones.validarMayorIgualCero(scroll.getBigDecimal(47)), "#0.00"));
		// NOMGRUPOECON is replaced with NA in SQL when it is null.
		rfl.add(rh.createStringField(51, scroll.getString(48), 80));
		return rfl;
	}

}
