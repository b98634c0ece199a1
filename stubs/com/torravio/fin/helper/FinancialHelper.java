package com.torravio.fin.helper;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.hb.persistence.gene.Texchangecurrency;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;
import com.torravio.hb.persistence.trans.TsubsystemtransactioneventKey;

import java.sql.Date;

/** Stand-in for the core system's FinancialHelper: the financial lookups this module makes, written from its callers. */
public class FinancialHelper {

    private static final FinancialHelper INSTANCE = new FinancialHelper();

    private static final String HQL_RATE = "from com.torravio.hb.persistence.gene.Texchangecurrency t"
            + " where t.pk.cmoneda = :currency and t.pk.ctipocambio = :type and t.pk.cpersona_compania = :company"
            + " and t.pk.fhasta = :expiry order by t.pk.fvigencia desc";

    public static FinancialHelper getInstance() {
        return INSTANCE;
    }

    /** The transaction that posts an event of a subsystem. */
    public Tsubsystemtransactionevent getTsubsystemtransactionevent(String subsystem, String event, Integer company) {
        Tsubsystemtransactionevent found = (Tsubsystemtransactionevent) Helper.getBean(Tsubsystemtransactionevent.class,
                new TsubsystemtransactioneventKey(subsystem, event, company));
        if (found == null) {
            throw new TorravioException("FIN002", "EVENTO {0} DEL SUBSISTEMA {1} NO DEFINIDO", event, subsystem);
        }
        return found;
    }

    /** The latest current rate of the currency and exchange type, or null. */
    public Texchangecurrency getExchangeTcurrency(String currency, String type, Integer company) {
        UtilHB util = new UtilHB(HQL_RATE);
        util.setString("currency", currency);
        util.setString("type", type);
        util.setInteger("company", company);
        util.setTimestamp("expiry", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        return (Texchangecurrency) util.getObject();
    }

    /** The accounting date after the date: the next day. */
    public Date getNextAccountingdate(Integer company, Integer branch, Date day) {
        return Date.valueOf(day.toLocalDate().plusDays(1));
    }
}
