/*
 * Sums the official-currency amounts of one saved voucher's detail lines three times (debit lines,
 * credit lines, and all lines) and writes the sums into the request detail as DEBITOSML,
 * CREDITOSML and TOTALML. execute reads the voucher number from field F2Numero and the company
 * from the detail. obtainTotal runs one read-only HQL sum for each debit/credit pattern.
 */
package com.torravio.accounting.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.processor.query.QueryCommand;

import java.math.BigDecimal;

public class GetSavedVoucherTotal extends QueryCommand {

	/**
	 * debitocredito is matched with like, so "D" and "C" select exactly those lines and "%"
	 * selects every line. Only rows whose fhasta equals the default expiry timestamp are summed.
	 */
	private static final String HQL_TOTAL = "select sum(t.valormonedaoficial) from com.torravio.hb.persistence.accounting.Tdetailaccountantvoucher t where t.pk.numerocomprobante = :voucherNumber and t.pk.cpersona_compania = :company and t.pk.fhasta = :expireDate and t.debitocredito like :debitCredit";

	/* (non-Javadoc)
	 * @see com.torravio.processor.query.QueryCommand#execute(com.torravio.dto.management.Detail)
	 */
	@Override
    public Detail execute(Detail pDetail) throws Exception {

		Long voucherNumber = pDetail.findFieldByName("F2Numero").getLongValue();
		BigDecimal debitsml = obtainTotal(voucherNumber,pDetail.getCompany(),"D");	
		BigDecimal creditsml = obtainTotal(voucherNumber,pDetail.getCompany(),"C");
		// "%" makes TOTALML the sum over all lines, not debits minus credits.
		BigDecimal totalml = obtainTotal(voucherNumber,pDetail.getCompany(),"%");
		pDetail.findFieldByNameCreate("DEBITOSML").setValue(debitsml);
		pDetail.findFieldByNameCreate("CREDITOSML").setValue(creditsml);
		pDetail.findFieldByNameCreate("TOTALML").setValue(totalml);

		return pDetail;

	}
	
	private BigDecimal obtainTotal(Long numerocomprobante, Integer compania, String debitCredit) { 
		UtilHB utilHB= new UtilHB();
		utilHB.setSentence(HQL_TOTAL);
		utilHB.setLong("voucherNumber",numerocomprobante);
		utilHB.setInteger("company",compania);
		utilHB.setTimestamp("expireDate",ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		utilHB.setString("debitCredit",debitCredit);
		utilHB.setReadonly(true);
		// SUM over no matching rows yields null, so a field can be set to null instead of zero.
		return (BigDecimal)utilHB.getObject();
	}
}
