/*
 * Loads one account's balance rows and value-date balance rows as of a date, keyed by the
 * account's company and account number, then sums balances by category and balance group. The
 * constructor fetches both lists through the balance data held by TransactionBalance.
 * getAccountValue filters the balance rows and adds each row's account-currency balance and
 * interest adjustment. The inter-branch methods call it with the INTERBRANCH category and the
 * liabilities or assets group code.
 */
package com.torravio.accounting.acco;

import com.torravio.balance.helper.BalanceList;
import com.torravio.balance.helper.BalanceListValueDate;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.exception.TorravioException;
import com.torravio.fin.helper.BalancegroupTypes;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.Tvaluedatebalance;

import java.math.BigDecimal;
import java.sql.Date;

public class AccountBalances {
	private final BalanceList<Tbalance> tbalances;
	private final BalanceListValueDate<Tvaluedatebalance> tvaluedatebalances;
	
	public AccountBalances(Taccount pTaccount,Date pDate)throws Exception{
		tbalances=TransactionBalance.getBalanceData().getAccountBalance(pTaccount.getPk().getCpersona_compania(),
				pTaccount.getPk().getCcuenta(), pDate);
		
		// With no balance list for the date, construction fails with error FIN083; the value-date
		// list gets no such check.
		if(this.tbalances==null){
			throw new TorravioException("FIN083","NO EXISTE SALDOS A LA FECHA {0} ",new Object[]{pDate});
		}
		
		this.tvaluedatebalances=TransactionBalance.getBalanceData().getValueDateBalance(
				pTaccount.getPk().getCpersona_compania(),pTaccount.getPk().getCcuenta(), pDate);
				
	}


	/**
	 * Rows come from the balance list filtered by category and group, and a null result gives
	 * zero. For example, rows of 100.00 with adjustment 2.50 and 50.00 with no adjustment sum to
	 * 152.50.
	 */
	public BigDecimal getAccountValue(String pCategory,String pCbalancegroup)throws Exception{
		BalanceList<Tbalance> balanceRows=this.tbalances.getBalanceByCategory(pCategory, pCbalancegroup);
		BigDecimal saldoMonedaCuenta =BigDecimal.ZERO;
		if(balanceRows!=null){
			for (Tbalance tbalance : balanceRows) {
				// A null interest adjustment counts as zero.
				saldoMonedaCuenta=saldoMonedaCuenta.add(tbalance.getSaldomonedacuenta().add((tbalance.getAjusteinteres()!=null?tbalance.getAjusteinteres():BigDecimal.ZERO)));
			}
		}
		return saldoMonedaCuenta;
	}
	
	/**
	 * Retorna pasivo interagencia
	 * @return pasivo interagencia
	 * @throws Exception
	 */
	public BigDecimal getInterBranchLiabilities()throws Exception{
		return getAccountValue(BalanceTypes.INTERBRANCH.getCategory(),BalancegroupTypes.LIABILITIES.getCode());
	}
	
	/**
	 * Retorna activo interagencia
	 * @return activo interagencia
	 * @throws Exception
	 */
	public BigDecimal getInterBranchAssets()throws Exception{
		return getAccountValue(BalanceTypes.INTERBRANCH.getCategory(), BalancegroupTypes.ASSETS.getCode());
	}



	/**
	 * @return the tbalances
	 */
	public BalanceList<Tbalance> getTbalances() {
		return tbalances;
	}



	/**
	 * @return the tvaluedatebalances
	 */
	public BalanceListValueDate<Tvaluedatebalance> getTvaluedatebalances() {
		return tvaluedatebalances;
	}
	
	
}
