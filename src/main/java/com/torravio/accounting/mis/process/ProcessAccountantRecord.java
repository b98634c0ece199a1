/*
 * Rebuilds MIS balance rows for one account from its financial balances. process loads the
 * account's accounting-code rows in start-date order. For each code, processRecord fetches its
 * Tbalance records, picks a PopulationMethod per record and updates the official-currency MIS row.
 * It then updates the account-currency row only when the two currencies differ. Each update sets
 * an initial balance on a TOFbalance or TACCbalance bean and lets the population method expand it
 * into BalanceTransport rows; save persists those rows or deletes later-dated rows, then flushes.
 * An official update can also start an AccountantRollUp when the method reports a nonzero change
 * and the mis.rollup.values property is on.
 */
package com.torravio.accounting.mis.process;

import com.torravio.accounting.helper.AccountingProperties;
import com.torravio.accounting.mis.MISHelper;
import com.torravio.accounting.mis.MISKeyDTOImp;
import com.torravio.accounting.mis.PopulationMethod;
import com.torravio.balance.helper.BalanceHelper;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.TransportBean;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.financial.acco.BalanceTransport;
import com.torravio.common.financial.acco.MISKeyDTO;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.hb.persistence.accounting.Taccountantcode;
import com.torravio.hb.persistence.accounting.Tcommandaccoutingcode;
import com.torravio.hb.persistence.accounting.TcommandaccoutingcodeKey;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.mis.TACCbalance;
import com.torravio.hb.persistence.mis.TOFbalance;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.NonUniqueObjectException;
import org.hibernate.SQLQuery;

/**
 * Procesa los registros de una cuenta contable especifica
 * 
 */
public class ProcessAccountantRecord {

    /**
     * Shared log4j logger, used for the exception caught in processRecord and for the merge
     * fallback in save.
     */
    private static final Logger LOG = TorravioLogger.getLogger();

    /**
     * Account number (ccuenta) that selects the accounting-code rows for both public methods;
     * fixed at construction.
     */
    private String account;

    /**
     * HQL selecting the account's Taccountantcode rows by ccuenta, ascending by start date
     * finicial, so codes are processed oldest first.
     */
    private static final String HQL_ACCOUNT = "from Taccountantcode p where p.pk.ccuenta=:acc  order by p.pk.finicial";

    /**
     * Category value compared against ctiposaldocategoria and the balance type; any other value
     * takes the non-ACC branch.
     */
    private static final String ACC = "ACC";

    public ProcessAccountantRecord(String pAccount) {
        this.account = pAccount;
    }

    /**
    * Permite borrar los registros futuros al que se esta ingresando
    * @param pBalance 
    * @return
    * @throws Exception
    */
    private int deleteFutureRecords(BalanceTransport pBalance) throws Exception {
        // TABLE_NAME is read by reflection as a public field of the transport's runtime class; get
        // is given the Class object, so the field must be static.
        Class<?> c = pBalance.getClass();
        String table = (String) c.getField("TABLE_NAME").get(c);
        // Removes every row of that table dated on or after the transport's accounting date for
        // the same accounting code, account and subaccount; a transport dated the 10th clears the
        // 10th and every later date.
        String sql = MessageFormat.format(
                "delete from {0} where fcontable>=:fcontable and  codigocontable=:ctaContable and CCUENTA=:cta and subcuenta=:subcta",
                table);
        SQLQuery q = Helper.createSQLQuery(sql);
        q.setDate("fcontable", (Date) BeanManager.getBeanAttributeValue(pBalance, "pk.fcontable"));
        q.setString("ctaContable", (String) BeanManager.getBeanAttributeValue(pBalance, "pk.codigocontable"));
        q.setString("cta", (String) BeanManager.getBeanAttributeValue(pBalance, "pk.ccuenta"));
        q.setInteger("subcta", (Integer) BeanManager.getBeanAttributeValue(pBalance, "pk.subcuenta"));
        // Returns the number of deleted rows; save does not use it.
        return q.executeUpdate();

    }

    /**
     * Permite encontrar el metodo de poblamiento para el codigo contable especificado
     * @param pCompany
     * @param pAccountCode
     * @param pBalanceType 
     * @return
     * @throws Exception
     */
    private PopulationMethod findPopulationMethod(Integer pCompany, String pAccountCode,
            String pBalanceType) throws Exception {
        // The configured command is looked up by accounting code and company.
        TcommandaccoutingcodeKey k = new TcommandaccoutingcodeKey(pAccountCode, pCompany);
        Tcommandaccoutingcode command = (Tcommandaccoutingcode) Helper.getBean(Tcommandaccoutingcode.class, k);
        if (command == null) {
            // With no command row, a balance type of exactly "SAL" uses the SAL default class from
            // the properties; any other type, ACC included, uses the ACC default.
            if (pBalanceType.compareTo("SAL") == 0) {
                return (PopulationMethod) Class.forName(
                        AccountingProperties.getInstance().getStringValue("mis.default.sal.population")).newInstance();
            }
            else {
                return (PopulationMethod) Class.forName(
                        AccountingProperties.getInstance().getStringValue("mis.default.acc.population")).newInstance();

            }

        }
        else {
            // The stored class name needs a public no-argument constructor; a new instance is
            // created on every call, that is, once per balance record.
            return (PopulationMethod) Class.forName(command.getComando()).newInstance();
        }

    }

    /**
     * Permite obtener la lista de codigos contables de la misma cuenta
     * @return
     * @throws Exception
     */
    private List<Taccountantcode> getAccountantCodeList() throws Exception {
        UtilHB util = new UtilHB(HQL_ACCOUNT);
        util.setString("acc", this.account);
        return util.getList();

    }

    /**
     * Permite procesar  todos los registros de la cuenta contable 
     * @throws Exception
     */
    public void process() throws Exception {
        // Codes are handled one after another in the query's start-date order; an exception from
        // one code stops the rest.
        List<Taccountantcode> list = getAccountantCodeList();
        for (Taccountantcode taccountantcode : list) {
            this.processRecord(taccountantcode);
        }
    }

    /**
     * Permite actualizar el registro de los saldos en la moneda de cuenta
     * @param pAccountantCode
     * @param pBalance
     * @param pMethod
     * @throws Exception
     */
    private void processAccountCurrency(Taccountantcode pAccountantCode, Tbalance pBalance, PopulationMethod pMethod)
            throws Exception {
        MISKeyDTO miskDTO = MISHelper.getInstance().fillMISKeyDTO(pBalance);
        // The account-currency row is found by the key built from the balance plus the balance's
        // account currency.
        TACCbalance accountcur = MISHelper.getInstance().findMisAccountBalance(miskDTO,
                pBalance.getPk().getCmoneda_cuenta());
        // ACC init balance = account-currency balance + interest adjustment - provision discharge,
        // e.g. 1000 + 20 - 5 = 1015; other categories take the balance as it is.
        if (pBalance.getCtiposaldocategoria().compareTo(ACC) == 0) {
            accountcur.setInitBalance(pBalance.getSaldomonedacuenta().add(pBalance.getAjusteinteres()).subtract(
                    pBalance.getMontodescargaprovision()));
        }
        else {
            accountcur.setInitBalance(pBalance.getSaldomonedacuenta());
        }
        // For ACC the amount to spread is the daily provision, otherwise the account-currency
        // balance; save walks the returned rows in list order.
        List<BalanceTransport> balanceList = pMethod.populate(
                pAccountantCode,
                accountcur,
                pBalance.getCtiposaldocategoria().compareTo(ACC) == 0 ? pBalance.getProvisiondia() : pBalance
                        .getSaldomonedacuenta(), pBalance);
        save(balanceList);
    }

    /**
     * Permite actualizar el registro del saldo oficial
     * @param pAccountantCode
     * @param pBalance
     * @param pMethod
     * @throws Exception
    */
    private void processOfficial(Taccountantcode pAccountantCode, Tbalance pBalance, PopulationMethod pMethod)
            throws Exception {
        // The cast to MISKeyDTOImp gives access to prevKey, which yields the key of the preceding
        // official row.
        MISKeyDTOImp miskDTO = (MISKeyDTOImp) MISHelper.getInstance().fillMISKeyDTO(pBalance);
        TOFbalance official = MISHelper.getInstance().findMisOfficialBalance(miskDTO, pBalance);
        TOFbalance officialLast = MISHelper.getInstance().findMisOfficialBalance(miskDTO.prevKey(), pBalance);
        // last stays null when the preceding row is a new, unpersisted bean, so getChangedValue
        // receives null for a first period.
        BigDecimal last = null;
        if (!officialLast.isNewBean()) {
            last = officialLast.getSaldo();
        }
        BigDecimal balance = null;
        // ACC official balance = official balance + official interest adjustment (skipped when
        // null) - provision discharge, e.g. 500 + 10 - 3 = 507.
        if (pBalance.getCtiposaldocategoria().compareTo(ACC) == 0) {
            balance = pBalance.getSaldomonedaoficial();
            if (pBalance.getAjusteinteresoficial() != null) {
                balance = balance.add(pBalance.getAjusteinteresoficial());
            }
            balance = balance.subtract(pBalance.getMontodescargaprovision());
        }
        else {
            balance = pBalance.getSaldomonedaoficial();
        }
        // The population method compares the previous saldo with this balance; the result only
        // decides whether the roll-up below runs.
        BigDecimal changedValue = pMethod.getChangedValue(pAccountantCode, last, balance);
        BigDecimal balanceValue = Constant.BD_ZERO;
        if (pBalance.getCtiposaldocategoria().compareTo(ACC) == 0) {
            balanceValue = pBalance.getProvisiondiaoficial();
            BigDecimal actualBalance = pBalance.getSaldomonedaoficial();
            if (pBalance.getAjusteinteresoficial() != null) {
                actualBalance = actualBalance.add(pBalance.getAjusteinteresoficial());
            }
            actualBalance = actualBalance.subtract(pBalance.getMontodescargaprovision());
            // The ACC amount is added to the bean's existing init balance instead of replacing it:
            // an init balance of 200 and an actual balance of 507 give 707.
            official.setInitBalance(official.getInitBalance().add(actualBalance));
        }
        else {
            // For non-ACC, the official balance is the amount to spread, and the bean's init
            // balance is left as found.
            balanceValue = pBalance.getSaldomonedaoficial();
        }
        List<BalanceTransport> balanceList = pMethod.populate(pAccountantCode, official, balanceValue, pBalance);
        // Rows are saved and flushed before any roll-up starts.
        save(balanceList);
        // The roll-up also needs this property; the Boolean is unboxed in the test below.
        Boolean rollup = AccountingProperties.getInstance().getBooleanValue("mis.rollup.values");
        if (changedValue.compareTo(Constant.BD_ZERO) != 0 && rollup) {
            TorravioLogger.getLogger().debug(
                    "Valor a mayorizar " + changedValue + " " + pBalance.getProvisiondiaoficial());
            // The roll-up receives the code, the changed value, the official daily provision, the
            // company, the already saved official bean and the code row.
            AccountantRollUp rollUp = new AccountantRollUp(pAccountantCode.getPk().getCodigocontable(), changedValue,
                    pBalance.getProvisiondiaoficial(), pAccountantCode.getPk().getCpersona_compania(), official,
                    pAccountantCode);
            rollUp.process();
        }
    }

    /**
     * Permite procesar un registro especifico
     * @param pAccountantCode
     * @throws Exception
    */
    private void processRecord(Taccountantcode pAccountantCode) throws Exception {
        String movementAccount = pAccountantCode.getPk().getCodigocontable();
        BalanceHelper bh = new BalanceHelper();
        TorravioLogger.getLogger().debug(
                "Saldos para compania:" + pAccountantCode.getPk().getCpersona_compania() + ", cuenta:"
                        + pAccountantCode.getPk().getCcuenta() + ", codigocontable: " + movementAccount + ", fecha:"
                        + pAccountantCode.getPk().getFinicial());
        List<Tbalance> list = new ArrayList<Tbalance>();
        // The balance type picks the BalanceHelper query: ACC uses getBalanceByAccountantCode, any
        // other type uses the SAL variant.
        String balanceType = MISHelper.getInstance().obtainBalanceType(pAccountantCode.getPk());
        // A TorravioException while reading balances is logged and the list stays empty, so the
        // code gets no records and the loop continues with the next code.
        try{
        if (ACC.equals(balanceType))
           list = bh.getBalanceByAccountantCode(pAccountantCode.getPk().getCpersona_compania(), pAccountantCode
                .getPk().getCcuenta(), movementAccount, pAccountantCode.getPk().getFinicial(), pAccountantCode.getPk()
                .getSubcuenta(), pAccountantCode.getPk().getSsubcuenta(), pAccountantCode.getPk().getCategoria(),
                pAccountantCode.getPk().getCgrupobalance());
        else
            list = bh.getBalanceByAccountantCodeSAL(pAccountantCode.getPk().getCpersona_compania(), pAccountantCode
                    .getPk().getCcuenta(), movementAccount, pAccountantCode.getPk().getFinicial(), pAccountantCode
                    .getPk().getSubcuenta(), pAccountantCode.getPk().getSsubcuenta(), pAccountantCode.getPk()
                    .getCategoria(), pAccountantCode.getPk().getCgrupobalance());
        }
        catch(TorravioException e){
            LOG.warn(e,e);
        }
        for (Tbalance tbalance : list) {

            // The population method is resolved per balance record, because it depends on that
            // record's category.
            PopulationMethod method = findPopulationMethod(pAccountantCode.getPk().getCpersona_compania(),
                    pAccountantCode.getPk().getCodigocontable(), tbalance.getCtiposaldocategoria());
            // The official currency is always processed first; the account-currency pass runs only
            // when the account currency differs from the official one.
            this.processOfficial(pAccountantCode, tbalance, method);
            if (tbalance.getPk().getCmoneda_cuenta().compareTo(tbalance.getCmoneda_oficial()) != 0) {
                this.processAccountCurrency(pAccountantCode, tbalance, method);
            }

        }
    }

    /**
     * Permite borrar todos los registros creados para esta cuenta
     * @throws Exception
    */
    public void removeRecords() throws Exception {
        // Deletes, one at a time, each code row that the HQL query returns for this account.
        List<Taccountantcode> list = this.getAccountantCodeList();
        for (Taccountantcode taccountantcode : list) {
            Helper.delete(taccountantcode);
        }
    }

    private void save(List<BalanceTransport> pBalanceList) throws Exception {
        for (BalanceTransport balanceTransport : pBalanceList) {
            // saldo is read by property name, so every transport type handled here must expose it.
            BigDecimal balance = (BigDecimal) BeanManager.getBeanAttributeValue(balanceTransport, "saldo");
            if (balance != null) {
                try {
                    Helper.saveOrUpdate((TransportBean) balanceTransport);
                } catch (NonUniqueObjectException e) {
                    // The session already holds this row: its values are copied onto that instance.
                    LOG.debug(balanceTransport.isNewBean() + " " + balanceTransport);
                    Helper.getSession().merge(balanceTransport);
                }
            }
            else {
                // A null saldo ends the loop: rows from this transport's date onward are deleted,
                // and the transports after it in the list are neither saved nor deleted.
                deleteFutureRecords(balanceTransport);
                break;
            }
        }
        // The flush runs even for an empty list or after the early stop.
        Helper.flushTransaction();
        
    }

}
