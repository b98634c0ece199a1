/*
 * Revalues one account's foreign-currency balances for a category and balance group at the current
 * exchange rate, and posts the difference from their recorded official amount as two financial
 * transactions. Each instance runs as a thread. run opens a session and transaction, and process
 * retries until ReferencesByAccount lets this account be worked on.
 * processExchangeDifferentialAdjustment sums the balances, and processExchangeCurrency posts
 * through manageFinancialExchange. Errors and the processed-account count are reported through
 * static setters on ExchangeDifferentialAdjustmentProcessor, and run ends by calling
 * finishExchangeAccount on the instance passed in.
 */
package com.torravio.accounting.maintenance;

import com.torravio.accounting.acco.AccountBalances;
import com.torravio.accounting.common.ProcessTypes;
import com.torravio.accounting.helper.AccountingHelper;
import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.BalanceHelper;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.MessageIdGenerator;
import com.torravio.common.RequestData;
import com.torravio.common.conectivity.HbSession;
import com.torravio.common.helper.Constant;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.FinancialParameters;
import com.torravio.fin.helper.Transaction;
import com.torravio.fin.helper.TransactionData;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.general.ReferencesByAccount;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.batch.Tlogbatchprocess;
import com.torravio.hb.persistence.batch.TlogbatchprocessKey;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.Tbalancegroupid;
import com.torravio.hb.persistence.gene.Texchangecurrency;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;
import com.torravio.hb.persistence.gene.TsubsystemcategorygroupKey;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ExchangeDifferentialAdjustment extends Thread {

	/**
	 * Read once per instance; balances in this currency are left out of the sums, and the
	 * counterpart item is booked in it.
	 */
	private final String localCurrency = FinancialParameters.getConfig()
			.getString("localCurrency");

	private Integer company;

	private Detail detail;

	private Tsubsystemtransactionevent event;

	private Taccount pAccount;

	private String pCategory;

	private String pBalanceGroup;

	private String pCurrency;

	private String pExchangeType;

	/**
	 * Static, so every instance shares it; it serialises the ReferencesByAccount.execute check and
	 * the update of the shared processed-account counter.
	 */
	private static Object objlock = new Object();

	/**
	 * Written by obtainDebitOrCreditItemRequest and read by createCounterpartItem, so the account
	 * item must be built before the counterpart item.
	 */
	private String debitCreditItem = ""; // para llevar un registro en cada item

	private ExchangeDifferentialAdjustmentProcessor exchangeProcessor;

	public ExchangeDifferentialAdjustment(
			ExchangeDifferentialAdjustmentProcessor exchangeProcessor,
			Detail pDetail, Taccount pAccount, String pCategory,
			String pBalanceGroup, String pCurrency, String pExchangeType) {
		this.detail = pDetail;
		this.exchangeProcessor = exchangeProcessor;
		this.company = pDetail.getCompany();
		this.pAccount = pAccount;
		this.pCategory = pCategory;
		this.pBalanceGroup = pBalanceGroup;
		this.pCurrency = pCurrency;
		this.pExchangeType = pExchangeType;
	}

	/**
	 * On failure the work is rolled back and a fresh transaction is opened so the batch log row is
	 * saved. The finally block commits whichever transaction is open, releases the account
	 * reference and reports to the processor.
	 */
	@Override
	public void run() {
		boolean error = false;

		try {
			Helper.setSession(HbSession.getInstance().openSession());
			Helper.beginTransaction();
			this.process();
		} catch (Exception e) {
			try {
				TorravioLogger.getLogger().debug(e);
				error = true;
				// Rollback only applies to an active transaction; beginning a new one afterwards
				// keeps the error log out of the failed work.
				if (Helper.getSession().getTransaction().isActive()) {
					Helper.rollbackTransaction();
				}
				Helper.beginTransaction();

				ExchangeDifferentialAdjustmentProcessor.setError(error);
				ExchangeDifferentialAdjustmentProcessor.setErrorMessage(e
						.getMessage());

				// The key is stamped with the database timestamp taken at the moment of failure.
				TlogbatchprocessKey tlogbatchprocesskey = new TlogbatchprocessKey(
						detail.getCompany(), detail.getSubsystem(),
						detail.getAccountingDate(),
						ApplicationDates.getDBTimestamp(),
						detail.getSubsystem(), detail.getTransaction(),
						detail.getVersion());

				Tlogbatchprocess tlogbatchprocess = new Tlogbatchprocess(
						tlogbatchprocesskey);

				tlogbatchprocess.setTextoerror(e.getMessage());
				Helper.save(tlogbatchprocess);

			} catch (Exception ex) {
				TorravioLogger.getLogger().debug(ex.getMessage());
			}
		} finally {
			// A failed commit is reported as this account's error; the rest still runs.
			try {
				Helper.commitTransaction();
			} catch (Exception e) {
				TorravioLogger.getLogger().error(e);
				error = true;
				ExchangeDifferentialAdjustmentProcessor.setError(error);
				ExchangeDifferentialAdjustmentProcessor.setErrorMessage(e.getMessage());
			}
			Helper.closeSession();
			// Releasing the account reference here lets another thread waiting on the same account
			// continue.
			ReferencesByAccount.removeReference(this.pAccount.getPk()
					.getCcuenta());
			try {
				this.exchangeProcessor.finishExchangeAccount(error);
			} catch (Exception e) {
				TorravioLogger.getLogger().debug(e);
			}

		}
	}

	/**
	 * When execute returns false, the thread takes the account's reference object, passes it to
	 * lockMap and tries again recursively; the adjustment itself runs only after execute returns
	 * true.
	 */
	private void process() throws Exception {
		boolean isProcess = false;
		synchronized (ExchangeDifferentialAdjustment.objlock) {
			isProcess = ReferencesByAccount.execute(this.pAccount.getPk()
					.getCcuenta());
		}
		if (!isProcess) {
			Object obj = ReferencesByAccount.obtainObjectReference(this.pAccount
					.getPk().getCcuenta());
			ReferencesByAccount.lockMap(obj);
			this.process();
		} else {
			this.processExchangeDifferentialAdjustment();
		}

	}

	/**
	 * New TransactionData and BalanceData are installed before any balance is read or posted.
	 */
	private void processExchangeDifferentialAdjustment() throws Exception {

		TransactionHelper.setTransactionData(new TransactionData());
		TransactionBalance.setBalanceData(new BalanceData());

		AccountBalances acc = new AccountBalances(this.pAccount,
				ApplicationDates.DEFAULT_EXPIRY_DATE);

		BigDecimal actualOfficialBalance = Constant.BD_ZERO;
		BigDecimal actualAccountBalance = Constant.BD_ZERO;

		// These start as the account's own branch and office and are overwritten by each
		// foreign-currency balance, so the last such balance decides; with none, the account's
		// values stay.
		Integer destinyBranch = pAccount.getCsucursal(), destinyOffice = pAccount
				.getCoficina();

		for (Tbalance balance : acc.getTbalances().getBalanceByCategory(
				this.pCategory, this.pBalanceGroup)) {

			// Only balances whose account currency differs from the local currency are summed.
			if (balance.getPk().getCmoneda_cuenta()
					.compareTo(this.localCurrency) != 0) {
				destinyBranch = balance.getPk().getCsucursal();
				destinyOffice = balance.getPk().getCoficina();

				TsubsystemcategorygroupKey tsubsystemcategorygroupkey = new TsubsystemcategorygroupKey(
						this.pCategory, this.pBalanceGroup,
						balance.getCsubsistema(), balance.getPk()
								.getCpersona_compania(),
						ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
				// The category group row may be missing; its provision limit is then passed as
				// null.
				Tsubsystemcategorygroup tsubsystemcategorygroup = (Tsubsystemcategorygroup) Helper
						.getBean(Tsubsystemcategorygroup.class,
								tsubsystemcategorygroupkey);
				// balanceAmount is in the account currency; balanceOfficialAmount is the recorded
				// value that the converted amount is later compared with.
				BigDecimal balanceAmount = BalanceHelper
						.getAmountFromBalance(balance, detail
								.getAccountingDate(), true,
								(tsubsystemcategorygroup != null ? tsubsystemcategorygroup
										.getProvisionahasta()
										: null));
				BigDecimal balanceOfficialAmount = BalanceHelper
						.getOfficialAmountFromBalance(balance, detail
								.getAccountingDate(), true,
								(tsubsystemcategorygroup != null ? tsubsystemcategorygroup
										.getProvisionahasta()
										: null));

				actualAccountBalance = actualAccountBalance
						.add(balanceAmount);
				actualOfficialBalance = actualOfficialBalance
						.add(balanceOfficialAmount);

			}
		}

		// With no rate for this currency and exchange type nothing is posted, but the account is
		// still counted as processed.
		Texchangecurrency exchangeCurrency = FinancialHelper.getInstance()
				.getExchangeTcurrency(this.pCurrency, this.pExchangeType,
						this.company);
		processExchangeCurrency(exchangeCurrency, actualAccountBalance,
				actualOfficialBalance, destinyBranch, destinyOffice);

	}

	private void processExchangeCurrency(Texchangecurrency exchangeCurrency,
			BigDecimal actualAccountBalance, BigDecimal actualOfficialBalance,
			Integer destinyBranch, Integer destinyOffice) throws Exception {
		if (exchangeCurrency != null) {
			BigDecimal newBalance = actualAccountBalance
					.multiply(exchangeCurrency.getCotizacionaplicar());
			// Example: a balance of 1000.00 at a rate of 1.2345 gives 1234.5000, rounded to
			// 1234.50; an official balance of 1200.00 leaves a difference of 34.50.
			newBalance = newBalance.setScale(2, RoundingMode.HALF_UP);
			BigDecimal differenceBalance = newBalance
					.subtract(actualOfficialBalance);

			BigDecimal lastExRate = (actualAccountBalance.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ONE
					: actualOfficialBalance.divide(actualAccountBalance, 3,
							RoundingMode.FLOOR));

			// A zero difference posts nothing.
			if (differenceBalance.compareTo(Constant.BD_ZERO) != 0) {
				lastExRate = lastExRate.compareTo(BigDecimal.ZERO) < 0 ? lastExRate
						.multiply(Constant.BD_ONE_NEGATIVE)
						: lastExRate;
				lastExRate = lastExRate.divide(BigDecimal.ONE, 2,
						BigDecimal.ROUND_HALF_UP);
				
				manageFinancialExchange(destinyBranch, destinyOffice,
						this.pCurrency, this.pAccount, this.pCategory,
						this.pBalanceGroup, differenceBalance);
			}

		}
		// Se informa que se ha procesado una cuenta
		synchronized (ExchangeDifferentialAdjustment.objlock) {
			// The counter is a static read-modify-write shared by all threads, hence the lock.
			ExchangeDifferentialAdjustmentProcessor
					.setProcessedAccounts(ExchangeDifferentialAdjustmentProcessor
							.getProcessedAccounts() + 1L);
		}

	}

	/**
	 * Clones the detail with a new "EX" message id and looks up the event configured for the
	 * exchange-differential process. It then builds two FinancialTransactions from that event: one
	 * for the account item carrying the difference as its official amount, and one for the
	 * counterpart item in local currency.
	 */
	private synchronized void manageFinancialExchange(
			Integer pDestinyBranch, Integer pDestinyOffice, String pCurrency,
			Taccount pAccount, String pCategory, String pBalanceGroup,
			BigDecimal pDiffBalance) throws Exception {
		Detail newDetail = detail.cloneMe();
		newDetail.setMessageId(MessageIdGenerator.getInstance().generateId("EX"));
		RequestData.setSession(newDetail);

		this.event = FinancialHelper.getInstance()
				.getTsubsystemtransactionevent(
						newDetail.getSubsystem(),
						ProcessTypes.EXHANGE_DIFFERENTIAL_ADJ.getProcess(),
						newDetail.getCompany());

		// The account request must be built first: addItemDebitCredit sets debitCreditItem, which
		// createCounterpartItem reads.
		FinancialRequest frqdebitcreditaccount = newDetail.toFinancialRequest();
        frqdebitcreditaccount.setSubsystem(this.event.getCsubsistema_transaccion());
        frqdebitcreditaccount.setTransaction(this.event.getCtransaccion());
        frqdebitcreditaccount.setVersion(this.event.getVersiontransaccion());
		frqdebitcreditaccount = addItemDebitCredit(frqdebitcreditaccount,
				BigDecimal.ZERO, pDiffBalance, pBalanceGroup, pCategory,
				pCurrency, pAccount);
		// Provision calculation is turned off for both requests.
		frqdebitcreditaccount.setCalculateprovision(false);
		new FinancialTransaction(frqdebitcreditaccount);

		FinancialRequest financialRequestAdj = newDetail.toFinancialRequest();
        financialRequestAdj.setSubsystem(this.event.getCsubsistema_transaccion());
        financialRequestAdj.setTransaction(this.event.getCtransaccion());
        financialRequestAdj.setVersion(this.event.getVersiontransaccion());
		// The counterpart takes the absolute difference; its side carries the sign, for example
		// -34.50 becomes 34.50 on the opposite side of the account item.
		Boolean positiveDiff=pDiffBalance.compareTo(Constant.BD_ZERO)>0;
		pDiffBalance=positiveDiff?pDiffBalance:pDiffBalance.multiply(Constant.BD_ONE_NEGATIVE);
		financialRequestAdj.addItem(createCounterpartItem(pAccount, pDiffBalance,
				pDestinyBranch, pDestinyOffice));
		financialRequestAdj.setCalculateprovision(false);
		new FinancialTransaction(financialRequestAdj);
	}

	/**
	 * Builds the counterpart item from the event's rubro definition. Both its currency and its
	 * account currency are local, and the account is cleared. It goes on the side opposite
	 * debitCreditItem: any value other than "D" yields "D".
	 */
	private ItemRequest createCounterpartItem(Taccount pAccount, BigDecimal pDiffBalance,
			Integer pDestinyBranch, Integer pDestinyOffice) throws Exception {

		Transaction transaction = new Transaction(
				this.event.getCsubsistema_transaccion(),
				this.event.getCtransaccion(), this.event.getVersiontransaccion());

		Titemdefinition itemdefinition = transaction
				.getTitemdefinition(this.event.getRubro());

		ItemRequest item = new ItemRequest(itemdefinition.getPk().getRubro(),
				pAccount.getPk().getCpersona_compania(), pAccount.getPk()
						.getCcuenta(), 0, pDiffBalance, this.localCurrency);
		item.setDestinybranch(pDestinyBranch);
		item.setDestinyoffice(pDestinyOffice);
		item.setAccountcurrency(this.localCurrency);
		item.setAccount(null);
		// Counterpart of the debit/credit of the account item
		item.setDebitcredit(debitCreditItem.compareTo("D") == 0 ? "C" : "D");
		item.setCategory(itemdefinition.getCategoria());
		item.setBalancegroup(itemdefinition.getCgrupobalance());

		return item;
	}

	/**
	 * Builds the account item with pAmount in the account currency, pOfficialAmount made absolute
	 * as its official amount, and the balance group's side, flipped when pOfficialAmount is
	 * negative. The item is flagged for automatic accounting and as repeating.
	 */
	private FinancialRequest addItemDebitCredit(
			FinancialRequest frqdebitcreditaccount, BigDecimal pAmount,
			BigDecimal pOfficialAmount, String pBalanceGroup, String pCategory,
			String pCurrency, Taccount pAccount) throws Exception {

		Transaction transaction = new Transaction(
				this.event.getCsubsistema_transaccion(),
				this.event.getCtransaccion(), this.event.getVersiontransaccion());

		Titemdefinition itemdefinition = transaction
				.getTitemdefinitionwithoutstatus("DUMMY", "1");

		ItemRequest debitItemOrCredit = new ItemRequest(itemdefinition.getPk()
				.getRubro(), pAccount.getPk().getCpersona_compania(),
				pAccount.getPk().getCcuenta(), 0, pAmount, pCurrency);

		debitItemOrCredit.setBalancegroup(pBalanceGroup);
		debitItemOrCredit.setCategory(pCategory);
		debitItemOrCredit.setAccountantautomaticaccount(true);
		// The side is decided by the sign of the official amount. manageFinancialExchange passes
		// zero as pAmount, so only the difference sets the direction.
		boolean isNegative = pOfficialAmount.compareTo(BigDecimal.ZERO) < 0;

		debitItemOrCredit = obtainOfficialDebit(debitItemOrCredit,
				pOfficialAmount);
		debitItemOrCredit = obtainDebitOrCreditItemRequest(debitItemOrCredit,
				pBalanceGroup, pAmount, isNegative);

		debitItemOrCredit.setRepeating(true);
		frqdebitcreditaccount.addItem(debitItemOrCredit);
		return frqdebitcreditaccount;
	}

	/**
	 * Starts from the balance group's getSuma side and takes the opposite one when isNegative is
	 * true. Example: suma "D" with a difference of -34.50 gives "C", and the counterpart then gets
	 * "D".
	 */
	private ItemRequest obtainDebitOrCreditItemRequest(
			ItemRequest debitItemOrCredit, String pBalanceGroup,
			BigDecimal amount, boolean isNegative) throws Exception {
		Tbalancegroupid balancegroupid = AccountingHelper.getInstance()
				.getBalanceGroupId(pBalanceGroup);
		debitItemOrCredit.setDebitcredit(balancegroupid.getSuma());

		if (isNegative) {
			debitItemOrCredit.setDebitcredit(balancegroupid.getSuma()
					.compareTo("D") == 0 ? "C" : "D");
		}

		// A negative pAmount is stored as positive, because the side already records the
		// direction.
		if (amount.compareTo(BigDecimal.ZERO) < 0) {
			debitItemOrCredit.setAmount(debitItemOrCredit.getAmount().multiply(
					Constant.BD_ONE_NEGATIVE));
		}

		// Stored for createCounterpartItem, which books the opposite side.
		this.debitCreditItem = debitItemOrCredit.getDebitcredit();

		return debitItemOrCredit;
	}

	/**
	 * Sets the item's official amount to the absolute value of pOfficialAmount, so the sign is
	 * carried only by the debit/credit side.
	 */
	private ItemRequest obtainOfficialDebit(ItemRequest debitItemOrCredit,
			BigDecimal pOfficialAmount) {

		BigDecimal officialvalue = debitItemOrCredit.getOfficialamount();

		officialvalue = pOfficialAmount.compareTo(BigDecimal.ZERO) < 0 ? pOfficialAmount
				.multiply(Constant.BD_ONE_NEGATIVE)
				: pOfficialAmount;

		debitItemOrCredit.setOfficialamount(officialvalue);
		return debitItemOrCredit;
	}

}
