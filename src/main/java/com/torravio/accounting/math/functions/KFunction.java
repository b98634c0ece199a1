package com.torravio.accounting.math.functions;

import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.helper.FormatDates;
import com.torravio.hb.persistence.mis.TExternalVariableDefinition;
import com.torravio.hb.persistence.mis.TExternalVariableDefinitionKey;

import java.math.BigDecimal;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * JEP function K(name): replaces a string name on the stack with the value of the company's
 * external variable of that name.
 */
public class KFunction extends PostfixMathCommand {

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.nfunk.jep.function.PostfixMathCommandI#getNumberOfParameters()
	 */
	@Override
	public int getNumberOfParameters() {
		// One argument only; JEP checks this count while parsing.
		return 1;
	}

	/**
	 * Obtiene el valor de la variable externa vigente.
	 * 
	 * @param pName
	 * @throws Exception
	 */
	private BigDecimal getValue(String pName) throws Exception {
		// The key uses the default expiry timestamp, so only the currently valid definition is
		// read, not past ones.
		TExternalVariableDefinitionKey k = new TExternalVariableDefinitionKey(
				RequestData.getDetail().getCompany(), pName,
				FormatDates.getDefaultExpiryTimestamp());
		TExternalVariableDefinition eVD = (TExternalVariableDefinition) Helper
				.getBean(TExternalVariableDefinition.class, k);
		// A missing definition stops evaluation with error CTA026 instead of pushing null into the
		// arithmetic.
		if (eVD == null)
			throw new TorravioException("CTA026",
					"CONSTANTE {0} NO DEFINIDA", new Object[] { pName });
		// The stored value must be a numeric string, or the BigDecimal constructor throws
		// NumberFormatException.
		return new BigDecimal(eVD.getValor());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.nfunk.jep.function.PostfixMathCommandI#run(java.util.Stack)
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void run(Stack pStack) {
		try {
			// Valida si la pila esta vacia
			checkStack(pStack);
			// Obtiene el ultimo item en la pila
			final Object param = pStack.pop();
			if (!(param instanceof String)) {
				throw new ParseException("Invalid parameter type");
			}
			// Nombre de la constante
			final String accName = (String) param;
			// Pone en la pila el valor de la constante
			pStack.push(this.getValue(accName));
			return;
		} catch (final Exception e) {
			// Wraps checked errors because run cannot declare them; the TorravioException for an
			// undefined name is nested inside.
			throw new RuntimeException(e);
		}
	}
}
