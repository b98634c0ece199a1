/*
 * Prepares an accounting batch run: it takes the batch request from the incoming Detail and
 * registers a log entry with the account count. It then loads the account rows into the inherited
 * rSet for the base processor, and logs start and finish messages.
 */
package com.torravio.accounting.batch;

import com.torravio.accounting.batch.helper.Account;
import com.torravio.batch.helper.AbstractBatchProcessorCommand;
import com.torravio.dto.GeneralRequest;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.dto.management.Detail;

public class AccountingBatchProcessor extends AbstractBatchProcessorCommand 
{   
    
    @Override
    public void prepare(GeneralRequest pGeneralRequest) throws Exception 
    {
        Account acco = new Account();
        BatchRequest batchreq=((Detail)pGeneralRequest).getBatchrequest();
        
        // The count goes to the log before the rows are loaded. Both calls use the same Account
        // helper and batch request.
        registerlog(batchreq,acco.getCountaccounts(batchreq,pGeneralRequest),pGeneralRequest);
        rSet=acco.getAccounts(batchreq,pGeneralRequest);        
        LOG.error("Inicio proceso Cierre Cuentas de Ingresos y Gastos");
    }

    @Override
    public void finish() throws Exception 
    {
       LOG.error("FIN proceso Cierre Cuentas de Ingresos y Gastos");
    }

}
