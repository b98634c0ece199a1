/*
 * Builds the AT05 report for one cut-off date by reading each row of TAT05INTERMEDIA whose FECHA
 * equals that date and turning it into a ReportLine of 60 fields numbered 0 to 59. The constructor
 * stores the date and calls delete on a first ReportData before fill runs. fill streams the query
 * through a ScrollableResults and hands each row to fillLine. fillLine writes fields 0 to 20, then
 * passes the same field list through fillLine2 (21 to 40) and fillLine3 (41 to 59). Lines are
 * saved in batches of 100, each batch in a new ReportData for the same date and code. The scalar
 * order in fill, the SELECT column order and the indexes read in the three fill methods must stay
 * aligned.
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

/**
 * Provides fill for XLSFiller; one instance serves one report date, and reportData is replaced
 * during fill so it refers to the batch still being filled.
 */
public class AT05 implements XLSFiller {

	/**
	 * Cut-off date bound to the :fecha parameter and written as field 0 of every line.
	 */
	private Date reportDate;
	/**
	 * Current batch of lines; fillLine appends to it, and fill swaps in a new instance after each
	 * save.
	 */
	private ReportData reportData;

	/**
	 * The code AT05 given here is used again for every batch ReportData created in fill.
	 */
	public AT05(Date pReportDate) throws Exception {
		this.reportDate = pReportDate;
		this.reportData = new ReportData(reportDate, "AT05");
		// delete is called once, on this first ReportData, before any line exists; the ReportData
		// objects created later in fill are only saved.
		this.reportData.delete();
	}

	@Override
	public void fill() throws Exception {
		// Native SQL query; its column aliases must match the names given to addScalar below.
		SQLQuery qry = Helper.createSQLQuery(AT05_SQL);
		// Scalars are declared in SELECT order, and this order fixes the zero-based indexes used
		// by getString, getBigDecimal and getDate, e.g. FECHA is 0, NUMERO_SUCURSALES is 1 and
		// CALIFICACIONBANCO is 58; inserting or moving one shifts every later index.
		qry.addScalar("FECHA", new DateType());
		qry.addScalar("NUMERO_SUCURSALES", new BigDecimalType());
		qry.addScalar("RUC_BANCO", new StringType());
		qry.addScalar("CANTIDAD_ATM", new BigDecimalType());
		qry.addScalar("COD_LICENCIA", new StringType());
		qry.addScalar("TIPO_BANCO", new StringType());
		qry.addScalar("PROCEDENCIA_CAPITAL", new StringType());
		qry.addScalar("COD_REGION", new StringType());
		qry.addScalar("MTO_CAPITAL", new BigDecimalType());
		qry.addScalar("DIRECCION_FISICA", new StringType());
		qry.addScalar("DIRECCION_POSTAL", new StringType());
		qry.addScalar("FINICIO", new DateType());
		qry.addScalar("NRESOLUCION", new StringType());
		qry.addScalar("AUD_EXTERNOS", new StringType());
		qry.addScalar("PERIODO_FISCAL", new StringType());
		qry.addScalar("REPRESENTANTE_LEGAL", new StringType());
		qry.addScalar("ID_REPRESENTANTE_LEGAL", new StringType());
		qry.addScalar("EMAIL_REPRESENTANTE_LEGAL", new StringType());
		qry.addScalar("GERENTE_GENERAL_ACTUAL", new StringType());
		qry.addScalar("ID_GERENTE_GENERAL", new StringType());
		qry.addScalar("EMAIL_GERENTE_GENERAL", new StringType());
		qry.addScalar("APODERADO1", new StringType());
		qry.addScalar("ID_APODERADO1", new StringType());
		qry.addScalar("APODERADO2", new StringType());
		qry.addScalar("ID_APODERADO2", new StringType());
		qry.addScalar("APODERADO3", new StringType());
		qry.addScalar("ID_APODERADO3", new StringType());
		qry.addScalar("APODERADO4", new StringType());
		qry.addScalar("ID_APODERADO4", new StringType());
		qry.addScalar("APODERADO_JUDICIAL", new StringType());
		qry.addScalar("ID_APODERADO_JUDICIAL", new StringType());
		qry.addScalar("PRESIDENTE", new StringType());
		qry.addScalar("ID_PRESIDENTE", new StringType());
		qry.addScalar("VICEPRESIDENTE1", new StringType());
		qry.addScalar("ID_VICEPRESIDENTE1", new StringType());
		qry.addScalar("SECRETARIO", new StringType());
		qry.addScalar("ID_SECRETARIO", new StringType());
		qry.addScalar("TESORERO", new StringType());
		qry.addScalar("ID_TESORERO", new StringType());
		qry.addScalar("AGENTE_RESIDENTE", new StringType());
		qry.addScalar("ID_AGENTE_RESIDENTE", new StringType());
		qry.addScalar("DIRECTOR1", new StringType());
		qry.addScalar("ID_DIRECTOR1", new StringType());
		qry.addScalar("DIRECTOR2", new StringType());
		qry.addScalar("ID_DIRECTOR2", new StringType());
		qry.addScalar("DIRECTOR3", new StringType());
		qry.addScalar("ID_DIRECTOR3", new StringType());
		qry.addScalar("NRESOLUCION_CIERRE", new StringType());
		qry.addScalar("FCIERREOPERACIONES", new DateType());
		qry.addScalar("NEMPLEADOS", new BigDecimalType());
		qry.addScalar("DIRECTORSUPLENTE", new StringType());
		qry.addScalar("OFICIAL_CUMPLIMIENTO", new StringType());
		qry.addScalar("ID_OFICIAL", new StringType());
		qry.addScalar("EMAIL_OFICIAL", new StringType());
		qry.addScalar("CANTIDADAUTOBANCOS", new BigDecimalType());
		qry.addScalar("TELEFONO", new StringType());
		qry.addScalar("FAX", new StringType());
		qry.addScalar("SITIOWEB", new StringType());
		qry.addScalar("CALIFICACIONBANCO", new StringType());
		// Binds the report date to :fecha, so only rows for that cut-off date are read.
		qry.setDate("fecha", reportDate);
		// Scrolling reads rows one at a time through a cursor instead of loading the whole result
		// as a list.
		ScrollableResults scroll = qry.scroll();

		try {
			// Line number for the next row; it is never reset, so numbering runs on across
			// batches.
			long cont = 0;
			while (scroll.next()) {
				fillLine(scroll, cont);
				cont = cont + 1;
				if (cont % 100 == 0) {
					this.reportData.save();
					this.reportData = new ReportData(reportDate, "AT05");
				}
			}
			// Saves the last partial batch; with zero rows this saves the ReportData made in the
			// constructor, which has no lines.
			this.reportData.save();
		} finally {
			// Closes the cursor even when fillLine or save throws.
			scroll.close();
		}
	}

	/**
	 * Builds one report line from the row the cursor is on; pLine becomes the line number.
	 */
	private void fillLine(ScrollableResults pScroll, long pLine)
			throws Exception {
		ReportLine rl = new ReportLine(pLine);
		List<ReportField> rfl = rl.getFields();
		// The line joins the batch before its fields exist; the fields are appended afterwards to
		// the list taken from getFields.
		this.reportData.getLines().add(rl);
		ReportHelper rh = ReportHelper.getInstance();

		// Field 0 uses reportDate rather than column 0 (FECHA); the WHERE clause makes the two
		// equal for every row read.
		rfl.add(rh.createDateField(0, reportDate, "yyyyMMdd")); // Fecha de corte
		// Field 1 comes from the atomos.bankCode property, so it is the same on every line.
		rfl.add(rh.createStringField(1, AccountingProperties.getInstance()
				.getValue("atomos.bankCode"), 3)); // Codigo de la empresa
		// From here on, field n mostly reads column n-1: field 2 reads column 1, field 3 column 2,
		// field 4 column 3.
		rfl.add(rh.createBigDecimalField(2, pScroll.getBigDecimal(1), "#0")); // Numero
																				// de
																				// sucursales
		rfl.add(rh.createStringField(3, pScroll.getString(2), 30)); // RUC
		// CANTIDAD_ATM is coalesced to 0 in the query, so this field never receives a null value.
		rfl.add(rh.createBigDecimalField(4, pScroll.getBigDecimal(3), "#0")); // Numero
																				// de
																				// cajeros
		String codLicenciaAux = AccountingProperties.getInstance().getValue(
				"atomos.Licence");
		// Fields 5 and 6 take their values from the atomos.Licence and atomos.bankType properties
		// rather than from the row, so they are equal on every line.
		rfl.add(rh.createStringField(5, codLicenciaAux, 2)); // Codigo de licencia
		String tipoBancoAux = AccountingProperties.getInstance().getValue(
				"atomos.bankType");
		rfl.add(rh.createStringField(6, tipoBancoAux, 1)); // Tipo de banco
		// Field 7 reads column 6 (PROCEDENCIA_CAPITAL) and field 8 reads column 7 (COD_REGION),
		// keeping the field n to column n-1 offset.
		rfl.add(rh.createStringField(7, pScroll.getString(6), 1)); // Capital
																	// predominante
		rfl.add(rh.createStringField(8, pScroll.getString(7), 3)); // Procedencia
																	// capital
		rfl.add(rh.createBigDecimalField(9, pScroll.getBigDecimal(8), "#0.00")); // Monto
																					// de
																					// capital
		rfl.add(rh.createStringField(10, pScroll.getString(9), 80)); // Direccion
																		// fisica
		rfl.add(rh.createStringField(11, pScroll.getString(10), 80)); // Direccion
																		// postal
		Date fechaInicio = (Date) pScroll.getDate(11);

		// FINICIO may be null; a date field is written when it is present, otherwise the string NA
		// takes the same position 12, so the field count stays fixed.
		if (fechaInicio != null) {

			rfl.add(rh.createDateField(12, fechaInicio, "yyyyMMdd"));

		} else {

			rfl.add(rh.createStringField(12, "NA", 4));
		}

		rfl.add(rh.createStringField(13, pScroll.getString(12), 20)); // Numero
																		// de
																		// resolucion
		rfl.add(rh.createStringField(14, pScroll.getString(13), 80)); // Denominacion
																		// de
																		// auditores
		rfl.add(rh.createStringField(15, pScroll.getString(14), 2)); // Periodo
																		// fiscal
		rfl.add(rh.createStringField(16, pScroll.getString(15), 60)); // Nombres y
																		// apellidos
																		// del
																		// representante
		rfl.add(rh.createStringField(17, pScroll.getString(16), 30)); // Identificacion
																		// del
																		// representante
		rfl.add(rh.createStringField(18, pScroll.getString(17), 30)); // Email
																		// del
																		// representante
		rfl.add(rh.createStringField(19, pScroll.getString(18), 60)); // Gerente
																		// General
																		// actual
		rfl.add(rh.createStringField(20, pScroll.getString(19), 30)); // Identificacion
																		// del
																		// gerente
																		// general
		
		rfl = fillLine2(pScroll, rfl);
		rfl = fillLine3(pScroll, rfl);

	}
	
	/**
	 * Appends fields 21 to 40 from columns 20 to 39 to the list it is given and returns that same
	 * list; it runs after fillLine has added field 20.
	 */
	private List<ReportField> fillLine2(ScrollableResults pScroll, List<ReportField> pRfl)
			throws Exception {
		List<ReportField> rfl = pRfl;
		ReportHelper rh = ReportHelper.getInstance();
		rfl.add(rh.createStringField(21, pScroll.getString(20), 30)); // Email del
																		// gerente
																		// general
		rfl.add(rh.createStringField(22, pScroll.getString(21), 60)); // Apoderado
																		// 1
		rfl.add(rh.createStringField(23, pScroll.getString(22), 30)); // Identificacion
																		// del apoderado1
		rfl.add(rh.createStringField(24, pScroll.getString(23), 60)); // Apoderado 2
		// Fields 24 to 29, from APODERADO2 above through ID_APODERADO4, read columns the query
		// coalesces to NA, so none of them gets a null value.
		rfl.add(rh.createStringField(25, pScroll.getString(24), 30)); // Identificacion
																		// del apoderado2
		rfl.add(rh.createStringField(26, pScroll.getString(25), 60)); // Apoderado 3
		rfl.add(rh.createStringField(27, pScroll.getString(26), 30)); // Identificacion
																		// del apoderado3
		rfl.add(rh.createStringField(28, pScroll.getString(27), 60)); // Apoderado 4
		rfl.add(rh.createStringField(29, pScroll.getString(28), 30)); // Identificacion
																		// del apoderado4
		rfl.add(rh.createStringField(30, pScroll.getString(29), 60)); // Apoderado
																		// Judicial
		rfl.add(rh.createStringField(31, pScroll.getString(30), 30)); // Identificacion
																		// del apoderado
																		// Judicial
		rfl.add(rh.createStringField(32, pScroll.getString(31), 60)); // Presidente
		rfl.add(rh.createStringField(33, pScroll.getString(32), 30)); // Identificacion
																		// del
																		// presidente
		rfl.add(rh.createStringField(34, pScroll.getString(33), 60)); // VicePresidente
																		// 1
		rfl.add(rh.createStringField(35, pScroll.getString(34), 30)); // Identificacion
																		// del
																		// VicePresidente
																		// 1
		rfl.add(rh.createStringField(36, pScroll.getString(35), 60)); // Secretario
		rfl.add(rh.createStringField(37, pScroll.getString(36), 30)); // Identificacion
																		// del
																		// Secretario
		rfl.add(rh.createStringField(38, pScroll.getString(37), 60)); // Tesorero
		rfl.add(rh.createStringField(39, pScroll.getString(38), 30)); // Identificacion
																		// del
																		// Tesorero
		rfl.add(rh.createStringField(40, pScroll.getString(39), 60)); // Agente
																		// Residente
		return rfl;
	}

	/**
	 * Appends fields 41 to 59 from columns 40 to 58 and returns the same list, so it runs after
	 * fillLine2.
	 */
	private List<ReportField> fillLine3(ScrollableResults pScroll, List<ReportField> pRfl)
			throws Exception {
		List<ReportField> rfl = pRfl;
		ReportHelper rh = ReportHelper.getInstance();
		rfl.add(rh.createStringField(41, pScroll.getString(40), 30)); // Identificacion
																		// del
																		// Agente
																		// Residente
		rfl.add(rh.createStringField(42, pScroll.getString(41), 60)); // Director 1
		rfl.add(rh.createStringField(43, pScroll.getString(42), 30)); // Identificacion
																		// del
																		// director
																		// 1
		rfl.add(rh.createStringField(44, pScroll.getString(43), 60)); // Director 2
		rfl.add(rh.createStringField(45, pScroll.getString(44), 30)); // Identificacion
																		// del
																		// director
																		// 2
		rfl.add(rh.createStringField(46, pScroll.getString(45), 60)); // Director 3
		rfl.add(rh.createStringField(47, pScroll.getString(46), 30)); // Identificacion
																		// del
																		// director
																		// 3
		rfl.add(rh.createStringField(48, pScroll.getString(47), 20)); // Nro de
																		// resolucion
																		// de
																		// cierre
																		// de
																		// operaciones

		Date fechaCierre = (Date) pScroll.getDate(48);

		// FCIERREOPERACIONES is handled like FINICIO: NA is written at position 49 when the column
		// is null.
		if (fechaCierre != null) {
			rfl.add(rh.createDateField(49, fechaCierre, "yyyyMMdd"));
		} else {
			rfl.add(rh.createStringField(49, "NA", 4));
		}

		rfl.add(rh.createBigDecimalField(50, pScroll.getBigDecimal(49), "#0")); // Numero
																				// Total
																				// de
																				// empleados
		rfl.add(rh.createStringField(51, pScroll.getString(50), 30)); // Director
																		// suplente
		rfl.add(rh.createStringField(52, pScroll.getString(51), 60)); // Oficial de
																		// Cumplimiento
		rfl.add(rh.createStringField(53, pScroll.getString(52), 30)); // Identificacion
																		// del
																		// Oficial
																		// de
																		// Cumplimiento
		rfl.add(rh.createStringField(54, pScroll.getString(53), 30)); // Correo del
																		// oficial de
																		// cumplimiento
		rfl.add(rh.createBigDecimalField(55, pScroll.getBigDecimal(54), "#0")); // Cantidad
																				// total
																				// de
																				// autobancos
		rfl.add(rh.createStringField(56, pScroll.getString(55), 8)); // Telefono de
																		// contacto
		rfl.add(rh.createStringField(57, pScroll.getString(56), 8)); // Fax de contacto
		rfl.add(rh.createStringField(58, pScroll.getString(57), 45)); // Sitio Web
		// Field 59 reads column 58, the last one selected, so each line ends with 60 fields
		// numbered 0 to 59.
		rfl.add(rh.createStringField(59, pScroll.getString(58), 2)); // Calificacion
																		// del
																		// banco
		return rfl;
	}

	/**
	 * Selects one date's rows from TAT05INTERMEDIA; the column order must match the addScalar
	 * order in fill, and COALESCE supplies 0 for CANTIDAD_ATM and NA for the second to fourth
	 * apoderado names and IDs.
	 */
	private static final String AT05_SQL =
			"SELECT "
					+ "FECHA, "
					+ "NUMERO_SUCURSALES, "
					+ "RUC_BANCO, "
					+ "COALESCE(CANTIDAD_ATM,0) AS CANTIDAD_ATM, "
					+ "COD_LICENCIA, "
					+ "TIPO_BANCO, "
					+ "PROCEDENCIA_CAPITAL, "
					+ "COD_REGION,"
					+ "MTO_CAPITAL,"
					+ "DIRECCION_FISICA,"
					+ "DIRECCION_POSTAL, "
					+ "FINICIO,"
					+ "NRESOLUCION,"
					+ "AUD_EXTERNOS,"
					+ "PERIODO_FISCAL,"
					+ "REPRESENTANTE_LEGAL, "
					+ "ID_REPRESENTANTE_LEGAL,"
					+ "EMAIL_REPRESENTANTE_LEGAL,"
					+ "GERENTE_GENERAL_ACTUAL, "
					+ "ID_GERENTE_GENERAL,"
					+ "EMAIL_GERENTE_GENERAL,"
					+ "APODERADO1,"
					+ "ID_APODERADO1, "
					+ "COALESCE(APODERADO2,'NA') AS APODERADO2, "
					+ "COALESCE(ID_APODERADO2,'NA') AS ID_APODERADO2, "
					+ "COALESCE(APODERADO3,'NA') AS APODERADO3, "
					+ "COALESCE(ID_APODERADO3,'NA') AS ID_APODERADO3, "
					+ "COALESCE(APODERADO4,'NA') AS APODERADO4, "
					+ "COALESCE(ID_APODERADO4,'NA') AS ID_APODERADO4, "
					+ "APODERADO_JUDICIAL,"
					+ "ID_APODERADO_JUDICIAL,"
					+ "PRESIDENTE, "
					+ "ID_PRESIDENTE,"
					+ "VICEPRESIDENTE1,"
					+ "ID_VICEPRESIDENTE1,"
					+ "SECRETARIO, "
					+ "ID_SECRETARIO,"
					+ "TESORERO,"
					+ "ID_TESORERO,"
					+ "AGENTE_RESIDENTE,"
					+ "ID_AGENTE_RESIDENTE, "
					+ "DIRECTOR1,"
					+ "ID_DIRECTOR1,"
					+ "DIRECTOR2,"
					+ "ID_DIRECTOR2,"
					+ "DIRECTOR3, "
					+ "ID_DIRECTOR3,"
					+ "NRESOLUCION_CIERRE,"
					+ "FCIERREOPERACIONES,"
					+ "NEMPLEADOS, "
					+ "DIRECTORSUPLENTE,"
					+ "OFICIAL_CUMPLIMIENTO,"
					+ "ID_OFICIAL,"
					+ "EMAIL_OFICIAL, "
					+ "CANTIDADAUTOBANCOS,"
					+ "TELEFONO,"
					+ "FAX,"
					+ "SITIOWEB,"
					+ "CALIFICACIONBANCO "
					+ "FROM TAT05INTERMEDIA " + "WHERE FECHA = :fecha";
}
