package com.torravio.fin.helper;

/** Stand-in for the core system's TransactionHelper: the thread's TransactionData, written from this module's callers. */
public class TransactionHelper {

    private static final ThreadLocal<TransactionData> DATA = new ThreadLocal<TransactionData>();

    private TransactionHelper() {
    }

    public static TransactionData getTransactionData() {
        return DATA.get();
    }

    public static void setTransactionData(TransactionData data) {
        DATA.set(data);
    }
}
