/*
 * Prepares an incoming accounting-voucher maintenance request and then passes it to a
 * MaintenanceProcessor. A request with a voucher header table either gets defaults for a new
 * voucher or, when a FINANCIERO field is present, is approved after the stored voucher's debits
 * are checked against its credits. A request with a detail table instead gets company and area
 * from the stored voucher, a foreign-currency amount when the catalog account is not in the
 * configured local currency, and missing account rows for CCUENTA, which are committed at once.
 * Both branches set subsystem and transaction codes before processing, and a request with neither
 * table reaches the processor unchanged.
 */
package com.torravio.accounting.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.properties.PropertiesHandler;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.hb.persistence.acco.Taccountid;
import com.torravio.hb.persistence.acco.TaccountidKey;
import com.torravio.hb.persistence.acco.Tsubaccountid;
import com.torravio.hb.persistence.acco.TsubaccountidKey;
import com.torravio.hb.persistence.accounting.Taccountantvoucher;
import com.torravio.hb.persistence.accounting.TaccountantvoucherKey;
import com.torravio.hb.persistence.accounting.Taccountingcatalog;
import com.torravio.hb.persistence.accounting.TaccountingcatalogKey;
import com.torravio.hb.persistence.accounting.Tvouchertemplate;
import com.torravio.hb.persistence.accounting.TvouchertemplateKey;
import com.torravio.hb.persistence.gene.Texchangecurrency;
import com.torravio.hb.persistence.gene.TexchangecurrencyKey;
import com.torravio.processor.maintenance.MaintenanceCommand;
import com.torravio.processor.maintenance.MaintenanceProcessor;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;

import org.apache.commons.configuration.Configuration;
import org.hibernate.ScrollableResults;
import org.hibernate.exception.ConstraintViolationException;

public class FillRobotInformation extends MaintenanceCommand {

	/**
	 * Selects the debit/credit flag and official-currency amount of every detail line in the
	 * current version of one voucher for one company; validateVoucher sums these rows.
	 */
	private static final String HQL_VOUCHER = "select p.debitocredito, p.valormonedaoficial from com.torravio.hb.persistence.accounting.Tdetailaccountantvoucher p where p.pk.fhasta=:fhasta and p.pk.numerocomprobante=:voucherNumber and p.pk.cpersona_compania=:company";
	
	/**
	 * Loaded once for the class; only the localCurrency key is read here.
	 */
	private static final Configuration CONFIG = PropertiesHandler.getConfig("financial");

	@Override
	public Detail executeNormal(Detail pDetail) throws Exception {

		// The header branch wins: if a request carries both tables, the detail table is not
		// handled here.
		if (pDetail.findTableByName("TCOMPROBANTESCONTABLES") != null) {

			// Only record number 0 of the table is filled; any other records pass through
			// untouched.
			Record accountantRecord = pDetail.findTableByName("TCOMPROBANTESCONTABLES").findRecordByNumber(0);
			//Validar si es creación o financiero
			if (pDetail.findFieldByName("FINANCIERO") == null) {
				accountantRecord.findFieldByNameCreate("NUMEROCOMPROBANTE").getLongValue();
				// The accounting date of a new voucher is copied from its entry date field
				// FINGRESO on the same record.
				accountantRecord.findFieldByNameCreate("FCONTABLE").setValue(accountantRecord.findFieldByName("FINGRESO").getStringValue());
				accountantRecord.findFieldByNameCreate("ESTATUSCOMPROBANTE").setValue("I");
				accountantRecord.findFieldByNameCreate("CUADRADO").setValue(1);
				
				if (accountantRecord.findFieldByName("CCODIGOPLANTILLA") != null) {
					/*Rellenar detalle de concepto*/
					String concept = accountantRecord.findFieldByName("CCODIGOPLANTILLA").getStringValue();
					// The concept text comes from the current voucher template for the request's
					// language and company.
					String conceptDetail = ((Tvouchertemplate) Helper.getBean(Tvouchertemplate.class, new TvouchertemplateKey(pDetail.getLanguage(), concept, pDetail.getCompany(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP)))
							.getConcepto();
					accountantRecord.findFieldByNameCreate("DETALLECONCEPTO").setValue(conceptDetail);
				}
				// New vouchers use the same subsystem and transaction codes as the detail branch
				// further down.
				pDetail.setSubsystem("01");
				pDetail.setTransaction("0003");
				
			} else {
				/* Antes del comprobante financiero debe ser validado */
				Long voucherNumber = accountantRecord.findFieldByName("NUMEROCOMPROBANTE").getLongValue();
				// The balance check runs before any field is written, so an unbalanced voucher
				// fails with CTA020 and the record stays unchanged.
				validateVoucher(voucherNumber,pDetail.getCompany());
				Taccountantvoucher taccountantvoucher = (Taccountantvoucher) Helper.getBean(Taccountantvoucher.class, new TaccountantvoucherKey(pDetail.getCompany(), voucherNumber, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP));
				accountantRecord.findFieldByNameCreate("ESTATUSCOMPROBANTE").setValue("A");
				accountantRecord.findFieldByNameCreate("DETALLECONCEPTO").setValue(taccountantvoucher.getDetalleconcepto());
				accountantRecord.findFieldByNameCreate("CUSUARIO_AUTORIZACION").setValue(pDetail.getUser());

				// This field is set on the request itself rather than on the voucher record, and
				// it carries the stored voucher's accounting date.
				pDetail.findFieldByNameCreate("FECHACONTABLE").setValue(taccountantvoucher.getFcontable());
				pDetail.setSubsystem("12");
				pDetail.setTransaction("3025");
			}
			
		} else if (pDetail.findTableByName("TCOMPROBANTESCONTABLESDETALLE") != null) {

			Record detailRecord = pDetail.findTableByName("TCOMPROBANTESCONTABLESDETALLE").findRecordByNumber(0);
			Long voucherNumber = detailRecord.findFieldByName("NUMEROCOMPROBANTE").getLongValue(); // Número comprobante
			
			// The stored current voucher for this company and number provides the area copied onto
			// the detail record.
			Taccountantvoucher taccountantvoucher = (Taccountantvoucher) Helper.getBean(Taccountantvoucher.class, new TaccountantvoucherKey(pDetail.getCompany(), voucherNumber, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP));

			detailRecord.findFieldByNameCreate("CPERSONA_COMPANIA").setValue(pDetail.getCompany());// Compañía

			detailRecord.findFieldByNameCreate("CAREA").setValue(taccountantvoucher.getCarea());// Área
			/*
			 * Buscamos en el catálogo para determinar si la cuenta es de moneda extranjera
			 */
			TaccountingcatalogKey llavecatalogo = new TaccountingcatalogKey(detailRecord.findFieldByNameCreate("CODIGOCONTABLE")
					.getStringValue(), pDetail.getCompany(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			Taccountingcatalog catalogo = (Taccountingcatalog) Helper.getBean(Taccountingcatalog.class, llavecatalogo);

			// Only accounts whose catalog currency differs from localCurrency get rate and foreign
			// amount; local-currency lines keep whatever values they were sent with.
			if (!catalogo.getCmoneda().equals(CONFIG.getString("localCurrency"))) {

				// Finds the latest effective date of the official rate type "O" that is on or
				// before the request's accounting date, for this company and currency.
				UtilHB currentDateQry = new UtilHB("select max(t.pk.fvigencia) from Treferencialchangetypeid t "
						+ "where t.pk.cpersona_compania = :company "
						+ "and t.pk.cmoneda = :currency "
						+ "and t.pk.ctipocambio = :exchangeType "
						+ "and t.pk.fvigencia <= :accountingDate");
				
				currentDateQry.setInteger("company", pDetail.getCompany());
				currentDateQry.setString("currency", catalogo.getCmoneda());
				currentDateQry.setString("exchangeType", "O");
				currentDateQry.setTimestamp("accountingDate", new Timestamp(pDetail.getAccountingDate().getTime()));

				
				Timestamp currentDate = (Timestamp) currentDateQry.getObject();
				
				// If no rate takes effect on or before the accounting date, INV003 is raised and
				// names the currency.
				if(currentDate== null) {
					throw new TorravioException("INV003", "NO SE ENCONTRÓ TIPO DE CAMBIO VIGENTE PARA LA MONEDA {0}.", new Object[] { catalogo.getCmoneda() });
				} 

				// The rate row is keyed by the effective date found above, so the rate used is the
				// one in force on the accounting date.
				TexchangecurrencyKey llavetipocambio = new TexchangecurrencyKey(catalogo.getCmoneda(), "O", currentDate,
						pDetail.getCompany(), 1, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
				Texchangecurrency cambio = (Texchangecurrency) Helper.getBean(Texchangecurrency.class, llavetipocambio);
				
				BigDecimal tipocambio = cambio.getCotizacionaplicar();
				BigDecimal valoroficial = detailRecord.findFieldByNameCreate("VALORMONEDAOFICIAL").getBigDecimalValue();
				
				detailRecord.findFieldByNameCreate("TIPODECAMBIO").setValue(tipocambio);
				// Foreign amount = official amount / rate, rounded half-up to 2 decimals; 1000.00
				// at a rate of 3.75 gives 266.666… and is stored as 266.67.
				detailRecord.findFieldByNameCreate("VALORMONEDAEXTRANJERA").setValue(valoroficial.divide(tipocambio, 2, RoundingMode.HALF_UP));
				detailRecord.findFieldByNameCreate("CMONEDA").setValue(catalogo.getCmoneda());
			}
			/*
			 * Si la cuenta no existe, generamos una nueva
			 */
			String account = detailRecord.findFieldByNameCreate("CCUENTA").getStringValue();
			// Account rows are created only when the detail record names an account.
			if (account != null) {
				Taccountid accountid = (Taccountid) Helper.getBean(Taccountid.class, new TaccountidKey(account, pDetail.getCompany()));

				if (accountid == null) {
					// Each of the three account rows (id, sub-account 0, current account) is
					// looked up first and saved only if absent, so a repeated call for the same
					// account adds nothing.
					accountid = new Taccountid(new TaccountidKey(account, pDetail.getCompany()), "CIN");
					Helper.save(accountid);
				}

				Tsubaccountid subaccountid = (Tsubaccountid) Helper.getBean(Tsubaccountid.class, new TsubaccountidKey(account, pDetail.getCompany(), 0));

				if (subaccountid == null) {
					subaccountid = new Tsubaccountid(new TsubaccountidKey(account, pDetail.getCompany(), 0));
					Helper.save(subaccountid);
				}

				Taccount taccount = (Taccount) Helper.getBean(Taccount.class,
						new TaccountKey(account, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, pDetail.getCompany()));

				if (taccount == null) {
					// A new account uses its own code as name, number, previous account and
					// interbank account; its currency is the CMONEDA on the record, which is set
					// above for foreign accounts.
					taccount = new Taccount(new TaccountKey(account, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, pDetail.getCompany()),
							ApplicationDates.getDBTimestamp(), account, account);
					taccount.setCmoneda(detailRecord.findFieldByNameCreate("CMONEDA").getStringValue());// Moneda
					taccount.setCsucursal(detailRecord.findFieldByNameCreate("CSUCURSAL").getIntegerValue());
					taccount.setCoficina(detailRecord.findFieldByNameCreate("COFICINA").getIntegerValue());
					taccount.setCsubsistema("12");
					taccount.setCuentaanterior(account);
					taccount.setCuentainterbancaria(account);

					Helper.save(taccount);
				}

				// Commits the new account rows now and opens a fresh transaction for the
				// processor; if the commit raises a ConstraintViolationException, the work is
				// rolled back, a new transaction is still opened and processing goes on.
				try {
					Helper.commitTransaction();
					Helper.beginTransaction();

				} catch (ConstraintViolationException e) {
					Helper.rollbackTransaction();
					Helper.beginTransaction();
				}
			}
			
			pDetail.setSubsystem("01");
			pDetail.setTransaction("0003");
		}

		// Every request, whichever branch ran, is finished by a new MaintenanceProcessor.
		MaintenanceProcessor processor = new MaintenanceProcessor();
		return processor.process(pDetail);
	}

	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		// Reversal is not implemented and always throws.
		throw new UnsupportedOperationException("Not supported yet.");
	}
	/**
	 * Sums the debits and credits of the voucher's current detail lines and throws CTA020 when the
	 * totals differ; a voucher with no lines sums to zero on both sides and passes.
	 */
	private void validateVoucher(Long voucherNumber,Integer company){
        BigDecimal debitos=BigDecimal.ZERO;
        BigDecimal creditos=BigDecimal.ZERO;
        UtilHB utilHB=new UtilHB();
        utilHB.setSentence(HQL_VOUCHER);
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        utilHB.setLong("voucherNumber", voucherNumber);
        utilHB.setInteger("company", company);
        ScrollableResults sr=utilHB.getScroll();
        while(sr.next()){
            String debitocredito=sr.getString(0);
            BigDecimal valor=sr.getBigDecimal(1);
            // Any flag other than "D" counts as a credit; with D 100, C 60 and C 40 both totals
            // are 100 and the check passes.
            if(debitocredito.compareTo("D")==0){
                debitos=debitos.add(valor);
            }else{
                creditos=creditos.add(valor);
            }
        }
        sr.close();
        // compareTo ignores scale, so 100.0 and 100.00 count as equal.
        if(debitos.compareTo(creditos)!=0){
            throw new TorravioException("CTA020","LA SUMA ENTRE DÉBITOS Y CRÉDITOS NO ES IGUAL", new Object[0]);
        }
    }

}
