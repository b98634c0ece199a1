/*
 * Copies a BALANCESUPER value of 0 down to the catalog accounts under edited parent accounts. For
 * each TCATALOGOCUENTAS record whose MOVIMIENTO is 0, it finds current catalog rows whose parent
 * code starts with that record's CODIGOCONTABLE. When the record's BALANCESUPER is 0, it saves
 * that value on each row found. A failed lookup is logged and treated as no rows found.
 */
package com.torravio.accounting.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.accounting.Taccountingcatalog;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.util.ArrayList;
import java.util.List;

public class ModifyParentAccount extends MaintenanceCommand {

	/**
	 * The parent code is matched with LIKE and the caller appends %, so code 11 matches parent
	 * codes 11, 110, 1105 and so on.
	 */
	public static final String SQL_CATALOG_ACCOUNT = " from com.torravio.hb.persistence.accounting.Taccountingcatalog tp"
			+ " where tp.codigocontable_padre like :codigocontable "
			+ "and tp.pk.cpersona_compania = :compania and tp.pk.fhasta = :fhasta";

	@Override
	public Detail executeNormal(Detail detail) throws Exception {

		Table taccountcatalog = detail.findTableByName("TCATALOGOCUENTAS");
		String codigocontable = null;

		String movimiento = null;
		String balancesuper = null;
		List<Taccountingcatalog> accounts = new ArrayList<Taccountingcatalog>();

		if (taccountcatalog != null) {

			for (Record rec : taccountcatalog.getRecords()) {

				movimiento = rec.findFieldByName("MOVIMIENTO").getValue().toString();
				codigocontable = rec.findFieldByName("CODIGOCONTABLE").getValue().toString() + "%";
				balancesuper = rec.findFieldByName("BALANCESUPER").getStringValue();

				// Records whose movement is not 0 are skipped entirely.
				if (movimiento.compareTo("0") == 0) {

					accounts = this.getCatalogAccount(codigocontable, detail);

					if (!accounts.isEmpty()) {
						for (Taccountingcatalog account : accounts) {
							// Only the value 0 is written; a null or other BALANCESUPER leaves the
							// child rows unchanged, although the query still runs.
							if (balancesuper != null && balancesuper.compareTo("0") == 0)
								this.replace(account, balancesuper);
						}
					}
				}
			}
		}

		return detail;
	}

	private List<Taccountingcatalog> getCatalogAccount(String codigocontable, Detail detail) throws Exception {

		List<Taccountingcatalog> accounts = new ArrayList<Taccountingcatalog>();
		UtilHB utilHB = new UtilHB(SQL_CATALOG_ACCOUNT);
		utilHB.setString("codigocontable", codigocontable);
		utilHB.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
		utilHB.setInteger("compania", detail.getCompany());
		try {
			accounts = utilHB.getList();
		} catch (Exception e) {
			TorravioLogger.getLogger().error(e);
		}

		return accounts;
	}

	/**
	 * Sets the value on the given row and saves it through the shared helper.
	 */
	protected void replace(Taccountingcatalog aacount, String balancesuper) throws Exception {
		aacount.setBalancesuper(balancesuper);
		Helper.saveOrUpdate(aacount);
	}

	@Override
	public Detail executeReverse(Detail detail) {
		return detail;
	}
}
