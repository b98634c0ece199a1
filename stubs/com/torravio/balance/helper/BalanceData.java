package com.torravio.balance.helper;

import com.torravio.common.hb.UtilHB;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.Tvaluedatebalance;

import java.sql.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the core system's BalanceData: the balance rows of an account valid at a date (TSALDOS, and
 * the value-date balances), read once per thread until cleaned, written from this module's callers.
 */
@SuppressWarnings("unchecked")
public class BalanceData {

    private static final String HQL_BALANCES = "from com.torravio.hb.persistence.fin.Tbalance t"
            + " where t.pk.cpersona_compania = :company and t.pk.ccuenta = :account"
            + " and t.fdesde <= :day and t.pk.fhasta >= :day";

    private static final String HQL_VALUE_DATE = "from com.torravio.hb.persistence.fin.Tvaluedatebalance t"
            + " where t.pk.cpersona_compania = :company and t.pk.ccuenta = :account"
            + " and t.fdesde <= :day and t.pk.fhasta >= :day";

    private final Map<String, BalanceList<Tbalance>> balances = new HashMap<String, BalanceList<Tbalance>>();

    /** The account's balance rows valid at the date, or null when it has none. */
    public BalanceList<Tbalance> getAccountBalance(Integer company, String account, Date day) {
        String key = company + "|" + account + "|" + day;
        if (!balances.containsKey(key)) {
            BalanceList<Tbalance> rows = new BalanceList<Tbalance>();
            rows.addAll(query(HQL_BALANCES, company, account, day).getList(false));
            balances.put(key, rows.isEmpty() ? null : rows);
        }
        return balances.get(key);
    }

    public BalanceListValueDate<Tvaluedatebalance> getValueDateBalance(Integer company, String account, Date day) {
        BalanceListValueDate<Tvaluedatebalance> rows = new BalanceListValueDate<Tvaluedatebalance>();
        rows.addAll(query(HQL_VALUE_DATE, company, account, day).getList(false));
        return rows;
    }

    private static UtilHB query(String hql, Integer company, String account, Date day) {
        UtilHB util = new UtilHB(hql);
        util.setInteger("company", company);
        util.setString("account", account);
        util.setDate("day", day);
        return util;
    }

    public void clean() {
        balances.clear();
    }
}
