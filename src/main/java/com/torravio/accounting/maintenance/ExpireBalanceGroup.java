/*
 * Guards the expiry of balance groups. For each TGRUPOBALANCE record whose VERSIONCONTROL is "-1",
 * it counts valid catalog accounts that still reference the group and throws CTA043 if any exist.
 * It expires nothing itself and returns the detail unchanged when every check passes.
 */
package com.torravio.accounting.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.maintenance.MaintenanceCommand;

public class ExpireBalanceGroup extends MaintenanceCommand {
	private static final long serialVersionUID = 1L;
	private static final String HQL_ACCOUNTINGCATALOG;
	static {
		// Valid accounts are those whose fhasta equals the default expiry timestamp bound in
		// checkAccountingCatalog.
		HQL_ACCOUNTINGCATALOG = "select count(*) from com.torravio.hb.persistence.accounting.Taccountingcatalog t"
				+ " where t.cgrupobalance = :balanceGroup and t.pk.cpersona_compania = :company and t.pk.fhasta = :expireDate";
	}
	@Override
	public Detail executeNormal(Detail detail) throws Exception {
		Table tbalancegroup = detail.findTableByName("TGRUPOBALANCE");
		if(tbalancegroup!=null){
			for (Record rec:tbalancegroup.getRecords()){
				Field versionControl = rec.findFieldByName("VERSIONCONTROL");
				if(versionControl!=null){
					if(versionControl.getStringValue().compareTo("-1")==0){
						String balanceGroup = rec.findFieldByName("CGRUPOBALANCE").getValue().toString();
						checkAccountingCatalog(balanceGroup,detail.getCompany());
					}
				}
			}
		}
		return detail;
	}
	private void checkAccountingCatalog(String balanceGroup, Integer company)
			throws Exception {
		UtilHB utilHB = new UtilHB(HQL_ACCOUNTINGCATALOG);
		utilHB.setString("balanceGroup", balanceGroup);
		utilHB.setInteger("company", company);
		utilHB.setTimestamp("expireDate",ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		Long accounts = (Long) utilHB.getObject();
		// Example: a group referenced by one valid account gives a count of 1 and aborts the
		// request; a count of 0 lets the loop move on to the next record.
		if(accounts>0){
			throw new TorravioException("CTA043","EL GRUPO BALANCE {0} TIENE CUENTAS VIGENTES EN EL CATÁLOGO DE CUENTAS",new Object[] { balanceGroup });
		}
	}
	@Override
	public Detail executeReverse(Detail detail) throws Exception {
	
		return detail;
	}

}
