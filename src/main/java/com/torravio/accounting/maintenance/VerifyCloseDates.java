/*
 * Before authorization, counts the open rows, those with cerrado 0, in the accounting-date table.
 * The count is for the voucher's FECHACONTABLE, the origin branch and office, and the company, at
 * the default expiry. A count of zero stops the voucher with CTA046.
 */
package com.torravio.accounting.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.dto.management.Detail;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.sql.Date;

public class VerifyCloseDates extends
		MaintenanceCommand {

	public static final String SQL_OPEN_DATES = "select count(*) from com.torravio.hb.persistence.gene.Taccountingdatesubsystem tp where  tp.pk.fhasta = :fhasta and tp.pk.fcontable = :fcontable and tp.pk.csucursal =:csucursal and tp.pk.coficina = :coficina and tp.pk.cpersona_compania = :company and tp.cerrado = 0";

	/**
	 * Allows authorization only when the voucher date is still open for the company's origin branch
	 * and office.
	 */
	@Override
	public Detail executeNormal(Detail pDetail) throws Exception {
		
		Date fFrom = pDetail.findFieldByNameCreate("FECHACONTABLE").getRealDateValue();
		 // Branch and office come from the request's origin, not from the voucher's detail
		 // records.
		 Integer records = obtainRecords(fFrom, pDetail
		 .getOriginBranch(), pDetail.getOriginOffice(), pDetail.getCompany());
		 // Zero covers both a closed date and a date with no row at all.
		 if (records.intValue()==0) { throw new
		 TorravioException("CTA046",
		 "EL COMPROBANTE NO PUEDE SER AUTORIZADO, LA FECHA {0} SE ENCUENTRA CERRADA",
		 new Object[] { fFrom }); }
		 
		return pDetail;
	}

	private Integer obtainRecords(Date fcontable, Integer Sucursal, Integer Oficina, Integer company) {
		Integer accounts = Constant.BD_ZERO_INTEGER;

		UtilHB utilHB = new UtilHB();
		utilHB.setSentence(SQL_OPEN_DATES);
		utilHB.setDate("fcontable", fcontable);
		utilHB.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
		utilHB.setInteger("csucursal", Sucursal);
		utilHB.setInteger("coficina", Oficina);
		utilHB.setInteger("company", company);
		utilHB.setReadonly(true);
		// A null query result falls back to zero before the conversion to Integer.
		accounts = (Integer) BeanManager.convertObject((utilHB.getObject() != null) ? utilHB.getObject() : accounts,
				Integer.class);
		return accounts;
	}

	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		throw new UnsupportedOperationException("Not supported yet.");
	}

}
