/*
 * Turns a stored accountant voucher and its detail rows into a financial request, then builds a
 * FinancialTransaction from that request. The constructor copies the header fields first. It then
 * scrolls the voucher's current detail rows and turns each one into an item. For each detail it
 * derives an account code specific to the branch and office. If that account does not exist yet,
 * it creates the account and an auxiliary mapping back to the base account. The transaction is
 * built only after the header and every item are in the request.
 */
package com.torravio.accounting.fin;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.fin.acco.AutomaticAccount;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.hb.persistence.acco.Tauxiliaryaccountmapping;
import com.torravio.hb.persistence.acco.TauxiliaryaccountmappingKey;
import com.torravio.hb.persistence.accounting.Taccountantvoucher;
import com.torravio.hb.persistence.accounting.Taccountingcatalog;
import com.torravio.hb.persistence.accounting.TaccountingcatalogKey;
import com.torravio.hb.persistence.accounting.Tdetailaccountantvoucher;
import com.torravio.hb.persistence.fin.Tcategorydetail;
import com.torravio.hb.persistence.fin.TcategorydetailKey;

import java.math.BigDecimal;

import org.hibernate.ScrollableResults;

public class ProcessVoucher {

	private FinancialRequest request;
	private Taccountantvoucher voucher;

	/**
	 * All work runs in the constructor, so the request passed in is filled and used before
	 * construction returns.
	 */
	public ProcessVoucher(FinancialRequest request, Taccountantvoucher pv)
			throws Exception {
		this.request = request;
		this.voucher = pv;
		fillHeaderRequest();
		fillDetailRequest();
		new FinancialTransaction(this.request);
	}

	private void addItem(Tdetailaccountantvoucher pRecord) throws Exception {
		// The zero amount given here is replaced below by the foreign-currency or
		// official-currency value.
		ItemRequest item = new ItemRequest(
				1,
				pRecord.getPk().getCpersona_compania(),
				pRecord.getCcuenta(),
				0,
				BigDecimal.ZERO,
				pRecord.getCmoneda());
		item.setDebitcredit(pRecord.getDebitocredito());
		
		item.setRepeating(true);

		item.setAccountingcode(pRecord.getCodigocontable());
		item.setArea(pRecord.getCarea());
		// The derived account is the base account with the branch and office appended in unpadded
		// hex. For example, account "1101" with branch 10 and office 3 gives "1101a3".
		item.setAccount(pRecord.getCcuenta()
				+ Integer.toHexString(pRecord.getCsucursal().intValue())
				+ Integer.toHexString(pRecord.getCoficina().intValue()));

		item.setAccountbranch(pRecord.getCsucursal());
		item.setAccountoffice(pRecord.getCoficina());
		
		//Se crea la cuenta
			
		TaccountingcatalogKey catalogKey= 
			   new TaccountingcatalogKey (item.getAccountingcode(),pRecord.getPk().getCpersona_compania(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		Taccountingcatalog accountcatalog= 
			(Taccountingcatalog)Helper.getBean(Taccountingcatalog.class, catalogKey); 
		// The category detail is keyed by the catalog's category and balance group. It is read
		// even when the account already exists, but is used only to create one.
		TcategorydetailKey detailKey= 
			new TcategorydetailKey(
					 accountcatalog.getCategoria(),
					 accountcatalog.getCgrupobalance(),
					 pRecord.getPk().getCpersona_compania());
		Tcategorydetail categorydetail= 
			(Tcategorydetail) Helper.getBean(Tcategorydetail.class, detailKey);
		
		TaccountKey accountkey=new TaccountKey(item.getAccount(),ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, pRecord.getPk().getCpersona_compania());
		Taccount account=(Taccount)Helper.getBean(Taccount.class, accountkey);
		// A missing derived account is created and saved, then linked to the base account through
		// an auxiliary mapping. Later details for the same branch and office then find the
		// account.
		if (account==null){
			AutomaticAccount accounting = new AutomaticAccount(); // crea la
																	// cuenta
			Taccount accountop = accounting.create(
					pRecord.getPk().getCpersona_compania() , item.getAccount(),
					pRecord.getCmoneda(), pRecord.getCsucursal(), pRecord.getCoficina(),
					item.getAccountstatus(), request.getSubsystem(),
					categorydetail.getCagrupacioncontable_automatica(),
					item.getSubaccount(), "01", "003",
					"1");
			Helper.saveOrUpdate(accountop);
			TauxiliaryaccountmappingKey auxiliaryKey = new TauxiliaryaccountmappingKey(
					pRecord.getCcuenta(),pRecord.getPk().getCpersona_compania() , item.getAccount(),
					ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			Tauxiliaryaccountmapping auxiliaryAccount = new Tauxiliaryaccountmapping(
					auxiliaryKey, ApplicationDates.getDBTimestamp());
			Helper.saveOrUpdate(auxiliaryAccount);
		}
		

		// With an exchange rate, the item carries the rate and the foreign-currency amount.
		// Without one, it carries only the official-currency amount.
		if (pRecord.getTipodecambio() != null) {
			item.setExchangerate(pRecord.getTipodecambio());
			item.setAmount(pRecord.getValormonedaextranjera());
		} else {
			item.setAmount(pRecord.getValormonedaoficial());
		}

		request.addItem(item);
	}

	/**
	 * Selects the detail rows of one voucher number and company that are still current, meaning
	 * they have the default expiry timestamp.
	 */
	private static final String DETAIL_HQL = "from com.torravio.hb.persistence.accounting.Tdetailaccountantvoucher p"
			+ " where p.pk.numerocomprobante=:no "
			+ " and p.pk.fhasta=:fhasta and p.pk.cpersona_compania=:cia";

	private void fillDetailRequest() throws Exception {
		UtilHB util = new UtilHB(DETAIL_HQL);
		util.setLong("no", voucher.getPk().getNumerocomprobante());
		util.setInteger("cia", voucher.getPk().getCpersona_compania());
		util.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		ScrollableResults scroll = util.getScroll();
		// The finally block closes the cursor even when addItem throws partway through the rows.
		try {
			while (scroll.next()) {
				Tdetailaccountantvoucher det = (Tdetailaccountantvoucher) scroll
						.get(0);
				addItem(det);
			}
		} finally {
			scroll.close();
		}
	}

	private void fillHeaderRequest() throws Exception {
		request.setDescription(voucher.getDetalleconcepto());
		request.setAccountinNumber(String.valueOf(voucher
				.getPk().getNumerocomprobante()));
		request.setOriginBranch(voucher.getCsucursal());
		request.setOriginOffice(voucher.getCoficina());
	}

}
