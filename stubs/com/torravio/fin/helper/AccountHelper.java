package com.torravio.fin.helper;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;

/** Stand-in for the core system's AccountHelper: account lookups, written from this module's callers. */
public class AccountHelper {

    /** The current account, or null. */
    public Taccount getAccount(Integer company, String account) {
        return (Taccount) Helper.getBean(Taccount.class,
                new TaccountKey(account, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, company));
    }
}
