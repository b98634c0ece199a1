package com.torravio.accounting.mis.process;

import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.hb.persistence.accounting.Tvouchersequence;

/**
 * Hilo para asignar consecutivos a movimientos cuyo consecutivo de comprobante es nulo
 */
public class VoucherSequenceThread extends Thread {

	/** Secuencia de comprobante */
	private Tvouchersequence sequence;
	
	/** Referencia al proceso principal */
	private VoucherSequenceProcess main;

	/**
	 * Crea una instancia de <code>VoucherSequenceThread</code>
	 * @param pMain Proceso principal
	 * @param pSequence Secuencia de comprobante a procesar
	 */
	public VoucherSequenceThread(VoucherSequenceProcess pMain, Tvouchersequence pSequence) {
		super();
		main = pMain;
		sequence = pSequence;
	}
	
	/** 
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		try {
			// Each thread opens its own Hibernate session, because sessions are not shared between
			// threads.
			Helper.setSession(HbSession.getInstance().getSession());
			VoucherSequenceUpdate p = new VoucherSequenceUpdate(sequence);
			p.process();	
		} 
		catch (Exception e) {
			TorravioLogger.getLogger().error(e.getMessage(), e);
		}
		finally {
			try {
				// The slot is released even on failure. Without this, createProcessRecord would
				// block forever once maxThreads threads had failed.
				main.endSingleRecord();
			} catch (Exception e) {
				TorravioLogger.getLogger().error(e);
			}
			// The session is closed after the slot is released.
			Helper.closeSession();
		}
	}	

}
