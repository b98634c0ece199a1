package com.torravio.fin.common;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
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

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.UUID;

/**
 * Stand-in for the core system's posting engine: the constructor posts each item of the request. An item
 * writes one movement (TMOVIMIENTOS) and changes the current balance (TSALDOS) of its account, category and
 * balance group: an amount on the balance group's own side (SUMA) adds, one on the other side subtracts. A
 * balance changed on a later date than its last change keeps its old value in a row that ends the day
 * before. Written from this module's callers.
 */
public class FinancialTransaction {

    /** The partition of current balances. */
    private static final String CURRENT_PARTITION = "299912";

    public FinancialTransaction(FinancialRequest request) {
        String message = UUID.randomUUID().toString();
        int sequence = 0;
        for (ItemRequest item : request.getItems()) {
            Taccount account = (Taccount) Helper.getBean(Taccount.class, new TaccountKey(item.getAccount(),
                    ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, item.getCompany()));
            Taccountingcatalog catalog = (Taccountingcatalog) Helper.getBean(Taccountingcatalog.class,
                    new TaccountingcatalogKey(item.getAccountingcode(), item.getCompany(),
                            ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP));
            Tbalancegroupid group = catalog == null ? null
                    : (Tbalancegroupid) Helper.getBean(Tbalancegroupid.class, catalog.getCgrupobalance());
            if (account == null || group == null) {
                throw new TorravioException("FIN001", "CUENTA {0} O CODIGO CONTABLE {1} NO VIGENTE",
                        item.getAccount(), item.getAccountingcode());
            }
            BigDecimal official = item.getExchangerate() == null ? item.getAmount()
                    : item.getAmount().multiply(item.getExchangerate()).setScale(2, RoundingMode.HALF_UP);
            move(request, item, account, catalog, official, new TmovementKey(message, ++sequence,
                    partition(request.getProcessdate())));
            BigDecimal sign = item.getDebitcredit().equals(group.getSuma()) ? BigDecimal.ONE : BigDecimal.ONE.negate();
            balance(request.getProcessdate(), item, account, catalog, item.getAmount().multiply(sign),
                    official.multiply(sign));
        }
    }

    private static String partition(java.sql.Date date) {
        return new SimpleDateFormat("yyyyMM").format(date);
    }

    private void move(FinancialRequest request, ItemRequest item, Taccount account, Taccountingcatalog catalog,
            BigDecimal official, TmovementKey key) {
        Tmovement movement = new Tmovement();
        movement.setPk(key);
        movement.setFcontable(request.getProcessdate());
        movement.setCpersona_compania(item.getCompany());
        movement.setCcuenta(item.getAccount());
        movement.setSubcuenta(item.getSubaccount());
        movement.setCodigocontable(catalog.getPk().getCodigocontable());
        movement.setCategoria(catalog.getCategoria());
        movement.setCgrupobalance(catalog.getCgrupobalance());
        movement.setRubro(item.getCode());
        movement.setDebitocredito(item.getDebitcredit());
        movement.setCmoneda_cuenta(item.getCurrency());
        movement.setValormonedacuenta(item.getAmount());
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
        Helper.save(movement);
    }

    private void balance(java.sql.Date date, ItemRequest item, Taccount account, Taccountingcatalog catalog,
            BigDecimal amount, BigDecimal official) {
        TbalanceKey key = new TbalanceKey(item.getAccount(), ApplicationDates.DEFAULT_EXPIRY_DATE, CURRENT_PARTITION,
                catalog.getCategoria(), item.getSubaccount(), 0, catalog.getCgrupobalance(), account.getCsucursal(),
                account.getCoficina(), item.getCurrency(), item.getCompany());
        Tbalance balance = (Tbalance) Helper.getBean(Tbalance.class, key);
        if (balance == null) {
            Tcategorydetail category = (Tcategorydetail) Helper.getBean(Tcategorydetail.class,
                    new TcategorydetailKey(catalog.getCategoria(), catalog.getCgrupobalance(), item.getCompany()));
            balance = new Tbalance();
            balance.setPk(key);
            balance.setCodigocontable(catalog.getPk().getCodigocontable());
            balance.setCtiposaldocategoria(category == null ? null : category.getCtiposaldocategoria());
            balance.setSaldomonedacuenta(BigDecimal.ZERO);
            balance.setSaldomonedaoficial(BigDecimal.ZERO);
            balance.setFdesde(date);
        } else if (balance.getFdesde().before(date)) {
            Tbalance history = (Tbalance) balance.cloneMe();
            history.getPk().setFhasta(java.sql.Date.valueOf(date.toLocalDate().minusDays(1)));
            history.getPk().setParticion(partition(history.getPk().getFhasta()));
            Helper.save(history);
            balance.setFdesde(date);
        }
        balance.setSaldomonedacuenta(balance.getSaldomonedacuenta().add(amount));
        balance.setSaldomonedaoficial(balance.getSaldomonedaoficial().add(official));
        Helper.saveOrUpdate(balance);
    }
}
