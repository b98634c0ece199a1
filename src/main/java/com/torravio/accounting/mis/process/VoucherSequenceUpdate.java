package com.torravio.accounting.mis.process;

import com.torravio.accounting.helper.Sequences;
import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;
import com.torravio.common.hb.SQLUtil;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.hb.persistence.accounting.Tvouchersequence;

import java.text.MessageFormat;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;
import org.hibernate.type.LongType;

/**
 * Procesa especificamente una secuencia de comprobantes
 */
public class VoucherSequenceUpdate {
	
	/** Secuencia de comprobante */
	private Tvouchersequence sequence;
	
	/** Total de registros */
	private Long total;
	
	/** Total de registros procesados */
	private Long processed = 0L;

	/**
	 * Recibe secuencia a procesar
	 * @param pSeq Secuencia de comprobante
	 * @throws Exception 
	 */
	public VoucherSequenceUpdate(Tvouchersequence pSeq) throws Exception {
		sequence = pSeq;
	}
	
	/**
	 * Devuelve listado de mensajes a procesar
	 * @throws Exception 
	 */
	private ScrollableResults findTransactions() throws Exception {
		// {0} is replaced by the optional area, branch and office filters. A message is counted
		// once, however many movements it has.
		String sql = "select distinct m.numeromensaje from tmovimientos m where m.numerocomprobante is null {0}";
		SQLQuery q = prepareSQLQuery(sql);
		return q.scroll();
	}

	/**
	 * Formatea los parametros de filtrado
	 * @return Clausulas a utilizar en el query
	 * @throws Exception 
	 */
	private String formatParameters() throws Exception {
        StringBuilder data = new StringBuilder();
        // Each filter is added only when the sequence defines it. The parameters are bound under
        // the same conditions in prepareSQLQuery, so the placeholders and the bindings always
        // match.
        if (this.sequence.getCarea() != null)
            data.append(SQLUtil.getInstance().format(true, "m." + "CAREA".toLowerCase(), ":CAREA", "="));
        if (this.sequence.getCsucursal() != null)
            data.append(SQLUtil.getInstance().format(true, "m." + "CSUCURSAL".toLowerCase() + "_origen", ":CSUCURSAL", "="));
        if (this.sequence.getCoficina() != null)
            data.append(SQLUtil.getInstance().format(true, "m." + "COFICINA".toLowerCase() + "_origen", ":COFICINA", "="));
		return data.toString();
	}
	
	/**
	 * @return the processed
	 */
	public Long getProcessed() {
		return processed;
	}
	
	/**
	 * @return the total
	 */
	public Long getTotal() {
		return total;
	}
	
	/**
	 * Inicializa query SQL
	 * @param pSql SQL con el marcador {0} para los filtros
	 * @throws Exception
	 */
	private SQLQuery prepareSQLQuery(String pSql) throws Exception {
		Session s = HbSession.getInstance().getSession();
		String sql = pSql;
		// A partir del SQL y los parametros configurados completa el query
		String parameters = formatParameters();
		// MessageFormat treats single quotes as escapes. A literal quote in pSql or in the filters
		// would be lost.
		sql = MessageFormat.format(sql, parameters);
		SQLQuery q = s.createSQLQuery(sql);
		if (sequence.getCarea() != null) {
			q.setString("CAREA", sequence.getCarea());
		}
		if (sequence.getCsucursal() != null) {
			q.setInteger("CSUCURSAL", sequence.getCsucursal());
		}
		if (sequence.getCoficina() != null) {
			q.setInteger("COFICINA", sequence.getCoficina());
		}
		return q;
	}

	/**
	 * Procesa recalculo de comprobantes
	 * @throws Exception
	 */
	public void process() throws Exception {
		// The total is counted in a separate query before scrolling, so it can differ from the
		// rows actually processed if data changes in between.
		total = totalRecords();
		ScrollableResults scr = findTransactions();
		try {
			while (scr.next()) {
				Object[] data = scr.get();
				String messageid = (String) data[0];
				updateVoucher(messageid);
			}
		} finally {
			scr.close();	
		}		
	}
	
	/**
	 * Revisa cuantos registros hay que procesar
	 */
	private Long totalRecords() throws Exception {
		String sql = "select count(*) c from (select distinct m.numeromensaje from tmovimientos m where m.numerocomprobante is null {0}) p";
		SQLQuery q = prepareSQLQuery(sql);
		q.addScalar("c", new LongType());
		return (Long) q.uniqueResult();
	}
	
	/**
	 * Asigna el siguiente numero de comprobante a los movimientos de un mensaje
	 * @throws Exception 
	 */
	private void updateVoucher(String pMessageId) throws Exception {
		// Each message gets its own transaction. A failure is logged and rolled back, and the loop
		// then goes on to the next message.
		try {
			Helper.beginTransaction();
			// The number is taken inside the transaction, so a rollback of the update may leave a
			// skipped voucher number, depending on how Sequences stores it.
			Integer val = Sequences.getInstance().nextValue(sequence.getPk().getCperiodo(), 
					sequence.getPk().getCpersona_compania(), 
					sequence.getPk().getScomprobante());
			// Every movement of the message receives the same voucher number.
			SQLQuery q = Helper.getSession().createSQLQuery("update tmovimientos set numerocomprobante = :no where numeromensaje = :id");
			q.setInteger("no", val);
			q.setString("id", pMessageId);
			q.executeUpdate();
			Helper.commitTransaction();
			processed++;
		} catch (Exception e) {
			TorravioLogger.getLogger().error(e, e);
			Helper.rollbackTransaction();
		}
	}

}
