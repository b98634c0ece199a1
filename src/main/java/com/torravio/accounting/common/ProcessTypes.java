package com.torravio.accounting.common;

/**
 * Each constant carries the process code string that getProcess returns; the constant name and its
 * code differ for INCOME, NETTING and EXPENSES, so lookups must use the code, not name().
 */
public enum ProcessTypes {
	/**
	 * Cierre de Ingresos
	 */
	INCOME("CLOSE_INCOME"),
	/**
	 * Cierre de netting entre sucursales
	 */
	NETTING("CLOSE_INTERBRANCH_NETTING"),
	/**
	 * Cierre de gastos
	 */
	EXPENSES("CLOSE_EXPENSES"),
	/**
	 * Ajuste de diferencial cambiario
	 */
	EXHANGE_DIFFERENTIAL_ADJ("EXHANGE_DIFFERENTIAL_ADJ"),
	/**
	 * Utilidad cambiaria
	 */
	EXCHANGE_PROFIT("EXCHANGE_PROFIT"),
	/**
	 * Perdida cambiaria
	 */
	EXCHANGE_LOSS("EXCHANGE_LOSS");

	private String process;

	private ProcessTypes(String pProcess) {
		this.process = pProcess;
	}

	/**
	 * Obtiene el codigo del proceso.
	 */
	public String getProcess() throws Exception {
		return this.process;
	}
}
