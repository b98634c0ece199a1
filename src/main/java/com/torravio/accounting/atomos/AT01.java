/*
 * Builds the AT01 report for a date from rows of TAT01INTERMEDIA with that accounting date. The
 * constructor creates the report data and calls delete on it, so fill must come after
 * construction. fill scrolls the query and turns each row into a numbered line of nine fields. It
 * saves after every 100 lines and then starts a new ReportData, so each batch is saved on its own.
 * One last save stores the remainder.
 */
package com.torravio.accounting.atomos;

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
import org.hibernate.type.LongType;
import org.hibernate.type.StringType;

public class AT01 implements XLSFiller {
	private Date reportDate;

	private ReportData reportData;
	
	private static final String AT01_SQL="SELECT A.ESTRUCTURACODIGO CODIGOCONTABLE"+
													", A.LOCALIDAD"+
													", A.LUGAR"+
													", A.CUENTAS"+
													", A.MONTO"+
													", A.MONTO_CONS"+
							                         " FROM TAT01INTERMEDIA A"+
													 " WHERE A.FCONTABLE = :fecha";
	
	public AT01(Date pReportDate) throws Exception {
		super();
		this.reportDate = pReportDate;
		this.reportData = new ReportData(this.reportDate, "AT01");
		// delete runs once here, before any line is added or saved.
		this.reportData.delete();
	}	

	@Override
	public void fill() throws Exception {
		// Scalars are declared in the SELECT order because fillLine reads columns by index.
		SQLQuery qry=Helper.createSQLQuery(AT01_SQL);
		qry.addScalar("CODIGOCONTABLE", new StringType());
		qry.addScalar("LOCALIDAD", new StringType());
		qry.addScalar("LUGAR", new StringType());
		qry.addScalar("CUENTAS", new LongType());
		qry.addScalar("MONTO", new BigDecimalType());
		qry.addScalar("MONTO_CONS", new BigDecimalType());
		
		qry.setDate("fecha", this.reportDate);

		ScrollableResults scroll = qry.scroll();

		try {
			long cont = 0;
			while (scroll.next()) {
				// The count goes in before it is incremented, so line numbers start at 0.
				fillLine(scroll,cont);
				cont++;
				if (cont % 100 == 0) {
					this.reportData.save();
					// Para la siguiente transaccion
					this.reportData = new ReportData(this.reportDate, "AT01");
				}
			}

			// This save also runs when no lines are pending, for example with no rows or exactly
			// 200.
			this.reportData.save();
		} finally {
			// The cursor is closed even when a line or a save throws.
			scroll.close();
		}
	}
	
	/**
	 * Builds line fields 0 to 8 in order from the report date, the bank constant, a fixed "NA" and
	 * row columns 0 to 5. Each field has its width, and the amounts use two decimals.
	 */
	private void fillLine(ScrollableResults pScroll,long pLine) throws Exception {

		ReportLine rl=new ReportLine(pLine);
		List<ReportField> rfl=rl.getFields();
		this.reportData.getLines().add(rl);

		ReportHelper rh = ReportHelper.getInstance();
		
		rfl.add(rh.createDateField(0, this.reportDate,"yyyyMMdd"));  //(AAAAMMDD)
		rfl.add(rh.createStringField(1,AtomosConstant.BANK, 3));        //Cod del Banco
		rfl.add(rh.createStringField(2,"NA",4));
	
		rfl.add(rh.createStringField(3,pScroll.getString(0),6));   /*Cod Cuenta Contable*/
		String localidad=pScroll.getString(1);					   /*Localidad*/
		rfl.add(rh.createStringField(4,localidad,1));              
		String reg=pScroll.getString(2);
		rfl.add(rh.createStringField(5,reg,3));
		Long cuentas=pScroll.getLong(3);
		// The account count is written as text in a field of width 8.
		rfl.add(rh.createStringField(6,cuentas.toString(),8));
		rfl.add(rh.createBigDecimalField(7, pScroll.getBigDecimal(4), "#0.00"));
		rfl.add(rh.createBigDecimalField(8, pScroll.getBigDecimal(5), "#0.00"));
	}
	
}
