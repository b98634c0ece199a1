package com.torravio.fin.acco;

import com.torravio.common.ApplicationDates;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;

/** Stand-in for the core system's AutomaticAccount: builds a new current account (not saved), written from this module's callers. */
public class AutomaticAccount {

    /**
     * The account of the company in the currency, branch and office given, with its status, subsystem,
     * product group and product; the caller saves it.
     */
    public Taccount create(Integer company, String account, String currency, Integer branch, Integer office,
            String status, String subsystem, String automaticGrouping, Integer subaccount, String productGroup,
            String product, String bankingType) {
        Taccount taccount = new Taccount(new TaccountKey(account, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, company),
                ApplicationDates.getDBTimestamp(), account, account);
        taccount.setCmoneda(currency);
        taccount.setCsucursal(branch);
        taccount.setCoficina(office);
        taccount.setCestatuscuenta(status);
        taccount.setCsubsistema(subsystem);
        taccount.setCgrupoproducto(productGroup);
        taccount.setCproducto(product);
        return taccount;
    }
}
