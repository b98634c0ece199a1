/*
 * Turns the TBAN07INTERMEDIA rows for one report date into BAN07 report data, one 13-field line
 * per row. The constructor deletes the stored data for that date, then fill streams the query
 * through fillLine. It saves every 100 lines and once after the loop, starting a fresh ReportData
 * after each batch save. fillLine adds a constant branch field and writes NA in place of missing
 * dates.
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
import org.hibernate.type.DateType;
import org.hibernate.type.StringType;

public class BAN07 implements XLSFiller {
	
	private Date reportDate;
	private ReportData reportData;
	
	/**
	 * Unlike the other BAN queries, nothing here is wrapped in COALESCE, so any amount column can
	 * reach createBigDecimalField as null.
	 */
	private static final String BAN07_SQL = 
		"SELECT FECHA, COD_BIEN_INMUEBLE, NUMERO_FINCA, ORIGEN_BIEN_INMUEBLE, " +
		"FINSCRIPCIONREG, VALOR_MERCADO, ACTIVIDAD, VALOR_LIBROS, PROVISION, " +
		"FVENTA, TIPOEMPRESA " +
		"FROM TBAN07INTERMEDIA " +
		"WHERE FECHA = :fecha";
	
	public BAN07(Date pReportDate) throws Exception {
		this.reportDate = pReportDate;
		this.reportData = new ReportData(this.reportDate, BanConstant.BAN07);
		this.reportData.delete();
	}
	
	@Override
	public void fill() throws Exception {
		
		SQLQuery qry = Helper.createSQLQuery(BAN07_SQL);
		qry.addScalar("FECHA", new DateType());
		qry.addScalar("COD_BIEN_INMUEBLE", new StringType());
		qry.addScalar("NUMERO_FINCA", new StringType());
		qry.addScalar("ORIGEN_BIEN_INMUEBLE", new StringType());
		qry.addScalar("FINSCRIPCIONREG", new DateType());
		qry.addScalar("VALOR_MERCADO", new BigDecimalType());
		qry.addScalar("ACTIVIDAD", new StringType());
		qry.addScalar("VALOR_LIBROS", new BigDecimalType());
		qry.addScalar("PROVISION", new BigDecimalType());
		qry.addScalar("FVENTA", new DateType());
		qry.addScalar("TIPOEMPRESA", new StringType());	
		
		qry.setDate("fecha", this.reportDate);

		ScrollableResults scroll = qry.scroll();
		try {
			long cont = 0;
			while (scroll.next()) {
				this.fillLine(scroll, cont);
				cont++;
				// Cada 100 lineas, se guardan en bd.
				if (cont % 100 == 0) {
					this.reportData.save();
					// Replacing the object after save keeps each batch limited to the lines added
					// since the last save.
					this.reportData = new ReportData(this.reportDate, BanConstant.BAN07);
				}
			}
			this.reportData.save();
		} finally {
			scroll.close();
		}
	}
	
	
	/**
	 * A constant NA branch field is inserted at position 2. From position 3 on, output position n
	 * takes query column n-2; for example, position 12 reads index 10. FECHA at index 0 is never
	 * read.
	 */
	private void fillLine(ScrollableResults pScroll, long pLine) throws Exception {
		ReportLine rl = new ReportLine(pLine);
		List<ReportField> rfl = rl.getFields();
		this.reportData.getLines().add(rl);
		
		// Helper
		ReportHelper rh = ReportHelper.getInstance();
		
		//FECHA
		rfl.add(rh.createDateField(0, this.reportDate, "yyyyMMdd"));
		
		//CODIGO_BANCO
		rfl.add(rh.createStringField(1, AccountingProperties.getInstance().getValue("atomos.bankCode"), 3));
		
		//SUCURSAL
		rfl.add(rh.createStringField(2, "NA", 4));
		
		//COD_BIEN_INMUEBLE
		rfl.add(rh.createStringField(3, pScroll.getString(1), 2));
		
		//NUMERO_FINCA
		rfl.add(rh.createStringField(4, pScroll.getString(2), 10));
		
		//ORIGEN_BIEN_INMUEBLE
		rfl.add(rh.createStringField(5, pScroll.getString(3), 2));
		
		//FINSCRIPCIONREG
		Date aux = (Date) pScroll.getDate(4);		
		// A missing registration date becomes the string NA at the same position, so position 6
		// can hold either a date field or a string field.
		if (aux != null){
			rfl.add(rh.createDateField(6,  aux, "yyyyMMdd"));
		} else {
			rfl.add(rh.createStringField(6, "NA", 4));
		}
		
		//VALOR_MERCADO
		rfl.add(rh.createBigDecimalField(7,  pScroll.getBigDecimal(5), "#0.00"));
		
		//ACTIVIDAD
		rfl.add(rh.createStringField(8, pScroll.getString(6), 4));
		
		//VALOR_LIBROS
		rfl.add(rh.createBigDecimalField(9,  pScroll.getBigDecimal(7), "#0.00"));
		
		//PROVISION
		rfl.add(rh.createBigDecimalField(10,  pScroll.getBigDecimal(8), "#0.00"));
		
		//FVENTA
		aux = (Date) pScroll.getDate(9);
		// The sale date follows the same rule: a null gives an NA string field at position 11
		// instead of a date.
		if (aux != null){
			rfl.add(rh.createDateField(11, aux, "yyyyMMdd"));
		} else {
			rfl.add(rh.createStringField(11, "NA", 4));
		}		
		
		//TIPOEMPRESA
		rfl.add(rh.createStringField(12, pScroll.getString(10), 2));
	}
}
