package com.torravio.common.financial.acco;

import com.torravio.common.TransportBean;

import java.math.BigDecimal;

/**
 * Stand-in for the core system's BalanceTransport: an MIS balance row, with whether it is not stored yet and the
 * balance its population starts from (neither is a column), written from this module's callers.
 */
public abstract class BalanceTransport implements TransportBean {

    private static final long serialVersionUID = 1L;

    private boolean newBean = true;

    private BigDecimal initBalance = BigDecimal.ZERO;

    public boolean isNewBean() {
        return newBean;
    }

    public void setNewBean(boolean newBean) {
        this.newBean = newBean;
    }

    public BigDecimal getInitBalance() {
        return initBalance;
    }

    public void setInitBalance(BigDecimal initBalance) {
        this.initBalance = initBalance;
    }
}
