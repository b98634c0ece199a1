/*
 * Builds BAN04 report rows for one date from TBAN04INTERMEDIA, one line of seven fields per result
 * row. The constructor fixes the date and calls delete for that date and code. fill scrolls the
 * query, passes each row to fillLine, and saves the current reportData batch every 100 rows and
 * once after the loop.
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

public class BAN04 implements XLSFiller
{
	private Date reportDate;
	private ReportData reportData;
	
	private static final String BAN04_SQL =
			"SELECT " +
				"FECHA, " +
				"TIPOTASA, " +
				"ACTIVIDAD, " +
				"RANGOTIEMPO, " +
				"RANGOMONTO, " +
				"TASAINTERES " +
			  "FROM TBAN04INTERMEDIA " +
			  "WHERE FECHA = :fecha";
	
	public BAN04(Date pReportDate) throws Exception
	{
		this.reportDate=pReportDate;
		this.reportData = new ReportData(reportDate, "BAN04");
		// Runs once, before fill adds any line for this date and code.
		this.reportData.delete();
	}
	
	

	@Override
	public void fill() throws Exception
	{
		SQLQuery qry = Helper.createSQLQuery(BAN04_SQL);
		
		// Declared in SELECT order because fillLine reads by position, with TASAINTERES at
		// position 5 as a BigDecimal.
		qry.addScalar("FECHA",new DateType());
		qry.addScalar("TIPOTASA",new StringType());
		qry.addScalar("ACTIVIDAD",new StringType());
		qry.addScalar("RANGOTIEMPO",new StringType());
		qry.addScalar("RANGOMONTO",new StringType());
		qry.addScalar("TASAINTERES",new BigDecimalType());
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
					this.reportData = new ReportData(reportDate, "BAN04");
				}
			}
			// Stores the lines added since the last 100-row save; with no rows, this is the batch
			// made in the constructor.
			this.reportData.save();
		}
		finally
		{
			// Releases the cursor whether or not filling or saving threw.
			scroll.close();
		}

	}



	/**
	 * Field 0 is the report date rather than the FECHA column, field 1 is the atomos.bankCode
	 * property, fields 2 to 5 are result positions 1 to 4, and field 6 is the rate formatted with
	 * #0.00.
	 */
	private void fillLine(ScrollableResults pScroll, long pLine) throws Exception
	{
		ReportLine rl = new ReportLine(pLine);
		List<ReportField> rfl = rl.getFields();
		this.reportData.getLines().add(rl);
		ReportHelper rh = ReportHelper.getInstance();
		
	        //FECHA REFERENCIA
		rfl.add(rh.createDateField(0, this.reportDate, "yyyyMMdd"));
		//COD_ABA-BANCO
		rfl.add(rh.createStringField(1, AccountingProperties.getInstance().getValue("atomos.bankCode"), 3));
		//TIPOTASA
		rfl.add(rh.createStringField(2,pScroll.getString(1), 1));
		//CATEGOTIA ACTIVIDAAD
		rfl.add(rh.createStringField(3, pScroll.getString(2), 4));
		//RANGOTIEMPO
		rfl.add(rh.createStringField(4, pScroll.getString(3), 2));
		//RANGOMONTO
		rfl.add(rh.createStringField(5, pScroll.getString(4), 2));
		//TASAINTERES
		rfl.add(rh.createBigDecimalField(6, pScroll.getBigDecimal(5),"#0.00"));
		
		
	}
	
	

}
