package com.torravio.balance.helper;

import com.torravio.hb.persistence.fin.Tbalance;

import java.util.ArrayList;

/** Stand-in for the core system's BalanceList: a list of balance rows, written from this module's callers. */
public class BalanceList<T> extends ArrayList<T> {

    private static final long serialVersionUID = 1L;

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
