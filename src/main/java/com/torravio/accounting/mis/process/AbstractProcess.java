package com.torravio.accounting.mis.process;

import com.torravio.common.logger.TorravioLogger;

/**
 * Proceso abstracto para un proceso que extienda
 */
public abstract class AbstractProcess
{
	/**
	 * Upper bound on concurrently running worker threads; createProcessRecord blocks while count
	 * has reached it.
	 */
	protected Integer maxThreads;

	/** Contador de hilos que estan corriendo */
	protected Integer count = 0;

	/** Contador de registros que se han procesado */
	protected Integer processedCount = 0;

	/** Monitor para impedir la actualizacion del valor <code>count</code> */
	protected boolean monitor = false;

	/**
	 * Starts work for one record; implementations must raise count before the worker runs so that
	 * finish waits for it.
	 */
	protected abstract void createProcessRecord(Object pRecord) throws Exception;

	/**
	 * Metodo <code>endSingleRecord</code> que se llama una vez que un hilo finaliza
	 */
	public final synchronized void endSingleRecord() throws Exception
	{
		/* Si tiene monitor debe esperar */
		while (monitor)
			wait();

		/* Un hilo pendiente menos */
		--count;

		/* Un registro procesado mas */
		++processedCount;
		// Counts are read inside the lock, so the logged pair is consistent.
		TorravioLogger.getLogger().info(
				"Hilos pendientes de Finalizar " + count + " Procesados "
						+ processedCount);
		// Wakes both the producer blocked on maxThreads and finish waiting for count to reach
		// zero.
		notifyAll();
	}

	protected final synchronized void finish() throws Exception
	{
		// Loop rather than a single wait, because notifyAll also wakes this thread when count has
		// not yet reached zero.
		while (count > 0)
		{
			wait();
		}
		/* Despierta a los hilos en espera */
		notifyAll();
	}

	/**
	 * Metodo <code>getPendingCount</code>
	 * @return the pendingCount
	 */
	public int getPendingCount() throws Exception
	{
		return count;
	}

	/**
	 * Metodo <code>getProcessedCount</code>
	 * @return the processedCount
	 */
	public int getProcessedCount() throws Exception
	{
		return processedCount;
	}

	/**
	 * Metodo <code>process</code> Procesador base
	 */
	public abstract void process() throws Exception;

}
