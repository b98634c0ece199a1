/*
 * Maintains daily MIS balances in two shapes: beans with one saldo property per day of the year
 * (saldo1 to saldo366), addressed by day-of-year number, and per-day records keyed by accounting
 * date, each with a single saldo property. The *MisBean methods walk day numbers from a start date
 * to December 31 of its year, or an earlier end date, and set, add, accumulate or run down those
 * properties in place. The *MisBalance methods walk the same range by calendar day, take each
 * day's stored record or a record built from the template bean through findBalanceRecord, write
 * its saldo and return the records in day order. When the mis.project.values property is false,
 * these list-returning methods cover only the start day. The find* methods load a balance row by
 * key under a READ lock mode or build a new one, with fillKey copying key fields from a MISKeyDTO
 * by reflection.
 */
package com.torravio.accounting.mis;

import com.torravio.accounting.helper.AccountingProperties;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.financial.acco.BalanceTransport;
import com.torravio.common.financial.acco.MISKeyDTO;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.FormatDates;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.hb.persistence.accounting.TaccountantcodeKey;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.TbalanceKey;
import com.torravio.hb.persistence.mis.TACCbalance;
import com.torravio.hb.persistence.mis.TACCbalanceKey;
import com.torravio.hb.persistence.mis.TAccountingBalance;
import com.torravio.hb.persistence.mis.TAccountingBalanceKey;
import com.torravio.hb.persistence.mis.TOFbalance;
import com.torravio.hb.persistence.mis.TOFbalanceKey;
import com.torravio.hb.persistence.mis.Taccountbalance;
import com.torravio.hb.persistence.mis.TaccountbalanceKey;
import com.torravio.hb.persistence.mis.Tofficialbalance;
import com.torravio.hb.persistence.mis.TofficialbalanceKey;
import com.torravio.util.Clonador;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.Date;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.hibernate.LockOptions;

public final class MISHelper {

	/**
	 * Boolean property key; when it is false the *MisBalance methods stop at pBegin, writing a
	 * single day instead of projecting to the end date.
	 */
	private static final String MIS_PROJECT_VALUES = "mis.project.values";

	/**
	 * Shared instance, created lazily inside the class-level lock in getInstance.
	 */
	private static MISHelper instance = null;

	/**
	 * Property name of a per-day record's balance; with a day number appended (saldo1 to saldo366)
	 * it names one day's field on a per-day-of-year bean.
	 */
	private static final String SALDO = "saldo";
	/**
	 * Reads the provisionahasta setting of the category, subsystem and company row whose fhasta
	 * equals the default expiry timestamp; isArrears compares the result with FPA.
	 */
	private static final String HQL_PROVISION_TO =
			"select distinct (t.provisionahasta) from com.torravio.hb.persistence.gene.Tsubsystemcategorygroup t where t.pk.categoria = :category and t.pk.csubsistema = :subsystem and t.pk.cpersona_compania = :company and t.pk.fhasta = :fhasta";

	/**
	 * Reads the category balance type of the Tbalance rows matching every part of an
	 * accountant-code key, including its sub-subaccount; used by obtainBalanceType.
	 */
	private static final String HQL_BALANCE_TYPE = "select distinct (t.ctiposaldocategoria) from "
			+ " com.torravio.hb.persistence.fin.Tbalance t where t.pk.ccuenta = :account and "
			+ "t.pk.subcuenta = :subaccount and t.pk.ssubcuenta = :ssubaccount and "
			+ "t.pk.cpersona_compania = :company and t.codigocontable = :accountantCode and "
			+ "t.pk.categoria = :category and t.pk.cgrupobalance = :balanceGroup";

	/**
	 * Creates the instance on the first call under the class lock, so concurrent first calls build
	 * only one.
	 */
	public static MISHelper getInstance() {
		synchronized (MISHelper.class) {
			if(instance == null) {
				instance = new MISHelper();
			}
		}
		return instance;
	}
	
	private MISHelper() {
	}

	/**
	 * Adds pValue to the start day's existing balance and writes a running total forward, growing
	 * by pAccrualDay per day; later days' previous values are overwritten, not added to. Example:
	 * saldo5 = 100, pValue 10, pAccrualDay 1, days 5 to 7 give 110, 111, 112.
	 */
	public void acumAndPopulateMisBean(BalanceTransport pMisBean, Date pBegin, Date pEnd, BigDecimal pValue,
			BigDecimal pAccrualDay) throws Exception {
		Integer init = getDateDayNumber(pBegin);
		Date lastDate = getLastDate(pBegin);
		// The range ends at December 31 of pBegin's year unless pEnd falls on or before it; only
		// day-of-year numbers are compared afterwards, so an end date from another year maps to
		// that year's day number.
		if (pEnd != null && !pEnd.after(lastDate)) {
			lastDate = pEnd;
		}
		Integer end = getDateDayNumber(lastDate);
		BigDecimal val = ((BigDecimal) BeanManager.getBeanAttributeValue(pMisBean, SALDO + init));
		if (val == null) {
			val = Constant.BD_ZERO;
		}
		val = val.add(pValue);
		while (init <= end) {
			BeanManager.setBeanAttributeValue(pMisBean, SALDO + init, val);
			val = val.add(pAccrualDay);
			init++;
		}
	}

	/**
	 * Accumulates pValue plus a daily provision into the stored record of each day from pBegin,
	 * adding the running total to each day's existing saldo. The provision is added before each
	 * day's write, so the first day already includes one. Example: pValue 100, pProvisionDay 5,
	 * three days with no prior saldo give 105, 110, 115.
	 */
	public List<BalanceTransport> acumMisBalance(BalanceTransport pMisBean, Date pBegin, Date pEnd, BigDecimal pValue,
			BigDecimal pProvisionDay, Tbalance pTbalance) throws Exception {
		// The caller's pEnd is replaced here, so the range ends at the earlier of
		// DEFAULT_EXPIRY_DATE and December 31 of pBegin's year.
		pEnd=ApplicationDates.DEFAULT_EXPIRY_DATE;
		List<BalanceTransport> balanceList = new ArrayList<BalanceTransport>();
		Date end = getLastDate(pBegin);
		if ((pEnd != null) && !pEnd.after(end)) {
			end = pEnd;
		}
		// With projection disabled only pBegin itself is processed.
		if(!(AccountingProperties.getInstance().getBooleanValue(MIS_PROJECT_VALUES))) {
			end = pBegin;
		}
		// A null pValue starts the running total at zero.
		BigDecimal tot = pValue;
		if (tot == null) {
			tot = Constant.BD_ZERO;
		}
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(pBegin);
		Date day = pBegin;
		// Queries the bean's records dated from its pk.fcontable onward; a failure there is logged
		// and does not stop the accumulation.
		callToReadFutureRecords(pMisBean);
		// Looked up once before the loop: a provisionahasta of FPA lets provisions keep accruing
		// past the due date.
		boolean isArrears = isArrears(pTbalance);
		while (!day.after(end)) {
			// With a due date, a day adds the provision only before that date, or on any day when
			// the balance is in arrears; with no due date it is added every day.
			if(pTbalance.getFvencimiento() != null) {
				if (pProvisionDay != null) {
					if (day.compareTo(pTbalance.getFvencimiento()) < 0 || isArrears) {
						tot = tot.add(pProvisionDay);
					}
				}
			} else {
				tot = tot.add(pProvisionDay);
			}
			// Each day's record is the stored one for that date, or one built from pMisBean with
			// that date when none is stored.
			BalanceTransport bt = findBalanceRecord(pMisBean, day);
			BigDecimal value = ((BigDecimal) BeanManager.getBeanAttributeValue(bt, SALDO));
			Integer subaccount = ((Integer) BeanManager.getBeanAttributeValue(bt, "pk.subcuenta"));
			value = (value == null) ? Constant.BD_ZERO : value;
			// Rounds the stored value to two decimals, half up, before comparing with the running
			// total; for example 105.004 becomes 105.00.
			value=value.divide(BigDecimal.ONE, 2, BigDecimal.ROUND_HALF_UP);
			// If the stored value already equals the running total for the same subaccount, the
			// total is written as is rather than doubled: stored 105.00 with total 105 stays 105,
			// while stored 30 with total 105 becomes 135.
			if (value.compareTo(tot)==0 && subaccount.intValue() == pTbalance.getPk().getSubcuenta().intValue()) {
				BeanManager.setBeanAttributeValue(bt, SALDO, tot);
			} else {
				BeanManager.setBeanAttributeValue(bt, SALDO, tot.add(value));
			}
			balanceList.add(bt);
			gc.add(GregorianCalendar.DATE, 1);
			day = new Date(gc.getTimeInMillis());
		}
		return balanceList;
	}

    /**
     * True only when the setting for this balance's category, subsystem and company is exactly
     * FPA; a missing setting gives false.
     */
    private boolean isArrears(Tbalance pTbalance) throws Exception {
        String provisionTo = getTprovisiontransactionSubsystem(pTbalance.getPk().getCategoria(),
                                pTbalance.getCsubsistema(),
                                pTbalance.getPk().getCpersona_compania());
        return "FPA".equals(provisionTo);
    }
    
    /**
     * Returns the provisionahasta value from UtilHB.getObject for the given category, subsystem
     * and company.
     */
    private String getTprovisiontransactionSubsystem(String category, String subsystem, Integer company)
            throws Exception {

        UtilHB utilHB = new UtilHB(HQL_PROVISION_TO);

        utilHB.setString("category", category);
        utilHB.setString("subsystem", subsystem);
        utilHB.setInteger("company", company);

        // Matches only the row whose fhasta is the default expiry timestamp.
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        return (String) utilHB.getObject();
    }
    
    /**
     * Wraps readFutureRecords so its failures are logged instead of aborting the calling balance
     * computation.
     */
    private void callToReadFutureRecords(BalanceTransport pMisBean) {
        try {
            readFutureRecords(pMisBean);
        } catch (Exception e) {
            TorravioLogger.getLogger().error(e);
        }
    }
	
    /**
     * Setea a partir <code>pBegin</code> saldos con un acumulado igual a <code>pValue</code>
     * y con <code>pProvisionDay</code> de acumulado por cada dia a partir de esos valores.
     * 
     * @param pMisBean Balance de cuenta.
     * @param pBegin Fecha inicial.
     * @param pEnd Fecha final.
     * @param pValue Valor base.
     * @param pProvisionDay Valor diario.
     * @throws Exception Cualquier error.
     */
	public List<BalanceTransport> acumMisValBalance(BalanceTransport pMisBean, Date pBegin, Date pEnd, BigDecimal pValue,
			BigDecimal pProvisionDay) throws Exception {
		List<BalanceTransport> balanceList = new ArrayList<BalanceTransport>();
		Date end = getLastDate(pBegin);
		if ((pEnd != null) && !pEnd.after(end)) {
			end = pEnd;
		}
		if (!(AccountingProperties.getInstance().getBooleanValue(MIS_PROJECT_VALUES))) {
			end = pBegin;
		}
		BigDecimal tot = pValue;
		if (tot == null) {
			tot = Constant.BD_ZERO;
		}
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(pBegin);
		Date day = pBegin;
        callToReadFutureRecords(pMisBean);
		while (!day.after(end)) {
			// A null pProvisionDay keeps the total at pValue for every day.
			if (pProvisionDay != null) {
				tot = tot.add(pProvisionDay);
			}
			BalanceTransport bt = findBalanceRecord(pMisBean, day);
			BigDecimal oldVal = ((BigDecimal) BeanManager.getBeanAttributeValue(bt, SALDO));
			// Always adds the running total to the stored saldo; unlike acumMisBalance there is no
			// check for an already equal value. Example: pValue 0, pProvisionDay 2, stored 10 on
			// each of two days gives 12 and 14.
			BeanManager.setBeanAttributeValue(bt, SALDO, tot.add(oldVal == null ? BigDecimal.ZERO : oldVal));
			balanceList.add(bt);
			gc.add(GregorianCalendar.DATE, 1);
			day = new Date(gc.getTimeInMillis());
		}
		return balanceList;
	}
	
    /**
     * Setea a partir de <code>pBegin</code> saldos con un acumulado igual a <code>pValue</code>
     * y con <code>pProvisionDay</code> de acumulado por cada dia a partir de esos valores.
     * 
     * @param pMisBean Balance de cuenta.
     * @param pBegin Fecha inicial.
     * @param pEnd Fecha final.
     * @param pValue Valor base.
     * @param pProvisionDay Valor diario.
     * @param pTbalance registro del balance sobre el que se calculara las provisiones.
     * @throws Exception Cualquier error.
     */
    public List<BalanceTransport> acumMisValBalance(BalanceTransport pMisBean,
            Date pBegin,
            Date pEnd,
            BigDecimal pValue,
            BigDecimal pProvisionDay,
            Tbalance pTbalance) throws Exception {
        List<BalanceTransport> balanceList = new ArrayList<BalanceTransport>();
        Date end = getLastDate(pBegin);
        if ((pEnd != null) && !pEnd.after(end)) {
            end = pEnd;
        }
        if (!(AccountingProperties.getInstance().getBooleanValue(MIS_PROJECT_VALUES))) {
            end = pBegin;
        }
        BigDecimal tot = pValue;
        if (tot == null) {
            tot = Constant.BD_ZERO;
        }
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(pBegin);
        Date day = pBegin;
        callToReadFutureRecords(pMisBean);
        // Once day reaches the due date the total stops growing, but it is still added to every
        // remaining day's stored saldo.
        while (!day.after(end)) {
            if (pProvisionDay != null) {
                // As in acumMisBalance, with no due date the provision is added every day.
                if (pTbalance.getFvencimiento() == null || day.compareTo(pTbalance.getFvencimiento()) < 0) {
                    tot = tot.add(pProvisionDay);
                }
            }
            BalanceTransport bt = findBalanceRecord(pMisBean, day);
            BigDecimal oldVal = ((BigDecimal) BeanManager.getBeanAttributeValue(bt, SALDO));
            BeanManager.setBeanAttributeValue(bt, SALDO, tot.add(oldVal == null ? BigDecimal.ZERO : oldVal));
            balanceList.add(bt);
            gc.add(GregorianCalendar.DATE, 1);
            day = new Date(gc.getTimeInMillis());
        }
        return balanceList;
    }
	
	/**
	 * Overwrites each day's saldo field from pBegin with a running total that starts at pValue and
	 * grows by pProvisionDay afterwards; existing values are ignored. Example: pValue 100,
	 * pProvisionDay 5, days 10 to 12 give 100, 105, 110.
	 */
	public void acumMisBean(BalanceTransport pMisBean, Date pBegin, Date pEnd, BigDecimal pValue,
			BigDecimal pProvisionDay) throws Exception {
		Integer init = getDateDayNumber(pBegin);
		Date lastDate = getLastDate(pBegin);
		if (pEnd != null && !pEnd.after(lastDate)) {
			lastDate = pEnd;
		}
		Integer end = getDateDayNumber(lastDate);
		BigDecimal tot = pValue;
		if (tot == null) {
			tot = Constant.BD_ZERO;
		}
		while (init <= end) {
			BeanManager.setBeanAttributeValue(pMisBean, SALDO + init, tot);
			tot = tot.add(pProvisionDay);
			init++;
		}
	}

	/**
	 * Adds the same pValue to the stored saldo of every day in the range and returns the records
	 * touched.
	 */
	public List<BalanceTransport> addAndPopulateMisBalance(TAccountingBalance pMisBean, Date pBegin, Date pEnd,
			BigDecimal pValue) throws Exception {
		List<BalanceTransport> balanceList = new ArrayList<BalanceTransport>();
		Date end = getLastDate(pBegin);
		if (pEnd != null && !pEnd.after(end)) {
			end = pEnd;
		}
		if(!(AccountingProperties.getInstance().getBooleanValue(MIS_PROJECT_VALUES))) {
			end = pBegin;
		}
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(pBegin);
		Date day = pBegin;
		while (!day.after(end)) {
			BalanceTransport bt = findBalanceRecord(pMisBean, day);
			BigDecimal val;
			// A saldo that cannot be read counts as zero rather than aborting the day.
			try {
				val = ((BigDecimal) BeanManager.getBeanAttributeValue(bt, SALDO));
			} catch (Exception e) {
				val = BigDecimal.ZERO;
			}
			if (val == null) {
				val = BigDecimal.ZERO;
			}
			BeanManager.setBeanAttributeValue(bt, SALDO, val.add(pValue));
			balanceList.add(bt);
			gc.add(GregorianCalendar.DATE, 1);
			day = new Date(gc.getTimeInMillis());
		}
		return balanceList;
	}

	/**
	 * Adds pValue to every saldo field from pBegin's day number to the end day, treating empty
	 * fields as zero.
	 */
	public void addAndPopulateMisBean(BalanceTransport pMisBean, Date pBegin, Date pEnd, BigDecimal pValue)
			throws Exception {
		Integer init = getDateDayNumber(pBegin);
		Date lastDate = getLastDate(pBegin);
		if (pEnd != null && !pEnd.after(lastDate)) {
			lastDate = pEnd;
		}
		Integer end = getDateDayNumber(lastDate);
		BigDecimal val;
		while (init <= end) {
			val = ((BigDecimal) BeanManager.getBeanAttributeValue(pMisBean, SALDO + init));
			if (val == null) {
				val = Constant.BD_ZERO;
			}
			BeanManager.setBeanAttributeValue(pMisBean, SALDO + init, val.add(pValue));
			init++;
		}
	}

	/**
	 * Returns one record for pBegin with saldo cleared; unlike closeMisBean it does not touch
	 * later days, and it does not look up a stored record for that date.
	 */
	public List<BalanceTransport> closeMisBalance(BalanceTransport pMisBean, Date pBegin) throws Exception {
		BalanceTransport bt = (BalanceTransport) Clonador.clonar(pMisBean);
		BeanManager.setBeanAttributeValue(bt, SALDO, null);
		BeanManager.setBeanAttributeValue(bt, "pk.fcontable", pBegin);
		List<BalanceTransport> data = new ArrayList<BalanceTransport>();
		data.add(bt);
		return data;
	}

	/**
	 * Clears every saldo field from pBegin's day to December 31 of its year; there is no end-date
	 * limit.
	 */
	public void closeMisBean(BalanceTransport pMisBean, Date pBegin) throws Exception {
		Integer init = getDateDayNumber(pBegin);
		Date lastDate = getLastDate(pBegin);
		Integer end = getDateDayNumber(lastDate);
		while (init <= end) {
			BeanManager.setBeanAttributeValue(pMisBean, SALDO + init, null);
			init++;
		}
	}

	/**
	 * Fills pReference with the DTO property of the same name for each non-static field declared
	 * directly on its class, skipping hashValue; fields declared in superclasses are not filled.
	 */
	@SuppressWarnings("unchecked")
	private Object fillKey(Object pReference, MISKeyDTO pDTO) throws Exception {
		Class refClass = pReference.getClass();
		Field[] fields = refClass.getDeclaredFields();
		Object val;
		for (Field field : fields) {
			if (!Modifier.isStatic(field.getModifiers()) && field.getName().compareTo("hashValue") != 0) {
				val = BeanManager.getBeanAttributeValue(pDTO, field.getName());
				BeanManager.setBeanAttributeValue(pReference, field.getName(), val);
			}
		}
		return pReference;
	}

	/**
	 * Builds the MIS key from a Tbalance, taking the accounting date from its fdesde and the
	 * accounting code and balance type from the balance row rather than its key.
	 */
	public MISKeyDTO fillMISKeyDTO(Tbalance pBalance) throws Exception {
		MISKeyDTOImp miskDTO = new MISKeyDTOImp();
		TbalanceKey key = pBalance.getPk();
		miskDTO.setCcuenta(key.getCcuenta());
		miskDTO.setSubcuenta(key.getSubcuenta());
		miskDTO.setCodigocontable(pBalance.getCodigocontable());
		miskDTO.setCgrupobalance(key.getCgrupobalance());
		miskDTO.setCtiposaldocategoria(pBalance.getCtiposaldocategoria());
		miskDTO.setFcontable(pBalance.getFdesde());
		miskDTO.setCpersona_compania(key.getCpersona_compania());
		miskDTO.setCsucursal(key.getCsucursal());
		miskDTO.setCoficina(key.getCoficina());

		return miskDTO;
	}

	/**
	 * Builds the MIS key from an official balance, using the row's codigocontable and falling back
	 * to the key's when that is null; the date and balance type come from the key.
	 */
	public MISKeyDTO fillMISKeyDTORollUp(TOFbalance pBalance) throws Exception {
		MISKeyDTOImp miskDTO = new MISKeyDTOImp();
		TOFbalanceKey key = pBalance.getPk();
		miskDTO.setCcuenta(key.getCcuenta());
		miskDTO.setSubcuenta(key.getSubcuenta());
		String accountingCode = pBalance.getCodigocontable();
		if (accountingCode == null) {
			accountingCode = key.getCodigocontable();
		}
		miskDTO.setCodigocontable(accountingCode);
		miskDTO.setCgrupobalance(key.getCgrupobalance());
		miskDTO.setCtiposaldocategoria(key.getCtiposaldocategoria());
		miskDTO.setFcontable(key.getFcontable());
		miskDTO.setCpersona_compania(key.getCpersona_compania());
		miskDTO.setCsucursal(key.getCsucursal());
		miskDTO.setCoficina(key.getCoficina());

		return miskDTO;
	}

	/**
	 * Loads the account balance for the assembled key under a READ lock mode; when none exists a
	 * new one is built with the currency, otherwise the loaded one is marked as not new.
	 */
	public Taccountbalance findAccountBalance(String pCuenta, Integer pSubCuenta, String pTipoSaldo, Integer pCompania,
			String pPeriodo, String pCgrupobalance, String pCodigocontable, String pMoneda, Integer pBranch)
			throws Exception {
		TaccountbalanceKey k = new TaccountbalanceKey(pCuenta, pSubCuenta, pTipoSaldo, pCompania, pPeriodo,
				pCgrupobalance, pCodigocontable, pBranch);
		Taccountbalance accbal = (Taccountbalance) Helper.getBean(Taccountbalance.class, k,
                LockOptions.READ.getLockMode());
		if (accbal == null) {
			accbal = new Taccountbalance(k, pMoneda);
		} else {
			accbal.setNewBean(false);
		}
		return accbal;
	}

	/**
	 * Returns the stored record of pMisBean's class whose key matches pMisBean's with pk.fcontable
	 * set to pDate, or, when there is none, the Clonador.clonar result carrying that date.
	 */
	private BalanceTransport findBalanceRecord(BalanceTransport pMisBean, Date pDate) throws Exception {
		BalanceTransport bt = (BalanceTransport) Clonador.clonar(pMisBean);
		BeanManager.setBeanAttributeValue(bt, "pk.fcontable", pDate);
		Serializable pk = (Serializable) BeanManager.getBeanAttributeValue(bt, "pk");
		// Looks the record up without a lock mode, unlike the find* methods.
		BalanceTransport btAux = (BalanceTransport) Helper.getBean(pMisBean.getClass(), pk);
		return btAux == null ? bt : btAux;
	}

	/**
	 * Same load-or-create as findAccountBalance, but the key is filled from the DTO by fillKey.
	 */
	public TACCbalance findMisAccountBalance(MISKeyDTO pDTO, String pCurrency) throws Exception {
		TACCbalanceKey k = (TACCbalanceKey) fillKey(new TACCbalanceKey(), pDTO);
		TACCbalance accbal = (TACCbalance) Helper.getBean(TACCbalance.class, k, LockOptions.READ.getLockMode());
		if (accbal == null) {
			accbal = new TACCbalance(k, pCurrency);
		} else {
			accbal.setNewBean(false);
		}
		return accbal;
	}

	/**
	 * Only a newly built accounting balance gets its branch from the DTO, and a loaded one is not
	 * given setNewBean(false), unlike the other finders.
	 */
	public TAccountingBalance findMisAccountingBalance(MISKeyDTO pDTO) throws Exception {
		TAccountingBalanceKey k = (TAccountingBalanceKey) fillKey(new TAccountingBalanceKey(), pDTO);
		TAccountingBalance accbal = (TAccountingBalance) Helper.getBean(TAccountingBalance.class, k, LockOptions.READ.getLockMode());
		if (accbal == null) {
			accbal = new TAccountingBalance(k);
			accbal.setCsucursal(pDTO.getCsucursal());
		}
		return accbal;
	}

	/**
	 * A new official balance takes its subsystem and official currency from pBalance; the branch
	 * is set from the DTO in both cases, replacing a loaded row's value.
	 */
	public TOFbalance findMisOfficialBalance(MISKeyDTO pDTO, Tbalance pBalance) throws Exception {
		TOFbalanceKey k = (TOFbalanceKey) fillKey(new TOFbalanceKey(), pDTO);
		TOFbalance offbal = (TOFbalance) Helper.getBean(TOFbalance.class, k, LockOptions.READ.getLockMode());
		if (offbal == null) {
			offbal = new TOFbalance(k, pBalance.getCsubsistema());
			offbal.setCmoneda_oficial(pBalance.getCmoneda_oficial());
			offbal.setCsucursal(pDTO.getCsucursal());
		} else {
			offbal.setNewBean(false);
			offbal.setCsucursal(pDTO.getCsucursal());
		}
		return offbal;
	}

	/**
	 * Load-or-create for the official balance by explicit key parts, without a currency.
	 */
	public Tofficialbalance findOfficialBalance(String pCuenta, Integer pSubCuenta, String pTipoSaldo,
			Integer pCompania, String pPeriodo, String pCgrupobalance, String pCodigocontable, Integer pBranch)
			throws Exception {
		TofficialbalanceKey k = new TofficialbalanceKey(pCuenta, pSubCuenta, pTipoSaldo, pCompania, pPeriodo,
				pCgrupobalance, pCodigocontable, pBranch);
		Tofficialbalance offbal = (Tofficialbalance) Helper.getBean(Tofficialbalance.class, k,
                LockOptions.READ.getLockMode());
		if (offbal == null) {
			offbal = new Tofficialbalance(k);
		} else {
			offbal.setNewBean(false);
		}
		return offbal;
	}

	/**
	 * Reads the saldo field for pDate's day of year; the year of pDate is not checked, and a null
	 * is returned as stored.
	 */
	public BigDecimal getBalance(BalanceTransport pMisBean, Date pDate) throws Exception {
		Integer day = getDateDayNumber(pDate);
		return (BigDecimal) BeanManager.getBeanAttributeValue(pMisBean, SALDO + day);
	}

	/**
	 * Day of year in the default time zone, 1 to 365, or 366 in a leap year; it is the suffix of
	 * the saldo fields.
	 */
	public Integer getDateDayNumber(Date pDate) throws Exception {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(pDate);
		return gc.get(GregorianCalendar.DAY_OF_YEAR);
	}

	/**
	 * Lists, comma-separated and single-quoted, the formatted partition of each month from
	 * Finicial's month to Ffinal's month, comparing months only and stopping after December.
	 * Example: mid-March to mid-May appends three entries, for March, April and May; a final month
	 * earlier than the initial one gives an empty string.
	 */
	public String getFparticion(Date Finicial, Date Ffinal) throws Exception {
		StringBuffer cadena = new StringBuffer();
		// obtiene el ultimo mes de la fecha final
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(Ffinal);
		int mesFinal = gc.get(GregorianCalendar.MONTH);
		// obtiene el primer mes de la fecha inicial
		gc.setTime(Finicial);
		int mesInicial = gc.get(GregorianCalendar.MONTH);
		boolean first = true;

		// The do-while always runs once, but even the first entry is appended only if mesFinal is
		// not before mesInicial.
		do {
			if (mesFinal >= mesInicial) {
				cadena.append((first ? "" : ",") + "'"
						+ FormatDates.formatFPartition(Finicial) + "'");
			}
			first = false;
			gc.add(GregorianCalendar.MONTH, 1);
			mesInicial = gc.get(GregorianCalendar.MONTH);
			// Each step keeps the day of month, so a start on day 31 is clamped in a shorter month
			// and stays at the clamped day afterwards.
			Finicial = new Date(gc.getTimeInMillis());
		} while (mesInicial != GregorianCalendar.JANUARY && mesFinal >= mesInicial);
		return cadena.toString();
	}

	/**
	 * December 31 of pDate's year, keeping its time of day; every range in this class is capped by
	 * it.
	 */
	public Date getLastDate(Date pDate) throws Exception {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(pDate);
		gc.set(GregorianCalendar.MONTH, 11);
		gc.set(GregorianCalendar.DAY_OF_MONTH, 31);
		return new Date(gc.getTimeInMillis());
	}

	/**
	 * Zeroes every saldo field of year pPeriod, from day 1 to 365 or 366.
	 */
	public void initMisBean(BalanceTransport pMisBean, String pPeriod) throws Exception {
		Date begin = (Date) BeanManager.convertObject(pPeriod + "-01-01", Date.class);
		Integer init = getDateDayNumber(begin);
		Date lastDate = getLastDate(begin);
		Integer end = getDateDayNumber(lastDate);
		while (init <= end) {
			BeanManager.setBeanAttributeValue(pMisBean, SALDO + init, Constant.BD_ZERO);
			init++;
		}
	}

	/**
	 * Number of days in year pPeriod, read as the day of year of its December 31: 366 in a leap
	 * year, otherwise 365; a non-numeric pPeriod raises NumberFormatException.
	 */
	public Integer lastDayNumber(String pPeriod) throws Exception {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(new Date(System.currentTimeMillis()));
		gc.set(GregorianCalendar.YEAR, Integer.parseInt(pPeriod));
		gc.set(GregorianCalendar.MONTH, 11);
		gc.set(GregorianCalendar.DAY_OF_MONTH, 31);
		return gc.get(GregorianCalendar.DAY_OF_YEAR);
	}

	/**
	 * Sets every day's stored saldo in the range to pValue, replacing any previous value.
	 */
	public List<BalanceTransport> populateMisBalance(BalanceTransport pMisBean, Date pBegin, Date pEnd, BigDecimal pValue)
			throws Exception {
		List<BalanceTransport> balanceList = new ArrayList<BalanceTransport>();
		Date end = getLastDate(pBegin);
		if (pEnd != null && !pEnd.after(end)) {
			end = pEnd;
		}
		if(!(AccountingProperties.getInstance().getBooleanValue(MIS_PROJECT_VALUES))) {
			end = pBegin;
		}
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(pBegin);
		Date day = pBegin;
		while (!day.after(end)) {
			BalanceTransport bt = findBalanceRecord(pMisBean, day);
			BeanManager.setBeanAttributeValue(bt, SALDO, pValue);
			balanceList.add(bt);
			gc.add(GregorianCalendar.DATE, 1);
			day = new Date(gc.getTimeInMillis());
		}
		return balanceList;
	}
	
	/**
	 * Sets each saldo field from pBegin's day to the end day to pValue; a null pValue clears them.
	 */
	public void populateMisBean(BalanceTransport pMisBean, Date pBegin, Date pEnd, BigDecimal pValue) throws Exception {
		Integer init = getDateDayNumber(pBegin);
		Date lastDate = getLastDate(pBegin);
		if (pEnd != null && !pEnd.after(lastDate)) {
			lastDate = pEnd;
		}
		Integer end = getDateDayNumber(lastDate);
		while (init <= end) {
			BeanManager.setBeanAttributeValue(pMisBean, SALDO + init, pValue);
			init++;
		}
	}

	/**
	 * Builds a list with one comma-prefixed entry per day of year pPeriod: the field names saldo1,
	 * saldo2 and so on when pValue is null, otherwise pValue repeated. Example: a 365-day year
	 * with pValue 0 gives ",0" 365 times.
	 */
	public String prepareBalance(String pPeriod, String pValue) throws Exception {
		Date begin = (Date) BeanManager.convertObject(pPeriod + "-01-01", Date.class);
		Integer init = getDateDayNumber(begin);
		Date lastDate = getLastDate(begin);
		StringBuffer data = new StringBuffer();
		Integer end = getDateDayNumber(lastDate);
		while (init <= end) {
			String dato = null;
			if (pValue == null) {
				dato = "," + SALDO + init;
			} else {
				dato = "," + pValue;
			}
			data.append(dato);
			init++;
		}
		return data.toString();
	}

	/**
	 * Queries rows of the bean's own runtime entity class dated on or after its pk.fcontable with
	 * the same accounting code, account and subaccount.
	 */
	@SuppressWarnings("unchecked")
	private List<?> readFutureRecords(BalanceTransport pBalance) throws Exception {
		Class refClass = pBalance.getClass();
		String hql = MessageFormat
				.format(
						"from {0} p where p.pk.fcontable>=:fcontable and  p.pk.codigocontable=:ctaContable and p.pk.ccuenta=:cta and p.pk.subcuenta=:subcta",
						refClass.getName());
		UtilHB util = new UtilHB(hql);
		util.setDate("fcontable", (Date) BeanManager.getBeanAttributeValue(pBalance, "pk.fcontable"));
		util.setString("ctaContable", (String) BeanManager.getBeanAttributeValue(pBalance, "pk.codigocontable"));
		util.setString("cta", (String) BeanManager.getBeanAttributeValue(pBalance, "pk.ccuenta"));
		util.setInteger("subcta", (Integer) BeanManager.getBeanAttributeValue(pBalance, "pk.subcuenta"));
		return util.getList(false);
	}

	/**
	 * Parses through BeanManager's conversion to java.sql.Date.
	 */
	public Date stringToDate(String pCadena) throws Exception {
		return (Date) BeanManager.convertObject(pCadena, Date.class);
	}

	/**
	 * Parses with the given SimpleDateFormat pattern; a ParseException propagates to the caller.
	 */
	public Date stringToDate(String pCadena, String pFormat) throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat(pFormat);
		return new Date(sdf.parse(pCadena).getTime());
	}

	/**
	 * Writes a balance that runs down by pProvisionDay each day to each stored record, overwriting
	 * prior values. Once the total is not positive the next one is reset to zero, so one negative
	 * value can be written: pValue 10 and pProvisionDay 4 give 10, 6, 2, -2, 0, 0.
	 */
	public List<BalanceTransport> subtractMisBalance(BalanceTransport pMisBean, Date pBegin, Date pEnd, BigDecimal pValue,
			BigDecimal pProvisionDay) throws Exception {
		List<BalanceTransport> balanceList = new ArrayList<BalanceTransport>();
		Date end = getLastDate(pBegin);
		if (pEnd != null && !pEnd.after(end)) {
			end = pEnd;
		}
		if(!(AccountingProperties.getInstance().getBooleanValue(MIS_PROJECT_VALUES))) {
			end = pBegin;
		}
		BigDecimal tot = pValue;
		if (tot == null) {
			tot = Constant.BD_ZERO;
		}
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(pBegin);
		Date day = pBegin;
		while (!day.after(end)) {
			BalanceTransport bt = findBalanceRecord(pMisBean, day);
			BeanManager.setBeanAttributeValue(bt, SALDO, tot);
			if (tot.compareTo(Constant.BD_ZERO)>0) {
				tot = tot.subtract(pProvisionDay);
			} else {
				tot = Constant.BD_ZERO;	
			}
			balanceList.add(bt);
			gc.add(GregorianCalendar.DATE, 1);
			day = new Date(gc.getTimeInMillis());
		}
		return balanceList;
	}

	/**
	 * Same run-down as subtractMisBalance, written into the saldo fields of one bean from pBegin's
	 * day to the end day.
	 */
	public void subtractMisBean(BalanceTransport pMisBean, Date pBegin, Date pEnd, BigDecimal pValue, BigDecimal pProvisionDay)
			throws Exception {
		Integer init = getDateDayNumber(pBegin);
		Date lastDate = getLastDate(pBegin);
		if (pEnd != null && !pEnd.after(lastDate)) {
			lastDate = pEnd;
		}
		Integer end = getDateDayNumber(lastDate);
		BigDecimal tot = pValue;
		if (tot == null) {
			tot = Constant.BD_ZERO;
		}
		while (init <= end) {
			BeanManager.setBeanAttributeValue(pMisBean, SALDO + init, tot);
			if (tot.compareTo(Constant.BD_ZERO)>0) {
				tot = tot.subtract(pProvisionDay);
			} else {
				tot = Constant.BD_ZERO;	
			}
			init++;
		}
	}
    
    /**
     * Returns the balance type of the Tbalance rows matching the key, read through a read-only
     * query.
     */
    public String obtainBalanceType(TaccountantcodeKey key) throws Exception {
        String account = key.getCcuenta();
        Integer subaccount = key.getSubcuenta();
        Integer ssubaccount = key.getSsubcuenta();
        String accountantCode = key.getCodigocontable();
        Integer company = key.getCpersona_compania();
        String category = key.getCategoria();
        String balanceGroup = key.getCgrupobalance();
        
        UtilHB utilHB = new UtilHB(HQL_BALANCE_TYPE);
        utilHB.setString("account", account);
        utilHB.setInteger("subaccount", subaccount);
        utilHB.setInteger("ssubaccount", ssubaccount);
        utilHB.setInteger("company", company);
        utilHB.setString("accountantCode", accountantCode);
        utilHB.setString("category", category);
        utilHB.setString("balanceGroup", balanceGroup);
        utilHB.setReadonly(true);

        return (String) utilHB.getObject();
    }
}
