package com.torravio.balance.helper;

/** Stand-in for the core system's TransactionBalance: the thread's BalanceData, written from this module's callers. */
public class TransactionBalance {

    private static final ThreadLocal<BalanceData> DATA = new ThreadLocal<BalanceData>();

    private TransactionBalance() {
    }

    public static BalanceData getBalanceData() {
        return DATA.get();
    }

    public static void setBalanceData(BalanceData data) {
        DATA.set(data);
    }
}
