/*
 * Computes the change in an account code's balance and hands the balance to MISHelper. populate
 * either accumulates it over the code's date range or closes it out. Both methods branch on
 * whether getCierresaldo() is non-null.
 */
package com.torravio.accounting.mis;

import com.torravio.common.financial.acco.BalanceTransport;
import com.torravio.common.helper.Constant;
import com.torravio.hb.persistence.accounting.Taccountantcode;
import com.torravio.hb.persistence.fin.Tbalance;

import java.math.BigDecimal;
import java.util.List;

public class DefaultACCPopulation implements PopulationMethod {

	@Override
	public BigDecimal getChangedValue(Taccountantcode pAccountantCode,
			BigDecimal pLastBalance, BigDecimal pBalance) throws Exception {
		BigDecimal val = null;
		// A null last balance means there is no earlier value, so the whole new balance is the
		// change and getCierresaldo() is not consulted.
		if (pLastBalance == null)
			val = pBalance; /* Nuevo registro crea el valor incial de la cuenta */
		else {
			// With getCierresaldo() set, the change reverses the last balance whatever pBalance
			// is, e.g. a last balance of 150 gives -150.
			if (pAccountantCode.getCierresaldo() != null)
				return pLastBalance.multiply(Constant.BD_ONE_NEGATIVE);
			// Otherwise the change is the difference, e.g. 200 new minus 150 last gives 50;
			// pBalance must be non-null here.
			val = pBalance.subtract(pLastBalance);
		}
		return val;
	}

	@Override
	public List<BalanceTransport> populate(Taccountantcode pAccountantCode,
			BalanceTransport pBean, BigDecimal pBalance, Tbalance pTbalance)
			throws Exception {
		// Accumulation needs both a null getCierresaldo() and a non-null pBalance; failing either
		// one falls through to closeMisBalance.
		if (pAccountantCode.getCierresaldo() == null && pBalance != null)
			return MISHelper.getInstance().acumMisBalance(pBean,
					pAccountantCode.getPk().getFinicial(),
					pAccountantCode.getFfinal(), pBean.getInitBalance(),
					pBalance, pTbalance);
		return MISHelper.getInstance().closeMisBalance(pBean,
				pAccountantCode.getPk().getFinicial());
	}

}
