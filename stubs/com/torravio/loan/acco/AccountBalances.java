package com.torravio.loan.acco;

import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.BalanceList;
import com.torravio.common.ApplicationDates;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.fin.Tbalance;

import java.math.BigDecimal;

/**
 * Stand-in for the loan module's AccountBalances: the current balances of a loan, read from TSALDOS by category
 * and subaccount (CAP own capital), written from this module's callers.
 */
public class AccountBalances {

    private final BalanceList<Tbalance> balances;

    public AccountBalances(Taccount account) {
        BalanceList<Tbalance> rows = new BalanceData().getAccountBalance(account.getPk().getCpersona_compania(),
                account.getPk().getCcuenta(), ApplicationDates.DEFAULT_EXPIRY_DATE);
        balances = rows == null ? new BalanceList<Tbalance>() : rows;
    }

    public BalanceList<Tbalance> getTbalances() {
        return balances;
    }

    public BigDecimal getOwnCapital(Integer subaccount, int subsubaccount) {
        return balances.sumOf("CAP", subaccount);
    }
}
