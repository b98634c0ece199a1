package com.torravio.fin.common.provision;

import com.torravio.common.hb.UtilHB;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.Transaction;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.time.temporal.ChronoUnit;
import java.util.List;

/**
 * Stand-in for the core system's provision accounting: posts, on the accounting date, the provision that each
 * current accrual balance (ACC) with a daily provision accrues until the next accounting date. The PROVISION
 * event of the balance's subsystem names the transaction: its item is the counterpart (category, group and
 * side of its definition) and the paired item raises the accrual balance on its group's side. Written from
 * this module's callers.
 */
public class ProvisionAccounting {

    private static final String HQL_ACCRUALS = "from com.torravio.hb.persistence.fin.Tbalance t"
            + " where t.ctiposaldocategoria = 'ACC' and t.provisiondia <> 0 and :day between t.fdesde and t.pk.fhasta";

    @SuppressWarnings("unchecked")
    public void processAccounting(FinancialRequest request, Date accountingDate, Date nextAccountingDate) {
        UtilHB accruals = new UtilHB(HQL_ACCRUALS);
        accruals.setDate("day", accountingDate);
        BigDecimal days = BigDecimal.valueOf(ChronoUnit.DAYS.between(accountingDate.toLocalDate(),
                nextAccountingDate.toLocalDate()));
        for (Tbalance balance : (List<Tbalance>) accruals.getList(false)) {
            Integer company = balance.getPk().getCpersona_compania();
            Tsubsystemtransactionevent event = FinancialHelper.getInstance().getTsubsystemtransactionevent(
                    balance.getCsubsistema(), "PROVISION", company);
            FinancialRequest posting = request.cloneMe();
            posting.cleanItems();
            posting.setSubsystem(event.getCsubsistema_transaccion());
            posting.setTransaction(event.getCtransaccion());
            posting.setVersion(event.getVersiontransaccion());
            posting.setProcessdate(accountingDate);
            BigDecimal amount = balance.getProvisiondia().multiply(days).setScale(2, RoundingMode.HALF_UP);
            posting.addItem(new ItemRequest(event.getRubro(), company, balance.getPk().getCcuenta(),
                    balance.getPk().getSubcuenta(), amount, balance.getPk().getCmoneda_cuenta()));
            ItemRequest accrual = new ItemRequest(new Transaction(event.getCsubsistema_transaccion(),
                    event.getCtransaccion(), event.getVersiontransaccion()).getTitemdefinition(event.getRubro())
                    .getRubro_par(), company, balance.getPk().getCcuenta(), balance.getPk().getSubcuenta(), amount,
                    balance.getPk().getCmoneda_cuenta());
            accrual.setCategory(balance.getPk().getCategoria());
            accrual.setBalancegroup(balance.getPk().getCgrupobalance());
            accrual.setDebitcredit(FinancialHelper.getInstance().getBalancegroup(balance.getPk().getCgrupobalance())
                    .getSuma());
            posting.addItem(accrual);
            new FinancialTransaction(posting);
        }
    }
}
