/*
 * Before netting, reads every accounting-date row at the default expiry whose date differs from
 * the request's FCONTABLE. If any of them is still open, CTA030 is thrown. The query has no
 * company, branch or subsystem filter, so open dates anywhere count.
 */
package com.torravio.accounting.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.hb.persistence.gene.Taccountingdatesubsystem;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.sql.Date;
import java.util.List;

public class VerifyOpenDates extends
		MaintenanceCommand {

	/**
	 * The request's own date is excluded, so it may stay open.
	 */
	public static final String SQL_OPEN_DATES = "from com.torravio.hb.persistence.gene.Taccountingdatesubsystem tp where  tp.pk.fhasta = :fhasta and tp.pk.fcontable <> :fcontable ";

	@Override
	public Detail executeNormal(Detail pDetail) throws Exception {

		 Date fFrom = pDetail.findFieldByNameCreate("FCONTABLE").getRealDateValue();
		 List<Taccountingdatesubsystem> records = obtainRecords(fFrom);
		 for(Taccountingdatesubsystem rec : records){
			 Date fcontable = rec.getPk().getFcontable();
			 // Only a row whose cerrado is exactly "0" counts as open. A row for another date with
			 // "1" passes.
			 if(fcontable.compareTo(fFrom) !=0 && rec.getCerrado().compareTo("0")==0){
				 throw new TorravioException("CTA030",
							"NO SE PUEDE EJECUTAR EL NETEO SI EXISTEN FECHAS ABIERTAS", new Object[] {});
			 }
		 }
		return pDetail;
	}

	private List<Taccountingdatesubsystem> obtainRecords(Date fcontable) {

		UtilHB utilHB = new UtilHB();
		utilHB.setSentence(SQL_OPEN_DATES);
		utilHB.setDate("fcontable", fcontable);
		utilHB.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
		utilHB.setReadonly(true);
		return utilHB.getList(false);
	}

	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		throw new UnsupportedOperationException("Not supported yet.");
	}

}
