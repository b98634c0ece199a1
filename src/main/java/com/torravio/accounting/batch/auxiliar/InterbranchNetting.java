/*
 * Registers a netting process for every account that AccountingHelper returns for the request's
 * company, by writing one process view record per account through ProcessAccountHelper. Nothing is
 * written when the list is null or empty.
 */
package com.torravio.accounting.batch.auxiliar;

import com.torravio.accounting.common.ProcessTypes;
import com.torravio.accounting.helper.AccountingHelper;
import com.torravio.batch.helper.ProcessAccountHelper;
import com.torravio.batch.helper.TemporalBatchCommand;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.hb.persistence.acco.Taccount;

import java.util.List;

/**
 * Comando que realiza netting entre oficinas.
 */
public class InterbranchNetting implements TemporalBatchCommand {

    @Override
    public void execute(BatchRequest pBatchRequest) throws Exception {
        List<Taccount> listAccounts = AccountingHelper.getInstance()
                .getAccounts(pBatchRequest.getCompany().intValue());
        if (listAccounts == null || listAccounts.isEmpty()) {
            return;
        }
        for (Taccount account : listAccounts) {
            final ProcessAccountHelper pah = new ProcessAccountHelper(account
                    .getPk().getCpersona_compania(), account.getPk()
                    .getCcuenta());

            // The record uses the current accounting date and the netting process type, with the
            // accounting subsystem and the transaction subsystem, code and version taken from the
            // request; the third argument is passed as null.
            pah.saveTprocessviewaccount(pBatchRequest.getAccountingdate(),
                    ProcessTypes.NETTING.getProcess(), null,
                    SubsystemTypes.ACCOUNTING,
                    pBatchRequest.getTransactionSubsystem(),
                    pBatchRequest.getTransactionCode(),
                    pBatchRequest.getTransactionversion());
        }
    }

}
