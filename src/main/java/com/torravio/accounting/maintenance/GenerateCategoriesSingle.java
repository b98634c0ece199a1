/*
 * Does the same category generation as the batch command, but for the TCATALOGOCUENTAS records in
 * the request: each record that allows manual entry, is a movement account and has no category
 * gets a new category. The result is written back onto the record instead of a catalog row, and
 * the account name is used without trimming.
 */
package com.torravio.accounting.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.accounting.Taccountantaccount;
import com.torravio.hb.persistence.accounting.TaccountantaccountKey;
import com.torravio.processor.maintenance.MaintenanceCommand;

public class GenerateCategoriesSingle extends MaintenanceCommand {

	private static final long serialVersionUID = 1L;

	/**
	 * Set on every executeNormal call so that manageRecord can read company and language from it.
	 */
	private Detail detail;
	
	@Override
	public Detail executeNormal(Detail pDetail) throws Exception {

		detail = pDetail;
		
		Table tbl = pDetail.findTableByName("TCATALOGOCUENTAS");
		
		// A request without the catalog table is returned untouched.
		if (tbl != null) {
			for (Record record : tbl.getRecords()) {
				boolean manual = record.findFieldByNameCreate("PERMITEINGRESOMANUAL").getBooleanValue();
				boolean movement = record.findFieldByNameCreate("MOVIMIENTO").getBooleanValue();
				String category = record.findFieldByNameCreate("CATEGORIA").getStringValue();
				
				// All three conditions must hold, so a record that already has a category is never
				// given a second one.
				if (manual && movement && (category == null)) {
					manageRecord(record);
				}
			}
		}
		return pDetail;
	}

	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		return pDetail;
	}
	
	private void manageRecord(Record pRecord) throws Exception {
		
		String code = pRecord.findFieldByNameCreate("CODIGOCONTABLE").getStringValue();
		String group = pRecord.findFieldByNameCreate("CGRUPOBALANCE").getStringValue();
		
		TaccountantaccountKey ak = new TaccountantaccountKey(code, detail.getCompany(), ApplicationDates.getDefaultExpiryTimestamp());
		// The category description is the current account name for the record's code in the
		// request's company.
		Taccountantaccount acc = (Taccountantaccount) Helper.getBean(Taccountantaccount.class, ak);
		
		GenerateCategories gcat = new GenerateCategories(code, group,
				acc.getNombrecuenta(), detail.getCompany(),detail.getLanguage());
		
		// The generated name and group are written onto the request record; this command saves no
		// catalog row itself.
		pRecord.findFieldByNameCreate("CATEGORIA").setValue(gcat.getCategoryName());
		pRecord.findFieldByNameCreate("CGRUPOBALANCE").setValue(gcat.getAccountingGroup());
	}
	

}
