/*
 * Looks up every current catalog account of the request's company that allows manual entry, is a
 * movement account and has no category. For each one it builds a GenerateCategories from the
 * account's name and writes the new category name and group back onto the catalog row. It commits
 * once after the loop, and reversal makes no changes.
 */
package com.torravio.accounting.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.management.Detail;
import com.torravio.hb.persistence.accounting.Taccountantaccount;
import com.torravio.hb.persistence.accounting.TaccountantaccountKey;
import com.torravio.hb.persistence.accounting.Taccountingcatalog;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.util.List;

/**
 * Esta clase genera automaticamente categorias basadas en defaults para cuentas de mantenimiento de catalogo
 * 
 *
 */
public class GenerateCategoriesMan extends MaintenanceCommand {

	private static final long serialVersionUID = 1L;
	/**
	 * Only the current version of each account qualifies (fhasta at the default expiry), so
	 * earlier versions never get a category.
	 */
	private static final String HQL_PENDING = "from com.torravio.hb.persistence.accounting.Taccountingcatalog p where p.permiteingresomanual = '1' and p.pk.fhasta=:fhasta and p.pk.cpersona_compania=:cio and p.categoria is null and p.movimiento='1'";
	
	@Override
	public Detail executeNormal(Detail pDetail) throws Exception {
		UtilHB util = new UtilHB(HQL_PENDING);
		util.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
		util.setInteger("cio", pDetail.getCompany());
		List<Taccountingcatalog> list = (List<Taccountingcatalog>) util.getList();
		
		for (Taccountingcatalog cat : list) {

			TaccountantaccountKey ak = new TaccountantaccountKey(cat.getPk().getCodigocontable(),pDetail.getCompany(), ApplicationDates.getDefaultExpiryTimestamp());
			// The description for the category is the current account name for this code and
			// company.
			Taccountantaccount acc = (Taccountantaccount) Helper.getBean(Taccountantaccount.class, ak);

			// Names of 80 characters or more are cut to their first 79: a name of 85 characters
			// keeps 79, and one of 79 stays whole.
			if (acc.getNombrecuenta().length() >= 80) { // Ajusta el largo de la descripcion a uno corto
				acc.setNombrecuenta(acc.getNombrecuenta().substring(0, 79));
			}

			GenerateCategories gcat = new GenerateCategories(cat.getPk().getCodigocontable(), cat.getCgrupobalance(),
					acc.getNombrecuenta(), cat.getPk().getCpersona_compania(),pDetail.getLanguage());

			cat.setCategoria(gcat.getCategoryName());
			cat.setCgrupobalance(gcat.getAccountingGroup());
			Helper.saveOrUpdate(cat);
			TorravioLogger.getLogger().debug("Catalogo de cuentas actualizado " + cat);
		}
		// One commit covers every category and catalog update in the loop, and a new transaction
		// is opened for whatever runs next.
		Helper.commitTransaction();
		Helper.beginTransaction();

		return pDetail;
	}

	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		return pDetail;
	}
}
