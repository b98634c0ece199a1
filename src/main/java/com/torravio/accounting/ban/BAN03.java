/*
 * Builds BAN03 report rows for one date from TBAN03INTERMEDIA, where the loan balance field is
 * computed from account data rather than taken from the table. The constructor fixes the date,
 * calls delete for that date and code, and installs a new BalanceData through the static
 * TransactionBalance setter before any balances are read. fill scrolls the query and hands each
 * row to fillLine, saving the reportData batch every 100 rows. When no row comes back, fillNoData
 * writes a single placeholder line. fillLine reads the CCUENTA value and loads that account
 * through acch, and fillLoanBalances sums own capital over the account's subaccounts into field
 * 10.
 */
package com.torravio.accounting.ban;

import com.torravio.accounting.atomos.XLSFiller;
import com.torravio.accounting.helper.AccountingProperties;
import com.torravio.accounting.report.ReportData;
import com.torravio.accounting.report.ReportField;
import com.torravio.accounting.report.ReportHelper;
import com.torravio.accounting.report.ReportLine;
import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.Helper;
import com.torravio.fin.helper.AccountHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.loan.acco.AccountBalances;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;
import org.hibernate.type.BigDecimalType;
import org.hibernate.type.DateType;
import org.hibernate.type.StringType;

public class BAN03 implements XLSFiller
{
	private Date reportDate;
	private ReportData reportData;
	private static final String BAN03_SQL =
			"SELECT " +
				"FECHA, " +
				"CODIGO_GRUPO_ECONOMICO, " +
				"NOMBRE_GRUPO_ECONOMICO, " +
				"RUC_GRUPO_ECONOMICO, " +
				"CODIGO_SUBGRUPO_ECONOMICO, " +
				"NOMBRE_SUBGRUPO_ECONOMICO, " +
				"ID_SUBGRUPO, " +
				"TIPO_RELACION, " +
				"SALDO_PRESTAMO, " +
				"CATEGORIA_INSTRUMENTO, " +
				"VALOR_LIBRO, " +
				"TIPO_GARANTIA1, " +
				"GARANTIAS1, " +
				"TIPO_GARANTIA2, " +
				"GARANTIAS2, " +
				"TIPO_GARANTIA3, " +
				"GARANTIAS3, " +
				"TIPO_GARANTIA4, " +
				"GARANTIAS4, " +
				"TIPO_GARANTIA5, " +
				"GARANTIAS5, " +
				"CCUENTA " +
			  "FROM TBAN03INTERMEDIA " +
			  "WHERE FECHA = :fecha";
	/**
	 * One AccountHelper is shared by all rows; fillLine uses it to load the account for each row.
	 */
	private AccountHelper acch = new AccountHelper();
	
	public BAN03(Date pReportDate) throws Exception
	{
		this.reportDate=pReportDate;
		this.reportData = new ReportData(reportDate, "BAN03");
		this.reportData.delete();
		// This is static state: the BalanceData set here is seen by any code reading
		// TransactionBalance, and a later BAN03 instance replaces it.
		TransactionBalance.setBalanceData(new BalanceData());
	}
	
	

	/**
	 * Uses the same 100-row batching as the other fill methods here, and adds a placeholder line
	 * when the date has no rows.
	 */
	@Override
	public void fill() throws Exception
	{
		SQLQuery qry = Helper.createSQLQuery(BAN03_SQL);
		
		qry.addScalar("FECHA",new DateType());
		qry.addScalar("CODIGO_GRUPO_ECONOMICO",new StringType());
		qry.addScalar("NOMBRE_GRUPO_ECONOMICO",new StringType());
		qry.addScalar("RUC_GRUPO_ECONOMICO",new StringType());
		qry.addScalar("CODIGO_SUBGRUPO_ECONOMICO",new StringType());
		qry.addScalar("NOMBRE_SUBGRUPO_ECONOMICO",new StringType());
		qry.addScalar("ID_SUBGRUPO",new StringType());
		qry.addScalar("TIPO_RELACION",new StringType());
		qry.addScalar("SALDO_PRESTAMO",new BigDecimalType());
		qry.addScalar("CATEGORIA_INSTRUMENTO",new StringType());
		qry.addScalar("VALOR_LIBRO",new BigDecimalType());
		qry.addScalar("TIPO_GARANTIA1",new StringType());
		qry.addScalar("GARANTIAS1",new BigDecimalType());
		qry.addScalar("TIPO_GARANTIA2",new StringType());
		qry.addScalar("GARANTIAS2",new BigDecimalType());
		qry.addScalar("TIPO_GARANTIA3",new StringType());
		qry.addScalar("GARANTIAS3",new BigDecimalType());
		qry.addScalar("TIPO_GARANTIA4",new StringType());
		qry.addScalar("GARANTIAS4",new BigDecimalType());
		qry.addScalar("TIPO_GARANTIA5",new StringType());
		qry.addScalar("GARANTIAS5",new BigDecimalType());
		// CCUENTA is position 21, the last scalar; fillLine reads the account number from there.
		qry.addScalar("CCUENTA",new StringType());
		
		// Binds the report date; an empty result for this date leads to the placeholder line
		// below.
		qry.setDate("fecha", this.reportDate);

		ScrollableResults scroll = qry.scroll();
		try
		{
			long cont = 0;
			while (scroll.next())
			{
				this.fillLine(scroll, cont);
				cont++;
				// With 340 rows, batches of 100 are saved after rows 100, 200 and 300, and the
				// last 40 are saved after the loop.
				if (cont % 100 == 0)
				{
					this.reportData.save();
					this.reportData = new ReportData(reportDate, "BAN03");
				}
			}
			// cont stays 0 only when the query returned no rows. In that case reportData is still
			// the batch from the constructor, and it receives the single placeholder line before
			// the save.
			if(cont==0){
				this.fillNoData();
			}
			this.reportData.save();
		}
		finally
		{
			// Closes the cursor even when an account lookup or balance call inside fillLine
			// throws.
			scroll.close();
		}
	}

	
	private void  fillNoData() throws Exception{
		ReportLine rl = new ReportLine(0);
		List<ReportField> rfl = rl.getFields();
		this.reportData.getLines().add(rl);
		ReportHelper rh = ReportHelper.getInstance();
		
		rfl.add(rh.createDateField(0, this.reportDate, "yyyyMMdd"));
		rfl.add(rh.createStringField(1, AccountingProperties.getInstance().getValue("atomos.bankCode"), 3));
		rfl.add(rh.createStringField(2,"NR", 4));
		rfl.add(rh.createStringField(3,"NA", 4));
		rfl.add(rh.createStringField(4,"NA", 60));
		rfl.add(rh.createStringField(5,"NA", 30));
		rfl.add(rh.createStringField(6,"NA", 4));
		rfl.add(rh.createStringField(7,"NA", 60));
		rfl.add(rh.createStringField(8,"NA", 30));
		rfl.add(rh.createStringField(9,"NA", 4));	
		rfl.add(rh.createBigDecimalField(10,BigDecimal.ZERO, "#0.00"));
		rfl.add(rh.createStringField(11,"NA", 2));
		rfl.add(rh.createBigDecimalField(12,BigDecimal.ZERO, "#0.00"));
		rfl.add(rh.createStringField(13,"NA", 2));
		rfl.add(rh.createBigDecimalField(14,BigDecimal.ZERO, "#0.00"));
		rfl.add(rh.createStringField(15,"NA", 2));
		rfl.add(rh.createBigDecimalField(16,BigDecimal.ZERO, "#0.00"));
		rfl.add(rh.createStringField(17,"NA", 2));
		rfl.add(rh.createBigDecimalField(18,BigDecimal.ZERO, "#0.00"));
		rfl.add(rh.createStringField(19,"NA", 2));
		rfl.add(rh.createBigDecimalField(20,BigDecimal.ZERO, "#0.00"));
		rfl.add(rh.createStringField(21,"NA", 2));
		rfl.add(rh.createBigDecimalField(22,BigDecimal.ZERO, "#0.00"));
		
	}



	/**
	 * Builds one 23-field line. Field 0 is the report date, field 1 is the atomos.bankCode
	 * property, and field 2 is always NA. Fields 3 to 9 and 11 to 22 take result positions 1 to 7
	 * and 9 to 20. Field 10 comes from fillLoanBalances, so the SALDO_PRESTAMO value at position 8
	 * is not read. That call sits between fields 9 and 11 because the list keeps fields in add
	 * order.
	 */
	private void fillLine(ScrollableResults pScroll, long pLine) throws Exception
	{
		ReportLine rl = new ReportLine(pLine);
		List<ReportField> rfl = rl.getFields();
		this.reportData.getLines().add(rl);
		ReportHelper rh = ReportHelper.getInstance();
		// Position 21 is CCUENTA, used below to load the account whose balances fill field 10.
		String  account=pScroll.getString(21);
		
	    //FECHA REFERENCIA
		rfl.add(rh.createDateField(0, this.reportDate, "yyyyMMdd"));
		//COD_ABA-BANCO
		rfl.add(rh.createStringField(1, AccountingProperties.getInstance().getValue("atomos.bankCode"), 3));
		//COD_ABA_RELACIONADO 
		rfl.add(rh.createStringField(2,"NA", 4));
		//CODIGO_NEGOCIO 
		rfl.add(rh.createStringField(3,pScroll.getString(1), 4));
		//NOMBRE PMRESA
		rfl.add(rh.createStringField(4, pScroll.getString(2), 60));
		//IDEMPRESARIO
		rfl.add(rh.createStringField(5, pScroll.getString(3), 30));
		//CODIGO_PADRE
		rfl.add(rh.createStringField(6, pScroll.getString(4), 4));
		//NOMBRE DE PADRE
		rfl.add(rh.createStringField(7, pScroll.getString(5), 60));
		//IDPADREE
		rfl.add(rh.createStringField(8, pScroll.getString(6), 30));
		//TIPO_RELACION
		rfl.add(rh.createStringField(9, pScroll.getString(7), 4));
		//SALDO_PRESTAMO
		this.fillLoanBalances(rfl,rh,acch.getAccount(2, account));	
		//CATEGORIA
		rfl.add(rh.createStringField(11, pScroll.getString(9), 2));
		//VALOR LIBRO
		rfl.add(rh.createBigDecimalField(12, pScroll.getBigDecimal(10), "#0.00"));
		//TIPO GARANTIA1
		rfl.add(rh.createStringField(13, pScroll.getString(11), 2));
		//VALOR GARANTIA1
		rfl.add(rh.createBigDecimalField(14, pScroll.getBigDecimal(12), "#0.00"));
		//TIPO GARANTIA2
		rfl.add(rh.createStringField(15, pScroll.getString(13), 2));
		//VALOR GARANTIA2
		rfl.add(rh.createBigDecimalField(16, pScroll.getBigDecimal(14), "#0.00"));
		//TIPO GARANTIA3
		rfl.add(rh.createStringField(17, pScroll.getString(15), 2));
		//VALOR GARANTIA3
		rfl.add(rh.createBigDecimalField(18, pScroll.getBigDecimal(16), "#0.00"));
		//TIPO GARANTIA4
		rfl.add(rh.createStringField(19, pScroll.getString(17), 2));
		//VALOR GARANTIA4
		rfl.add(rh.createBigDecimalField(20, pScroll.getBigDecimal(18), "#0.00"));
		//TIPO GARANTIA5
		rfl.add(rh.createStringField(21, pScroll.getString(19), 2));
		//VALOR GARANTIA5
		rfl.add(rh.createBigDecimalField(22, pScroll.getBigDecimal(20), "#0.00"));
	}
	
	
	/**
	 * Wraps the account in AccountBalances, sums own capital over the subaccounts listed by its
	 * balances, and adds the total as field 10 with the pattern #0.00.
	 */
	private void fillLoanBalances(List<ReportField> prfl,ReportHelper rh,Taccount pAccount) throws Exception{
			AccountBalances balance = new AccountBalances(pAccount);
			List<Integer> subAccounts = balance.getTbalances().getSubAccounts();
			BigDecimal ownCapital = this.getSubAccountBalances(subAccounts, balance);			
			prfl.add(rh.createBigDecimalField(10, ownCapital, "#0.00"));
			
		
	}
	
	
	/**
	 * Adds getOwnCapital(subaccount, 0) for each subaccount and counts a null result as zero.
	 * Results of 100.00, null and 50.50 give a total of 150.50, and an empty list gives zero.
	 */
	private BigDecimal  getSubAccountBalances(List<Integer> pSubAccounts, AccountBalances balance)throws Exception{
		BigDecimal cappro=BigDecimal.ZERO;
		for (Integer subaccount : pSubAccounts) {
			cappro=cappro.add( balance.getOwnCapital(subaccount, 0)==null?BigDecimal.ZERO:balance.getOwnCapital(subaccount, 0));
		}
		return cappro;
	}

}
