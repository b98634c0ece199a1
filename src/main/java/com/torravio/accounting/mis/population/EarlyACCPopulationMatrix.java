package com.torravio.accounting.mis.population;

import com.torravio.accounting.mis.DefaultACCPopulationMatrix;
import com.torravio.accounting.mis.MISHelper;
import com.torravio.common.financial.acco.BalanceTransport;
import com.torravio.hb.persistence.accounting.Taccountantcode;

import java.math.BigDecimal;

/**
 * 
 * Clase para poblar datos por defecto para <b>force posting</b> antiguas
 * 
 */
public class EarlyACCPopulationMatrix extends DefaultACCPopulationMatrix
{

	/*
	 * (non-Javadoc)
	 * @see com.torravio.accounting.mis.DefaultACCPopulationMatrix#populate(com.torravio.hb.persistence.accounting.Taccountantcode,
	 *      com.torravio.common.financial.acco.BalanceTransport, java.math.BigDecimal)
	 */
	@Override
	public void populate(Taccountantcode pAccountantCode, BalanceTransport pBean,
			BigDecimal pBalance) throws Exception
	{
		/* Si es de cierre */
		if (pAccountantCode.getCierresaldo() != null)
		{
			/* Se le cierra */
			MISHelper.getInstance().closeMisBean(pBean,
					pAccountantCode.getPk().getFinicial());
		}
		else
		{
			/* De lo contrario se resta el valor del saldo */
			MISHelper.getInstance().subtractMisBean(pBean,
					pAccountantCode.getPk().getFinicial(), pAccountantCode.getFfinal(),
					pBean.getInitBalance(), pBalance);
		}
	}
}
