package com.torravio.accounting.helper;

import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.hb.persistence.accounting.Tvouchersequence;
import com.torravio.hb.persistence.accounting.TvouchersequenceKey;

import java.util.List;

/**
 * Control para las secuencias de los comprbantes
 * 
 */
public final class Sequences {

    /**
     * Lazily created under a class lock in getInstance; later calls get the same object.
     */
    private static Sequences instance = null;

    /**
     * Gets the singleton instance for Sequences
     */
    public static Sequences getInstance() {
        synchronized (Sequences.class) {
            if (instance == null) {
                instance = new Sequences();
            }
        }
        return instance;
    }

    private Sequences() {
        // invoked only from getInstance()
    }

    /**
     * Retorna las secuencias para este periodo y compania
     * 
     * @return List of Tvouchersequence
     */
    @SuppressWarnings("unchecked")
    public List<Tvouchersequence> getSequences(String pPeriodo, Integer pCompany)
            throws Exception {
        UtilHB util = new UtilHB(
                "from com.torravio.hb.persistence.accounting.Tvouchersequence p "
                        + "where p.pk.cperiodo=:periodo" + " and "
                        + "p.pk.cpersona_compania=:cia");
        util.setString("periodo", pPeriodo);
        util.setInteger("cia", pCompany);
        // Returns an empty list when the period and company have no sequences.
        return util.getList();
    }

    /**
     * Increments the sequence for the given period, company and sequence and
     * returns the new value
     * 
     * @param pPeriodo
     * @param pCompany
     * @return
     * @throws Exception
     */
    public Integer nextValue(String pPeriodo, Integer pCompany,
            Integer pSequence) throws Exception {
        // The lock serializes increments within this process only.
        synchronized (this) {
            TvouchersequenceKey k = new TvouchersequenceKey(pPeriodo, pCompany,
                    pSequence);
            // The sequence row must exist; a missing row makes the next line throw.
            Tvouchersequence seq = (Tvouchersequence) Helper.getBean(
                    Tvouchersequence.class, k);

            // The stored long is cut to int, so values past Integer.MAX_VALUE wrap.
            Integer val = seq.getConsecutivo().intValue();
            val++;

            seq.setConsecutivo(val.longValue());
            Helper.saveOrUpdate(seq);

            // Unlike AccountingHelper.nextVoucherSequence, this returns the incremented value,
            // e.g. a stored 7 gives 8 and stores 8.
            return val;
        }

    }
}
