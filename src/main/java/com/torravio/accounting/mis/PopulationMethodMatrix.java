/*
 * Matrix counterpart of the population contract: the previous balance comes from the bean rather
 * than a parameter, and populate returns nothing.
 */
package com.torravio.accounting.mis;

import com.torravio.common.financial.acco.BalanceTransport;
import com.torravio.hb.persistence.accounting.Taccountantcode;

import java.math.BigDecimal;

public interface PopulationMethodMatrix {

	public BigDecimal getChangedValue(Taccountantcode pAccountantCode,
			BalanceTransport pBean, BigDecimal pBalance) throws Exception;

	public void populate(Taccountantcode pAccountantCode, BalanceTransport pBean,
			BigDecimal pBalance) throws Exception;
}
