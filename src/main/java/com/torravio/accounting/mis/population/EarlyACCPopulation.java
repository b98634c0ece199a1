/*
 * Builds the balance records for an accountant code, closing the MIS balance at the code's start
 * date when cierresaldo is set, and otherwise subtracting the given balance over the code's date
 * range, returning the list MISHelper produces.
 */
package com.torravio.accounting.mis.population;

import com.torravio.accounting.mis.DefaultACCPopulation;
import com.torravio.accounting.mis.MISHelper;
import com.torravio.common.financial.acco.BalanceTransport;
import com.torravio.hb.persistence.accounting.Taccountantcode;
import com.torravio.hb.persistence.fin.Tbalance;

import java.math.BigDecimal;
import java.util.List;

/**
 * 
 * Clase para poblar datos por defecto para <b>force posting</b> antiguas
 * 
 */
public class EarlyACCPopulation extends DefaultACCPopulation
{

	/*
	 * (non-Javadoc)
	 * @see com.torravio.accounting.mis.DefaultACCPopulation#populate(com.torravio.hb.persistence.accounting.Taccountantcode,
	 *      com.torravio.common.financial.acco.BalanceTransport, java.math.BigDecimal,
	 *      com.torravio.hb.persistence.fin.Tbalance)
	 */
	@Override
	public List<BalanceTransport> populate(Taccountantcode pAccountantCode,
			BalanceTransport pBean, BigDecimal pBalance, Tbalance balancePersistence)
			throws Exception
	{
		/* Si es de cierre */
		if (pAccountantCode.getCierresaldo() != null)
		{
			/* Se le cierra */
			return MISHelper.getInstance().closeMisBalance(pBean,
					pAccountantCode.getPk().getFinicial());
		}
		else
		{
			// Without a closing mark, MISHelper subtracts pBalance from the bean over the span
			// from the code's start date to its end date, starting from the bean's own initial
			// balance.
			return MISHelper.getInstance().subtractMisBalance(pBean,
					pAccountantCode.getPk().getFinicial(), pAccountantCode.getFfinal(),
					pBean.getInitBalance(), pBalance);
		}
	}

}
