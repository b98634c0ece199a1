/*
 * Checks the catalog records in TCATALOGOCUENTAS whose MOVIMIENTO flag changed. Such a record is
 * refused if its parent is a movement account, that is, flagged "1". It is also refused if the
 * account already has child accounts in the active catalog for the company. executeNormal reads
 * the parent through the catalog key. It asks getCountAccount for the count of children. The first
 * failing record throws and stops the loop.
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
import com.torravio.hb.persistence.accounting.Taccountingcatalog;
import com.torravio.hb.persistence.accounting.TaccountingcatalogKey;
import com.torravio.processor.maintenance.MaintenanceCommand;

public class ValidateParentMovement extends
		MaintenanceCommand {

	/**
	 * Counts the catalog rows whose parent is the given code, active at the default expiry, for
	 * the company.
	 */
	public static final String SQL_PARENT_ACCOUNT = "select count(tp.pk.codigocontable)  from com.torravio.hb.persistence.accounting.Taccountingcatalog tp where tp.codigocontable_padre = :codigocontable  and tp.pk.fhasta = :fhasta and tp.pk.cpersona_compania = :compania";

	@Override
	public Detail executeNormal(Detail pDetail) throws Exception {
		Table taccountcatalog = pDetail.findTableByName("TCATALOGOCUENTAS");
		Field codigocontable_padre = null;
		String codigocontable = null;
		Integer compania = pDetail.getCompany();
		if (taccountcatalog != null) {
			for (Record rec : taccountcatalog.getRecords()) {
				Field mov = rec.findFieldByName("MOVIMIENTO");
				// VALIDACION CUANDO SE CAMBIA DE AGRUPACION A MOVIMIENTO
				if (!mov.getValue().equals(mov.getOldValue())) {
					codigocontable_padre = rec
							.findFieldByName("CODIGOCONTABLE_PADRE");
					// VALIDACION 1
					codigocontable = rec.findFieldByName("CODIGOCONTABLE")
							.getValue().toString();
					// VALIDAR QUE EL PADRE NO ESTE EN MOVIMIENTO
					if (codigocontable_padre != null
							&& codigocontable_padre.getValue() != null) {
						TaccountingcatalogKey pk = new TaccountingcatalogKey(
								codigocontable_padre.getStringValue(),
								pDetail.getCompany(),
								ApplicationDates.getDefaultExpiryTimestamp());
						// The parent is read as active at the default expiry. A missing parent row
						// leaves tcuentacatalog null, and no movement flag to refuse.
						Taccountingcatalog tcuentacatalog = (Taccountingcatalog) Helper
								.getBean(Taccountingcatalog.class, pk);
						String movimiento = tcuentacatalog == null ? null : tcuentacatalog.getMovimiento();
						// "1".equals also accepts a null flag, which is then not refused.
						if ("1".equals(movimiento)) {
							throw new TorravioException(
									"CTA034",
									"CODIGO CONTABLE PADRE {0} SE ENCUENTRA COMO CUENTA EN MOVIMIENTO",
									new Object[] { codigocontable_padre.getStringValue() });
						}
					}
					// VALIDACION 2: LA CUENTA NO DEBE TENER CUENTAS HIJAS
					Integer countAccount = getCountAccount(codigocontable,
							compania);
					if (countAccount
							.compareTo(Constant.BD_ZERO_INTEGER) > 0) {
						throw new TorravioException("CTA035",
								"CODIGO CONTABLE {0} POSEE CUENTAS HIJAS",
								new Object[] { codigocontable });
					}

				}
			}
		}

		return pDetail;
	}

	private Integer getCountAccount(String codigocontable, Integer compania)
			throws Exception {
		UtilHB utilHB = new UtilHB();
		utilHB.setSentence(SQL_PARENT_ACCOUNT);
		utilHB.setString("codigocontable", codigocontable);
		utilHB.setTimestamp("fhasta",
				ApplicationDates.getDefaultExpiryTimestamp());
		utilHB.setInteger("compania", compania);
		utilHB.setReadonly(true);

		// The HQL count comes back as a Long and is converted to Integer for the comparison with
		// Constant.BD_ZERO_INTEGER.
		Long result = (Long) utilHB.getObject();
		return (Integer) BeanManager.convertObject(result, Integer.class);

	}

	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		throw new UnsupportedOperationException("Not supported yet.");
	}

}
