/*
 * Posts interbranch netting for one account on one date. It reads the account's interbranch asset
 * and liability amounts and does nothing when either is zero. Otherwise it takes the smaller of
 * the two by signed comparison and posts it as a pair of items through a financial transaction
 * whose event depends on the sign.
 */
package com.torravio.accounting.maintenance;

import com.torravio.accounting.acco.AccountBalances;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;

import java.math.BigDecimal;
import java.sql.Date;

public class InterbranchNettingforDate {
	
	public void execute(Taccount pTaccount,Date pFfrom,FinancialRequest financialRequest) throws Exception{
		AccountBalances accountBalances= new AccountBalances(pTaccount,pFfrom);
		BigDecimal amountAssets = accountBalances.getInterBranchAssets();
		BigDecimal amountLiabilities = accountBalances.getInterBranchLiabilities();
		if(amountAssets.compareTo(BigDecimal.ZERO)==0 || amountLiabilities.compareTo(BigDecimal.ZERO)==0 )
			return ;
		// Example: liabilities 300 and assets 500 posts 300; liabilities -400 and assets 100 posts
		// -400, which processFinancial turns into a debit event for 400.
		processFinancial(amountLiabilities.compareTo(amountAssets) < 0 ?amountLiabilities:amountAssets,financialRequest,pTaccount);
	}
	
	private void processFinancial(BigDecimal pAmount,FinancialRequest pfinancialRequest,Taccount taccount)throws Exception {
		String evento;
		// A negative amount selects the debit event and is negated, so both items always carry a
		// non-negative amount.
		if (pAmount.compareTo(BigDecimal.ZERO) < 0){
			evento = "INTERSUCURSAL_DEBITO";
			pAmount = pAmount.multiply(new BigDecimal("-1"));
		}
		else {
			evento="INTERSUCURSAL_CREDITO";
		}
		// The event found for this subsystem and name supplies the subsystem, transaction and
		// version copied onto the request.
		Tsubsystemtransactionevent event=FinancialHelper.getInstance().getTsubsystemtransactionevent("12", evento, 2);
		pfinancialRequest.setSubsystem(event.getCsubsistema_transaccion());
		pfinancialRequest.setTransaction(event.getCtransaccion());
		pfinancialRequest.setVersion(event.getVersiontransaccion());
		// Both items use the same company, account, amount and currency and differ only in their
		// first argument, 1 here and 2 below.
		ItemRequest ireqD = new ItemRequest(1,taccount.getPk().getCpersona_compania(),taccount.getPk().getCcuenta(), 0,pAmount, taccount.getCmoneda());	
		pfinancialRequest.addItem(ireqD);
		ItemRequest ireqC = new ItemRequest(2,taccount.getPk().getCpersona_compania(),taccount.getPk().getCcuenta(), 0,pAmount, taccount.getCmoneda());		
		pfinancialRequest.addItem(ireqC);
		// The request goes to a new FinancialTransaction and the object is not kept, so any
		// posting happens in its constructor.
		new FinancialTransaction(pfinancialRequest);
	}
}
