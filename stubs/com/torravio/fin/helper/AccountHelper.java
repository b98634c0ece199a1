package com.torravio.fin.helper;

import com.torravio.balance.Movement;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.fin.acco.AutomaticAccount;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.hb.persistence.fin.Tcategorydetail;
import com.torravio.hb.persistence.fin.Tmovement;

/** Stand-in for the core system's AccountHelper: account lookups and the bank's own accounts, written from this module's callers. */
public class AccountHelper {

    /** The current account, or null. */
    public Taccount getAccount(Integer company, String account) {
        return (Taccount) Helper.getBean(Taccount.class,
                new TaccountKey(account, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, company));
    }

    /**
     * The bank's own account of a movement's accounting code in its origin branch and office: the code
     * followed by the branch and office in hexadecimal.
     */
    public String getAccountNumber(Movement movement, Tcategorydetail category) {
        Tmovement tmovement = movement.getTmovement();
        return ownAccountNumber(tmovement.getCodigocontable(), tmovement.getCsucursal_origen(),
                tmovement.getCoficina_origen());
    }

    /** The number of the bank's own account of an accounting code in a branch and office. */
    public static String ownAccountNumber(String code, Integer branch, Integer office) {
        return code + Integer.toHexString(branch) + Integer.toHexString(office);
    }

    /** The current accounting-subsystem account of the company, created and saved on first use. */
    public Taccount createAutomaticAccount(Integer company, String account, String currency, Integer branch,
            Integer office) {
        Taccount taccount = getAccount(company, account);
        if (taccount == null) {
            taccount = new AutomaticAccount().create(company, account, currency, branch, office, null,
                    SubsystemTypes.ACCOUNTING, null, 0, null, null, null);
            Helper.save(taccount);
        }
        return taccount;
    }
}
