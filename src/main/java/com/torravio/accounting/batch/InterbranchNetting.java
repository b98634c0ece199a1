/*
 * Runs netting for one account in an account batch, and only when the process map holds a NETTING
 * entry. When an accounting date for subsystem "12" is found, it first replays netting once per
 * interbranch liability balance. Each replay runs on fresh thread-local transaction and balance
 * data. It then installs fresh data again, clears the request items and runs netting with the
 * default expiry date. Every run goes through InterbranchNettingforDate with the same
 * FinancialRequest, so its items are cleared between calls.
 */
package com.torravio.accounting.batch;

import com.torravio.accounting.acco.BalanceTypes;
import com.torravio.accounting.common.ProcessTypes;
import com.torravio.accounting.helper.AccountingHelper;
import com.torravio.accounting.maintenance.InterbranchNettingforDate;
import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.BalanceHelper;
import com.torravio.balance.helper.BalanceList;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.batch.helper.ProcessorAccountBatchCommand;
import com.torravio.common.BatchActionBean;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.helper.FormatDates;
import com.torravio.dto.GeneralRequest;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.helper.BalancegroupTypes;
import com.torravio.fin.helper.TransactionData;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.fin.Tbalance;

import java.sql.Date;
import java.util.Map;

public class InterbranchNetting implements ProcessorAccountBatchCommand 
{
    @Override
	public void execute(GeneralRequest pGeneralRequest,Map<String, BatchActionBean> mProcess)throws Exception
    {
        // Without a NETTING entry the method returns before any lookup or data change.
        BatchActionBean action=mProcess.get(ProcessTypes.NETTING.getProcess());
        if(action==null)
        {
            return;
        }
        
        FinancialRequest financialRequest=((Detail)pGeneralRequest).toFinancialRequest();
        BatchRequest batchrequest=((Detail)pGeneralRequest).getBatchrequest();
        // The account is looked up through the TransactionData currently set on TransactionHelper,
        // before fillThreadLocal replaces it.
        Taccount taccount=TransactionHelper.getTransactionData().getAccount(batchrequest.getCompany(),
                batchrequest.getAccount());
        Date date=AccountingHelper.getInstance().getAccountingDateSubsystem(((Detail) pGeneralRequest).getCompany(),"12");
        Date fHasta=FormatDates.getDefaultExpiryDate();
        // With no accounting date the per-balance pass is skipped, and only the final run with
        // fHasta takes place.
        if(date!=null)
        {
          processInterBranch(taccount,date,financialRequest,((Detail)pGeneralRequest));
        }
        // Fresh holders are installed here because the loop's last step cleans the ones it used.
        fillThreadLocal();
        financialRequest.cleanItems();
        InterbranchNettingforDate interbranchNettingforDate=new InterbranchNettingforDate();
        interbranchNettingforDate.execute(taccount,fHasta,financialRequest);
    }
    
    /**
     * The balance query receives fFrom and the batch's previous accounting date in that order. It
     * is restricted to the liabilities group and the interbranch category.
     */
    private void processInterBranch(Taccount account,Date fFrom,FinancialRequest financialRequest,Detail pdetail) throws Exception
    {
        Date previousDate=pdetail.getBatchrequest().getPreviousaccountingdate();
        BalanceHelper balanceHelper=new BalanceHelper();
        BalanceList<Tbalance> listTbalance=
                balanceHelper.getBalanceAccounting(pdetail.getCompany(), 
                                                   account.getPk().getCcuenta(), 
                                                   fFrom,
                                                   previousDate, 
                                                   BalancegroupTypes.LIABILITIES.getCode(),
                                                   BalanceTypes.INTERBRANCH.getCategory());
        InterbranchNettingforDate interbranchNettingforDate=new InterbranchNettingforDate();
        // A null list ends the pass, while an empty list just runs no iterations.
        if(listTbalance==null)
        {
            return;
        }
        
        for(Tbalance tbalance:listTbalance)
        {
            fillThreadLocal();
            // Both date fields take the balance's fcontablehasta, so each netting run covers a
            // single date.
            pdetail.findFieldByNameCreate("FECHACONTABLE").setValue(tbalance.getFcontablehasta());
            pdetail.findFieldByNameCreate("FECHACONTABLEHASTA").setValue(tbalance.getFcontablehasta());
            interbranchNettingforDate.execute(account,tbalance.getFcontablehasta(),financialRequest);
            financialRequest.cleanItems();
            cleanThreadlocal();
        }
    }
    
    /**
     * Installs new TransactionData and BalanceData objects on the static holders, replacing any
     * earlier ones.
     */
    private void fillThreadLocal() throws Exception
    {
		TransactionData transactionData = new TransactionData();
		BalanceData balanceData = new BalanceData();
		TransactionHelper.setTransactionData(transactionData);
        TransactionBalance.setBalanceData(balanceData);
    }
    
    /**
     * Any failure while clearing is rethrown wrapped in TorravioException.
     */
    private void cleanThreadlocal()
    {
        try
        {
    		// Transaction data is cleared before balance data, so a failure in the first skips the
    		// second.
    		TransactionHelper.getTransactionData().clean();
            TransactionBalance.getBalanceData().clean();
        }
        catch(Exception e)
        {
            throw new TorravioException(e);
        }
    }
}
