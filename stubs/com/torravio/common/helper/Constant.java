package com.torravio.common.helper;

import java.math.BigDecimal;

/** Stand-in for the core system's Constant: numeric constants, written from this module's callers. */
public class Constant {

    public static final BigDecimal BD_ZERO = BigDecimal.ZERO;
    public static final BigDecimal BD_ONE_HUNDRED = new BigDecimal(100);
    public static final BigDecimal BD_ONE_NEGATIVE = new BigDecimal(-1);
    public static final Integer BD_SUBACCOUNT = 0;
    public static final Integer BD_ZERO_INTEGER = 0;

    private Constant() {
    }
}
