/*
 * Has the same change rule as the accumulating strategy. populate, however, passes pBalance
 * straight to populateMisBalance over the code's date range, without the initial balance or
 * pTbalance.
 */
package com.torravio.accounting.mis;

import com.torravio.common.financial.acco.BalanceTransport;
import com.torravio.common.helper.Constant;
import com.torravio.hb.persistence.accounting.Taccountantcode;
import com.torravio.hb.persistence.fin.Tbalance;

import java.math.BigDecimal;
import java.util.List;

public class DefaultSALPopulation implements PopulationMethod {

	@Override
	public BigDecimal getChangedValue(Taccountantcode pAccountantCode,
			BigDecimal pLastBalance, BigDecimal pBalance) throws Exception {
		BigDecimal val = null;
		if (pLastBalance == null)
			val = pBalance; /* Nuevo registro crea el valor incial de la cuenta */
		else {
			// A code with getCierresaldo() set reverses the last balance, e.g. 80 becomes -80.
			if (pAccountantCode.getCierresaldo() != null)
				return pLastBalance.multiply(Constant.BD_ONE_NEGATIVE);
			val = pBalance.subtract(pLastBalance);
		}
		return val;
	}

	@Override
	public List<BalanceTransport> populate(Taccountantcode pAccountantCode,
			BalanceTransport pBean, BigDecimal pBalance, Tbalance pTbalance) throws Exception {
		// Only getCierresaldo() decides between closing and populating; a null pBalance is still
		// passed on to populateMisBalance.
		if (pAccountantCode.getCierresaldo() != null)
			return MISHelper.getInstance().closeMisBalance(pBean, pAccountantCode.getPk().getFinicial());
		return MISHelper.getInstance().populateMisBalance(pBean,
				pAccountantCode.getPk().getFinicial(),
				pAccountantCode.getFfinal(), pBalance);
	}

}
