/*
 * Validates and expires chart-of-accounts entries that are marked for expiry in the
 * TCUENTACONTABLE table of a maintenance request. For each record whose VERSIONCONTROL equals
 * "-1", three read-only HQL counts run in turn: balances, movements and valid child accounts. Any
 * positive count aborts with a TorravioException before anything is expired. When all three counts
 * are zero, the catalog row and the account row keyed by code, company and the default expiry
 * timestamp are looked up and expired. A record without VERSIONCONTROL, or with any other value,
 * hands the whole detail to a new MaintenanceProcessor instead.
 */
package com.torravio.accounting.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.accounting.Taccountantaccount;
import com.torravio.hb.persistence.accounting.TaccountantaccountKey;
import com.torravio.hb.persistence.accounting.Taccountingcatalog;
import com.torravio.hb.persistence.accounting.TaccountingcatalogKey;
import com.torravio.processor.maintenance.MaintenanceCommand;
import com.torravio.processor.maintenance.MaintenanceProcessor;

public class ExpireAccountChart extends MaintenanceCommand {

	private static final long serialVersionUID = 1L;

	/**
	 * Counts balance rows for one accounting code within one company; a positive result refuses
	 * the expiry with ACC020.
	 */
	private static final String HQL_QUERY = "select count(tp.pk.codigocontable) from com.torravio.hb.persistence.mis.TAccountingBalance tp where tp.pk.codigocontable = :accountingCode and tp.pk.cpersona_compania = :company";

    /**
     * Counts movement rows for a code; this query has no company condition, so a movement under
     * any company counts.
     */
    public static final String HQL_COUNT_ACCOUNT = "select count(tp.codigocontable)  from com.torravio.hb.persistence.fin.Tmovement tp where tp.codigocontable = :codigocontable ";

    /**
     * Counts valid child accounts: catalog rows whose parent code is this code, whose fhasta
     * equals the bound expiry timestamp and whose company matches.
     */
    public static final String SQL_PARENT_ACCOUNT = "select count(tp.pk.codigocontable)  from com.torravio.hb.persistence.accounting.Taccountingcatalog tp where tp.codigocontable_padre = :codigocontable  and tp.pk.fhasta = :fhasta and tp.pk.cpersona_compania = :compania";
    
    
	@Override
	public Detail executeNormal(Detail detail) throws Exception {
		Table taccountaccount = detail.findTableByName("TCUENTACONTABLE");
		String accountingCode ="";
	
		if (taccountaccount != null){
			for (Record rec: taccountaccount.getRecords()) {
				Field versionControl= rec.findFieldByName("VERSIONCONTROL");
				if (versionControl != null) {
				
					// Only "-1" marks a record for expiry. Example: a code with 0 balance rows, 0
					// movements and 2 valid children passes the first two checks and fails with
					// CTA035, so nothing is expired.
					if (versionControl.getStringValue().compareTo("-1") == 0) {
						accountingCode = rec.findFieldByName("CODIGOCONTABLE").getValue().toString();
						Long totalBalanceRegisters = getBalanceRegisters(accountingCode, detail.getCompany());
						
						if(totalBalanceRegisters>0){
							throw new TorravioException("ACC020","LA CUENTA {0} MANTIENE SALDOS VIGENTES EN EL BALANCE",new Object[] { accountingCode });
						}
						
						Long totalMovementsRegisters = getMovementsRegisters(accountingCode);
						
						if(totalMovementsRegisters>0){
							throw new TorravioException("ACC021","LA CUENTA {0} MANTIENE HISTORICO DE MOVIMIENTOS",new Object[] { accountingCode });
						}
						
						Integer countAccount = getCountAccount(accountingCode, detail.getCompany());
						
						if(countAccount.compareTo(Constant.BD_ZERO_INTEGER)>0){
							 throw new TorravioException("CTA035","CODIGO CONTABLE {0} POSEE CUENTAS HIJAS",new Object[] { accountingCode });
						}

						// All checks run before any expire call, so a code that fails a check
						// keeps its rows; the catalog row is expired only if the lookup finds it.
						TaccountingcatalogKey key = new TaccountingcatalogKey(accountingCode, detail.getCompany(), ApplicationDates.getDefaultExpiryTimestamp());
						Taccountingcatalog tcatalogo = (Taccountingcatalog) Helper.getBean(Taccountingcatalog.class, key);
						
						if (tcatalogo != null) {
							Helper.expire(tcatalogo);
						}
						
						TaccountantaccountKey taccountaccountKey= new TaccountantaccountKey(accountingCode, detail.getCompany(), ApplicationDates.getDefaultExpiryTimestamp());
						Taccountantaccount tcuenta = (Taccountantaccount) Helper.getBean(Taccountantaccount.class, taccountaccountKey);
						Helper.expire(tcuenta);
					} else {
						// The first record not marked for expiry delegates the entire detail to a
						// MaintenanceProcessor and returns at once, so records after it in the
						// table are not checked here.
						MaintenanceProcessor mp = new MaintenanceProcessor();
						mp.executeNormal(detail);
						return detail;	
					}
					
				}else{
					MaintenanceProcessor mp = new MaintenanceProcessor();
					mp.executeNormal(detail);
					return detail;
				}
			}
		}
		return detail;
	}

	private Long getBalanceRegisters(String accountingCode,Integer company) throws Exception{
	 	UtilHB utilHB = new UtilHB(HQL_QUERY);
		utilHB.setString("accountingCode", accountingCode);
		utilHB.setInteger("company", company);
		utilHB.setReadonly(true);
	 return (Long) utilHB.getObject();
	}
    
    private Long getMovementsRegisters (String codigocontable) throws Exception{
        UtilHB utilHB= new UtilHB();
        utilHB.setSentence(HQL_COUNT_ACCOUNT);
        utilHB.setString("codigocontable", codigocontable);
        utilHB.setReadonly(true);
        return (Long) utilHB.getObject();
    }
	
	/**
	 * The Long count from the query is converted to Integer through BeanManager so that the caller
	 * can compare it with Constant.BD_ZERO_INTEGER.
	 */
	private Integer getCountAccount(String codigocontable, Integer compania) throws Exception {
        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(SQL_PARENT_ACCOUNT);
        utilHB.setString("codigocontable", codigocontable);
        utilHB.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
        utilHB.setInteger("compania", compania);
        utilHB.setReadonly(true);
        Long result = (Long) utilHB.getObject();
        return (Integer) BeanManager.convertObject(result, Integer.class);
	}
	
	@Override
	public Detail executeReverse(Detail detail) throws Exception {
		return detail;
	}

}
