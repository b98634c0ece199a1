package com.torravio.balance.helper;

import java.util.ArrayList;

/** Stand-in for the core system's BalanceListValueDate: a list of value-date balance rows, written from this module's callers. */
public class BalanceListValueDate<T> extends ArrayList<T> {

    private static final long serialVersionUID = 1L;
}
