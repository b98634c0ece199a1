/*
 * Cancels active accounts of subsystem '12' that had no movement during the calendar year, but
 * only when the accounting date is the last day of December. execute first calls verifyDate, which
 * decides whether to run and also fills the beginDate and endDate fields. Only then are the
 * accounts queried with those fields, and each one is saved with the cancelled status. Because of
 * these fields, getAccountsWithoutMovements is valid only after a verifyDate call that returned
 * true.
 */
package com.torravio.accounting.batch.auxiliar;

import com.torravio.accounting.acco.AccountStatusTypes;
import com.torravio.batch.helper.TemporalBatchCommand;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.hb.persistence.acco.Taccount;

import java.sql.Date;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class DisableAccountsWithoutMovements implements TemporalBatchCommand {

    private java.sql.Date beginDate;

    private java.sql.Date endDate;

    /**
     * Product '002' is excluded. An account counts as idle when no Tmovement row for it has an
     * fcontable between the two dates, both ends included.
     */
    private static final String HQL_ACCOUNTS = "from com.torravio.hb.persistence.acco.Taccount tc where "
            + "tc.csubsistema='12' and tc.pk.fhasta= :expire and tc.cestatuscuenta= :status and "
            + "tc.cproducto not in('002') and not exists( select 1 from com.torravio.hb.persistence.fin.Tmovement m where "
            + "m.ccuenta=tc.pk.ccuenta and m.fcontable between :beginDate and :endDate )";

    @Override
    public void execute(BatchRequest pBatchRequest) throws Exception {
        if (verifyDate(pBatchRequest.getAccountingdate())) {
            processAccounts(getAccountsWithoutMovements());
        }
    }

    /**
     * Moves a copy of the accounting date to December 31 of its own year, keeping its time of day,
     * and compares milliseconds. For example, an accounting date of December 31 matches and sets
     * beginDate to January 1 of that year, while December 30 does not match. endDate is set either
     * way.
     */
    private Boolean verifyDate(Date pAccountingDate) throws Exception {
        Boolean result=false;
        GregorianCalendar gcal=new GregorianCalendar();
        gcal.setTime(pAccountingDate);
        gcal.set(Calendar.MONTH, Calendar.DECEMBER);
        gcal.set(Calendar.DAY_OF_MONTH, 31);
        endDate=new Date(gcal.getTime().getTime());
        if ((endDate.getTime())==(pAccountingDate.getTime())) {
            gcal=new GregorianCalendar();
            gcal.setTime(pAccountingDate);
            gcal.set(Calendar.MONTH, Calendar.JANUARY);
            gcal.set(Calendar.DAY_OF_MONTH, 1);
            beginDate=new Date(gcal.getTime().getTime());
            result=true;
        }
        return result;
    }

    private void processAccounts(List<Taccount> pAccounts) throws Exception {
        for (Taccount account : pAccounts) {
            // Each matching account gets the CANCELLED status and is saved individually.
            account.setCestatuscuenta(AccountStatusTypes.CANCELLED.getStatus());
            Helper.saveOrUpdate(account);
        }
    }

    private List<Taccount> getAccountsWithoutMovements() throws Exception {
        UtilHB util = new UtilHB(HQL_ACCOUNTS);
        util.setTimestamp("expire", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        util.setString("status", AccountStatusTypes.ACTIVE.getStatus());
        util.setDate("beginDate",beginDate);
        util.setDate("endDate",endDate);
        return util.getList(false);
    }

}
