package com.torravio.accounting.math.functions;

import com.torravio.common.RequestData;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.SqlHelper;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * JEP function C(name): replaces a string account code on the stack with that account's summed
 * balance at the company's current accounting date.
 */
public class CFunction extends PostfixMathCommand {

	/**
	 * Obtiene el saldo de la cuenta contable a la fecha contable actual.
	 * 
	 * @param pAccount
	 * @throws Exception
	 */
	private BigDecimal getBalance(String pAccount) throws Exception {
		Date accountingDate = SqlHelper.getInstance().getAccountingdate(
				RequestData.getDetail().getCompany(),0).getFcontable();
		// Sums every balance row for the code on that date; with no rows the balance is zero.
		String hql = "select sum(p.saldo) from TAccountingBalance p where p.pk.codigocontable=:acc and p.pk.fcontable=:fcontable";
		final UtilHB util = new UtilHB(hql);
		util.setString("acc", pAccount);
		util.setDate("fcontable", accountingDate);
		BigDecimal balance = (BigDecimal) util.getObject();
		return balance == null ? BigDecimal.ZERO : balance;
	}

	@Override
	public int getNumberOfParameters() {
		// Exactly one argument, so JEP rejects C() or C(a,b) at parse time.
		return 1;
	}

	public void run(Stack pStack) {
		try {
			// Valida si la pila esta vacia
			checkStack(pStack);
			// Obtiene el ultimo item en la pila
			Object param = pStack.pop();
			// A numeric argument is refused; the code must be written as a quoted string.
			if (!(param instanceof String)) {
				throw new ParseException("Invalid parameter type");
			}
			// Construye el nombre de la cuenta
			String accName = (String) param;
			// Pone en la pila el balance de la cuenta
			pStack.push(getBalance(accName));
			return;
		} catch (Exception e) {
			// run cannot throw checked exceptions, so database and type errors leave as unchecked
			// ones.
			throw new RuntimeException(e);
		}
	}
}
