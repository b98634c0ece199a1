package com.torravio.fin.common;

import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.Uid;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.fin.acco.AutomaticAccount;
import com.torravio.fin.helper.AccountHelper;
import com.torravio.fin.helper.FinancialParameters;
import com.torravio.fin.helper.Transaction;
import com.torravio.fin.helper.TransactionData;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.hb.persistence.accounting.Taccountingcatalog;
import com.torravio.hb.persistence.accounting.TaccountingcatalogKey;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.TbalanceKey;
import com.torravio.hb.persistence.fin.Tbalancegroupid;
import com.torravio.hb.persistence.fin.Tcategorydetail;
import com.torravio.hb.persistence.fin.TcategorydetailKey;
import com.torravio.hb.persistence.fin.Tmovement;
import com.torravio.hb.persistence.fin.TmovementKey;
import com.torravio.hb.persistence.trans.Titemdefinition;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;

/**
 * Stand-in for the core system's posting engine: the constructor posts each item of the request. The item's
 * side, category and balance group come from the item, else from its definition in the transaction
 * (TRUBROSTRANSACCION), else from the catalog entry of its accounting code; the code, when not given, from
 * the category (TCATEGORIASDETALLE). An item writes one movement (TMOVIMIENTOS) and changes the current
 * balance (TSALDOS) of its account, category and balance group: an amount on the balance group's own side
 * (SUMA) adds, one on the other side subtracts. A balance changed on a later date than its last change
 * keeps its old value in a row that ends the day before. Written from this module's callers.
 */
public class FinancialTransaction {

    /** The partition of current balances. */
    private static final String CURRENT_PARTITION = "299912";

    /** Posts the request's items with the thread's transaction and balance data given. */
    public FinancialTransaction(FinancialRequest request, TransactionData transactionData, BalanceData balanceData) {
        this(install(request, transactionData, balanceData));
    }

    private static FinancialRequest install(FinancialRequest request, TransactionData transactionData,
            BalanceData balanceData) {
        TransactionHelper.setTransactionData(transactionData);
        TransactionBalance.setBalanceData(balanceData);
        return request;
    }

    /** Posts the request's items; the movements of a message already posted continue its numbering. */
    public FinancialTransaction(FinancialRequest request) {
        String message = request.getMessageId() != null ? request.getMessageId() : Uid.getString();
        TransactionData accounts = TransactionHelper.getTransactionData() != null
                ? TransactionHelper.getTransactionData() : new TransactionData();
        Transaction transaction = new Transaction(request.getSubsystem(), request.getTransaction(), request.getVersion());
        UtilHB posted = new UtilHB("select max(t.pk.secuencia) from com.torravio.hb.persistence.fin.Tmovement t"
                + " where t.pk.numeromensaje = :message");
        posted.setString("message", message);
        int sequence = posted.getObject() == null ? 0 : (Integer) posted.getObject();
        for (ItemRequest item : request.getItems()) {
            Titemdefinition definition = transaction.getTitemdefinition(item.getCode());
            String debitcredit = item.getDebitcredit() != null || definition == null ? item.getDebitcredit()
                    : definition.getDebitocredito();
            String category = item.getCategory() != null || definition == null ? item.getCategory()
                    : definition.getCategoria();
            String balanceGroup = item.getBalancegroup() != null || definition == null ? item.getBalancegroup()
                    : definition.getCgrupobalance();
            String code = item.getAccountingcode();
            if (code == null || item.isAccountantautomaticaccount()) {
                Tcategorydetail detail = (Tcategorydetail) Helper.getBean(Tcategorydetail.class,
                        new TcategorydetailKey(category, balanceGroup, item.getCompany()));
                code = detail == null ? null : detail.getCodigocontable();
            }
            Taccountingcatalog catalog = (Taccountingcatalog) Helper.getBean(Taccountingcatalog.class,
                    new TaccountingcatalogKey(code, item.getCompany(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP));
            if (catalog != null && category == null) {
                category = catalog.getCategoria();
                balanceGroup = catalog.getCgrupobalance();
            }
            Taccount account = item.getAccount() != null ? accounts.getAccount(item.getCompany(), item.getAccount())
                    : internalAccount(request, item, code, accounts);
            Tbalancegroupid group = balanceGroup == null ? null
                    : (Tbalancegroupid) Helper.getBean(Tbalancegroupid.class, balanceGroup);
            if (account == null || catalog == null || group == null) {
                throw new TorravioException("FIN001", "CUENTA {0} O CODIGO CONTABLE {1} NO VIGENTE",
                        item.getAccount(), code);
            }
            BigDecimal official = item.getOfficialamount() != null ? item.getOfficialamount()
                    : item.getExchangerate() == null ? item.getAmount()
                    : item.getAmount().multiply(item.getExchangerate()).setScale(2, RoundingMode.HALF_UP);
            Tmovement movement = new Tmovement();
            movement.setPk(new TmovementKey(message, ++sequence, partition(request.getProcessdate())));
            movement.setCodigocontable(code);
            movement.setCategoria(category);
            movement.setCgrupobalance(balanceGroup);
            movement.setDebitocredito(debitcredit);
            move(request, item, account, official, movement);
            BigDecimal sign = debitcredit.equals(group.getSuma()) ? BigDecimal.ONE : BigDecimal.ONE.negate();
            balance(request.getProcessdate(), item, account, movement, item.getAmount().multiply(sign),
                    official.multiply(sign));
        }
    }

    /**
     * The bank's own account of an accounting code in the item's branch and office: the code followed by
     * the branch and office in hexadecimal, created on first use.
     */
    private static Taccount internalAccount(FinancialRequest request, ItemRequest item, String code,
            TransactionData accounts) {
        String number = AccountHelper.ownAccountNumber(code, item.getDestinybranch(), item.getDestinyoffice());
        Taccount account = accounts.getAccount(item.getCompany(), number);
        if (account == null && code != null) {
            account = new AutomaticAccount().create(item.getCompany(), number, item.getCurrency(),
                    item.getDestinybranch(), item.getDestinyoffice(), null, request.getSubsystem(), null, 0, null, null,
                    null);
            Helper.save(account);
        }
        item.setAccount(number);
        return account;
    }

    private static String partition(java.sql.Date date) {
        return new SimpleDateFormat("yyyyMM").format(date);
    }

    private void move(FinancialRequest request, ItemRequest item, Taccount account, BigDecimal official,
            Tmovement movement) {
        movement.setFcontable(request.getProcessdate());
        movement.setFproceso(request.getProcessdate());
        movement.setCpersona_compania(item.getCompany());
        movement.setCcuenta(item.getAccount());
        movement.setSubcuenta(item.getSubaccount());
        movement.setRubro(item.getCode());
        movement.setCmoneda_cuenta(item.getCurrency());
        movement.setValormonedacuenta(item.getAmount());
        movement.setValormonedamovimiento(item.getAmount());
        movement.setValormonedaoficial(official);
        movement.setCsucursal_cuenta(account.getCsucursal());
        movement.setCoficina_cuenta(account.getCoficina());
        movement.setCarea(item.getArea());
        movement.setNumerocomprobante(request.getAccountinNumber() == null ? null
                : Long.valueOf(request.getAccountinNumber()));
        movement.setCsubsistema_transaccion(request.getSubsystem());
        movement.setCtransaccion(request.getTransaction());
        movement.setCsucursal_origen(request.getOriginBranch());
        movement.setCoficina_origen(request.getOriginOffice());
        movement.setCusuario(request.getUser());
        movement.setNumeromensaje_reverso(request.getMessageIdReverse());
        Helper.save(movement);
    }

    private void balance(java.sql.Date date, ItemRequest item, Taccount account, Tmovement movement,
            BigDecimal amount, BigDecimal official) {
        TbalanceKey key = new TbalanceKey(item.getAccount(), ApplicationDates.DEFAULT_EXPIRY_DATE, CURRENT_PARTITION,
                movement.getCategoria(), item.getSubaccount(), 0, movement.getCgrupobalance(), account.getCsucursal(),
                account.getCoficina(), item.getCurrency(), item.getCompany());
        Tbalance balance = (Tbalance) Helper.getBean(Tbalance.class, key);
        if (balance == null) {
            Tcategorydetail category = (Tcategorydetail) Helper.getBean(Tcategorydetail.class,
                    new TcategorydetailKey(movement.getCategoria(), movement.getCgrupobalance(), item.getCompany()));
            balance = new Tbalance();
            balance.setPk(key);
            balance.setCodigocontable(movement.getCodigocontable());
            balance.setCsubsistema(account.getCsubsistema());
            balance.setCmoneda_oficial(FinancialParameters.getConfig().getString("localCurrency"));
            balance.setCtiposaldocategoria(category == null ? null : category.getCtiposaldocategoria());
            balance.setSaldomonedacuenta(BigDecimal.ZERO);
            balance.setSaldomonedaoficial(BigDecimal.ZERO);
            balance.setFdesde(date);
            balance.setFcontabledesde(date);
            balance.setFcontablehasta(key.getFhasta());
            balance.setFvencimiento(item.getExpirationdate());
        } else if (balance.getFdesde().before(date)) {
            Tbalance history = (Tbalance) balance.cloneMe();
            history.getPk().setFhasta(java.sql.Date.valueOf(date.toLocalDate().minusDays(1)));
            history.getPk().setParticion(partition(history.getPk().getFhasta()));
            history.setFcontablehasta(history.getPk().getFhasta());
            Helper.save(history);
            balance.setFdesde(date);
            balance.setFcontabledesde(date);
        }
        balance.setSaldomonedacuenta(balance.getSaldomonedacuenta().add(amount));
        balance.setSaldomonedaoficial(balance.getSaldomonedaoficial().add(official));
        Helper.saveOrUpdate(balance);
    }
}
