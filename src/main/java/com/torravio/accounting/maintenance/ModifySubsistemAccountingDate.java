/*
 * Reopens rolled-up accounting days when a voucher is recorded on an earlier accounting date. It
 * takes the voucher number from the first TCOMPROBANTESCONTABLES record and compares FECHACONTABLE
 * with the current accounting date. When the two differ, it loads the voucher's current detail
 * lines. For each line's branch and office, it sets mayorizado from 1 back to 0 on every subsystem
 * accounting-date row dated on or after FECHACONTABLE. Reversal is not supported.
 */
package com.torravio.accounting.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.accounting.Tdetailaccountantvoucher;
import com.torravio.hb.persistence.gene.Taccountingdatesubsystem;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.sql.Date;
import java.util.List;

public class ModifySubsistemAccountingDate  extends MaintenanceCommand {
	
	/**
	 * Selects only days already marked as rolled up (1) on or after the given date, for one
	 * branch, office, company and subsystem.
	 */
	public static final String SQL_OPEN_DATES = "from com.torravio.hb.persistence.gene.Taccountingdatesubsystem tp"
			+ " where tp.pk.csucursal = :csucursal  and tp.pk.coficina = :coficina "
			+ "and tp.pk.cpersona_compania = :compania and tp.pk.csubsistema = :csubsistema "
			+ "and tp.pk.fhasta = :fhasta and tp.pk.fcontable >= :fcontable and tp.mayorizado = '1'";
	
	public static final String SQL_REGISTROS = "from com.torravio.hb.persistence.accounting.Tdetailaccountantvoucher tp"
			+ " where tp.pk.numerocomprobante = :numerocomprobante  and tp.pk.fhasta = :fhasta "
			+ "and tp.pk.cpersona_compania = :compania";	


	@Override
	public Detail executeNormal(Detail detail) throws Exception {

		Table tblDetail = detail.findTableByName("TCOMPROBANTESCONTABLES");

		// Only the first record's voucher number is used, so the table must be present and hold at
		// least one record.
		Long numerocomprobante = tblDetail.getRecords().iterator().next().findFieldByNameCreate("NUMEROCOMPROBANTE").getLongValue();
		Date fFrom = detail.findFieldByNameCreate("FECHACONTABLE").getRealDateValue();
		Date fcontable = detail.getAccountingDate();

		// Example: with current accounting date D, a FECHACONTABLE of D changes nothing, while D
		// minus three reopens the matching rows dated D minus three onward.
		if (fFrom != null && fFrom.compareTo(fcontable) != 0) {

			List<Tdetailaccountantvoucher> records = obtainRecords(numerocomprobante, detail.getCompany());

			// Runs once per detail line, so lines that share a branch and office repeat the same
			// lookup.
			for (Tdetailaccountantvoucher acc : records)
				getOpenDates(detail.getSubsystem(), acc.getCsucursal(), acc.getCoficina(), detail.getCompany(), fFrom);

		}
		return detail;
	}
	private List<Tdetailaccountantvoucher> obtainRecords(Long numerocomprobante, Integer compania) {
		UtilHB utilHB=new UtilHB();
		utilHB.setSentence(SQL_REGISTROS);
		utilHB.setLong("numerocomprobante", numerocomprobante);
		utilHB.setInteger("compania", compania);
		utilHB.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
		utilHB.setReadonly(true);
		
		return utilHB.getList(false);
		
	}
	
	/**
	 * Updates rather than only reading: each matching row is set to 0 and saved.
	 */
	private void getOpenDates(String csubsistema, Integer csucursal, Integer coficina, Integer compania, Date fcontable) throws Exception {

		UtilHB utilHB=new UtilHB();
		utilHB.setSentence(SQL_OPEN_DATES);
		utilHB.setString("csubsistema",csubsistema);
		utilHB.setInteger("csucursal", csucursal);
		utilHB.setInteger("coficina", coficina);
		utilHB.setInteger("compania", compania);
		utilHB.setDate("fcontable", fcontable);
		utilHB.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
		utilHB.setReadonly(true);
		
		List<Taccountingdatesubsystem> accounts = utilHB.getList(false);
		for (Taccountingdatesubsystem acc : accounts) {
			acc.setMayorizado("0");
			Helper.saveOrUpdate(acc);
		}

	}
	

	@Override
	public Detail executeReverse(Detail detail) throws Exception {
		throw new UnsupportedOperationException("Not supported yet.");
	}
	
}
