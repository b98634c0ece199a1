/*
 * Runs the exchange-differential adjustment as a background thread in two phases. The first phase
 * scrolls current balances of foreign-currency accounts that carry an exchange-rate type and
 * starts one ExchangeDifferentialAdjustment worker per row. Workers are throttled by
 * maxbatchthreads through count, wait and notifyAll on this object, and finish blocks until
 * finishExchangeAccount has brought count back to zero. The second phase, in a fresh transaction,
 * posts a two-item financial transaction for every nonzero ADJEXC balance of the detail's company.
 * Progress and outcome are published through static status, error and error-message fields, so
 * every instance shares them.
 */
package com.torravio.accounting.maintenance;

import com.torravio.accounting.common.ProcessTypes;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.Uid;
import com.torravio.common.conectivity.HbSession;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.common.properties.PropertiesHandler;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.helper.AccountHelper;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.FinancialParameters;
import com.torravio.fin.helper.Transaction;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;
import com.torravio.uci.client.UCILogger;

import java.math.BigDecimal;
import java.util.List;

import org.hibernate.ScrollableResults;

public class ExchangeDifferentialAdjustmentProcessor extends Thread {

	/**
	 * Selects account, company, category and balance group from current balances (fhasta equal to
	 * the default expiry), together with the catalog's currency and exchange-rate type. Only
	 * posting catalog entries (movimiento = 1) qualify, and only when their currency is not local,
	 * they have a rate type, their balance group has no contrary group and the account currency is
	 * not local. run reads columns 0 to 5 by position.
	 */
	private final String HQL_ACC = "select ts.pk.ccuenta, ts.pk.cpersona_compania, ts.pk.categoria, "
			+ "ts.pk.cgrupobalance, cc.cmoneda, cc.ctipocambio from com.torravio.hb.persistence.fin.Tbalance ts, "
			+ "com.torravio.hb.persistence.accounting.Taccountingcatalog cc, "
			+ "com.torravio.hb.persistence.fin.Tbalancegroupid gb "
			+ "where ts.codigocontable=cc.pk.codigocontable " + "and cc.movimiento=1 "
			+ "and cc.ctipocambio is not null " + "and cc.cmoneda <> :localCurrency "
			+ "and ts.pk.fhasta=cc.pk.fhasta "
			+ "and ts.pk.fhasta = :expire "
			+ "and cc.cgrupobalance = gb.pk "
			+ "and gb.cgrupobalance_contrario is null "
			+ "and ts.pk.cmoneda_cuenta <> :localCurrency ";

	/**
	 * Current ADJEXC balances of one company whose official-currency balance is not zero; run
	 * reads them only after finish returns.
	 */
	private final String HQL_ADJUSTMENT_BALANCES = "from com.torravio.hb.persistence.fin.Tbalance t "
			+ "where t.pk.fhasta = :expireDate "
			+ "and t.pk.cpersona_compania = :company "
			+ "and t.pk.categoria = :category "
			+ "and t.saldomonedaoficial != 0";

	private Detail pDetail;

	private static final String CATEGORY = "ADJEXC";

	/**
	 * MONEDA LOCAL
	 */
	private final String localCurrency = FinancialParameters.getConfig().getString("localCurrency");

	/**
	 * Workers started and not yet reported back through finishExchangeAccount; read and changed
	 * only inside methods synchronized on this object.
	 */
	private int count = 0;

	private boolean monitor = false;

	private int maxRecords;

	/**
	 * Only incremented and logged; the final status comes from the static error fields instead.
	 */
	private int errorCount = 0;

	/**
	 * Static, so these values are shared by all instances; each run resets processedAccounts and
	 * error before its first worker starts.
	 */
	private static Long processedAccounts;

	private static Boolean error;

	private static String errorMessage;

	private static String status;

	public ExchangeDifferentialAdjustmentProcessor(Detail pDetail) {
		this.pDetail = pDetail;
	}

	@Override
	public void run() {
		ScrollableResults scroll = null;
		try {
			// The session is bound through Helper before any query and is closed in the finally
			// block whatever the outcome.
			Helper.setSession(HbSession.getInstance().openSession());
			Helper.beginTransaction();
			// Read before the first worker starts, because processAccountExchange compares count
			// against it.
			maxRecords = PropertiesHandler.getConfig("batch").getInt("maxbatchthreads");

			setStatus("PROCESANDO...");

			Taccount account = null;
			scroll = getApplicableCategories();
			setProcessedAccounts(0L);
			// Resetting the shared flag here means the getError check at the end reads false
			// unless the flag was changed during the run.
			setError(false);

			while (scroll.next()) {
				// Column 1 is the company and column 0 the account; columns 2 to 5 pass category,
				// balance group, currency and exchange-rate type to the worker.
				Integer company = (Integer) BeanManager.convertObject(scroll.get(1), Integer.class);
				account = new AccountHelper().getAccount(company, (String) scroll.get(0));
				processAccountExchange(account, (String) scroll.get(2), (String) scroll.get(3), (String) scroll.get(4),
						(String) scroll.get(5));
			}

			// The first-phase transaction is committed once every worker has been started, before
			// finish waits for them to report back.
			Helper.commitTransaction();

			// count only goes down in finishExchangeAccount, so the second phase starts only after
			// every started worker has called it.
			finish();
			Helper.beginTransaction();

			// An exception from any balance ends the loop, and the catch block rolls back this
			// whole second-phase transaction.
			List<Tbalance> tbalances = getAdjustmentBalances();
			for (Tbalance tbalance : tbalances) {
				this.processFinancial(tbalance);
			}
			Helper.commitTransaction();
			// If the shared error flag is set by now, the stored error message becomes the final
			// status instead of TERMINADO.
			if (getError())
				setStatus(getErrorMessage());
			else
				setStatus("TERMINADO");
		} catch (Exception e) {
			// Any exception from either phase becomes the published status; only the transaction
			// still active is rolled back, so a first phase that was already committed stays in
			// place.
			setStatus(e.getMessage());
			TorravioLogger.getLogger().error(e.getMessage(), e);
			if (Helper.getSession().getTransaction().isActive()) {
				Helper.rollbackTransaction();
			}
		} finally {
			if (scroll != null)
				scroll.close();
			Helper.closeSession();
		}

	}

	/**
	 * Waits on this object until count drops to zero; each finishExchangeAccount call notifies, so
	 * the loop rechecks after every worker reports.
	 */
	private synchronized void finish() throws Exception {
		while (count > 0) {
			wait();
		}
	}

	/**
	 * Starts one worker for an account and blocks while count exceeds maxRecords. With maxRecords
	 * 4, a fifth worker still starts at count 4, and the next call waits until
	 * finishExchangeAccount brings count back to 4.
	 */
	private synchronized void processAccountExchange(Taccount pAccount, String pCategory, String pBalanceGroup,
			String pCurrency, String pExchangeType) throws InterruptedException {

		while (monitor || count > maxRecords) {
			if (count > maxRecords) {
				UCILogger.getInstance().info("Numero de Hilos Levantados para el Lote en maximo " + maxRecords);
			}
			wait();
		}

		monitor = true;
		try {

			ExchangeDifferentialAdjustment eda = new ExchangeDifferentialAdjustment(this, pDetail, pAccount, pCategory,
					pBalanceGroup, pCurrency, pExchangeType);
			// The lock is held across start and increment, so even a worker that calls
			// finishExchangeAccount at once cannot decrement before count is raised.
			eda.start();
			count++;
		} finally {
			monitor = false;
			// Wakes the throttling wait above and finish, which both recheck their conditions.
			notifyAll();
		}
	}

	/**
	 * Bound to the local currency and the default expiry timestamp; run closes the returned scroll
	 * in its finally block.
	 */
	private ScrollableResults getApplicableCategories() throws Exception {
		UtilHB utilHB = new UtilHB(HQL_ACC);
		utilHB.setString("localCurrency", this.localCurrency);
		utilHB.setTimestamp("expire", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		return utilHB.getScroll();
	}

	/**
	 * Filters on the detail's company, whereas the first-phase query spans every company.
	 */
	private List<Tbalance> getAdjustmentBalances() {
		UtilHB utilHB = new UtilHB(HQL_ADJUSTMENT_BALANCES);
		utilHB.setTimestamp("expireDate", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		utilHB.setInteger("company", pDetail.getCompany());
		utilHB.setString("category", ExchangeDifferentialAdjustmentProcessor.CATEGORY);
		return utilHB.getList(false);
	}

	/**
	 * Realiza el ajuste financiero positivo o negativo para corregir su balance de ajuste de diferencial cambiario
	 * @param tbalance
	 * @throws Exception
	 */
	private void processFinancial(Tbalance tbalance) throws Exception {
		// Each balance gets its own clone with a fresh reverse message id, installed as the
		// request session before the request is built.
		Detail newDetail = pDetail.cloneMe();
		newDetail.setMessageIdReverse(Uid.getString());
		RequestData.setSession(newDetail);

		FinancialRequest financialRequest = newDetail.toFinancialRequest();

		BigDecimal amount = tbalance.getSaldomonedaoficial();
		//Se debe agregar el saldomonedaoficial y el ajusteinteresoficial(si existe) y restarle la montodescargaprovicionoficial (si existe)
		//Y recien ese resultado es el que se utiliza como monto-contravalor
		amount = amount.add(tbalance.getAjusteinteresoficial() != null ? tbalance.getAjusteinteresoficial() : BigDecimal.ZERO);
		amount = amount.subtract(tbalance.getMontodescargaprovisionoficial() != null ? tbalance.getMontodescargaprovisionoficial() : BigDecimal.ZERO);
		Tsubsystemtransactionevent event;
		// With an official balance of -150, an interest adjustment of 20 and a provision discharge
		// of 10, amount is -140, so the loss event is used and 140 is posted; an amount of zero
		// takes the profit branch.
		if (amount.compareTo(BigDecimal.ZERO) < 0) {
			//Perdida cambiaria
			event = FinancialHelper.getInstance().getTsubsystemtransactionevent(tbalance.getCsubsistema(), ProcessTypes.EXCHANGE_LOSS.getProcess(), tbalance.getPk().getCpersona_compania());
			amount = amount.multiply(new BigDecimal("-1"));
		} else {
			//Utilidad cambiaria
			event = FinancialHelper.getInstance().getTsubsystemtransactionevent(tbalance.getCsubsistema(), ProcessTypes.EXCHANGE_PROFIT.getProcess(), tbalance.getPk().getCpersona_compania());
		}

		// The event's subsystem, transaction and version identify both the request and the
		// transaction definition whose items are read next.
		financialRequest.setSubsystem(event.getCsubsistema_transaccion());
		financialRequest.setTransaction(event.getCtransaccion());
		financialRequest.setVersion(event.getVersiontransaccion());

		Transaction transaction = new Transaction(event.getCsubsistema_transaccion(), event.getCtransaccion(),
				event.getVersiontransaccion());

		Titemdefinition itemdefinition = transaction.getTitemdefinition(event.getRubro());

		// The first item posts the amount in local currency to the balance's own account and
		// company, at its branch and office, with sign, category and balance group taken from the
		// event's item definition.
		ItemRequest item = new ItemRequest(itemdefinition.getPk().getRubro(), tbalance.getPk().getCpersona_compania(),
				tbalance.getPk().getCcuenta(), 0, amount, this.localCurrency);
		item.setDestinybranch(tbalance.getPk().getCsucursal());
		item.setDestinyoffice(tbalance.getPk().getCoficina());
		item.setAccountcurrency(this.localCurrency);
		item.setDebitcredit(itemdefinition.getDebitocredito());
		item.setCategory(itemdefinition.getCategoria());
		item.setBalancegroup(itemdefinition.getCgrupobalance());

		financialRequest.addItem(item);

		// The pair item is cloned from the first item and then given the code, debit/credit,
		// category and balance group of the definition named by rubro_par.
		Titemdefinition pairItemdefinition = transaction.getTitemdefinition(itemdefinition.getRubro_par());
		ItemRequest pairItem = item.cloneMe();
		pairItem.setCode(pairItemdefinition.getPk().getRubro());
		pairItem.setDebitcredit(pairItemdefinition.getDebitocredito());
		pairItem.setCategory(pairItemdefinition.getCategoria());
		pairItem.setBalancegroup(pairItemdefinition.getCgrupobalance());

		financialRequest.addItem(pairItem);

		// The request carrying both items is handed to a new FinancialTransaction.
		new FinancialTransaction(financialRequest);
	}

	public static Long getProcessedAccounts() {
		return processedAccounts;
	}

	public static void setProcessedAccounts(Long processedAccounts) {
		ExchangeDifferentialAdjustmentProcessor.processedAccounts = processedAccounts;
	}

	public static Boolean getError() {
		return error;
	}

	public static void setError(Boolean error) {
		ExchangeDifferentialAdjustmentProcessor.error = error;
	}

	public static String getErrorMessage() {
		return errorMessage;
	}

	public static synchronized void setErrorMessage(String errorMessage) {
		ExchangeDifferentialAdjustmentProcessor.errorMessage = errorMessage;
	}

	public static String getStatus() {
		return status;
	}

	public static void setStatus(String status) {
		ExchangeDifferentialAdjustmentProcessor.status = status;
	}

	/**
	 * Counterpart of processAccountExchange: it decrements count, raises errorCount when pError is
	 * true, and calls notifyAll to wake both the throttling wait and finish.
	 */
	public synchronized void finishExchangeAccount(boolean pError) throws Exception {

		while (monitor) {
			wait();
		}
		monitor = true;

		try {
			count--;

			if (pError) {
				this.errorCount++;
				TorravioLogger.getLogger().debug("Numero de errores " + this.errorCount);
			}

		} finally {
			monitor = false;
			notifyAll();
		}

	}

}
