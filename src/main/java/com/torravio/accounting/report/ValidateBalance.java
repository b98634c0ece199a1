/*
 * Before a report runs, checks that the balance for the R_FECHAR date and the request's company is
 * square. The total of accounts in groups summed as 'D' with no contra group must equal the total
 * for 'C'. When the totals differ and SUPER is nonzero, CTA044 is thrown. postReport does nothing.
 */
package com.torravio.accounting.report;

import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.processor.report.ReportCommand;

import java.math.BigDecimal;
import java.sql.Date;

public class ValidateBalance extends ReportCommand {

	private static final String HQL_ACTIVE = "select sum(t.saldo) from com.torravio.hb.persistence.mis.TAccountingBalance t " + "where t.pk.fcontable = :accountingDate " + "and t.pk.codigocontable in (select distinct t2.pk from com.torravio.hb.persistence.fin.Tbalancegroupid t2 where t2.cgrupobalance_contrario is null and t2.suma='D') " + "and t.pk.cpersona_compania = :company";

	private static final String HQL_PASSIVE = "select sum(t.saldo) from com.torravio.hb.persistence.mis.TAccountingBalance t " + "where t.pk.fcontable = :accountingDate " + "and t.pk.codigocontable in (select distinct t2.pk from com.torravio.hb.persistence.fin.Tbalancegroupid t2 where t2.cgrupobalance_contrario is null and t2.suma='C') " + "and t.pk.cpersona_compania = :company";

	@Override
	public Detail preReport(Detail pDetail) throws Exception {
		UtilHB utilHB = new UtilHB(HQL_ACTIVE);

		Date accountingDate = pDetail.findFieldByNameCreate("R_FECHAR").getRealDateValue();
		utilHB.setDate("accountingDate", accountingDate);
		utilHB.setInteger("company", pDetail.getCompany());
		// A null sum, meaning no matching rows, counts as zero, so two empty sides compare equal.
		BigDecimal active = utilHB.getObject() != null ? (BigDecimal) utilHB.getObject() : BigDecimal.ZERO;

		// The same UtilHB is reused, and both parameters are bound again after the sentence
		// changes.
		utilHB.setSentence(HQL_PASSIVE);
		utilHB.setDate("accountingDate", accountingDate);
		utilHB.setInteger("company", pDetail.getCompany());
		BigDecimal passive = utilHB.getObject() != null ? (BigDecimal) utilHB.getObject() : BigDecimal.ZERO;

		Integer sbs= getIntegerField(pDetail, "SUPER");
		// compareTo ignores scale, so 100.00 and 100.0 pass. A SUPER of 0, or a missing SUPER,
		// turns the check off.
		if (active.compareTo(passive) != 0 && sbs!=0) {
			throw new TorravioException("CTA044", "EL BALANCE NO SE ENCUENTRA CUADRADO.");
		}
		return pDetail;
	}

	@Override
	public Detail postReport(Detail pDetail) throws Exception {
		return pDetail;
	}
	
	/**
	 * Returns 0 when the field or its value is null, so the comparison sbs != 0 never unboxes a
	 * null.
	 */
	private Integer getIntegerField(Detail pDetail,String field) 
	{
		Integer sbs=0;
		if (pDetail.findFieldByName(field) != null && pDetail.findFieldByName(field).getIntegerValue()!=null)
		{
			sbs=pDetail.findFieldByName(field).getIntegerValue();
		}
		return sbs;
	}

}
