/*
 * Works on a BalanceTransport bean. The change is derived from the bean's previous balance, which
 * MISHelper looks up at the code's start date. populate then closes the bean or repopulates it
 * with the new balance over the code's date range.
 */
package com.torravio.accounting.mis;

import com.torravio.common.financial.acco.BalanceTransport;
import com.torravio.common.helper.Constant;
import com.torravio.hb.persistence.accounting.Taccountantcode;

import java.math.BigDecimal;

/**
 * Matrix variant of balance population; as in DefaultSALPopulation, a balance-closing code reverses
 * the previous balance.
 */
public class DefaultSALPopulationMatrix implements PopulationMethodMatrix {

	@Override
	public BigDecimal getChangedValue(Taccountantcode pAccountantCode,
			BalanceTransport pBean, BigDecimal pBalance) throws Exception {
		BigDecimal val = null;
		// A new bean takes the whole balance as its change, and no previous balance is looked up.
		if (pBean.isNewBean())
			val = pBalance;
		else {
			BigDecimal previousBalance = MISHelper.getInstance().getBalance(pBean,
					pAccountantCode.getPk().getFinicial());
			// The null check comes before the getCierresaldo() check, so a closing code with no
			// previous balance yields pBalance, not a reversal. E.g. previous 300 and new 450 give
			// 150, while previous 300 on a closing code gives -300.
			if (previousBalance == null)
				val = pBalance; /* Nuevo registro crea el valor incial de la cuenta */
			else if (pAccountantCode.getCierresaldo() != null)
				val = previousBalance.multiply(Constant.BD_ONE_NEGATIVE);
			else
				val = pBalance.subtract(previousBalance);
		}
		return val;
	}

	@Override
	public void populate(Taccountantcode pAccountantCode, BalanceTransport pBean,
			BigDecimal pBalance) throws Exception {
		// Only getCierresaldo() decides the branch, and pBalance is not used when closing.
		if (pAccountantCode.getCierresaldo() != null)
			MISHelper.getInstance().closeMisBean(pBean,pAccountantCode.getPk().getFinicial());
		else
			MISHelper.getInstance().populateMisBean(pBean,pAccountantCode.getPk().getFinicial(),
					pAccountantCode.getFfinal(), pBalance);
	}

}
