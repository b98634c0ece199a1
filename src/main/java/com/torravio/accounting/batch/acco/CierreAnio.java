/*
 * Posts the year-end closing entries for one account in a batch. execute runs only when the
 * process map holds CIERRE_ANIO and the accounting date equals December 31 of its own year. It
 * then clones the financial request and sets a process date of January 1 of the next year.
 * getIncomeExpensesCode decides which of balance groups 4 and 5 is income, then process loads the
 * account's balances in those groups and splits them. It builds paired items for each non-empty
 * group. The fields batchrequest, taccount, gastos and ingresos carry state between the private
 * methods, so process relies on execute having set them.
 */
package com.torravio.accounting.batch.acco;

import com.torravio.accounting.common.ProcessTypes;
import com.torravio.balance.helper.BalanceHelper;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.batch.helper.ProcessorAccountBatchCommand;
import com.torravio.common.BatchActionBean;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.FormatDates;
import com.torravio.dto.GeneralRequest;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.Transaction;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.Tbalancegroupid;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public class CierreAnio  implements ProcessorAccountBatchCommand {

	private BatchRequest batchrequest;
	private Taccount taccount;
	private String gastos;
	private String ingresos;
	/**
	 * Selects balances of the given account and company in group 4 or 5 whose validity range
	 * contains :dateto, with a partition at or above the given one.
	 */
	private static final String HQL_BALANCE = " from  com.torravio.hb.persistence.fin.Tbalance t " + 
                                                " where  t.pk.ccuenta = :account and" + 
                                                " :dateto between t.fdesde and t.pk.fhasta " +
                                                " and  t.pk.cpersona_compania = :cia and " + 
                                                " t.pk.particion >= :partition  and " + 
                                                " t.pk.cgrupobalance in ('4','5')  ";

    @Override
	public void execute(GeneralRequest pGeneralRequest,Map<String, BatchActionBean> mProcess)throws Exception {
		BatchActionBean action=mProcess.get("CIERRE_ANIO");
		batchrequest=((Detail) pGeneralRequest).getBatchrequest();
		
		// Only the month and day are replaced, so the time of day is kept and the check below
		// compares calendar dates. For example, a mid-June accounting date yields December 31 of
		// that year and fails the check.
		GregorianCalendar gcal=new GregorianCalendar();
		gcal.setTime(batchrequest.getAccountingdate());
		gcal.set(gcal.MONTH,11);
		gcal.set(gcal.DATE,31);
		Date finalTimestamp=new Date(gcal.getTime().getTime());
		
		// Nothing happens when the action is absent or when the accounting date is not that
		// December 31 value.
		if(action==null || batchrequest.getAccountingdate().getTime()!=finalTimestamp.getTime())
		{
			return;
		}

		FinancialRequest financialRequest=((Detail)pGeneralRequest).toFinancialRequest().cloneMe();
		
		
		// For example, a December 31 accounting date gives January 1 of the following year as the
		// process date.
		gcal=new GregorianCalendar();
		gcal.setTime(batchrequest.getAccountingdate());
		gcal.set(gcal.YEAR, gcal.get(gcal.YEAR)+1);
		gcal.set(gcal.MONTH, 0);
		gcal.set(gcal.DATE,1);
		Date processDate=new Date(gcal.getTime().getTime());
		financialRequest.setProcessdate(processDate);
		
		// Must run before process, because the income and expense filters compare group codes
		// against ingresos and gastos.
		getIncomeExpensesCode();
		process(financialRequest);
	}
	

	private void process(FinancialRequest pFinancialRequest) throws Exception{
		
		taccount=TransactionHelper.getTransactionData().getAccount(batchrequest.getCompany(),batchrequest.getAccount());
		// Balances are read as of the default expiry date, not the accounting date.
		List<Tbalance> lBalances=getBalance(batchrequest.getCompany(), batchrequest.getAccount(), FormatDates.getDefaultExpiryDate());
		List<Tbalance> lIncomes=getIncomes(lBalances);
		List<Tbalance> lExpenses=getExpenses(lBalances);
		if(!lIncomes.isEmpty()){
			processIncomes(pFinancialRequest,lIncomes);
		}
		if(!lExpenses.isEmpty()){
			processExpenses(pFinancialRequest,lExpenses);
		}
	}
	
	private void processIncomes(FinancialRequest pFreq,List<Tbalance> lBalance)throws Exception{
		pFreq.cleanItems();
		
		for(Tbalance tbalance:lBalance){
			// Each partner item takes the opposite side of the group's suma: a group summed as D
			// is posted C, and any other group is posted D.
			addItemRequest(pFreq,tbalance,ProcessTypes.INCOME.getProcess(), (FinancialHelper.getInstance().getBalancegroup(ingresos).getSuma().equals("D"))?"C":"D");
		}
		// A FinancialTransaction is built only when at least one item was added.
		if(!pFreq.getItems().isEmpty()){
			FinancialTransaction fTransaction=new FinancialTransaction(pFreq,TransactionHelper.getTransactionData(),TransactionBalance.getBalanceData());			
		}
	}
	
	private void processExpenses(FinancialRequest pFreq,List<Tbalance> lBalance)throws Exception{
		pFreq.cleanItems();
		
		for(Tbalance tbalance:lBalance){
			addItemRequest(pFreq,tbalance,ProcessTypes.EXPENSES.getProcess(), (FinancialHelper.getInstance().getBalancegroup(gastos).getSuma().equals("D"))?"C":"D");
		}
		if(!pFreq.getItems().isEmpty()){
			FinancialTransaction fTransaction=new FinancialTransaction(pFreq,TransactionHelper.getTransactionData(),TransactionBalance.getBalanceData());			
		}
	}	
	
	/**
	 * Adds two items per balance, both for the same amount. The first uses the event's rubro. The
	 * second uses its rubro_par and also carries debit/credit, category, group, expiry and the
	 * closing-year flag. Subsystem, transaction and version are set on the request on every call.
	 */
	private void addItemRequest(FinancialRequest pFinancialRequest,Tbalance pTbalance,String pEvent,String pDebito) throws Exception{
	
		Tsubsystemtransactionevent event=FinancialHelper.getInstance().getTsubsystemtransactionevent("12", pEvent, taccount.getPk().getCpersona_compania());		
		Transaction transaction=new Transaction(event.getCsubsistema_transaccion(),event.getCtransaccion(),event.getVersiontransaccion());
		
		pFinancialRequest.setSubsystem(event.getCsubsistema_transaccion());
		pFinancialRequest.setTransaction(event.getCtransaccion());
		pFinancialRequest.setVersion(event.getVersiontransaccion());
		BigDecimal balance=pTbalance.getSaldomonedacuenta();
		// Balances whose category type is ACC use the provision balance as of the request's
		// process date instead of the stored saldomonedacuenta.
		if(pTbalance.getCtiposaldocategoria().compareTo("ACC")==0){
			
			balance=BalanceHelper.getProvisionBalance(pTbalance, pFinancialRequest.getProcessdate(), true);
		}
		Titemdefinition titemdefinition = transaction.getTitemdefinition(event.getRubro());
		
		ItemRequest item=new ItemRequest(titemdefinition.getPk().getRubro(),taccount.getPk().getCpersona_compania(),
                taccount.getPk().getCcuenta(), pTbalance.getPk().getSubcuenta(), balance, taccount.getCmoneda());
		item.setAccountstatus(pTbalance.getCestatuscuenta());
		pFinancialRequest.addItem(item);
		
		ItemRequest itempar=new ItemRequest(titemdefinition.getRubro_par(),taccount.getPk().getCpersona_compania(),
                taccount.getPk().getCcuenta(), pTbalance.getPk().getSubcuenta(), balance, taccount.getCmoneda());
		itempar.setAccountstatus(pTbalance.getCestatuscuenta());
		itempar.setExpirationdate(pTbalance.getFvencimiento());
		itempar.setDebitcredit(pDebito);
		itempar.setCategory(pTbalance.getPk().getCategoria());	
		itempar.setBalancegroup(pTbalance.getPk().getCgrupobalance());
		itempar.setCloseYear(true);
		pFinancialRequest.addItem(itempar);
		
	}
	
	/**
	 * Matches by exact group code, so balances in neither group are left out of both lists.
	 */
	private List<Tbalance> getIncomes(List<Tbalance> lBalances)throws Exception{
	
		List<Tbalance> ldata=new ArrayList<Tbalance>();
		for(Tbalance obj:lBalances){
			if(obj.getPk().getCgrupobalance().compareTo(this.ingresos)==0){
				ldata.add(obj);
			}
		}
		return ldata;
	}
	
	private List<Tbalance> getExpenses(List<Tbalance> lBalances)throws Exception{
	
		List<Tbalance> ldata=new ArrayList<Tbalance>();
		for(Tbalance obj:lBalances){
			if(obj.getPk().getCgrupobalance().compareTo(this.gastos)==0){
				ldata.add(obj);
			}
		}
		return ldata;
	}
	
	private List<Tbalance> getBalance(Integer pCompany,String pAccount,Date pDate) throws Exception{
	
		List<Tbalance> tCash=new ArrayList<Tbalance>();
		UtilHB utilhb=new UtilHB(HQL_BALANCE);
		utilhb.setString("account", pAccount);
		utilhb.setDate("dateto",pDate);
		utilhb.setInteger("cia", pCompany);
		// The partition bound is formatted from the same date that fills :dateto.
		utilhb.setString("partition", FormatDates.formatFPartition(pDate));
	
	
		try{
			tCash=(List<Tbalance>)utilhb.getList();
			// Each loaded row is evicted from the session, so later changes to these objects are
			// not flushed back.
			for(Tbalance obj:tCash){
				Helper.getSession().evict(obj);		
			}
			return tCash;
		}catch(TorravioException e){
			// TorravioException code HB004 (no balances) returns the empty list; any other code is
			// rethrown.
			if(e.getCode().compareTo("HB004")==0){
				return tCash;
			}
			throw e;
		}
	}
	
	/**
	 * Group 4 is expenses when its suma is D and income otherwise, and group 5 takes the other
	 * role.
	 */
	private void getIncomeExpensesCode()throws Exception{
		Tbalancegroupid tbalancegroupid=FinancialHelper.getInstance().getBalancegroup("4");
		if(tbalancegroupid.getSuma().compareTo("D")==0){
			gastos="4";
			ingresos="5";
		
		}else{
			gastos="5";
			ingresos="4";
		}
	}
}
