package com.torravio.common.helper;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.hb.persistence.loc.Taccountingdatebranch;
import com.torravio.hb.persistence.loc.TaccountingdatebranchKey;
import com.torravio.hb.persistence.loc.Tnotdateaccounting;
import com.torravio.hb.persistence.loc.TnotdateaccountingKey;

import java.sql.Date;

/** Stand-in for the core system's SqlHelper: branch accounting dates and non-accounting days, written from this module's callers. */
public class SqlHelper {

    private static final SqlHelper INSTANCE = new SqlHelper();

    public static SqlHelper getInstance() {
        return INSTANCE;
    }

    /** The branch's current accounting date (branch 0 is the bank's), or null. */
    public Taccountingdatebranch getAccountingdate(Integer company, Integer branch) {
        return (Taccountingdatebranch) Helper.getBean(Taccountingdatebranch.class,
                new TaccountingdatebranchKey(company, branch, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP));
    }

    /** The non-accounting day of that date, or null when the date is an accounting date. */
    public Tnotdateaccounting getTnotdateaccounting(Integer company, Date day) {
        return (Tnotdateaccounting) Helper.getBean(Tnotdateaccounting.class, new TnotdateaccountingKey(company, day));
    }
}
