package com.torravio.fin.helper;

/** Stand-in for the core system's BalancegroupTypes: the balance groups of assets and liabilities, written from this module's callers. */
public enum BalancegroupTypes {

    ASSETS("1"),
    LIABILITIES("2");

    private final String code;

    BalancegroupTypes(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
