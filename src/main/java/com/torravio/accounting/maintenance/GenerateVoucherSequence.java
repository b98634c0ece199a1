/*
 * Fills in missing line sequence numbers on the voucher-detail rows of a request, continuing from
 * the highest sequence already stored for that voucher number and company. executeNormal walks the
 * TCOMPROBANTESCONTABLESDETALLE records and, for each row with no SCOMPROBANTECONTABLE, asks
 * obtainSequence for the next value, passing in the last value it issued. The flag field limits
 * the database maximum lookup to the first row with a voucher number; later rows count up from the
 * value carried in memory.
 */
package com.torravio.accounting.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.maintenance.MaintenanceCommand;

public class GenerateVoucherSequence  extends MaintenanceCommand {

	/**
	 * Casts the stored sequence to integer before taking the maximum, so 10 ranks above 9; only
	 * rows at the default expiry count.
	 */
	public static final String HQL_SECUENCIA="select max(cast(t.pk.scomprobantecontable as integer)) "
			+ "from com.torravio.hb.persistence.accounting.Tdetailaccountantvoucher t "
			+ "where t.pk.numerocomprobante = :numerocomprobante and t.pk.fhasta = :expireDate "
			+ "and t.pk.cpersona_compania = :company";
	
	/**
	 * Set once the maximum query has run and never reset, so it lasts for the life of this command
	 * object.
	 */
	Boolean bandera=false;
	
	@Override
	public Detail executeNormal(Detail detail) throws Exception {
		
		Table tbl=detail.findTableByName("TCOMPROBANTESCONTABLESDETALLE");
		Integer secuencia=null;
		for (Record record:tbl.getRecords()){
			Integer scomprobante=record.findFieldByName("SCOMPROBANTECONTABLE").getIntegerValue();
			Long numerocomprobante=record.findFieldByName("NUMEROCOMPROBANTE").getLongValue();
			// Rows that already carry a sequence keep it and do not advance the counter.
			if(scomprobante==null) {
				secuencia=obtainSequence(numerocomprobante, detail.getCompany(),secuencia);
				record.findFieldByName("SCOMPROBANTECONTABLE").setValue(secuencia);
			}
		}
		
		return detail;
	}

	
	private Integer obtainSequence(Long numerocomprobante, Integer company, Integer secuenciaAnterior) {
		
		Integer secuencia=null;
		if(numerocomprobante!=null) {
		// solo en el primer registro consultamos la secuencia maxima
			if(!bandera) {
			UtilHB utilHB = new UtilHB();
				utilHB.setSentence(HQL_SECUENCIA);
				utilHB.setLong("numerocomprobante", numerocomprobante);
				utilHB.setInteger("company", company);
				utilHB.setTimestamp("expireDate", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
				utilHB.setReadonly(true);
				secuencia=(Integer) utilHB.getObject();
				bandera=true;
				// Example: a stored maximum of 7 gives 8; no stored rows gives null and so 1.
				return secuencia!=null?secuencia+1:1;
			}
			return secuenciaAnterior+1;
			
		} {
			// Reached only when the voucher number is null: counts on from the last value, or
			// starts at 1.
			return secuenciaAnterior==null?1: ++secuenciaAnterior;
		}
		
		
	}


	@Override
	public Detail executeReverse(Detail detail) throws Exception {
		throw new UnsupportedOperationException("Not supported yet.");
	}
	
}
