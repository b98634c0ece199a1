package com.torravio.fin.helper;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.SqlHelper;
import com.torravio.hb.persistence.fin.Tbalancegroupid;
import com.torravio.hb.persistence.gene.Texchangecurrency;
import com.torravio.hb.persistence.loc.Taccountingdatebranch;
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

    /** The balance group of that code. */
    public Tbalancegroupid getBalancegroup(String code) {
        return (Tbalancegroupid) Helper.getBean(Tbalancegroupid.class, code);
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

    /** The branch's current accounting date (branch 0 is the bank's). */
    public Taccountingdatebranch getAccountingdate(Integer company, Integer branch) {
        return SqlHelper.getInstance().getAccountingdate(company, branch);
    }

    /** A date is an accounting date unless TFECHASNOCONTABLES holds it. */
    public boolean isAccountingdate(Integer company, Integer branch, Date day) {
        return SqlHelper.getInstance().getTnotdateaccounting(company, day) == null;
    }

    /** The first accounting date after the date. */
    public Date getNextAccountingdate(Integer company, Integer branch, Date day) {
        return step(company, branch, day, 1);
    }

    /** The last accounting date before the date. */
    public Date getPreviousAccountingdate(Integer company, Integer branch, Date day) {
        return step(company, branch, day, -1);
    }

    private Date step(Integer company, Integer branch, Date day, int days) {
        Date next = Date.valueOf(day.toLocalDate().plusDays(days));
        return isAccountingdate(company, branch, next) ? next : step(company, branch, next, days);
    }
}
