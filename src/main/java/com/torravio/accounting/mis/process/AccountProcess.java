package com.torravio.accounting.mis.process;

import com.torravio.accounting.helper.AccountingHelper;
import com.torravio.accounting.helper.AccountingProperties;
import com.torravio.common.logger.TorravioLogger;

import org.hibernate.ScrollableResults;

/**
 * 
 * Proceso para corrida de subcuenta
 * 
 */
public class AccountProcess extends AbstractProcess
{

	/**
	 * Company whose pending accounts are selected in process.
	 */
	private Integer company;

	public AccountProcess(Integer pCompany) throws Exception
	{
		/* Propiedades de la corrida */
		this.maxThreads = AccountingProperties.getInstance().getIntValue(
				"accounting.process.max.threads");
		this.company = pCompany;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.torravio.accounting.mis.process.AbstractProcess#createProcessRecord(java.lang.
	 * Object)
	 */
	@Override
	protected synchronized void createProcessRecord(Object pAccount) throws Exception
	{
		/* Mientras se exceda el maximo de threads espera */
		while (this.count >= this.maxThreads)
		{
			// Releases the lock until a worker's endSingleRecord lowers count.
			wait();
		}

		/* Incrementa el contador */
		++this.count;
		TorravioLogger.getLogger().info(
				"Inicia el proceso de " + pAccount + " pendientes " + this.count);
		// The count is raised before start, so a fast worker calling endSingleRecord can never
		// drive count below zero.
		AccountProcessThread apt = new AccountProcessThread(this, (String) pAccount);
		apt.start();
		notifyAll();
	}

	/**
	 * Metodo <code>getPendingCount</code>
	 * @return the pendingCount
	 */
	public int getPendingCount() throws Exception
	{
		return this.count;
	}

	/**
	 * Metodo <code>getProcessedCount</code>
	 * @return the processedCount
	 */
	public int getProcessedCount() throws Exception
	{
		return this.processedCount;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torravio.accounting.mis.process.AbstractProcess#process()
	 */
	public void process() throws Exception
	{
		/* Consulta las cuentas para hacer el calculo del balance */
		ScrollableResults accounts = AccountingHelper.getInstance()
				.findAccountingPendingAccounts(this.company);
		// The cursor is closed even if creating a worker fails; workers already started keep
		// running.
		try
		{
			while (accounts.next())
			{
				String account = accounts.getString(0);
				/* Crea el registro a procesar */
				this.createProcessRecord(account);
			}
		}
		finally
		{
			accounts.close();
		}

		// Blocks until every started worker has reported, so the pending-code report sees the
		// finished run.
		this.finish();

		this.reportPendingAccountingcodes();
	}

	/**
	 * Only logs codes still pending after the run; nothing is changed.
	 */
	private void reportPendingAccountingcodes() throws Exception
	{
		/* Consulta los codigos contables pendientes */
		ScrollableResults accounts = AccountingHelper.getInstance()
				.findPendingAccountingCodes();
		try
		{
			while (accounts.next())
			{
				TorravioLogger.getLogger().error(
						"CODIGO CONTABLE PENDIENTE: " + accounts.getString(0));
			}
		}
		finally
		{
			accounts.close();
		}
	}
}
