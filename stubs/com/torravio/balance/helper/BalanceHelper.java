package com.torravio.balance.helper;

import com.torravio.balance.common.BalanceConstant;
import com.torravio.common.hb.UtilHB;
import com.torravio.hb.persistence.fin.Tbalance;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.time.temporal.ChronoUnit;
import java.util.List;

/** Stand-in for the core system's BalanceHelper: balance rows of a period and the amount of a balance row, written from this module's callers. */
public class BalanceHelper {

    private static final String HQL_PERIOD = "from com.torravio.hb.persistence.fin.Tbalance t"
            + " where t.pk.cpersona_compania = :company and t.pk.ccuenta = :account and t.pk.cgrupobalance = :balanceGroup"
            + " and t.pk.categoria = :category and t.fdesde <= :until and t.pk.fhasta >= :since order by t.fdesde";

    private static final String HQL_CODE = "from com.torravio.hb.persistence.fin.Tbalance t"
            + " where t.pk.cpersona_compania = :company and t.pk.ccuenta = :account and t.codigocontable = :code"
            + " and t.pk.subcuenta = :subaccount and t.pk.ssubcuenta = :ssubaccount and t.pk.categoria = :category"
            + " and t.pk.cgrupobalance = :balanceGroup and t.fdesde <= :day and t.pk.fhasta >= :day";

    /** The account's rows of an accounting code, category and balance group valid at the day. */
    @SuppressWarnings("unchecked")
    public List<Tbalance> getBalanceByAccountantCode(Integer company, String account, String code, Date day,
            Integer subaccount, Integer ssubaccount, String category, String balanceGroup) {
        UtilHB util = new UtilHB(HQL_CODE);
        util.setInteger("company", company);
        util.setString("account", account);
        util.setString("code", code);
        util.setInteger("subaccount", subaccount);
        util.setInteger("ssubaccount", ssubaccount);
        util.setString("category", category);
        util.setString("balanceGroup", balanceGroup);
        util.setDate("day", day);
        return util.getList(false);
    }

    /** The same rows of a balance ('SAL') category, which accrues nothing. */
    public List<Tbalance> getBalanceByAccountantCodeSAL(Integer company, String account, String code, Date day,
            Integer subaccount, Integer ssubaccount, String category, String balanceGroup) {
        return getBalanceByAccountantCode(company, account, code, day, subaccount, ssubaccount, category,
                balanceGroup);
    }

    /** The account's rows of the balance group and category valid at some day of the period. */
    @SuppressWarnings("unchecked")
    public BalanceList<Tbalance> getBalanceAccounting(Integer company, String account, Date since, Date until,
            String balanceGroup, String category) {
        UtilHB util = new UtilHB(HQL_PERIOD);
        util.setInteger("company", company);
        util.setString("account", account);
        util.setString("balanceGroup", balanceGroup);
        util.setString("category", category);
        util.setDate("since", since);
        util.setDate("until", until);
        BalanceList<Tbalance> rows = new BalanceList<Tbalance>();
        rows.addAll(util.getList(false));
        return rows;
    }

    /**
     * The balance in the account's currency at the date: balance plus interest adjustment less discharged
     * provision, plus the daily provision accrued from the row's start to the date (to maturity at most,
     * unless the provision runs to payment, 'FPA').
     */
    public static BigDecimal getAmountFromBalance(Tbalance balance, Date day, boolean accrue, String provisionUntil) {
        return amount(balance, day, accrue, provisionUntil, balance.getSaldomonedacuenta(), balance.getAjusteinteres(),
                balance.getMontodescargaprovision(), balance.getProvisiondia());
    }

    /** The balance of an accrual row at the date, its provision accrued to the date included. */
    public static BigDecimal getProvisionBalance(Tbalance balance, Date day, boolean accrue) {
        return getAmountFromBalance(balance, day, accrue, null);
    }

    /** The same amount in the official currency. */
    public static BigDecimal getOfficialAmountFromBalance(Tbalance balance, Date day, boolean accrue,
            String provisionUntil) {
        return amount(balance, day, accrue, provisionUntil, balance.getSaldomonedaoficial(),
                balance.getAjusteinteresoficial(), balance.getMontodescargaprovisionoficial(),
                balance.getProvisiondiaoficial());
    }

    private static BigDecimal amount(Tbalance balance, Date day, boolean accrue, String provisionUntil,
            BigDecimal value, BigDecimal adjustment, BigDecimal discharged, BigDecimal daily) {
        BigDecimal amount = zero(value).add(zero(adjustment)).subtract(zero(discharged));
        if (accrue && daily != null && balance.getFdesde() != null) {
            Date until = !BalanceConstant.ACCRUAL_UP_PAYMENT.equals(provisionUntil) && balance.getFvencimiento() != null
                    && balance.getFvencimiento().before(day) ? balance.getFvencimiento() : day;
            long days = ChronoUnit.DAYS.between(balance.getFdesde().toLocalDate(), until.toLocalDate());
            amount = amount.add(daily.multiply(BigDecimal.valueOf(days)));
        }
        return amount.setScale(2, RoundingMode.HALF_UP);
    }

    private static BigDecimal zero(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }
}
