package com.torravio.common.helper;

import java.math.BigDecimal;

/** Stand-in for the core system's Constant: numeric constants, written from this module's callers. */
public class Constant {

    public static final Integer BD_ZERO_INTEGER = 0;
    /** The account's own subaccount. */
    public static final Integer BD_SUBACCOUNT = 0;
    public static final BigDecimal BD_ZERO = BigDecimal.ZERO;
    public static final BigDecimal BD_ONE_NEGATIVE = BigDecimal.ONE.negate();
    public static final BigDecimal BD_ONE_HUNDRED = BigDecimal.valueOf(100);

    private Constant() {
    }
}
