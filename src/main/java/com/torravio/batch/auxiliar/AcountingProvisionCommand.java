/*
 * Runs provision accounting as a batch step. It takes the current and next accounting dates from
 * the batch request, turns the current request detail into a financial request and hands all three
 * to ProvisionAccounting.
 */
package com.torravio.batch.auxiliar;

import com.torravio.batch.helper.TemporalBatchCommand;
import com.torravio.common.RequestData;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.common.provision.ProvisionAccounting;

import java.sql.Date;

public class AcountingProvisionCommand implements TemporalBatchCommand {

	@Override
	public void execute(BatchRequest batchRequest) throws Exception {
		Date accountingDate = batchRequest.getAccountingdate();
		Date nextAccountingDate = batchRequest.getNextaccountingdate();
		Detail detail = RequestData.getDetail();
		FinancialRequest financialrequest = detail.toFinancialRequest();
		// The origin fields are filled from the request's own subsystem, transaction and version
		// before the request is passed on.
		financialrequest.setOrigintransactionsubsystem(financialrequest.getSubsystem());
		financialrequest.setOrigintransactioncode(financialrequest.getTransaction());
		financialrequest.setOrigintransactionversion(financialrequest.getVersion());
		ProvisionAccounting pa = new ProvisionAccounting();
		pa.processAccounting(financialrequest, accountingDate,nextAccountingDate);
	}

}
