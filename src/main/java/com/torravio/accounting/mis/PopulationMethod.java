/*
 * Strategy contract that turns an account code's new balance into a change and populates a bean,
 * returning the resulting BalanceTransport entries.
 */
package com.torravio.accounting.mis;

import com.torravio.common.financial.acco.BalanceTransport;
import com.torravio.hb.persistence.accounting.Taccountantcode;
import com.torravio.hb.persistence.fin.Tbalance;

import java.math.BigDecimal;
import java.util.List;

public interface PopulationMethod {
	/**
	 * Implementations treat a null pLastBalance as a first record.
	 */
	public BigDecimal getChangedValue(Taccountantcode pAccountantCode,
			BigDecimal pLastBalance, BigDecimal pBalance) throws Exception;

	public List<BalanceTransport> populate(Taccountantcode pAccountantCode,
			BalanceTransport pBean, BigDecimal pBalance, Tbalance pTbalance) throws Exception;
}
