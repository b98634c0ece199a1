/*
 * Fills a list of values of parent account codes with their account names for the TCATALOGOCUENTAS
 * table in the request. getCtaAccounts reads the parent-code prefix, movement and category
 * criteria from the table. queryCtaAccounts runs a paged native query, and ScrollToPage copies the
 * scrollable result into the table under CODIGOCONTABLE_PADRE and the joined TCUENTACONTABLE name
 * column. executeReverse returns the detail unchanged.
 */
package com.torravio.accounting.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.dtoutils.ScrollToPage;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Table;
import com.torravio.processor.query.QueryCommand;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;

public class LOVDataPlanCta extends QueryCommand {

	private static final long serialVersionUID = 1L;

	/**
	 * distinct collapses catalogue rows that share the same parent and name. Both tables are
	 * limited to rows carrying the default expiry date.
	 */
	private final static String SQL_PLANCUENTAS=
		" select distinct(a.codigocontable_padre), b.nombrecuenta "+
		" from tcatalogocuentas a , tcuentacontable b "+
		" where b.codigocontable = a.codigocontable_padre "+
		" and a.codigocontable_padre like :field " +
		" and a.codigocategoria like :categoria " +
		"    and a.movimiento like :movimiento " +
		" and a.fhasta = :expiredate and b.fhasta = :expiredate ";

	@Override
	public Detail execute(Detail pDetail) throws Exception {
		Table structurefield =
            pDetail.findTableByName("TCATALOGOCUENTAS");
		
		if (structurefield != null) {

			ScrollableResults rs = getCtaAccounts(structurefield);

			String pColumns[] = { "CODIGOCONTABLE_PADRE", BeanManager
					.joinFields("TCUENTACONTABLE", "NOMBRECUENTA") };
			new ScrollToPage(rs, structurefield, pColumns);

		}
		return pDetail;
	}

	
	@Override
    public Detail executeReverse(Detail pDetail) throws Exception {
		return pDetail;
	}


	/**
	 * @param structurefield
	 * @return
	 * @throws Exception
	 */
	private ScrollableResults getCtaAccounts(Table structurefield) throws Exception {
		String field = "";
		try{
			// A missing or null parent-code criterion throws here, is logged, and leaves field as
			// "". The prefix then becomes "%" and matches any parent code.
			field=structurefield.findCriterionByName("CODIGOCONTABLE_PADRE").getValue().toString();
		}catch(Exception e){
			TorravioLogger.getLogger().error(e);
		}		
		// MOVIMIENTO and CODIGOCATEGORIA have no such guard, so a missing criterion makes the
		// exception propagate out of execute.
		String movimiento=structurefield.findCriterionByName("MOVIMIENTO").getValue().toString();
		String categoria=structurefield.findCriterionByName("CODIGOCATEGORIA").getValue().toString();
		return queryCtaAccounts(field,movimiento,categoria,structurefield);
	}

	/**
	 * @param field
	 * @param movimiento
	 * @param categoria
	 * @param structurefield
	 * @return
	 * @throws Exception
	 */
	private ScrollableResults queryCtaAccounts(String field, String movimiento, String categoria,
			Table structurefield) throws Exception {

		Integer pageNumber = structurefield.getPageNumber();
		Integer requestRecords = structurefield.getRequestedRecords();

		SQLQuery sql = Helper.createSQLQuery(SQL_PLANCUENTAS);
		// Each criterion is used as a prefix: "11" becomes "11%".
		sql.setString("field", field + "%");
		sql.setString("movimiento", movimiento + "%");
		sql.setString("categoria", categoria + "%");
		sql.setDate("expiredate", ApplicationDates.getDefaultExpiryDate());
		ScrollableResults rs = null;
		sql.setReadOnly(true);
		// Page 1 starts at offset 0. Page 3 with 10 requested records starts at (3 - 1) * 10 = 20.
		if (pageNumber > 1) {
			sql.setFirstResult((pageNumber - 1) * requestRecords);
		}
		// One row beyond the requested count is fetched, for example 11 for a page of 10.
		sql.setMaxResults(structurefield.getRequestedRecords() + 1);
		rs = sql.scroll();

		return rs;
	}
}
