/*
 * Before a voucher is created, checks the branch and office of every record in
 * TCOMPROBANTESCONTABLESDETALLE. Each pair is matched against the accounting-date row for the
 * request's subsystem and company, the voucher's FECHACONTABLE and the default expiry. A missing
 * row throws CTA033 and a closed row, flagged "1", throws CTA030. The first failing record stops
 * the check.
 */
package com.torravio.accounting.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.gene.Taccountingdatesubsystem;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.sql.Date;

public class VoucherDate extends
		MaintenanceCommand {

	public static final String SQL_OPEN_DATES = "from com.torravio.hb.persistence.gene.Taccountingdatesubsystem tp where tp.pk.csucursal = :csucursal  and tp.pk.coficina = :coficina and tp.pk.cpersona_compania = :compania and tp.pk.csubsistema = :csubsistema and tp.pk.fcontable = :fcontable and tp.pk.fhasta = :fhasta";

	@Override
	public Detail executeNormal(Detail pDetail) throws Exception {

		 Date fFrom = pDetail.findFieldByNameCreate("FECHACONTABLE").getRealDateValue();
		 Table tblDetail = pDetail.findTableByName("TCOMPROBANTESCONTABLESDETALLE");
		 // Each record is checked on its own. A voucher spanning two offices therefore needs an
		 // open row for both of them.
		 for (Record rec : tblDetail.getRecords()){
			 Integer csucursal = rec.findFieldByNameCreate("CSUCURSAL").getIntegerValue();
			 Integer coficina = rec.findFieldByNameCreate("COFICINA").getIntegerValue();
			 Integer compania = pDetail.getCompany();
			 verifyCorrect(pDetail.getSubsystem(), csucursal, coficina, compania, fFrom);
		 }
		  
		return pDetail;
	}
	
	/**
	 * Returns true when the row exists and is not closed, and throws in every other case.
	 */
	private boolean verifyCorrect(String csubsistema, Integer csucursal, Integer coficina, Integer compania, Date fcontable){


		UtilHB utilHB = new UtilHB();
		utilHB.setSentence(SQL_OPEN_DATES);
		utilHB.setString("csubsistema", csubsistema);
		utilHB.setInteger("csucursal", csucursal);
		utilHB.setInteger("coficina", coficina);
		utilHB.setInteger("compania", compania);
		utilHB.setDate("fcontable", fcontable);
		utilHB.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
		utilHB.setReadonly(true);
		Taccountingdatesubsystem acc = (Taccountingdatesubsystem)utilHB.getObject();
		// A missing row and a row with a null status are treated alike and lead to CTA033.
		String estatus = (acc != null) ? acc.getCerrado() : null;
		if (estatus != null){
			if(estatus.compareTo("1") == 0){
				throw new TorravioException("CTA030", "LA FECHA SE ENCUENTRA CERRADA PARA LA CREACION DE UN COMPROBANTE", new Object[] {});
			}
			// Any status other than "1", such as "0", is accepted.
			return true;
		}else{
			throw new TorravioException("CTA033 ", "NO EXISTE UN REGISTRO PARA LA FECHA {0} SUCURSAL {1} OFICINA {2}", new Object[] {fcontable, csucursal, coficina});
		}
	}
	

	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		throw new UnsupportedOperationException("Not supported yet.");
	}

}
