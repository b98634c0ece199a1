package com.torravio.accounting.atomos;

import java.math.BigDecimal;

/**
 * Validaciones para atomos
 *
 */
public final class AtomosValidaciones {
	
	/**
	 * Constructor privado
	 */
	private AtomosValidaciones() {
		new AtomosValidaciones();
	}
	

	/**
	 * Valida que el numero sea mayor o igual a cero de lo contrario retorna nulo
	 */
	public static BigDecimal validarMayorIgualCero(BigDecimal pNum) throws Exception {
		// Zero passes. Null and negative values both return null.
		BigDecimal cero = BigDecimal.ZERO;
		if(pNum!=null && pNum.compareTo(cero)>=0)
			return pNum;
		else
			return null;
	}

}
