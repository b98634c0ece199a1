/*
 * Assigns and carries accounting voucher numbers while a maintenance request with a voucher header
 * table and a detail table is processed. executeNormal gets a period from the first header
 * record's FCONTABLE. If the header has no number, it draws a new sequence and stamps it on header
 * and detail records. If the header has a number, it keeps that number, or with BORRAR_COMPROBANTE
 * it first copies the stored voucher and its lines under a fresh sequence and marks the old one
 * reversed. The detail field is set at the start of executeNormal, and findArea and verifyCorrect
 * read it, so they only work after that assignment.
 */
package com.torravio.accounting.maintenance;

import com.torravio.accounting.helper.AccountingHelper;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.helper.Dates;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.accounting.Taccountantvoucher;
import com.torravio.hb.persistence.accounting.TaccountantvoucherKey;
import com.torravio.hb.persistence.accounting.Taccountantvoucherid;
import com.torravio.hb.persistence.accounting.TaccountantvoucheridKey;
import com.torravio.hb.persistence.accounting.Tdetailaccountantvoucher;
import com.torravio.hb.persistence.accounting.TdetailaccountantvoucherKey;
import com.torravio.hb.persistence.gene.Terminal;
import com.torravio.hb.persistence.gene.TerminalKey;
import com.torravio.processor.maintenance.MaintenanceCommand;

import org.apache.commons.lang.StringUtils;

public class VoucherSequence extends MaintenanceCommand {


	private static final long serialVersionUID = 1L;

	/**
	 * Request being processed; findArea reads its area and terminal, and verifyCorrect reads its
	 * company.
	 */
	private Detail detail;

	/**
	 * Sequence kind passed to nextVoucherSequence and reported in the CTA028 message.
	 */
	private final Integer SCOMPROBANTE = 1;

	/**
	 * Counts template lines for a template code, expiry date and company; callers must bind the
	 * ccodigoplantilla, fhasta and company parameters.
	 */
	public static final String HQL_REGISTROSPLANTILLA = "select count(t.pk.linea) from com.torravio.hb.persistence.accounting.Tvouchertemplatedetail t where t.pk.ccodigoplantilla = :ccodigoplantilla " + "and t.pk.fhasta = :fhasta " + "and t.pk.cpersona_compania = :company";

	/**
	 * Counts detail lines of one voucher number at an expiry date for a company; callers must bind
	 * the numerocomprobante, expireDate and company parameters.
	 */
	public static final String HQL_REGISTROSCOMPROBANTE = "select count(t.pk.scomprobantecontable) from com.torravio.hb.persistence.accounting.Tdetailaccountantvoucher t where t.pk.numerocomprobante = :numerocomprobante " + "and t.pk.fhasta = :expireDate " + "and t.pk.cpersona_compania = :company";

	public Detail executeNormal(Detail pDetail) throws Exception {
		detail = pDetail;
		Table tblHeader = null;
		// Without the detail table the request is rejected with CTA045 before anything is read or
		// written.
		Table tblDetail = detail.findTableByName("TCOMPROBANTESCONTABLESDETALLE");
		if (tblDetail == null)
			throw new TorravioException("CTA045 ", "MANTENIMIENTO NO ENVIADO, NO HAY CAMBIOS REGISTRADOS PARA MANTENER", new Object[0]);
		tblHeader = detail.findTableByName("TCOMPROBANTESCONTABLES");
		// The period for the sequence lookup is the value at field index 1 of a Dates built from
		// the first header record's accounting date.
		Dates dates = new Dates(tblHeader.findRecordByNumber(0).findFieldByName("FCONTABLE").getRealDateValue());
		String period = String.valueOf(dates.getField(1));
		Field numero = tblHeader.findRecordByNumber(0).findFieldByName("NUMEROCOMPROBANTE");
		Long numerocomprobante = null;
		// A missing NUMEROCOMPROBANTE field and one that holds no long both lead to the
		// new-voucher branch.
		if (numero != null && numero.getLongValue() != null) {
			numerocomprobante = numero.getLongValue();
		}
		Long sequence = null;
		if (numerocomprobante == null) {
			// The sequence is drawn before GENERANUMEROSOLICITUD is checked, so this call is made
			// even when numbering is then skipped.
			sequence = AccountingHelper.getInstance().nextVoucherSequence(period, pDetail.getCompany(), SCOMPROBANTE);
			if (sequence == null) {
				throw new TorravioException("CTA028", "NO SE ENCUENTRA UN CONSECUTIVO PARA EL NRO DE COMPROBANTE {0} PERIODO {1} SUCURSAL {2} OFICINA {3} EN LA TSECUENCIACOMPROBANTE", new Object[] { SCOMPROBANTE, period, pDetail.getOriginBranch(), pDetail.getOriginOffice() });
			}
			Field generanumerocomprobante = detail.findFieldByName("GENERANUMEROSOLICITUD");
			// Only the exact value "0" skips template filling, balance checking and numbering; an
			// absent flag or any other value runs them.
			if (generanumerocomprobante == null || !"0".equals(generanumerocomprobante.getValue())) {
				fillAccountingVoucher(detail, tblHeader);
				verifyCorrect(tblHeader);
				// When the first header record already held a number, fillSequence still
				// overwrites the header but returns false, so F2Numero and the detail records are
				// left as they were.
				if (fillSequence(tblHeader, "NUMEROCOMPROBANTE", sequence, true)) {
					detail.findFieldByNameCreate("F2Numero").setValue(sequence.toString());
					fillSequence(tblDetail, "NUMEROCOMPROBANTE", sequence, false);
				}
			}
		} else {
			// Only the presence of BORRAR_COMPROBANTE counts here, not its value.
			boolean borrarComp = (detail.findFieldByName("BORRAR_COMPROBANTE") != null) ? true : false;
			if (borrarComp) {
				// A fresh sequence is drawn for the copy; as in the new-voucher branch, a null
				// sequence aborts with CTA028.
				sequence = AccountingHelper.getInstance().nextVoucherSequence(period, pDetail.getCompany(), SCOMPROBANTE);
				if (sequence == null) {
					throw new TorravioException("CTA028", "NO SE ENCUENTRA UN CONSECUTIVO PARA EL NRO DE COMPROBANTE {0} PERIODO {1} SUCURSAL {2} OFICINA {3} EN LA TSECUENCIACOMPROBANTE", new Object[] { SCOMPROBANTE, period, pDetail.getOriginBranch(), pDetail.getOriginOffice() });
				}
				// The stored voucher and its lines are copied under the new sequence, while the
				// request's header and detail records keep the old number.
				lastVoucherToBeforeVoucher(tblHeader, detail, sequence);
				lastVoucherDetailToBeforeVoucherDetail(tblDetail, detail, sequence);
				tblHeader.setSpecial(true);
			}
			// The header's number is copied onto every detail record, and the header table is then
			// removed from the returned request.
			verifyCorrect(tblHeader);
			updatedetail(tblDetail, tblHeader);
			detail.removeTable(tblHeader.getAlias());

		}
		return detail;
	}

	/**
	 * Performs no reversal work and returns the request unchanged.
	 */
	public Detail executeReverse(Detail pDetail) throws Exception {

		return pDetail;
	}

	/**
	 * Writes pSequence into pName on every record, and for the header also writes CAREA. Returns
	 * false only if the first record already had a non-null value. For example, with two records
	 * where the first holds 500, both get the new number and the result is false. An empty table
	 * returns true.
	 */
	private boolean fillSequence(Table pTable, String pName, Long pSequence, boolean pHeader) throws Exception {
		boolean first = true;
		boolean result = true;
		for (Record record : pTable.getRecords()) {
			if (first && record.findFieldByNameCreate(pName).getValue() != null)
				result = false;
			first = false;
			record.findFieldByNameCreate(pName).setValue(Long.toString(pSequence));
			// findArea runs once per header record, so a blank request area can mean one terminal
			// lookup per record.
			if (pHeader)
				record.findFieldByNameCreate("CAREA").setValue(findArea());
		}
		return result;
	}

	/**
	 * Uses the request's area when it is not blank. Otherwise it loads the request's terminal at
	 * the default expiry timestamp and takes that terminal's area.
	 */
	private String findArea() throws Exception {
		String area = detail.getArea();
		if (StringUtils.isBlank(area)) {
			TerminalKey k = new TerminalKey(detail.getTerminal(), ApplicationDates.getDefaultExpiryTimestamp());
			Terminal ter = (Terminal) Helper.getBean(Terminal.class, k);
			area = ter.getCarea();
		}
		return area;
	}

	/**
	 * Copies the template code, template description and concept from request fields onto every
	 * header record; a missing request field writes null.
	 */
	private void fillAccountingVoucher(Detail detail, Table tblHeader) {
		Field fplantilla = detail.findFieldByName("CPLANTILLA");
		String plantilla = fplantilla != null ? fplantilla.getStringValue() : null;
		Field fdesPlantilla = detail.findFieldByName("F2DesPlantilla");
		String desPlantilla = fdesPlantilla != null ? fdesPlantilla.getStringValue() : null;
		Field fconceptTemp = detail.findFieldByName("F2Descripcion");
		String conceptTemp = fconceptTemp != null ? fconceptTemp.getStringValue() : null;
		for (Record r : tblHeader.getRecords()) {
			r.findFieldByNameCreate("CCODIGOPLANTILLA").setValue(plantilla);
			r.findFieldByNameCreate("TCOMPROBANTEPLANTILLA+DESCRIPCION").setValue(desPlantilla);
			r.findFieldByNameCreate("DETALLECONCEPTO").setValue(conceptTemp);
		}
	}

	/**
	 * Works only from the first header record and does nothing when the header is empty. It loads
	 * the stored voucher, sets its reverso flag to "1" and updates it. Then it saves an id row and
	 * a new voucher under the new sequence. The new voucher copies most fields, but takes its
	 * concept and accounting date from the request, gets status "I", and points back to the old
	 * voucher number.
	 */
	private void lastVoucherToBeforeVoucher(Table tblHeader, Detail detail, Long sequence) throws Exception {
		if (tblHeader.getRecordCount() > 0) {
			Record rec = tblHeader.getRecords().iterator().next();
			TaccountantvoucherKey taccountantvoucherKey = new TaccountantvoucherKey(detail.getCompany(), rec.findFieldByName("NUMEROCOMPROBANTE").getLongValue(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			Taccountantvoucher taccountantvoucher = (Taccountantvoucher) Helper.getBean(Taccountantvoucher.class, taccountantvoucherKey);
			Long numVoucherBefore = rec.findFieldByName("NUMEROCOMPROBANTE").getLongValue();
			taccountantvoucher.setReverso("1");
			Helper.update(taccountantvoucher);
			TaccountantvoucheridKey taccountantvoucheridKey = new TaccountantvoucheridKey(detail.getCompany(), sequence);
			Taccountantvoucherid taccountantvoucherid = new Taccountantvoucherid(taccountantvoucheridKey);
			Helper.save(taccountantvoucherid);
			Taccountantvoucher copiedVoucher = new Taccountantvoucher();
			TaccountantvoucherKey copiedVoucherKey = new TaccountantvoucherKey(detail.getCompany(), sequence, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			copiedVoucher.setPk(copiedVoucherKey);
			copiedVoucher.setCarea(taccountantvoucher.getCarea());
			copiedVoucher.setCarea_origen(taccountantvoucher.getCarea_origen());
			copiedVoucher.setCcodigoplantilla(taccountantvoucher.getCcodigoplantilla());
			copiedVoucher.setCconceptocontable(taccountantvoucher.getCconceptocontable());
			copiedVoucher.setCoficina(taccountantvoucher.getCoficina());
			copiedVoucher.setCoficina_origen(taccountantvoucher.getCoficina_origen());
			copiedVoucher.setCsucursal(taccountantvoucher.getCsucursal());
			copiedVoucher.setCsucursal_origen(taccountantvoucher.getCsucursal_origen());
			copiedVoucher.setCtipocomprobante(taccountantvoucher.getCtipocomprobante());
			copiedVoucher.setCuadrado(taccountantvoucher.getCuadrado());
			copiedVoucher.setCusuario_autorizacion(taccountantvoucher.getCusuario_autorizacion());
			copiedVoucher.setCusuario_ingreso(taccountantvoucher.getCusuario_ingreso());
			copiedVoucher.setCusuario_modificacion(taccountantvoucher.getCusuario_modificacion());
			// Unlike fillAccountingVoucher, this step requires F2Descripcion to be present in the
			// request.
			String conceptTemp = detail.findFieldByName("F2Descripcion").getStringValue();
			copiedVoucher.setDetalleconcepto(conceptTemp);
			copiedVoucher.setEstatuscomprobante("I");
			copiedVoucher.setFautorizacion(taccountantvoucher.getFautorizacion());
			copiedVoucher.setFcontable(detail.getAccountingDate());
			copiedVoucher.setFdesde(taccountantvoucher.getFdesde());
			copiedVoucher.setFingreso(taccountantvoucher.getFingreso());
			copiedVoucher.setFproceso(taccountantvoucher.getFproceso());
			copiedVoucher.setNumerocomprobanteoriginal(numVoucherBefore);
			// The previous-number link is carried over from the stored voucher, while the original
			// number is set to the voucher being replaced.
			copiedVoucher.setNumerocomprobanteanterior(taccountantvoucher.getNumerocomprobanteanterior());
			copiedVoucher.setVersioncontrol(taccountantvoucher.getVersioncontrol());
			Helper.save(copiedVoucher);
		}
	}

	/**
	 * For each detail record, it loads the stored line by company, old number and line number,
	 * then saves a copy with the same line number under the new sequence.
	 */
	private void lastVoucherDetailToBeforeVoucherDetail(Table tblDetail, Detail detail, Long sequence) throws Exception {
		for (Record rec : tblDetail.getRecords()) {
			TdetailaccountantvoucherKey tdk = new TdetailaccountantvoucherKey(detail.getCompany(), rec.findFieldByName("NUMEROCOMPROBANTE").getLongValue(), rec.findFieldByName("SCOMPROBANTECONTABLE").getIntegerValue(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			Tdetailaccountantvoucher td = (Tdetailaccountantvoucher) Helper.getBean(Tdetailaccountantvoucher.class, tdk);
			TdetailaccountantvoucherKey copiedDetailKey = new TdetailaccountantvoucherKey(detail.getCompany(), sequence, rec.findFieldByName("SCOMPROBANTECONTABLE").getIntegerValue(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			Tdetailaccountantvoucher copiedDetail = new Tdetailaccountantvoucher();
			copiedDetail.setPk(copiedDetailKey);
			copiedDetail.setCarea(td.getCarea());
			copiedDetail.setCconcepto(td.getCconcepto());
			copiedDetail.setCcuenta(td.getCcuenta());
			copiedDetail.setCmoneda(td.getCmoneda());
			copiedDetail.setCodigocontable(td.getCodigocontable());
			copiedDetail.setCoficina(td.getCoficina());
			copiedDetail.setCsucursal(td.getCsucursal());
			// Debit or credit comes from the request's detail record with the same record number,
			// not from the stored line.
			copiedDetail.setDebitocredito(detail.findTableByName("TCOMPROBANTESCONTABLESDETALLE").findRecordByNumber(rec.getNumber()).findFieldByName("DEBITOCREDITO").getStringValue());
			copiedDetail.setDescripcionadicional(td.getDescripcionadicional());
			copiedDetail.setFdesde(td.getFdesde());
			copiedDetail.setSubcuenta(td.getSubcuenta());
			copiedDetail.setTipodecambio(td.getTipodecambio());
			copiedDetail.setValormonedaextranjera(td.getValormonedaextranjera());
			copiedDetail.setValormonedaoficial(td.getValormonedaoficial());
			copiedDetail.setVersioncontrol(td.getVersioncontrol());
			Helper.save(copiedDetail);

		}
	}

	/**
	 * For each header record with a CUADRADO value, a numbered record writes that value onto the
	 * stored voucher and updates it. An unnumbered record gets the value back as a string. Every
	 * header record must carry a CUADRADO field, because it is looked up without being created.
	 */
	private void verifyCorrect(Table tblHeader) throws Exception {
		for (Record record : tblHeader.getRecords()) {
			Long numerocomprobante = record.findFieldByNameCreate("NUMEROCOMPROBANTE").getLongValue();
			Object cuadradoValue = record.findFieldByName("CUADRADO").getValue();
			String cuadrado = cuadradoValue != null ? cuadradoValue.toString() : null;
			if (cuadrado != null && numerocomprobante != null) {
				TaccountantvoucherKey taccountantvoucherKey = new TaccountantvoucherKey(detail.getCompany(), record.findFieldByName("NUMEROCOMPROBANTE").getLongValue(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
				Taccountantvoucher taccountantvoucher = (Taccountantvoucher) Helper.getBean(Taccountantvoucher.class, taccountantvoucherKey);
				taccountantvoucher.setCuadrado(cuadrado);
				Helper.update(taccountantvoucher);
			}else if (cuadrado != null && numerocomprobante == null){
				record.findFieldByNameCreate("CUADRADO").setValue(cuadrado);
			}
		}
	}

	/**
	 * Takes the first header record's number as a string and sets it on every detail record; a
	 * null number writes null, and the header must have at least one record.
	 */
	private void updatedetail(Table tblDetail, Table tblHeader) {
		Field numero = tblHeader.getRecords().iterator().next().findFieldByNameCreate("NUMEROCOMPROBANTE");
		String numerocomprobante = numero != null && numero.getStringValue() != null ? numero.getStringValue() : null;
		for (Record record : tblDetail.getRecords()) {
			record.findFieldByNameCreate("NUMEROCOMPROBANTE").setValue(numerocomprobante);
		}

	}

}
