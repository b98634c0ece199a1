/*
 * Applies a requested status change to each voucher listed in the TCOMPROBANTESCONTABLES table of
 * the request. Each voucher must still be in status I. Its new status, authorizing user,
 * authorization date and concept are saved. Status A then passes the voucher to ProcessVoucher,
 * while any other status clears the reverso value on the original voucher that the record names.
 * The reverse path returns the request untouched.
 */
package com.torravio.accounting.maintenance;

import com.torravio.accounting.fin.ProcessVoucher;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.accounting.Taccountantvoucher;
import com.torravio.hb.persistence.accounting.TaccountantvoucherKey;
import com.torravio.processor.maintenance.MaintenanceCommand;

public class AccountantVoucher extends MaintenanceCommand{

	private  static final long serialVersionUID =1L;
	
	public Detail executeNormal(Detail pDetail) throws Exception {
		Long numberVoucher,numVoucherBefore;
		Table tableAccountantVoucher=pDetail.findTableByName("TCOMPROBANTESCONTABLES");
		if (tableAccountantVoucher!=null) {
			String state,concept;
			for (Record recordAccountantVoucher : tableAccountantVoucher.getRecords()) {
				numberVoucher=recordAccountantVoucher.findFieldByNameCreate("NUMEROCOMPROBANTE").getLongValue();
				state=recordAccountantVoucher.findFieldByNameCreate("ESTATUSCOMPROBANTE").getStringValue();
				concept=recordAccountantVoucher.findFieldByNameCreate("DETALLECONCEPTO").getStringValue();
				// Looks up the voucher's live row, keyed by company, voucher number and the
				// default expiry timestamp.
				TaccountantvoucherKey key=new TaccountantvoucherKey(pDetail.getCompany(),numberVoucher,ApplicationDates.getDefaultExpiryTimestamp());
				Taccountantvoucher bean=(Taccountantvoucher)Helper.getBean(Taccountantvoucher.class, key);
				if (bean.getEstatuscomprobante().compareTo("I")!=0) {
					throw new TorravioException("ACC005","EL COMPROBANTE {0} YA SE ENCUENTRA PROCESADO",new Object[]{numberVoucher});
				}
				bean.setEstatuscomprobante(state);
				bean.setCusuario_autorizacion(recordAccountantVoucher.findFieldByNameCreate("CUSUARIO_AUTORIZACION").getStringValue());
				// The authorization date is the request's accounting date, not the current clock
				// time.
				bean.setFautorizacion(pDetail.getAccountingDate());
				bean.setDetalleconcepto(concept);
				Helper.saveOrUpdate(bean);
				// Status A builds a financial request from the same detail and hands it to
				// ProcessVoucher together with the bean that was just saved.
				if (state.compareTo("A")==0) {
					FinancialRequest freq=pDetail.toFinancialRequest();
					new ProcessVoucher(freq,bean);
				} else {
					numVoucherBefore=recordAccountantVoucher.findFieldByNameCreate("NUMEROCOMPROBANTEORIGINAL").getLongValue();
					// A record without an original voucher number skips this step, so nothing else
					// is touched for it.
					if (numVoucherBefore!=null) {
						TaccountantvoucherKey taccountantvoucherKey=new TaccountantvoucherKey(pDetail.getCompany(),numVoucherBefore,ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
						Taccountantvoucher taccountantvoucher=(Taccountantvoucher)Helper.getBean(Taccountantvoucher.class,taccountantvoucherKey);
						taccountantvoucher.setReverso(null);
						Helper.saveOrUpdate(taccountantvoucher);
					}
				}
			}
		}
		return pDetail;
	}

	public Detail executeReverse(Detail pDetail) throws Exception {
		return pDetail;
	}

}
