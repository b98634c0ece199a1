/*
 * Assigns voucher numbers for each voucher sequence of the company's current accounting year. It
 * runs one VoucherSequenceThread per sequence, with at most maxThreads started and unfinished at
 * once. process() finds the accounting date for the company and the configured branch, and takes
 * its year as the period. It loads that period's sequences and passes each one to
 * createProcessRecord. finish() runs even if a launch throws.
 */
package com.torravio.accounting.mis.process;

import com.torravio.accounting.helper.AccountingProperties;
import com.torravio.accounting.helper.Sequences;
import com.torravio.common.helper.FormatDates;
import com.torravio.common.helper.SqlHelper;
import com.torravio.hb.persistence.accounting.Tvouchersequence;

import java.sql.Date;
import java.util.List;

public class VoucherSequenceProcess extends AbstractProcess {

	/** Compañía */
	private Integer company;
	
	private Integer branch;

	/**
	 * Crea una instancia de <code>VoucherSequenceProcess</code>
	 * @throws Exception 
	 */
	public VoucherSequenceProcess(Integer pCompany) throws Exception {
		super();
		this.maxThreads = AccountingProperties.getInstance().getIntValue("accounting.sequenceUpdate.max.threads"); 
		this.branch = AccountingProperties.getInstance().getIntValue("accounting.sequenceUpdate.branch");
		company = pCompany;
	}

	@Override
	protected synchronized void createProcessRecord(final Object record) throws Exception {
		// wait() releases this monitor while the limit is reached. Each worker calls
		// endSingleRecord on this process in its finally block, whether its update succeeded or
		// failed.
		while (count >= maxThreads) {
			wait();
		}
		count++;
		VoucherSequenceThread thread = new VoucherSequenceThread(this, (Tvouchersequence)record);
		thread.start();
		notifyAll();
	}

	@Override
	public void process() throws Exception {
		Date accountingDate = SqlHelper.getInstance().getAccountingdate(company, branch).getFcontable();
		String periodo = FormatDates.formatYear(accountingDate);
		List<Tvouchersequence> sequences = Sequences.getInstance().getSequences(periodo, company);		
		try {
			for (Tvouchersequence tvouchersequence : sequences) {
				this.createProcessRecord(tvouchersequence);
			}
		} finally {
			this.finish();
		}
	}

}
