/*
 * Expires leaf accounting accounts for the TCUENTACONTABLE table of a maintenance detail and
 * passes every other request to the generic MaintenanceProcessor. Each record marked with
 * VERSIONCONTROL -1 is checked against the current accounting catalog. A code with no catalog
 * entry has its current account row expired, while a code that still has one is refused. The first
 * record without that mark sends the whole detail to MaintenanceProcessor and returns at once.
 */
package com.torravio.accounting.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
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

public class ExpireAccount extends MaintenanceCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public Detail executeNormal(Detail detail) throws Exception {
		TaccountantaccountKey taccountaccountKey = null;
		Taccountantaccount tcuenta = null;
		TaccountingcatalogKey key = null;
		Taccountingcatalog tcatalogo = null;

		Table taccountaccount = detail.findTableByName("TCUENTACONTABLE");
		String codigocontable = "";

		// Without this table the detail is returned untouched.
		if (taccountaccount != null) {
			for (Record rec : taccountaccount.getRecords()) {
				Field versionField = rec.findFieldByName("VERSIONCONTROL");
				String versionControl = (versionField != null && versionField.getValue() != null)
						? versionField.getValue().toString() : null;
				if (versionControl != null) {
					if (versionControl.compareTo("-1") == 0) {
						codigocontable = rec.findFieldByName("CODIGOCONTABLE").getValue().toString();
						key = new TaccountingcatalogKey(codigocontable, detail.getCompany(),
								ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
						// The key uses the code, the detail's company and the default expiry
						// timestamp, so only the current catalog row counts.
						tcatalogo = (Taccountingcatalog) Helper.getBean(Taccountingcatalog.class, key);
						if (tcatalogo == null) { //Es cuenta hoja
							taccountaccountKey = new TaccountantaccountKey(codigocontable, detail.getCompany(),
									ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
							tcuenta = (Taccountantaccount) Helper
									.getBean(Taccountantaccount.class, taccountaccountKey);
	
							Helper.expire(tcuenta);
						} else {
							// Throwing stops the loop at the first marked code that still has a
							// current catalog entry.
							throw new TorravioException("ACC010", "CUENTA {0} DEBE SER CADUCADA DESDE LA TRANSACCION MANTENIMIENTO DE CATALOGO CUENTAS", codigocontable);
						}
					} else {
						// Delegation handles the whole detail, including records this loop has not
						// reached, and returns immediately.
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

	/**
	 * Reversal returns the detail unchanged.
	 */
	@Override
	public Detail executeReverse(Detail detail) throws Exception {
		return detail;
	}


}
