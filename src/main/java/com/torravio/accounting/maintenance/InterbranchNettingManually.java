/*
 * Runs one of two maintenance steps, chosen by the ESTADO field, over the accounting-date range
 * from FECHACONTABLE to FFINAL. For NETEO it loads the company's accounts and, for each account,
 * reads its interbranch liability balances in the range. Each balance's end date is passed to
 * InterbranchNettingforDate, which posts the netting through one FinancialRequest that is shared
 * and cleared between postings. For MAYORIZACION it runs RollUpProcess day by day and marks that
 * day's current subsystem accounting-date rows as rolled up. In both paths an end date equal to
 * the current accounting date is moved back one day.
 */
package com.torravio.accounting.maintenance;

import com.torravio.accounting.acco.BalanceTypes;
import com.torravio.accounting.helper.AccountingHelper;
import com.torravio.accounting.mis.process.RollUpProcess;
import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.BalanceHelper;
import com.torravio.balance.helper.BalanceList;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Dates;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.helper.BalancegroupTypes;
import com.torravio.fin.helper.TransactionData;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.gene.Taccountingdatesubsystem;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.sql.Date;
import java.util.Calendar;
import java.util.List;

/**
 * Mantenimiento utilizado para generar el neteo manual
 *
 */

public class InterbranchNettingManually extends  MaintenanceCommand {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Current subsystem accounting-date rows for one processing day, read after that day's
	 * roll-up.
	 */
	private static final String HQL_DATES = "from com.torravio.hb.persistence.gene.Taccountingdatesubsystem t " +
			"where t.pk.fhasta = :expireDate and t.pk.fcontable = :processDate ";
	
	@Override
	public Detail executeNormal(Detail detail) throws Exception {
		// Installs fresh balance data before either branch starts its work.
		TransactionBalance.setBalanceData(new BalanceData() );
		String state=null;
		Date fFrom=detail.findFieldByNameCreate("FECHACONTABLE").getRealDateValue();
		state=detail.findFieldByNameCreate("ESTADO").getStringValue();
		// With no ESTADO nothing runs; a value other than the two handled below also returns the
		// detail unchanged.
		if (state == null)
			return detail;
		if(state.compareTo("NETEO")==0){
			List <Taccount> listAccounts=AccountingHelper.getInstance().getAccounts(detail.getCompany());
			
			if (listAccounts == null || listAccounts.isEmpty())
				return detail;
			FinancialRequest financialRequest = detail.toFinancialRequest();
			
			for(Taccount account:listAccounts) {
				// Clears items left by the previous account so each account's postings start from
				// an empty request.
				financialRequest.cleanItems();
				processInterBranch(account,fFrom,financialRequest,detail);
			}
		}
		if(state.compareTo("MAYORIZACION")==0){
			Date fDate=detail.findFieldByNameCreate("FFINAL").getRealDateValue();
			// Example: if FFINAL equals the current accounting date D, the range ends at D minus
			// one day; any other FFINAL is used as given.
			if (fDate.compareTo(detail.getAccountingDate()) == 0) {
				Dates tDate = new Dates(fDate);
				tDate.addField(Calendar.DAY_OF_YEAR, -1);
				fDate = tDate.getDate();
			}
			rollUpProcess(fFrom,fDate,detail);
		}
		return detail;
	}
	
	private void processInterBranch(Taccount account,Date fFrom,FinancialRequest financialRequest,Detail pdetail) throws Exception{
		Date fDate=pdetail.findFieldByNameCreate("FFINAL").getRealDateValue();
		if (fDate.compareTo(pdetail.getAccountingDate()) == 0) {
			Dates tDate = new Dates(fDate);
			tDate.addField(Calendar.DAY_OF_YEAR, -1);
			fDate = tDate.getDate();
		}
		BalanceHelper balanceHelper = new BalanceHelper();
		BalanceList<Tbalance> listTbalance = new BalanceList<>() ;
		// Fetches this account's liability balances of the interbranch category between fFrom and
		// fDate; a null result ends the method with no postings.
		listTbalance=balanceHelper.getBalanceAccounting(pdetail.getCompany(),account.getPk().getCcuenta(),fFrom,fDate,BalancegroupTypes.LIABILITIES.getCode(),BalanceTypes.INTERBRANCH.getCategory());
		InterbranchNettingforDate interbranchNettingforDate=new InterbranchNettingforDate();
		
		if(listTbalance==null)
			return ;
		
		for(Tbalance tbalance:listTbalance){
			// Each balance gets fresh transaction and balance data, cleaned again after its
			// posting, so one date's state does not carry into the next.
			fillThreadLocal();
			// Writes the balance's end date into the detail's FECHACONTABLE and FECHACONTABLEHASTA
			// fields before netting that date.
			pdetail.findFieldByNameCreate("FECHACONTABLE").setValue(tbalance.getFcontablehasta());
			pdetail.findFieldByNameCreate("FECHACONTABLEHASTA").setValue(tbalance.getFcontablehasta());
			interbranchNettingforDate.execute(account,tbalance.getFcontablehasta(),financialRequest);
			financialRequest.cleanItems();
			cleanThreadlocal();
		}
		
	}
	
	private void rollUpProcess(Date fFrom,Date fDate,Detail pdetail) throws Exception{
		RollUpProcess rollUpProcess = null;
		Dates fdesdeTemp=new Dates(fFrom);
		
		// Inclusive loop: fFrom equal to fDate still processes that one day, and fFrom after fDate
		// processes none.
		while(fdesdeTemp.getDate().compareTo(fDate)<=0) {
			rollUpProcess = new RollUpProcess(pdetail.getCompany(),fdesdeTemp.getDate());
			try{
				rollUpProcess.process();
				UtilHB utilHB = new UtilHB(HQL_DATES);
				utilHB.setTimestamp("expireDate", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
				utilHB.setDate("processDate", fdesdeTemp.getDate());
				List<Taccountingdatesubsystem> taccountingdatesubsystems = utilHB.getList(false);
				for(Taccountingdatesubsystem taccountingdatesubsystem : taccountingdatesubsystems){
					// Only rows still at 0 are set to 1 and saved; rows already at 1 are left
					// untouched.
					if(taccountingdatesubsystem.getMayorizado().compareTo("0") == 0){
						taccountingdatesubsystem.setMayorizado("1");
						Helper.saveOrUpdate(taccountingdatesubsystem);
					}
				}
			}catch(Exception e){
				// A failure in any day's roll-up or flag update is rethrown wrapped, so the loop
				// stops and later days are not processed.
				throw new TorravioException(e);
			}
			fdesdeTemp.addField(Calendar.DAY_OF_YEAR, +1);
		}
		return ;
	}

	@Override
	public Detail executeReverse(Detail detail) {
		//this detail should not be reversed
		return detail;
	}
	
	private void fillThreadLocal() throws Exception{
		TransactionData transactionData = new TransactionData();
		BalanceData balanceData = new BalanceData();
		TransactionHelper.setTransactionData(transactionData);
		TransactionBalance.setBalanceData(balanceData);
	}
	
	private void cleanThreadlocal() {
		try {
			// Errors while cleaning are only logged, so they do not end the loop over balances.
			TransactionHelper.getTransactionData().clean();
			TransactionBalance.getBalanceData().clean();
		} catch (Exception e) {
			TorravioLogger.getLogger().error(e);
		}
	}

}
