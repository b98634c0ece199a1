/*
 * Maps the active and cancelled account statuses to their three-digit codes.
 */
package com.torravio.accounting.acco;

public enum AccountStatusTypes {
	
	ACTIVE("001"),
	CANCELLED("002");
	
	private String status;
	
	private AccountStatusTypes(String pStatus){
		status=pStatus;
	}
	
	public String getStatus()throws Exception{
		return status;
	}

}
