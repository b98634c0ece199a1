/*
 * Maps balance categories to their codes; inter-branch is the only category.
 */
package com.torravio.accounting.acco;

public enum BalanceTypes {
	
	INTERBRANCH("INTERS");
	
	private String category; 
	
	private BalanceTypes(String pCategory){
		this.category=pCategory;
	}
	
	public String getCategory()throws Exception{
		return this.category;
	}
	
	/**
	 * Scans every value and returns the last one whose category matches, or null when none does.
	 */
	public static BalanceTypes getBalanceTypes(String pCategory)throws Exception{
		BalanceTypes btype=null;
		for (BalanceTypes type : BalanceTypes.values()) {
			if(type.category.compareTo(pCategory)==0){
				btype=type;
			}
		}
		return btype;
	}

}
