/*
 * Report identifiers that the BAN classes pass to ReportData, each string equal to its field name.
 */
package com.torravio.accounting.ban;

public class BanConstant {
	
	public static final String BAN01 = "BAN01";
	public static final String BAN02 = "BAN02";
	public static final String BAN03 = "BAN03";
	public static final String BAN04 = "BAN04";
	public static final String BAN05 = "BAN05";
	public static final String BAN06 = "BAN06";
	public static final String BAN07 = "BAN07";
	public static final String BAN08 = "BAN08";

	public BanConstant() {
	}

}
