/*
 * Loads the TBAN08INTERMEDIA rows for one report date into BAN08 report data, each row giving an
 * 11-field line of codes and single-character channel values. The constructor deletes the stored
 * data for that date before fill runs. fill scrolls the query and passes each row to fillLine,
 * which appends a ReportLine to the current ReportData. A save follows every 100 lines and one
 * more after the loop, with a new ReportData after each batch save.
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

public class BAN08 implements XLSFiller {
	
	private Date reportDate;
	private ReportData reportData;
	
	/**
	 * The channel columns are read as strings with no default, so a null in any of them passes
	 * straight to createStringField.
	 */
	private static final String BAN08_SQL = 
		"SELECT FECHA, COD_BANCO, COD_SERVICIO, COD_PRODUCTO, " +
		"BANCA_POR_INTERNET, BANCA_POR_TEL, BANCA_POR_CELULAR, " +
		"ACH, CAJEROS_AUTOMATICOS, AUTOBANCO_ELECTRONICO, KIOSKOS " +
		"FROM TBAN08INTERMEDIA " +
		"WHERE FECHA = :fecha";
	
	/**
	 * Building the object already triggers delete for that date, so it should be created just
	 * before fill is meant to run.
	 */
	public BAN08(Date pReportDate) throws Exception {
		this.reportDate = pReportDate;
		this.reportData = new ReportData(this.reportDate, BanConstant.BAN08);
		this.reportData.delete();
	}
	
	@Override
	public void fill() throws Exception {
		
		SQLQuery qry = Helper.createSQLQuery(BAN08_SQL);
		qry.addScalar("FECHA", new DateType());
		qry.addScalar("COD_BANCO", new StringType());
		qry.addScalar("COD_SERVICIO", new StringType());
		qry.addScalar("COD_PRODUCTO", new StringType());
		qry.addScalar("BANCA_POR_INTERNET", new StringType());
		qry.addScalar("BANCA_POR_TEL", new StringType());
		qry.addScalar("BANCA_POR_CELULAR", new StringType());
		qry.addScalar("ACH", new StringType());
		qry.addScalar("CAJEROS_AUTOMATICOS", new StringType());
		qry.addScalar("AUTOBANCO_ELECTRONICO", new StringType());
		qry.addScalar("KIOSKOS", new StringType());
		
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
					// cont keeps counting across batches, so line numbers continue from the
					// previous batch rather than restarting at zero.
					this.reportData = new ReportData(this.reportDate, BanConstant.BAN08);
				}
			}
			this.reportData.save();
		} finally {
			scroll.close();
		}
	}
	
	
	/**
	 * Output positions line up with query indexes, but position 0 uses the report date and
	 * position 1 uses the atomos.bankCode property. The FECHA and COD_BANCO columns are therefore
	 * selected but never read.
	 */
	private void fillLine(ScrollableResults pScroll, long pLine) throws Exception {
		ReportLine rl = new ReportLine(pLine);
		List<ReportField> rfl = rl.getFields();
		this.reportData.getLines().add(rl);
		
		// Helper
		ReportHelper rh = ReportHelper.getInstance();
		
		//FECHA DE CORTE
		rfl.add(rh.createDateField(0, this.reportDate, "yyyyMMdd"));
		
		//CodigodelBanco
		rfl.add(rh.createStringField(1,  AccountingProperties.getInstance().getValue("atomos.bankCode"), 3));
		
		//CodigodelServicio
		rfl.add(rh.createStringField(2,  pScroll.getString(2), 2));
		
		//CodigodelProducto
		String productCode = pScroll.getString(3);
		// The product code gets width 2, like the service code. The seven channel fields that
		// follow each get width 1.
		rfl.add(rh.createStringField(3, productCode, 2));
				
		//BancaInternet
		rfl.add(rh.createStringField(4,  pScroll.getString(4), 1));
		
		//Telefonicoatencion
		rfl.add(rh.createStringField(5, pScroll.getString(5), 1));
		
		//Bancacelular
		rfl.add(rh.createStringField(6,  pScroll.getString(6), 1));
		
		//ACH
		rfl.add(rh.createStringField(7, pScroll.getString(7), 1));
		
		//CajerosAutomnaticos
		rfl.add(rh.createStringField(8,  pScroll.getString(8), 1));
		
		//Autobancoelectronico
		rfl.add(rh.createStringField(9, pScroll.getString(9), 1));
		
		//Kioskos
		rfl.add(rh.createStringField(10, pScroll.getString(10), 1));				
	}
}
