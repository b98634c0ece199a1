/*
 * Builds the AT02 deposit report for a date from TAT02INTERMEDIA rows with that accounting date.
 * The constructor calls delete on the report data and gives TransactionBalance a new BalanceData
 * before fill runs. fill scrolls the rows and saves every 100 lines, as in AT01. For each row,
 * fillLine writes the fields taken from the row itself. Depending on whether the deposit type is
 * "04", it then loads view or term account balances for the capital, pawned and interest fields.
 * Those three values live in instance fields that each row overwrites.
 */
package com.torravio.accounting.atomos;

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

import java.math.BigDecimal;
import java.sql.Date;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;
import org.hibernate.type.BigDecimalType;
import org.hibernate.type.DateType;
import org.hibernate.type.StringType;

public class AT02 implements XLSFiller {
	private Date reportDate;

	private ReportData reportData;
	/**
	 * TASA is rounded to two decimals in SQL, and fillLine reads the columns by their position in
	 * this list.
	 */
	private static final String AT02_SQL=
			"SELECT CCUENTA, FCONTABLE, TIPODEPOSITO,TIPOCLIENTE,ROUND(TASA,2) AS TASA, ORIGEN,COD_REGION," +
			" FINICIO,FVENCIMIENTO, MONTO, MONTO_PIGNORADO, NRENOVACION,FRENOVACION, INTPORPAGAR,FRECUENCIA_INT" +
			" FROM TAT02INTERMEDIA WHERE FCONTABLE = :fecha";
	private AccountHelper acch = new AccountHelper();
	/**
	 * These hold working totals for the current row only. They are set by fillViewBalances or
	 * fillTermBalances and then written to fields 10, 11 and 14.
	 */
	private BigDecimal capital;
	private BigDecimal pawned;
	private BigDecimal interest;
	

	public AT02(Date pReportDate) throws Exception {
		super();
		this.reportDate = pReportDate;
		this.reportData = new ReportData(this.reportDate, "AT02");
		this.reportData.delete();
		// This is set once, before fill loads any account balances.
		TransactionBalance.setBalanceData(new BalanceData());
	}	

	@Override
	public void fill() throws Exception {
		SQLQuery qry=Helper.createSQLQuery(AT02_SQL);
		qry.addScalar("CCUENTA", new StringType());
		qry.addScalar("FCONTABLE", new DateType());
		qry.addScalar("TIPODEPOSITO", new StringType());
		qry.addScalar("TIPOCLIENTE", new StringType());
		qry.addScalar("TASA", new BigDecimalType());
		qry.addScalar("ORIGEN", new StringType());
		qry.addScalar("COD_REGION", new StringType());
		qry.addScalar("FINICIO", new DateType());
		qry.addScalar("FVENCIMIENTO", new DateType());
		qry.addScalar("MONTO", new BigDecimalType());
		qry.addScalar("MONTO_PIGNORADO", new BigDecimalType());
		
		qry.addScalar("NRENOVACION", new BigDecimalType());
		qry.addScalar("FRENOVACION", new DateType());
		qry.addScalar("INTPORPAGAR", new BigDecimalType());
		qry.addScalar("FRECUENCIA_INT", new StringType());
		
		qry.setDate("fecha", this.reportDate);

		ScrollableResults scroll = qry.scroll();

		try {
			long cont = 0;
			while (scroll.next()) {
				fillLine(scroll,cont);
				cont++;
				// Every 100 lines the batch is saved and a new ReportData takes the following
				// lines.
				if (cont % 100 == 0) {
					this.reportData.save();
					// Para la siguiente transaccion
					this.reportData = new ReportData(this.reportDate, "AT02");
				}
			}

			this.reportData.save();
		} finally {
			scroll.close();
		}
	}
	
	private void fillLine(ScrollableResults pScroll,long pLine) throws Exception {
		
		ReportLine rl=new ReportLine(pLine);
		List<ReportField> rfl=rl.getFields();
		this.reportData.getLines().add(rl);

		ReportHelper rh = ReportHelper.getInstance();
		
		// Column 0 is the account number, used to load its balances, and column 2 is the deposit
		// type, which picks the product code and the kind of balances.
		String account = pScroll.getString(0);
		String tipoDepositoAux  = pScroll.getString(2);
		
		rfl.add(rh.createDateField(0, this.reportDate,"yyyyMMdd"));  //(AAAAMMDD)
		// The bank code is read from the atomos.bankCode property. AT01 uses a constant instead.
		rfl.add(rh.createStringField(1, AccountingProperties.getInstance().getValue("atomos.bankCode"), 3));        //Cod del Banco
		rfl.add(rh.createStringField(2,"NA",4));
		
		// Deposit type "04" gives product code "10", and any other type gives "20".
		if(tipoDepositoAux.compareTo("04")==0){
			rfl.add(rh.createStringField(3,"10",2));
		}else{
			rfl.add(rh.createStringField(3,"20",2));
		}
		
		rfl.add(rh.createStringField(4,pScroll.getString(3),2));
		rfl.add(rh.createBigDecimalField(5, pScroll.getBigDecimal(4), "#0.00"));            /*Tasa*/		
		String origenAux = pScroll.getString(5);
		rfl.add(rh.createStringField(6,origenAux, 1));
		rfl.add(rh.createStringField(7,pScroll.getString(6), 3));
		
		// A missing start date or maturity date is written as "NA" with width 8.
		Date aux =(Date) pScroll.getDate(7);
		if(aux!=null){
			rfl.add(rh.createDateField(8, aux,"yyyyMMdd"));
		}else{
			rfl.add(rh.createStringField(8,"NA",8));
		}
		
		aux= (Date) pScroll.getDate(8);
		if(aux!=null){
			rfl.add(rh.createDateField(9, aux,"yyyyMMdd"));
		}else{
			rfl.add(rh.createStringField(9,"NA",8));
		}
		
		// Both balance methods add fields 10, 11 and 14. The field list therefore runs 0 to 11,
		// 14, 12, 13, 15.
		if(tipoDepositoAux.compareTo("04")==0){
			fillViewBalances(rfl,rh,this.acch.getAccount(2, account));
		}else{
			fillTermBalances(rfl,rh,this.acch.getAccount(2, account));
		}
		
		
		// The renewal count is written as text whose width is its own length, so 3 becomes "3"
		// with width 1.
		rfl.add(rh.createStringField(12,pScroll.getBigDecimal(11).toString(),
    			pScroll.getBigDecimal(11).toString().length()));

		
		aux= (Date) pScroll.getDate(12);
		if(aux!=null){
			rfl.add(rh.createDateField(13, aux,"yyyyMMdd"));
		}else{
			// A missing renewal date becomes "NA" with width 4.
			rfl.add(rh.createStringField(13,"NA",4));
		}
				
		// Field 15 is the interest frequency from column 14, two characters wide.
		rfl.add(rh.createStringField(15,pScroll.getString(14),2));

	}
	
	/**
	 * Pawned is pawned plus locked, with nulls as zero, and capital is effective plus pawned. For
	 * example, effective 1000, pawned 200 and locked 50 give pawned 250 and capital 1250. Interest
	 * is the specific balance under IDEPV, or zero.
	 */
	private void fillViewBalances(List<ReportField> prfl,ReportHelper rh,Taccount pAccount)throws Exception{
		
		com.torravio.view.acco.AccountBalances local = new com.torravio.view.acco.AccountBalances(pAccount, reportDate);
		
		this.capital = local.getEffective();
		this.pawned = local.getPawned()==null?BigDecimal.ZERO:local.getPawned();
		BigDecimal locked = local.getLocked()==null?BigDecimal.ZERO:local.getLocked();
		this.pawned = this.pawned.add(locked);
		this.capital = this.capital.add(this.pawned);
		this.interest = local.getSpecificbalance("IDEPV")!=null?local.getSpecificbalance("IDEPV"):BigDecimal.ZERO;
		
		prfl.add(rh.createBigDecimalField(10, this.capital, "#0.00"));   
		prfl.add(rh.createBigDecimalField(11, this.pawned, "#0.00"));   
		
		prfl.add(rh.createBigDecimalField(14, this.interest, "#0.00"));   
	}
	
	private void fillTermBalances(List<ReportField> prfl,ReportHelper rh,Taccount pAccount)throws Exception{
		// The totals are reset here because getSubAccountBalances adds to them; otherwise the
		// previous row's values would carry over.
		this.capital=BigDecimal.ZERO;
		this.pawned = BigDecimal.ZERO;
		com.torravio.term.acco.AccountBalances local = new com.torravio.term.acco.AccountBalances(pAccount,this.reportDate);
		
		List<Integer> subAccounts = local.getTbalances().getSubAccounts();
		
		this.getSubAccountBalances(subAccounts, local);
		
		// Interest accrued up to the report date; a null result is written as zero.
		this.interest = local.getAmountInteresToDate(this.reportDate);
		
		prfl.add(rh.createBigDecimalField(10, this.capital, "#0.00"));   
		prfl.add(rh.createBigDecimalField(11, this.pawned, "#0.00"));   

		prfl.add(rh.createBigDecimalField(14, this.interest!=null?this.interest:BigDecimal.ZERO, "#0.00"));   
	}

	/**
	 * Adds each sub-account's capital, pawned and locked amounts, counting nulls as zero. For
	 * example, capitals 500 and 300, pawned 100 and 0, and locked 0 and 20 give pawned 120 and
	 * capital 920.
	 */
	private void getSubAccountBalances(List<Integer> pSubAccounts,com.torravio.term.acco.AccountBalances balance) 
	throws Exception{
		for(Integer subaccount:pSubAccounts){
			this.capital=this.capital.add(balance.getCapital(subaccount, 0)!=null?balance.getCapital(subaccount, 0):BigDecimal.ZERO);
			
			this.pawned = this.pawned.add(balance.getPawned(subaccount)!=null?balance.getPawned(subaccount):BigDecimal.ZERO);
			this.pawned = this.pawned.add(balance.getLocked(subaccount)!=null?balance.getLocked(subaccount):BigDecimal.ZERO);
		}
		// Pawned is added to capital once, after the loop, so it is counted a single time in
		// total.
		this.capital = this.capital.add(this.pawned);
	}
	
}
