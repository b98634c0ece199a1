package com.torravio.view.acco;

import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.BalanceList;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.fin.Tbalance;

import java.math.BigDecimal;
import java.sql.Date;

/**
 * Stand-in for the demand-deposit module's AccountBalances: the balances of a demand account at a date, read from
 * TSALDOS by category (EFE available, PIG pledged, BLQ locked, any other code by name), written from this
 * module's callers.
 */
public class AccountBalances {

    private final BalanceList<Tbalance> balances;

    public AccountBalances(Taccount account, Date day) {
        BalanceList<Tbalance> rows = new BalanceData().getAccountBalance(account.getPk().getCpersona_compania(),
                account.getPk().getCcuenta(), day);
        balances = rows == null ? new BalanceList<Tbalance>() : rows;
    }

    public BigDecimal getEffective() {
        BigDecimal effective = balances.sumOf("EFE", null);
        return effective == null ? BigDecimal.ZERO : effective;
    }

    public BigDecimal getPawned() {
        return balances.sumOf("PIG", null);
    }

    public BigDecimal getLocked() {
        return balances.sumOf("BLQ", null);
    }

    public BigDecimal getSpecificbalance(String category) {
        return balances.sumOf(category, null);
    }
}
