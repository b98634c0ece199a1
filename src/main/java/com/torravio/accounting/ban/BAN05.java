/*
 * Copies the TBAN05INTERMEDIA rows for one report date into BAN05 report data, one four-field line
 * per row. The constructor calls delete on the data for that date, and only then does fill scroll
 * the query. For each row, fillLine appends a ReportLine to the current ReportData. Lines are
 * saved in batches of 100, and a fresh ReportData takes over after each save.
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

public class BAN05 implements XLSFiller {
	
	private Date reportDate;
	private ReportData reportData;
	
	/**
	 * COALESCE turns a missing MONTO_INICIAL into 0, so fillLine gets a number for that column
	 * even when the table holds none.
	 */
	private static final String BAN05_SQL = 
		"SELECT FECHA, CODIGO_BANCO, CODIGO_CUENTA, COALESCE(MONTO_INICIAL,0) AS MONTO_INICIAL " +
		"FROM TBAN05INTERMEDIA " +
		"WHERE FECHA = :fecha";
	
	public BAN05(Date pReportDate) throws Exception {
		this.reportDate = pReportDate;
		this.reportData = new ReportData(this.reportDate, BanConstant.BAN05);
		// This runs in the constructor, so construction alone removes the stored data for that
		// date before fill writes anything.
		this.reportData.delete();
	}
	
	@Override
	public void fill() throws Exception {
		
		SQLQuery qry = Helper.createSQLQuery(BAN05_SQL);
		qry.addScalar("FECHA", new DateType());
		qry.addScalar("CODIGO_BANCO", new StringType());
		qry.addScalar("CODIGO_CUENTA", new StringType());
		qry.addScalar("MONTO_INICIAL", new BigDecimalType());		

		qry.setDate("fecha", this.reportDate);

		ScrollableResults scroll = qry.scroll();
		try {
			long cont = 0;
			while (scroll.next()) {
				this.fillLine(scroll, cont);
				cont++;
				// Cada 100 lineas, se guardan en bd.
				if (cont % 100 == 0) {
					// cont is checked after the increment, so saves happen after rows 100, 200 and
					// so on. With 250 rows, two full batches are saved here and the save after the
					// loop writes the last 50.
					this.reportData.save();
					this.reportData = new ReportData(this.reportDate, BanConstant.BAN05);
				}
			}
			this.reportData.save();
		} finally {
			// Closing in finally releases the cursor even when fillLine or save throws.
			scroll.close();
		}
	}
	
	
	/**
	 * pLine is the zero-based count over the whole run and is not reset per batch. The date and
	 * bank code come from the report date and the atomos.bankCode property rather than the FECHA
	 * and CODIGO_BANCO columns, so only column indexes 2 and 3 are read.
	 */
	private void fillLine(ScrollableResults pScroll, long pLine) throws Exception {
		ReportLine rl = new ReportLine(pLine);
		List<ReportField> rfl = rl.getFields();
		this.reportData.getLines().add(rl);
		
		// Helper
		ReportHelper rh = ReportHelper.getInstance();
		
		// FECHA			
		rfl.add(rh.createDateField(0, this.reportDate, "yyyyMMdd"));
		
		// CODIGO_BANCO 
		rfl.add(rh.createStringField(1, AccountingProperties.getInstance().getValue("atomos.bankCode"), 3));
		
		// CODIGO_CUENTA
		rfl.add(rh.createStringField(2, pScroll.getString(2), 6));
		
		// MONTO_INICIAL
		rfl.add(rh.createBigDecimalField(3, pScroll.getBigDecimal(3), "#0.00"));
	}
}
