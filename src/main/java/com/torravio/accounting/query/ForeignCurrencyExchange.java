/*
 * Sets TIPODECAMBIO on each TCOMPROBANTESCONTABLESDETALLE record whose CMONEDA differs from the
 * configured local currency. The value is the rate to apply, taken from the current exchange table
 * for the detail's company. Records with a null or local currency keep their values.
 */
package com.torravio.accounting.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.fin.helper.FinancialParameters;
import com.torravio.processor.query.QueryCommand;

/**
  *
  *Comands for Accounting
  *
  */
public class ForeignCurrencyExchange extends QueryCommand
{
	private static final long serialVersionUID = 1L;

	private static final String HQL_SELECT_COTIZACION="select t.cotizacionaplicar from com.torravio.hb.persistence.gene.Texchangecurrency t where t.pk.ctipocambio = :ctipocambio and t.pk.cmoneda = :cmoneda and t.pk.fhasta = :fhasta and t.pk.cpersona_compania = :company";

	public Detail execute(Detail pDetail) throws Exception
	{
		String localCurrency = FinancialParameters.getConfig().getString("localCurrency");
		Table tblDetail=pDetail.findTableByName("TCOMPROBANTESCONTABLESDETALLE");
		// The detail table is iterated without a null check, so it must be present.
		for(Record record: tblDetail.getRecords())
		{
			String currency = record.findFieldByName("CMONEDA").getStringValue();
			if(currency!=null && !localCurrency.equals(currency))
				record.findFieldByNameCreate("TIPODECAMBIO").setValue(this.getQuote(currency, HQL_SELECT_COTIZACION, pDetail));
		}
		return pDetail;
	}

	public Double getQuote(String cmoneda, String hql, Detail pDetail) throws Exception
	{
		UtilHB uHb=new UtilHB(hql);
		uHb.setString("cmoneda",cmoneda);
		// Binds rate type "O", the current version and the detail's company, which fixes every key
		// part of the lookup; the result is parsed from its string form, so a missing rate fails
		// here.
		uHb.setString("ctipocambio","O");
		uHb.setTimestamp("fhasta",ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		uHb.setInteger("company",pDetail.getCompany());
		uHb.setReadonly(true);
		return Double.parseDouble(uHb.getObject().toString());
	}



}
