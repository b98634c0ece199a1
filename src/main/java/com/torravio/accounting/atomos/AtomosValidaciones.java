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
	}
	

	/**
	 * Valida que el numero sea mayor o igual a cero de lo contrario retorna nulo
	 */
	public static BigDecimal validarMayorIgualCero(BigDecimal pNum) throws Exception {
		// Zero passes. Null and negative values both return null.
		if(pNum!=null && pNum.compareTo(BigDecimal.ZERO)>=0)
			return pNum;
		else
			return null;
	}

}
