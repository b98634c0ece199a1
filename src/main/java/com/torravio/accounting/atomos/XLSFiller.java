package com.torravio.accounting.atomos;

/**
 * Interface de los objetos de anexos que llenan la tabla TDaylyReportData
 * para despues ser exportados
 */
public interface XLSFiller {

	/**
	 * Implementacion para llenar la tabla TDaylyReportData
	 */
	public void fill() throws Exception;

}
