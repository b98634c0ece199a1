/*
 * String constants shared by the atom reports: report codes, format patterns that the text export
 * matches, the style given to error cells in Excel output, and subsystem keys for accounting
 * classification lookups.
 */
package com.torravio.accounting.atomos;

public class AtomosConstant {

	public static final String AT10 = "AT10";
	public static final String AT01 = "AT01";
	public static final String AT02 = "AT02";
	public static final String AT03 = "AT03";
	public static final String AT04 = "AT04";
	public static final String AT05 = "AT05";
	public static final String AT06 = "AT06";
	public static final String AT07 = "AT07";
	public static final String AT08 = "AT08";
	public static final String AT09 = "AT09";
	public static final String AT11 = "AT11";
	
	public static final String FI01 = "FI01";
	public static final String FI02 = "FI02";
	public static final String FI03 = "FI03";

	public static final String DATE_FORMAT = "yyyyMMdd";
	/**
	 * Rate and amount share one pattern, so the text export rounds both to two decimals.
	 */
	public static final String RATE_FORMAT = "#0.00";
	public static final String AMOUNT_FORMAT = "#0.00";
	public static final String INTEGER_FORMAT = "#0";
	
	public static final String BANK = "153";
	public static final String NA = "NA";
	/**
	 * Applied as the cell style when a cell's result is "1".
	 */
	public static final String XLS_ERROR = "ERROR";

	/**
	 * Subsystem 11 keys mapInstrumentoInversion lookups and 04 keys mapTipoCliente lookups.
	 */
	public static final String SUBSISTEMA_11 = "11";
	public static final String SUBSISTEMA_04 = "04";
	public static final String SUBSISTEMA_05 = "05";
	public static final String TIPO_DEPOSITO_10 = "10";
	public static final String TIPO_DEPOSITO_20 = "20";	

	public AtomosConstant() {
		super();
	}

}
