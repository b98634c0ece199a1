/*
 * Deletes accounting catalog codes for the TCATALOGOCUENTAS table of a maintenance detail by
 * expiring their current catalog and account rows, and delegates any other request to
 * MaintenanceProcessor. For each record marked VERSIONCONTROL -1, two read-only HQL counts decide
 * the case: movements recorded under the code, and current child catalog entries in the detail's
 * company. The current rows are expired only when both counts are zero; otherwise the request is
 * refused with CTA023. The first unmarked record hands the whole detail to MaintenanceProcessor
 * and returns.
 */
package com.torravio.accounting.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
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

public class ExpireAccountCatalog extends MaintenanceCommand {

	private static final long serialVersionUID = 1L;
	/**
	 * Counts movements by code alone, with no company or date filter, so a movement under the same
	 * code in any company blocks deletion.
	 */
	public static final String SQL_COUNT_ACCOUNT = "select count(tp.codigocontable)  from com.torravio.hb.persistence.fin.Tmovement tp where tp.codigocontable = :codigocontable ";
	/**
	 * Counts current children (fhasta equal to the default expiry) that name the code as parent
	 * within one company.
	 */
	public static final String SQL_PARENT_ACCOUNT = "select count(tp.pk.codigocontable)  from com.torravio.hb.persistence.accounting.Taccountingcatalog tp where tp.codigocontable_padre = :codigocontable  and tp.pk.fhasta = :fhasta and tp.pk.cpersona_compania = :compania";

	@Override
	public Detail executeNormal(Detail detail) throws Exception {
		Table taccountcatalog = detail.findTableByName("TCATALOGOCUENTAS");
		String codigocontable = null;

		if (taccountcatalog != null) {
			for (Record rec : taccountcatalog.getRecords()) {
				Field versionControl = rec.findFieldByName("VERSIONCONTROL");
				if (versionControl != null) {
					if (versionControl.getStringValue().compareTo("-1") == 0) {
						codigocontable = rec.findFieldByName("CODIGOCONTABLE").getValue().toString();
						Integer compania = detail.getCompany();
						
						Integer countAccount = getCountAccount(codigocontable);
						Integer countParent = getParentAccount(codigocontable, compania);
						
						// For example, a code with 3 movements and no children is refused, and so
						// is one with no movements and 1 child; only 0 and 0 reaches the expiry
						// below.
						if (countAccount == 0 && countParent == 0) { // Si la cuenta no tiene movimiento, tampoco tiene hijos y puede ser eliminada.
							TaccountingcatalogKey pk = new TaccountingcatalogKey(codigocontable, detail.getCompany(), ApplicationDates.getDefaultExpiryTimestamp());
							Taccountingcatalog tcuentacatalog = (Taccountingcatalog) Helper.getBean(Taccountingcatalog.class, pk);
	
							// Each row is expired only if it exists, so a code that has only one
							// of the two current rows still goes through.
							if (tcuentacatalog != null) {
								Helper.expire(tcuentacatalog);
							}
	
							TaccountantaccountKey taccountaccountKey = new TaccountantaccountKey(codigocontable, detail.getCompany(), ApplicationDates.getDefaultExpiryTimestamp());
							Taccountantaccount tcuenta = (Taccountantaccount) Helper.getBean(Taccountantaccount.class, taccountaccountKey);
			
							if (tcuenta != null) {
								Helper.expire(tcuenta);
							}
						} else { // Si es cuenta padre o cuenta con movimientos no se puede eliminar
							throw new TorravioException("CTA023", "CUENTA {0} NO PUEDE SER ELIMINADA PORQUE YA TIENE MOVIMIENTOS REGISTRADOS, O POSEE CUENTAS HIJAS", codigocontable);
						}						
					} else {
						// Delegation takes over the whole detail and ends the loop, so later -1
						// records are not checked here.
						MaintenanceProcessor mp = new MaintenanceProcessor();
						mp.executeNormal(detail);
						return detail;
					}
				} else {
					MaintenanceProcessor mp = new MaintenanceProcessor();
					mp.executeNormal(detail);
					return detail;
				}
			}
		}
		return detail;
	}

	@Override
	public Detail executeReverse(Detail detail) throws Exception {
		return detail;
	}
	
	/**
	 * The count query returns a Long, which is converted to Integer for the zero checks in
	 * executeNormal.
	 */
	private Integer getCountAccount(String codigocontable) throws Exception {
		UtilHB utilHB = new UtilHB();
		utilHB.setSentence(ExpireAccountCatalog.SQL_COUNT_ACCOUNT);
		utilHB.setString("codigocontable", codigocontable);
		utilHB.setReadonly(true);
		Long result = (Long) utilHB.getObject();
		return (Integer) BeanManager.convertObject(result, Integer.class);
	}
	
	/**
	 * Same conversion as getCountAccount, with the expiry timestamp and company also bound.
	 */
	private Integer getParentAccount(String codigocontable, Integer compania) throws Exception {
		UtilHB utilHB = new UtilHB();
		utilHB.setSentence(ExpireAccountCatalog.SQL_PARENT_ACCOUNT);
		utilHB.setString("codigocontable", codigocontable);
		utilHB.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
		utilHB.setInteger("compania", compania);
		utilHB.setReadonly(true);
		Long result = (Long) utilHB.getObject();
		return (Integer) BeanManager.convertObject(result, Integer.class);
	}

}
