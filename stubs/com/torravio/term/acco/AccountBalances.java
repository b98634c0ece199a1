package com.torravio.term.acco;

import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.BalanceList;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.fin.Tbalance;

import java.math.BigDecimal;
import java.sql.Date;

/**
 * Stand-in for the term-deposit module's AccountBalances: the balances of a term deposit at a date, read from
 * TSALDOS by category and subaccount (CAP capital, PIG pledged, BLQ locked, INT interest payable), written from
 * this module's callers.
 */
public class AccountBalances {

    private final BalanceList<Tbalance> balances;

    public AccountBalances(Taccount account, Date day) {
        BalanceList<Tbalance> rows = new BalanceData().getAccountBalance(account.getPk().getCpersona_compania(),
                account.getPk().getCcuenta(), day);
        balances = rows == null ? new BalanceList<Tbalance>() : rows;
    }

    public BalanceList<Tbalance> getTbalances() {
        return balances;
    }

    public BigDecimal getCapital(Integer subaccount, int subsubaccount) {
        return balances.sumOf("CAP", subaccount);
    }

    public BigDecimal getPawned(Integer subaccount) {
        return balances.sumOf("PIG", subaccount);
    }

    public BigDecimal getLocked(Integer subaccount) {
        return balances.sumOf("BLQ", subaccount);
    }

    /** The interest payable of the balances read for the date. */
    public BigDecimal getAmountInteresToDate(Date day) {
        return balances.sumOf("INT", null);
    }
}
