package com.torravio.accounting.helper;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.FillTableFromQuery;
import com.torravio.fin.helper.FinancialParameters;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.accounting.Taccountingcatalog;
import com.torravio.hb.persistence.accounting.TaccountingcatalogKey;
import com.torravio.hb.persistence.accounting.Tcategoryprefixsequence;
import com.torravio.hb.persistence.accounting.Tvouchersequence;
import com.torravio.hb.persistence.fin.Tbalancegroupid;
import com.torravio.hb.persistence.mis.TQueryDefinition;

import java.sql.Clob;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;
import org.hibernate.type.StringType;

/**
 * Helper for common accounting routines.
 */
public final class AccountingHelper {
	/**
	 * Lazily created; later calls return the same object.
	 */
	private static AccountingHelper instance = null;

	/**
	 * Gets the singleton instance
	 */
	public static AccountingHelper getInstance() throws Exception {
		// Locking the class keeps two threads from creating separate instances.
		synchronized (AccountingHelper.class) {
			if (instance == null) {
				instance = new AccountingHelper();
			}
		}
		return instance;
	}

	/*
	 * Invoked only by getInstance()
	 */
	private AccountingHelper() {

	}

	/**
	 * Returns the distinct accounts that have an accountant code for the given
	 * company
	 */
	public ScrollableResults findAccountingPendingAccounts(Integer pCompany)
			throws Exception {
		String hql = "select "
				+ "distinct p.pk.ccuenta "
				+ "from Taccountantcode p where p.pk.cpersona_compania=:cia";
		UtilHB util = new UtilHB(hql);
		util.setInteger("cia", pCompany);
		return util.getScroll();

	}

	/**
	 * Returns the accounting codes that have no accounting id yet
	 * 
	 * select distinct CODIGOCONTABLE from TCUENTACODIGOCONTABLE a left outer
	 * join TCUENTACONTABLEID b on b.CODIGOCONTABLE=a.CODIGOCONTABLE where
	 * b.CODIGOCONTABLE is null
	 */
	public ScrollableResults findPendingAccountingCodes() throws Exception {
		// The left join with "is null" keeps only codes with no row in TCUENTACONTABLEID.
		String sql = "select distinct a.CODIGOCONTABLE from TCUENTACODIGOCONTABLE a "
				+ "left outer join TCUENTACONTABLEID b on b.CODIGOCONTABLE=a.CODIGOCONTABLE "
				+ "where b.CODIGOCONTABLE is null";
		SQLQuery qry = Helper.createSQLQuery(sql);
		qry.addScalar("CODIGOCONTABLE", new StringType());
		return qry.scroll();
	}

	/**
	 * Gets a SQL sentence stored at TQUERYDEFINITION table.
	 * 
	 * @param pName
	 *            The name of the sentence
	 * @return The actual SQL sentence
	 */
	public String findSentence(String pName) throws Exception {
		String hql = "from TQueryDefinition p where p.pk=:name";
		UtilHB util = new UtilHB(hql);
		util.setString("name", pName);
		ScrollableResults rst = null;
		TQueryDefinition qry = null;
		// Returns an empty string when no sentence has the given name.
		String data = "";
		try {
			rst = util.getScroll();
			// The name is the primary key, so at most one row is expected; if more came back the
			// last one would win.
			while (rst.next()) {
				qry = (TQueryDefinition) rst.get(0);
				Clob sen = qry.getSentencia();
				data = BeanManager.readClob(sen);
			}
		} finally {
			if (rst != null) {
				rst.close();
			}
		}

		return data;

	}

	/**
	 * Get the accountint catalog record of the given acounting code and company
	 * code
	 * 
	 * @param pAccountingCode
	 *            The acounting code
	 * @param pCompany
	 *            The company code
	 * @return
	 * @throws Exception
	 */
	public Taccountingcatalog getAccountigCatalogRecord(String pAccountingCode,
			Integer pCompany) throws Exception {
		TaccountingcatalogKey k = new TaccountingcatalogKey(pAccountingCode,
				pCompany, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		// Returns null when the code has no current catalog record for the company.
		return (Taccountingcatalog) Helper.getBean(Taccountingcatalog.class, k);
	}

	/**
	 * Gets the balance group id of the given accounting group
	 * 
	 * @param pAccountingGroup
	 *            The accounting grop code
	 * @return the balance group id record
	 */
	public Tbalancegroupid getBalanceGroupId(String pAccountingGroup)
			throws Exception {
		return (Tbalancegroupid) Helper.getBean(Tbalancegroupid.class,
				pAccountingGroup);
	}

	/**
	 * Gets the Category prefix sequence of a category prefix
	 * 
	 * @param pSession
	 *            The session used to read the record
	 * @param pAccountingGroup
	 *            The accounting group. Identifies a category prefix sequence
	 * 
	 */
	public Tcategoryprefixsequence getCategoryPrefixSequence(Session pSession,
			String pAccountingGroup) throws Exception {
		// Reads through the caller's session so the record takes part in the caller's transaction
		// and can be updated there.
		return pSession.get(
				Tcategoryprefixsequence.class, pAccountingGroup);
	}

	/**
	 * Gets the Category prefix sequence of a category prefix
	 * 
	 * @param pAccountingGroup
	 *            The accounting group. Identifies a category prefix sequence
	 * 
	 */
	public Tcategoryprefixsequence getCategoryPrefixSequence(
			String pAccountingGroup) throws Exception {
		return (Tcategoryprefixsequence) Helper.getBean(
				Tcategoryprefixsequence.class, pAccountingGroup);
	}

	/**
	 * Map application account and real account
	 * 
	 * @return
	 */
	public String mapAccount(String pAccount) throws Exception {
		// TODO Not yet implemented. Return the same account for now
		return pAccount;
	}

	/**
	 * Gets the next available accountant voucher sequence
	 * 
	 * @return The next accountant voucher sequence
	 * 
	 */
	public Long nextAccountantVoucherSequence() throws Exception {
		// The lock serializes callers within this instance only; other processes reading the same
		// table can get the same number.
		synchronized (this) {
			String hql = "select coalesce(max(p.pk.numerocomprobante),0) from com.torravio.hb.persistence.accounting.Taccountantvoucher p"
					+ " where p.pk.fhasta=:fhasta";
			UtilHB util = new UtilHB(hql);
			util.setTimestamp("fhasta",
					ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			// coalesce makes the first voucher ever get 1 instead of failing on a null max.
			long max = (Long) util.getObject();
			return Long.valueOf(max + 1);
		}

	}

	/**
	 * Gets the next available accounting voucher sequence of the given values
	 * 
	 * @param pPeriod
	 *            The period of the sequence
	 * 
	 */
	public Long nextVoucherSequence(String pPeriod, Integer pCompany,
			Integer pSvoucher) throws Exception {
		// The lock covers the read and increment of the consecutive inside this process only.
		synchronized (this) {
			Long sequence = null;
			String hql = "from com.torravio.hb.persistence.accounting.Tvouchersequence p"
					+ " where p.pk.cperiodo= :cperiod"
					+ " and p.pk.scomprobante= :svoucher"
					+ " and p.pk.cpersona_compania= :company";

			UtilHB util = new UtilHB(hql);
			util.setString("cperiod", pPeriod);
			util.setInteger("company", pCompany);
			util.setInteger("svoucher", pSvoucher);

			Tvouchersequence voucherSeq = (Tvouchersequence) util.getObject();

			// Returns the value before the increment, e.g. a stored 7 gives 7 and leaves 8;
			// returns null when no sequence row exists for period, type and company.
			if (voucherSeq != null) {
				sequence = voucherSeq.getConsecutivo();
				voucherSeq.setConsecutivo(1L + sequence);
				Helper.saveOrUpdate(voucherSeq);
			}

			return sequence;

		}

	}

	/**
	 * Creates a table or view filler, to fill table o view with data.
	 * 
	 * @param pTableName
	 *            Name of table or view to fill
	 * @param pQueryName
	 *            Name of query to obtain the information
	 * @param pFields
	 *            The desired fields to fill. The sames columns of table or view
	 *            is taken if fields are not specified.
	 * @return Table or view filler
	 * @throws Exception
	 */
	public FillTableFromQuery prepareFiller(String pTableName,
			String pQueryName, String... pFields) throws Exception {
		List<String> lFields = null;
		// A null field list is passed on as null so the filler takes the columns of the table or
		// view.
		if (pFields != null) {
			lFields = new ArrayList<String>();
			for (String string : pFields) {
				lFields.add(string);
			}
		}
		String sql = findSentence(pQueryName);
		FillTableFromQuery filler = new FillTableFromQuery(pTableName, sql,
				lFields);
		return filler;
	}

	/**
	 * Every named parameter here is set by the caller and setParametreInterBranch; fhasta at
	 * default expiry keeps only current accounts.
	 */
	private static final String HQL_ACCOUNTS = " FROM com.torravio.hb.persistence.acco.Taccount t "
			+ " where t.csubsistema= :csubsistema "
			+ " and t.pk.fhasta= :pfhasta "
			+ " and t.pk.cpersona_compania= :personaCompania "
			+ " and t.cgrupoproducto= :cgrupoproducto "
			+ " and t.cproducto= :cproducto  "
			+ " and t.ctipobanca= :ctipobanca "
			+ " and t.cestatuscuenta= :cestatuscuenta ";

	/**
	 * Returns the interbranch accounts of the given company
	 */
	public List<Taccount> getAccounts(int pcompania) throws Exception {
		UtilHB utilHB = new UtilHB();
		utilHB.setSentence(HQL_ACCOUNTS);
		utilHB.setTimestamp("pfhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		utilHB.setInteger("personaCompania", pcompania);
		setParametreInterBranch(utilHB);
		utilHB.setReadonly(true);
		return utilHB.getList(false);
	}

	/**
	 * Appended to HQL_ACCOUNTS; the filter is used as a like pattern, so the caller supplies any
	 * wildcards.
	 */
	private static final String HQL_PARAMETER_ACCOUNT = " and t.pk.ccuenta like :ccuenta";

	/**
	 * Returns the interbranch accounts of the given company whose account
	 * matches the given like pattern
	 */
	public List<Taccount> getAccounts(int pcompania, String pFiltro)
			throws Exception {
		UtilHB utilHB = new UtilHB();

		utilHB.setSentence(HQL_ACCOUNTS + HQL_PARAMETER_ACCOUNT);
		utilHB.setTimestamp("pfhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		utilHB.setInteger("personaCompania", pcompania);
		utilHB.setString("ccuenta", pFiltro);
		setParametreInterBranch(utilHB);
		utilHB.setReadonly(true);
		return utilHB.getList(false);
	}

	/**
	 * Setea los parametros para el where de las cuentas que se usan en la
	 * interbranch, leidos del parametro "interbranchaccount" separado por
	 * comas: subsistema, grupo de producto, producto, tipo de banca y estatus.
	 * 
	 * @param putilHB
	 * @throws Exception
	 */
	private void setParametreInterBranch(UtilHB putilHB) throws Exception {
		String code = FinancialParameters.getConfig().getString(
				"interbranchaccount");
		// The parameter needs at least five comma-separated values in this order; fewer makes
		// nextElement throw, and extra values are ignored.
		StringTokenizer st = new StringTokenizer(code, ",");
		String subsystem = (String) st.nextElement();
		String productgroup = (String) st.nextElement();
		String product = (String) st.nextElement();
		String banktype = (String) st.nextElement();
		String status = (String) st.nextElement();

		putilHB.setString("cgrupoproducto", productgroup);
		putilHB.setString("cproducto", product);
		putilHB.setString("ctipobanca", banktype);
		putilHB.setString("cestatuscuenta", status);
		putilHB.setString("csubsistema", subsystem);
	}

	/**
	 * mayorizado=0 keeps only dates not yet posted; min picks the oldest of them.
	 */
	private static final String HQL_ACCOUNTING_DATE_SUBSYSTEM = " select min(t.pk.fcontable) FROM com.torravio.hb.persistence.gene.Taccountingdatesubsystem t "
			+ " where t.pk.csubsistema= :csubsistema "
			+ " and t.pk.fhasta= :pfhasta "
			+ " and t.pk.cpersona_compania= :personaCompania "
			+ " and t.mayorizado=0 ";

	/**
	 * Returns the oldest not yet posted accounting date of the given subsystem
	 */
	public Date getAccountingDateSubsystem(Integer pcompania,
			String pcsubsistema) throws Exception {
		UtilHB utilHB = new UtilHB();
		utilHB.setSentence(HQL_ACCOUNTING_DATE_SUBSYSTEM);
		utilHB.setTimestamp("pfhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		utilHB.setInteger("personaCompania", pcompania);
		utilHB.setString("csubsistema", pcsubsistema);
		utilHB.setReadonly(true);
		// Null when the subsystem has no unposted date.
		Date accountingDate = (Date) utilHB.getObject();
		return accountingDate;
	}
	
	

}
