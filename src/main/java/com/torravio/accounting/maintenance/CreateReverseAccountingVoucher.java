/*
 * Creates a reversing accounting voucher for an existing one. executeNormal takes the original
 * number from the request's TCOMPROBANTESCONTABLES criterion and draws a new number for the year
 * of the accounting date. It saves a copy of the original header under that number, linked back to
 * the original. fillVoucherDetail then copies each current detail line under the same number with
 * debit and credit swapped. executeReverse returns the request unchanged.
 */
package com.torravio.accounting.maintenance;

import com.torravio.accounting.helper.AccountingHelper;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Dates;
import com.torravio.dto.management.Detail;
import com.torravio.hb.persistence.accounting.Taccountantvoucher;
import com.torravio.hb.persistence.accounting.TaccountantvoucherKey;
import com.torravio.hb.persistence.accounting.Tdetailaccountantvoucher;
import com.torravio.hb.persistence.accounting.TdetailaccountantvoucherKey;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.util.Calendar;
import java.util.List;

/**
 * Mantenimiento para la creación del comprobante contable de reverso
 */
public class CreateReverseAccountingVoucher extends MaintenanceCommand {

	/**
	 * Current detail lines (fhasta equal to the default expiry timestamp) of one voucher of the
	 * company.
	 */
	private static final String HQL_VOUCHER_DETAIL = "from com.torravio.hb.persistence.accounting"
			+ "\t.Tdetailaccountantvoucher t where t.pk.cpersona_compania = :company and t.pk.numerocomprobante = :originalVoucher and t.pk.fhasta = :expireDate";

	@Override
	public Detail executeNormal(Detail pDetail) throws Exception {

		Long originalVoucher = Long.parseLong(pDetail.findTableByName("TCOMPROBANTESCONTABLES").findCriterionByName("NUMEROCOMPROBANTE").getValue()
				.toString());

		TaccountantvoucherKey taccountantvoucherkey = new TaccountantvoucherKey(pDetail.getCompany(), originalVoucher, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		// The key is cloned before its number changes, so the first key can still locate the
		// original voucher below.
		TaccountantvoucherKey reversetaccountantvoucherkey = (TaccountantvoucherKey) taccountantvoucherkey.cloneMe();

		// The period is the year of the accounting date as text, and it selects the sequence used
		// for the new number.
		String period = String.valueOf(new Dates(pDetail.getAccountingDate()).getField(Calendar.YEAR));
		// Obtengo un nuevo numero de comprobante para el reverso
		Long sequence = AccountingHelper.getInstance().nextVoucherSequence(period, pDetail.getCompany(), 1);

		// With no number available nothing is written, and the error reports the period, branch
		// and office from the request.
		if (sequence == null) {
			throw new TorravioException("CTA028", "NO SE ENCUENTRA UN CONSECUTIVO PARA EL NRO DE COMPROBANTE {0} PERIODO {1} SUCURSAL {2} OFICINA {3} EN LA TSECUENCIACOMPROBANTE",
					new Object[] { Integer.valueOf(1), period, pDetail.getOriginBranch(), pDetail.getOriginOffice() });
		}

		Taccountantvoucher taccountantvoucher = (Taccountantvoucher) Helper.getBean(Taccountantvoucher.class, taccountantvoucherkey);

		Taccountantvoucher reversetaccountantvoucher = (Taccountantvoucher) taccountantvoucher.cloneMe();
		reversetaccountantvoucherkey.setNumerocomprobante(sequence);
		reversetaccountantvoucher.setPk(reversetaccountantvoucherkey);
		reversetaccountantvoucher.setFdesde(ApplicationDates.getDBTimestamp());
		reversetaccountantvoucher.setFcontable(pDetail.getAccountingDate());
		// The copy gets status "I", effective and entry dates of now, the request's user, and the
		// request's accounting date instead of the original's.
		reversetaccountantvoucher.setEstatuscomprobante("I");
		reversetaccountantvoucher.setCusuario_ingreso(pDetail.getUser());
		reversetaccountantvoucher.setFingreso(ApplicationDates.getDBDate());
		reversetaccountantvoucher.setNumerocomprobanteoriginal(originalVoucher);
		reversetaccountantvoucher.setDetalleconcepto("REVERSO AUTOMATICO DEL COMPROBANTE: " + originalVoucher);

		Helper.saveOrUpdate(reversetaccountantvoucher);

		// Detail lines are copied after the header is saved, and all of them take the same new
		// number.
		this.fillVoucherDetail(pDetail.getCompany(), originalVoucher, sequence);

		return pDetail;
	}

	@SuppressWarnings("unchecked")
	private void fillVoucherDetail(Integer company, Long originalVoucher, Long sequence) throws Exception {

		UtilHB utilHB = new UtilHB(HQL_VOUCHER_DETAIL);
		utilHB.setInteger("company", company);
		utilHB.setLong("originalVoucher", originalVoucher);
		utilHB.setTimestamp("expireDate", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		List<Tdetailaccountantvoucher> tdetailaccountantvouchers = utilHB.getList();

		for (Tdetailaccountantvoucher tdetailaccountantvoucher : tdetailaccountantvouchers) {

			TdetailaccountantvoucherKey reversetdetailaccountantvoucherkey = (TdetailaccountantvoucherKey) tdetailaccountantvoucher.getPk().cloneMe();
			Tdetailaccountantvoucher reversetdetailaccountantvoucher = (Tdetailaccountantvoucher) tdetailaccountantvoucher.cloneMe();

			reversetdetailaccountantvoucherkey.setNumerocomprobante(sequence);
			reversetdetailaccountantvoucher.setPk(reversetdetailaccountantvoucherkey);
			// "D" becomes "C", and any other value, including "C", becomes "D". On each clone only
			// the key number and this flag are changed here.
			if (reversetdetailaccountantvoucher.getDebitocredito().compareTo("D") == 0) {
				reversetdetailaccountantvoucher.setDebitocredito("C");
			} else {
				reversetdetailaccountantvoucher.setDebitocredito("D");
			}
			Helper.saveOrUpdate(reversetdetailaccountantvoucher);
		}
	}

	/**
	 * A reversing voucher is not itself reversed: the request is returned unchanged.
	 */
	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		// No aplica reverso
		return pDetail;
	}
}
