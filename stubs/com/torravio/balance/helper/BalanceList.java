package com.torravio.balance.helper;

import com.torravio.hb.persistence.fin.Tbalance;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the core system's BalanceList: a list of balance rows, written from this module's callers. */
public class BalanceList<T> extends ArrayList<T> {

    private static final long serialVersionUID = 1L;

    /** The distinct subaccounts of the rows. */
    public List<Integer> getSubAccounts() {
        List<Integer> subaccounts = new ArrayList<Integer>();
        for (T row : this) {
            Integer subaccount = ((Tbalance) row).getPk().getSubcuenta();
            if (!subaccounts.contains(subaccount)) {
                subaccounts.add(subaccount);
            }
        }
        return subaccounts;
    }

    /** The account-currency balance of the category's rows (of the subaccount, when given), or null when none. */
    public BigDecimal sumOf(String category, Integer subaccount) {
        BigDecimal sum = null;
        for (T row : this) {
            Tbalance balance = (Tbalance) row;
            if (balance.getPk().getCategoria().equals(category)
                    && (subaccount == null || subaccount.equals(balance.getPk().getSubcuenta()))) {
                sum = (sum == null ? BigDecimal.ZERO : sum).add(balance.getSaldomonedacuenta());
            }
        }
        return sum;
    }

    /** The rows of the category and balance group. */
    public BalanceList<T> getBalanceByCategory(String category, String balanceGroup) {
        BalanceList<T> rows = new BalanceList<T>();
        for (T row : this) {
            Tbalance balance = (Tbalance) row;
            if (balance.getPk().getCategoria().equals(category) && balance.getPk().getCgrupobalance().equals(balanceGroup)) {
                rows.add(row);
            }
        }
        return rows;
    }
}
