/*
 * Matrix variant of the per-account MIS balance rebuild, where each currency pass works on a
 * single bean per period. process walks the account's accounting codes in start-date order. For
 * each code, processRecord derives a period string from the start date, loads balances with one
 * BalanceHelper query for every balance type and picks a PopulationMethodMatrix per balance.
 * processOfficial sets the init balance, may run an AccountantRollUpMatrix, lets the method
 * populate the bean in place, then saves and flushes it. processAccountCurrency does the same
 * without a roll-up or flush, and only when the currencies differ.
 */
package com.torravio.accounting.mis.process;

import com.torravio.accounting.helper.AccountingProperties;
import com.torravio.accounting.mis.MISHelper;
import com.torravio.accounting.mis.PopulationMethodMatrix;
import com.torravio.balance.helper.BalanceHelper;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.FormatDates;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.hb.persistence.accounting.Taccountantcode;
import com.torravio.hb.persistence.accounting.Tcommandaccoutingcode;
import com.torravio.hb.persistence.accounting.TcommandaccoutingcodeKey;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.TbalanceKey;
import com.torravio.hb.persistence.mis.Taccountbalance;
import com.torravio.hb.persistence.mis.Tofficialbalance;

import java.math.BigDecimal;
import java.util.List;

/**
 * Procesa los registros de una cuenta contable especifica
 * 
 */
public class ProcessAccountantRecordMatrix {

    /**
     * Account number (ccuenta) that selects the code rows for process and removeRecords; fixed at
     * construction.
     */
    private String account;

    /**
     * HQL with the fully qualified entity name, filtering by account and ordering by start date so
     * earlier codes come first.
     */
    private static final String HQL_ACCOUNT = "from com.torravio.hb.persistence.accounting.Taccountantcode p where p.pk.ccuenta=:acc order by p.pk.finicial";

    /**
     * Category value compared against ctiposaldocategoria; any other value takes the non-ACC
     * branch.
     */
    private static final String ACC = "ACC";

    public ProcessAccountantRecordMatrix(String pAccount) {
        this.account = pAccount;
    }

    /**
     * Permite encontrar el metodo de poblamiento para el codigo contable especificado
     * @param pCompany
     * @param pAccountCode
     * @param pBalanceType 
     * @return
     * @throws Exception
     */
    private PopulationMethodMatrix findPopulationMethod(Integer pCompany, String pAccountCode, String pBalanceType)
            throws Exception {
        TcommandaccoutingcodeKey k = new TcommandaccoutingcodeKey(pAccountCode, pCompany);
        Tcommandaccoutingcode command = (Tcommandaccoutingcode) Helper.getBean(Tcommandaccoutingcode.class, k);
        if (command == null) {
            // With no command row, exactly "SAL" selects the SAL default class from the
            // properties; every other type selects the ACC default.
            if (pBalanceType.compareTo("SAL") == 0)
                return (PopulationMethodMatrix) Class.forName(
                        AccountingProperties.getInstance().getStringValue("mis.default.sal.population")).newInstance();
            else
                return (PopulationMethodMatrix) Class.forName(
                        AccountingProperties.getInstance().getStringValue("mis.default.acc.population")).newInstance();

        }
        else {
            // The class named in the command row is instantiated anew on each call and needs a
            // public no-argument constructor.
            return (PopulationMethodMatrix) Class.forName(command.getComando()).newInstance();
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
        // Codes are processed in start-date order; an exception from one code stops the remaining
        // codes.
        List<Taccountantcode> list = getAccountantCodeList();
        for (Taccountantcode taccountantcode : list) {
            this.processRecord(taccountantcode);
        }
    }

    /**
     * Permite actualizar el registro de los saldos en la moneda de cuenta
     * @param pAccountantCode
     * @param pBalance
     * @param pPeriodo
     * @param pMethod
     * @throws Exception
     */
    private void processAccountCurrency(Taccountantcode pAccountantCode, Tbalance pBalance, String pPeriodo,
            PopulationMethodMatrix pMethod) throws Exception {
        TbalanceKey k = pBalance.getPk();
        // The account-currency row is looked up by account, subaccount, category, company, period,
        // balance group, accounting code, account currency and branch.
        Taccountbalance accountcur = MISHelper.getInstance().findAccountBalance(k.getCcuenta(), k.getSubcuenta(),
                pBalance.getCtiposaldocategoria(), k.getCpersona_compania(), pPeriodo, k.getCgrupobalance(),
                pAccountantCode.getPk().getCodigocontable(), pBalance.getPk().getCmoneda_cuenta(),
                pBalance.getPk().getCsucursal());
        // ACC init balance = account-currency balance + interest adjustment - provision discharge,
        // e.g. 1000 + 20 - 5 = 1015; this replaces any earlier value.
        if (pBalance.getCtiposaldocategoria().compareTo(ACC) == 0)
            accountcur.setInitBalance(pBalance.getSaldomonedacuenta().add(pBalance.getAjusteinteres()).subtract(
                    pBalance.getMontodescargaprovision()));
        else {
            accountcur.setInitBalance(pBalance.getSaldomonedacuenta());
        }

        // populate works on the bean itself and its result is not used; ACC spreads the daily
        // provision, other categories the account-currency balance.
        pMethod.populate(pAccountantCode, accountcur, pBalance.getCtiposaldocategoria().compareTo(ACC) == 0 ? pBalance
                .getProvisiondia() : pBalance.getSaldomonedacuenta());

        // Saved without a flush of its own.
        Helper.saveOrUpdate(accountcur);
    }

    /**
     * Permite actualizar el registro del saldo oficial
     * @param pAccountantCode
     * @param pBalance
     * @param pPeriodo
     * @param pMethod
     * @throws Exception
     */
    private void processOfficial(Taccountantcode pAccountantCode, Tbalance pBalance, String pPeriodo,
            PopulationMethodMatrix pMethod) throws Exception {
        TbalanceKey k = pBalance.getPk();
        // The official row is looked up by the same keys as the account-currency row except the
        // currency.
        Tofficialbalance official = MISHelper.getInstance().findOfficialBalance(k.getCcuenta(), k.getSubcuenta(),
                pBalance.getCtiposaldocategoria(), k.getCpersona_compania(), pPeriodo, k.getCgrupobalance(),
                pAccountantCode.getPk().getCodigocontable(), pBalance.getPk().getCsucursal());
        // ACC init balance = official balance + official interest adjustment - provision
        // discharge, e.g. 500 + 10 - 3 = 507; other categories take the official balance.
        if (pBalance.getCtiposaldocategoria().compareTo(ACC) == 0)
            official.setInitBalance(pBalance.getSaldomonedaoficial().add(pBalance.getAjusteinteresoficial()).subtract(
                    pBalance.getMontodescargaprovision()));
        else {
            official.setInitBalance(pBalance.getSaldomonedaoficial());
        }
        // changedValue is computed from the bean and the raw official balance, not from the
        // adjusted init balance.
        BigDecimal changedValue = pMethod.getChangedValue(pAccountantCode, official, pBalance.getSaldomonedaoficial());
        // Any nonzero change starts the roll-up, with no property check; it runs before populate,
        // so the roll-up sees the official bean with only its init balance set.
        if (changedValue.compareTo(Constant.BD_ZERO) != 0) {
            TorravioLogger.getLogger().debug(
                    "Valor a mayorizar " + changedValue + " " + pBalance.getProvisiondiaoficial());
            AccountantRollUpMatrix rollUp = new AccountantRollUpMatrix(pAccountantCode.getPk().getCodigocontable(),
                    changedValue, pBalance.getProvisiondiaoficial(), pAccountantCode.getPk().getCpersona_compania(),
                    official, pAccountantCode);
            rollUp.process();
        }
        // ACC spreads the official daily provision; other categories spread the official balance.
        pMethod.populate(pAccountantCode, official, pBalance.getCtiposaldocategoria().compareTo(ACC) == 0 ? pBalance
                .getProvisiondiaoficial() : pBalance.getSaldomonedaoficial());
        TorravioLogger.getLogger().info(
                official.getPk().getCodigocontable() + " " + official.getPk().getCcuenta() + " "
                        + official.getPk().getCperiodo());
        Helper.saveOrUpdate(official);
        // A flush follows each official row and also writes anything saved earlier but not yet
        // flushed.
        Helper.flushTransaction();
        
    }

    /**
     * Permite procesar un registro especifico
     * @param pAccountantCode
     * @throws Exception
     */
    private void processRecord(Taccountantcode pAccountantCode) throws Exception {
        String movementAccount = pAccountantCode.getPk().getCodigocontable();
        // Period string that FormatDates.formatYear derives from the code's start date; both row
        // lookups use it.
        String periodo = FormatDates.formatYear(pAccountantCode.getPk().getFinicial());
        BalanceHelper bh = new BalanceHelper();
        TorravioLogger.getLogger().debug(
                "Saldos para compania:" + pAccountantCode.getPk().getCpersona_compania() + ", cuenta:"
                        + pAccountantCode.getPk().getCcuenta() + ", codigocontable: " + movementAccount + ", fecha:"
                        + pAccountantCode.getPk().getFinicial());
        // The same query is used for every balance type, and no exception is caught, so a failure
        // here ends processing of the whole account.
        List<Tbalance> list = bh.getBalanceByAccountantCode(pAccountantCode.getPk().getCpersona_compania(),
                pAccountantCode.getPk().getCcuenta(), movementAccount, pAccountantCode.getPk().getFinicial(),
                pAccountantCode.getPk().getSubcuenta(), pAccountantCode.getPk().getSsubcuenta(), pAccountantCode
                        .getPk().getCategoria(), pAccountantCode.getPk().getCgrupobalance());
        for (Tbalance tbalance : list) {
            PopulationMethodMatrix method = findPopulationMethod(pAccountantCode.getPk().getCpersona_compania(),
                    pAccountantCode.getPk().getCodigocontable(), tbalance.getCtiposaldocategoria());
            this.processOfficial(pAccountantCode, tbalance, periodo, method);
            // The account-currency pass runs only when the balance's account currency differs from
            // its official currency.
            if (tbalance.getPk().getCmoneda_cuenta().compareTo(tbalance.getCmoneda_oficial()) != 0) {
                this.processAccountCurrency(pAccountantCode, tbalance, periodo, method);
            }

        }
    }

    /**
     * Permite borrar todos los registros creados para esta cuenta
     * @throws Exception
     */
    public void removeRecords() throws Exception {
        // Deletes each code row that the HQL query returns for this account, one at a time.
        List<Taccountantcode> list = this.getAccountantCodeList();
        for (Taccountantcode taccountantcode : list) {
            Helper.delete(taccountantcode);
        }
    }

}
