package com.torravio.accounting.mis;

import com.torravio.common.financial.acco.BalanceTransport;
import com.torravio.common.helper.Constant;
import com.torravio.hb.persistence.accounting.Taccountantcode;

import java.math.BigDecimal;

/**
 * Matrix variant of accumulated population, working on an in-memory BalanceTransport instead of
 * returning a list.
 */
public class DefaultACCPopulationMatrix implements PopulationMethodMatrix {

	@Override
	public BigDecimal getChangedValue(Taccountantcode pAccountantCode,
			BalanceTransport pBean, BigDecimal pBalance) throws Exception {
		BigDecimal val = null;
		// A new bean's change is its own initial balance, not pBalance.
		if (pBean.isNewBean())
			val = pBean.getInitBalance(); /* Nuevo registro crea el valor incial de la cuenta */
		else {
			BigDecimal previousBalance = MISHelper.getInstance().getBalance(pBean,
					pAccountantCode.getPk().getFinicial());
			// Debito mas debito (cargo al la subcuenta); credito mas credito
			// (abono a la subcuenta)
			if (pAccountantCode.getCierresaldo() != null && previousBalance != null)
				// El saldo anterior se devuelve con signo cambiado para obtener
				// el nuevo valor segun su naturaleza
				return previousBalance.multiply(Constant.BD_ONE_NEGATIVE);
			// No stored balance for a non-closing code means the whole balance is the change; a
			// closing code with none also lands here.
			if (previousBalance == null)
				val = pBalance;
			else
				val = pBalance.subtract(previousBalance);
		}
		return val;
	}

	@Override
	public void populate(Taccountantcode pAccountantCode, BalanceTransport pBean,
			BigDecimal pBalance) throws Exception {
		// Si es cierre de saldo se cierra el bean, caso contrario se acumula
		if (pAccountantCode.getCierresaldo() != null)
			MISHelper.getInstance().closeMisBean(pBean,pAccountantCode.getPk().getFinicial());
		else
			MISHelper.getInstance().acumMisBean(pBean,pAccountantCode.getPk().getFinicial(),
					pAccountantCode.getFfinal(), pBean.getInitBalance(), pBalance);
	}

}
