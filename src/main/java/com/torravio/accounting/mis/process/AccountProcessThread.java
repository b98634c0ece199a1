package com.torravio.accounting.mis.process;

import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;
import com.torravio.common.exception.ExceptionHandler;
import com.torravio.common.logger.TorravioLogger;

/**
 * Hilo que procesa una cuenta
 */
public class AccountProcessThread extends Thread
{
	/** Objeto principal <code>main</code> */
	private AccountProcess main;

	/** Cuenta a trabajar <code>account</code> */
	private String account;

	public AccountProcessThread(AccountProcess pMain, String pAccount)
	{
		this.main = pMain;
		this.account = pAccount;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run()
	{
		try
		{
			// Naming the thread after the account ties log lines to the account being processed.
			setName("AccountProcessThread-" + account);

			/* Inicia el contexto de la transaccion */
			Helper.setSession(HbSession.getInstance().getSession());
			// Each account runs in its own session and transaction, so a failure rolls back only
			// that account.
			Helper.beginTransaction();

			ProcessAccountantRecord p = new ProcessAccountantRecord(this.account);
			/* Corre trabaja los registros */
			p.process();

			/* Remueve los registros finales */
			p.removeRecords();

			/* Termina la session */
			Helper.commitTransaction();
			TorravioLogger.getLogger().info(
					"Finalizado el proceso de " + this.account);
		}
		catch (Exception e)
		{
			TorravioLogger.getLogger().error(e, e);
			try
			{
				// A failed rollback is logged and ignored so the original error is still reported
				// below.
				Helper.rollbackTransaction();
			}
			catch (Exception e1)
			{
				TorravioLogger.getLogger().error(e1);
			}

			ExceptionHandler eh = new ExceptionHandler(e, "es");
			TorravioLogger.getLogger().error(eh.getUserMessage(), eh.getException());
		}
		finally
		{
			/* Avisa al principal que finaliza */
			try
			{
				// Must run on every path, otherwise finish would wait forever for count to reach
				// zero.
				this.main.endSingleRecord();
			}
			catch (Exception e)
			{
				TorravioLogger.getLogger().error(e, e);
			}
			// Session is closed after signalling the main process, whether or not the work
			// succeeded.
			Helper.closeSession();
		}
	}
}
