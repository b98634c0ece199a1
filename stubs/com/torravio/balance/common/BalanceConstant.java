package com.torravio.balance.common;

/** Stand-in for the core system's BalanceConstant: how far a balance accrues (TGRUPOCATEGORIASUBSISTEMA.PROVISIONAHASTA), written from this module's callers. */
public class BalanceConstant {

    /** Accrual stops at the maturity date. */
    public static final String ACCRUAL_UP_MATURITY = "FVE";

    /** Accrual runs up to payment, past maturity ('FPA' in the module's SQL). */
    public static final String ACCRUAL_UP_PAYMENT = "FPA";

    private BalanceConstant() {
    }
}
