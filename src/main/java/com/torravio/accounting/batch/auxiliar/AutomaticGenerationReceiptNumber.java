/*
 * Batch step that passes all work to a VoucherSequenceProcess built for the request's company and
 * runs its process method; it holds no other state or logic.
 */
package com.torravio.accounting.batch.auxiliar;

import com.torravio.accounting.mis.process.VoucherSequenceProcess;
import com.torravio.batch.helper.TemporalBatchCommand;
import com.torravio.dto.batch.BatchRequest;

public class AutomaticGenerationReceiptNumber implements TemporalBatchCommand {

    @Override
    public void execute(BatchRequest pBatchRequest) throws Exception {

        VoucherSequenceProcess voucherSequenceProcess = new VoucherSequenceProcess(pBatchRequest.getCompany());
        voucherSequenceProcess.process();
    }

}
