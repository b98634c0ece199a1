/*
 * Runs the year-end close for one company, but only when the request's previous accounting date
 * falls on December 31. It rebuilds the closing totals per ledger code and rolls them up the code
 * hierarchy. It then snapshots per-account balances in account and official currency, and opens
 * next year's period and voucher counter. Next, for each branch office, it moves every
 * closing-group balance to zero with a reversing movement and books the net result to a profit or
 * loss account. execute must set nextAccountingDate first, because the native SQL reads it as the
 * end date for accruals.
 */
package com.torravio.accounting.batch.auxiliar;

import com.torravio.accounting.common.ProcessTypes;
import com.torravio.balance.Movement;
import com.torravio.balance.common.BalanceConstant;
import com.torravio.balance.helper.BalanceHelper;
import com.torravio.batch.helper.TemporalBatchCommand;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Dates;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.helper.AccountHelper;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.FinancialParameters;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.accounting.Taccountantcodelevelid;
import com.torravio.hb.persistence.accounting.Taccountingcatalog;
import com.torravio.hb.persistence.accounting.TaccountingcatalogKey;
import com.torravio.hb.persistence.accounting.Tperiodid;
import com.torravio.hb.persistence.accounting.TperiodidKey;
import com.torravio.hb.persistence.accounting.Tvouchersequence;
import com.torravio.hb.persistence.accounting.TvouchersequenceKey;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.TbalanceKey;
import com.torravio.hb.persistence.fin.Tbalancegroupid;
import com.torravio.hb.persistence.fin.Tcategorydetail;
import com.torravio.hb.persistence.fin.TcategorydetailKey;
import com.torravio.hb.persistence.fin.Tmovement;
import com.torravio.hb.persistence.fin.TmovementKey;
import com.torravio.hb.persistence.gene.Texchangecurrency;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;
import com.torravio.hb.persistence.gene.TsubsystemcategorygroupKey;
import com.torravio.hb.persistence.gene.Tsystemparametercompany;
import com.torravio.hb.persistence.gene.TsystemparametercompanyKey;
import com.torravio.hb.persistence.loc.Tbranchoffice;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.hibernate.SQLQuery;

/**
 * Cierre de año
 */
public class CierreAnio implements TemporalBatchCommand {

    /**
     * Named-parameter keys shared by the native SQL and HQL below, so each query binds the same
     * placeholder names.
     */
    private static final String ACCOUNTINGDATE = "accountingDate";

    private static final String NEXTACCOUNTINGDATE = "nextAccountingDate";

    private static final String COMPANY = "company";

    private static final String EXPIREDATE = "expireDate";

    private static final String LOCALCURRENCY = "localCurrency";

    /**
     * Instance state set by execute and read by firstLevel, saveAccountBalances and
     * getAnualUtility; those methods bind a stale or null date if called without execute running
     * first.
     */
    private Date nextAccountingDate;

    private static final String SQL_BALANCE = " select "
            + " coficina, "
            + " csucursal, "
            + " ctiposaldocategoria, "
            + " codigocontable, "
            + " :accountingDate, "
            + " cpersona_compania, "
            + " sum(saldooficial),  "
            + " cmoneda_oficial, "
            + " sum(saldocuenta), "
            + " cmoneda_cuenta "
            + " from "
            + " (select coficina, csucursal, ctiposaldocategoria, codigocontable, :accountingDate, cpersona_compania,  "
            + " sum(saldooficial) saldooficial, cmoneda_oficial, sum(saldocuenta) saldocuenta, cmoneda_cuenta "
            + " from (select tt.ccuenta, tt.coficina, tt.csucursal,  tt.ctiposaldocategoria, tt.codigocontable, tt.cpersona_compania, "
            + " coalesce (( round( ((case when tg.PROVISIONAHASTA = 'FPA' then :nextAccountingDate "
            + " else (case when :nextAccountingDate > coalesce(tt.fvencimiento, :nextAccountingDate) then tt.fvencimiento else :nextAccountingDate  "
            + " end) end) -  tt.fdesde ) * coalesce(tt.provisiondia, 0) + coalesce(tt.ajusteinteres, 0) +"
            + " coalesce(tt.saldomonedacuenta, 0), 2 ) ), 0) -  coalesce(tt.montodescargaprovision, 0) saldocuenta, cmoneda_cuenta, "
            + " coalesce (( round( ((case when  tg.PROVISIONAHASTA = 'FPA' then  :nextAccountingDate "
            + " else (case when :nextAccountingDate > coalesce(tt.fvencimiento, :nextAccountingDate) then tt.fvencimiento else :nextAccountingDate  "
            + " end) end) - tt.fdesde ) * coalesce(tt.provisiondiaoficial, 0) + coalesce(tt.ajusteinteresoficial, 0)"
            + " + coalesce(tt.saldomonedaoficial, 0), 2 ) ), 0) -  coalesce(tt.montodescargaprovisionoficial, 0) saldooficial, "
            + " cmoneda_oficial "
            + " from tsaldos tt "
            + " left outer join TGRUPOCATEGORIASUBSISTEMA tg "
            + " on  tg.CATEGORIA = tt.categoria and tg.cgrupobalance = tt.cgrupobalance and tg.cpersona_compania"
            + " = :company and tg.fhasta = :expireDate"
            + " where  :nextAccountingDate - 1 between tt.fdesde and tt.fhasta"
            + " and ctiposaldocategoria = 'ACC' and tt.cpersona_compania = :company)"
            + "  group by  ccuenta, coficina, csucursal, ctiposaldocategoria, codigocontable, :accountingDate,"
            + " cpersona_compania, cmoneda_oficial, cmoneda_cuenta"
            + " union all "
            + " select  coficina, csucursal, ctiposaldocategoria, codigocontable, :accountingDate, "
            + " cpersona_compania, sum(saldomonedaoficial"
            + " +coalesce(ajusteinteresoficial,0)-coalesce(montodescargaprovisionoficial,0)), cmoneda_oficial,  "
            + " sum(saldomonedacuenta+coalesce(ajusteinteres,0)-coalesce(montodescargaprovision,0)), cmoneda_cuenta"
            + " from tsaldos where ctiposaldocategoria = 'SAL'"
            + " and :accountingDate between fdesde and fhasta and  "
            + " saldomonedacuenta+coalesce(ajusteinteres,0)-coalesce(montodescargaprovision,0) != 0 "
            + " and cpersona_compania = :company "
            + " group by coficina, csucursal, ctiposaldocategoria, codigocontable, :accountingDate,  "
            + " cpersona_compania, cmoneda_oficial, cmoneda_cuenta"
            + " order by codigocontable ) "
            + " group by coficina, csucursal, ctiposaldocategoria, codigocontable,  "
            + " :accountingDate, cpersona_compania, cmoneda_oficial, cmoneda_cuenta";

    /**
     * Lists the company's code levels above 1, deepest first, so rollUpAllLevels can fold child
     * totals into parents one level at a time.
     */
    private static final String HQL = "from Taccountantcodelevelid b where b.pk.cpersona_compania=:cia and b.pk.cnivelcodigocontable>1 order by "
            + " b.pk.cnivelcodigocontable desc";

    /**
     * Snapshot of per-account balances in account currency on the closing date. 'ACC' rows are
     * valid on the day before nextAccountingDate and carry an accrual: the days from fdesde to an
     * end date, times provisiondia, plus ajusteinteres and saldomonedacuenta, rounded to 2, minus
     * montodescargaprovision. The end date is nextAccountingDate when the group's PROVISIONAHASTA
     * is 'FPA', otherwise the earlier of nextAccountingDate and fvencimiento. For example, 10 days
     * at 1.5, with 100 balance and 5 discharged, gives 110. 'SAL' rows valid on the closing date
     * are summed only when the net is nonzero.
     */
    private static final String ACC_BALANCES_1 = "INSERT INTO TSALDOSMONEDACUENTACIERRE "
            + "(SELECT ccuenta, subcuenta, ctiposaldocategoria, cpersona_compania, :accountingDate, codigocontable, "
            + "cgrupobalance, csucursal, coficina, cmoneda_cuenta, SUM(saldomonedacuenta) saldocuenta "
            + "FROM "
            + "(SELECT tt.ccuenta, tt.subcuenta, tt.ctiposaldocategoria, tt.cpersona_compania, :accountingDate, "
            + "tt.codigocontable, tt.cgrupobalance, tt.csucursal, tt.coficina, "
            + "COALESCE (( ROUND( (( CASE WHEN tg.PROVISIONAHASTA = 'FPA' THEN :nextAccountingDate "
            + "ELSE (CASE WHEN :nextAccountingDate > COALESCE(tt.fvencimiento , :nextAccountingDate) THEN tt.fvencimiento ELSE :nextAccountingDate END) END) "
            + "- tt.fdesde ) * COALESCE(tt.provisiondia, 0) + COALESCE (tt.ajusteinteres, 0) + COALESCE(tt.saldomonedacuenta, 0), 2 ) ), 0) "
            + "- COALESCE (tt.montodescargaprovision, 0) saldomonedacuenta, tt.cmoneda_cuenta "
            + "FROM tsaldos tt "
            + "LEFT OUTER JOIN TGRUPOCATEGORIASUBSISTEMA tg "
            + "ON tg.CATEGORIA = tt.categoria AND tg.cgrupobalance = tt.cgrupobalance "
            + "AND tg.cpersona_compania = :company AND tg.fhasta = :expireDate "
            + "WHERE :nextAccountingDate - 1 BETWEEN tt.fdesde AND tt.fhasta "
            + "AND ctiposaldocategoria = 'ACC' AND tt.cpersona_compania = :company) "
            + "GROUP BY ccuenta, subcuenta, ctiposaldocategoria, cpersona_compania, :accountingDate, codigocontable, "
            + "cgrupobalance, csucursal, coficina, cmoneda_cuenta "
            + "UNION ALL "
            + "SELECT ccuenta, subcuenta, ctiposaldocategoria, cpersona_compania, :accountingDate, codigocontable, "
            + "cgrupobalance, csucursal, coficina, cmoneda_cuenta, SUM(saldomonedacuenta"
            + "+coalesce(ajusteinteres,0)-coalesce(montodescargaprovision,0)) saldocuenta "
            + "FROM tsaldos WHERE ctiposaldocategoria = 'SAL' AND :accountingDate BETWEEN fdesde AND fhasta "
            + "AND saldomonedacuenta+coalesce(ajusteinteres,0)-coalesce(montodescargaprovision,0) != 0 "
            + "AND cpersona_compania = :company "
            + "GROUP BY ccuenta, subcuenta, ctiposaldocategoria, cpersona_compania, :accountingDate, codigocontable, "
            + "cgrupobalance, csucursal, coficina, cmoneda_cuenta"
            + ")";

    /**
     * Same snapshot as ACC_BALANCES_1, built from the official-currency columns
     * (provisiondiaoficial, saldomonedaoficial and the other oficial fields) into the
     * official-currency table.
     */
    private static final String ACC_BALANCES_2 = "INSERT INTO TSALDOSMONEDAOFICIALCIERRE ("
            + " SELECT ccuenta, subcuenta, ctiposaldocategoria, cpersona_compania, :accountingDate, codigocontable, cgrupobalance, "
            + "csucursal, coficina, cmoneda_oficial, SUM(saldomonedaoficial) saldooficial FROM "
            + "(SELECT tt.ccuenta, tt.subcuenta, tt.ctiposaldocategoria, tt.cpersona_compania, :accountingDate, tt.codigocontable, "
            + "tt.cgrupobalance, tt.csucursal, tt.coficina, "
            + "COALESCE (( ROUND( (( CASE WHEN tg.PROVISIONAHASTA = 'FPA' THEN :nextAccountingDate "
            + "ELSE (CASE WHEN :nextAccountingDate > COALESCE(tt.fvencimiento , :nextAccountingDate) THEN tt.fvencimiento ELSE :nextAccountingDate END) END) "
            + "- tt.fdesde ) * COALESCE(tt.provisiondiaoficial, 0) + COALESCE (tt.ajusteinteresoficial, 0) + COALESCE(tt.saldomonedaoficial, 0), 2 ) ), 0) "
            + "- COALESCE (tt.montodescargaprovisionoficial, 0) saldomonedaoficial, tt.cmoneda_oficial "
            + "FROM tsaldos tt "
            + "LEFT OUTER JOIN TGRUPOCATEGORIASUBSISTEMA tg "
            + "ON tg.CATEGORIA = tt.categoria AND tg.cgrupobalance = tt.cgrupobalance AND tg.cpersona_compania = :company "
            + "AND tg.fhasta = :expireDate "
            + "WHERE :nextAccountingDate - 1 BETWEEN tt.fdesde AND tt.fhasta AND ctiposaldocategoria = 'ACC' "
            + "AND tt.cpersona_compania = :company) "
            + "GROUP BY ccuenta, subcuenta, ctiposaldocategoria, cpersona_compania, :accountingDate, codigocontable, "
            + "cgrupobalance, csucursal, coficina, cmoneda_oficial "
            + "UNION ALL "
            + "SELECT ccuenta, subcuenta, ctiposaldocategoria, cpersona_compania, :accountingDate, codigocontable, "
            + "cgrupobalance, csucursal, coficina, cmoneda_oficial, "
            + "SUM(saldomonedaoficial+coalesce(ajusteinteresoficial,0)-coalesce(montodescargaprovisionoficial,0)) saldooficial "
            + "FROM tsaldos WHERE ctiposaldocategoria = 'SAL' AND :accountingDate BETWEEN fdesde AND fhasta "
            + "AND saldomonedaoficial+coalesce(ajusteinteresoficial,0)-coalesce(montodescargaprovisionoficial,0) != 0 AND "
            + "cpersona_compania = :company "
            + "GROUP BY ccuenta, subcuenta, ctiposaldocategoria, cpersona_compania, :accountingDate, codigocontable, cgrupobalance, "
            + "csucursal, coficina, cmoneda_oficial"
            + ")";

    /**
     * Branch offices of the company, leaving out rows whose branch or office is 0; each office
     * returned gets its own closing entries.
     */
    private static final String HQL_OFFICES = "from com.torravio.hb.persistence.loc.Tbranchoffice t "
            + "where t.pk.csucursal <> 0 and t.pk.coficina <> 0 and t.pk.cpersona_compania = :company";

    /**
     * Net balance of one balance-group side for one branch and office. 'ACC' rows use the accrual
     * formula on official-currency columns and match cgrupobalance directly against :balanceGroup.
     * 'SAL' rows sum account-currency columns over groups flagged cierreejercicio=1 whose suma
     * equals :balanceGroup. The outer coalesce returns 0 rather than null when nothing matches.
     */
    private static final String SQL_BALANCE_2 = "select coalesce(sum(saldocuenta),0) saldo from ( select "
            + "COALESCE (( ROUND( (( CASE WHEN tg.PROVISIONAHASTA = 'FPA' THEN :nextAccountingDate "
            + "ELSE (CASE WHEN :nextAccountingDate > COALESCE(tt.fvencimiento, :nextAccountingDate) THEN tt.fvencimiento ELSE :nextAccountingDate END) END) "
            + "- tt.fdesde ) * COALESCE(tt.provisiondiaoficial, 0) + COALESCE (tt.ajusteinteresoficial, 0) + COALESCE(tt.saldomonedaoficial, 0), 2 ) ), 0) "
            + "- COALESCE (tt.montodescargaprovisionoficial, 0) saldocuenta "
            + "FROM tsaldos tt "
            + "LEFT OUTER JOIN TGRUPOCATEGORIASUBSISTEMA tg "
            + "ON tg.CATEGORIA = tt.categoria AND tg.cgrupobalance = tt.cgrupobalance "
            + "AND tg.cpersona_compania = :company AND tg.fhasta = :expireDate "
            + "WHERE :nextAccountingDate - 1 BETWEEN tt.fdesde AND tt.fhasta "
            + "AND tt.ctiposaldocategoria = 'ACC' AND tt.cpersona_compania = :company AND tt.cgrupobalance in (:balanceGroup) "
            + "and tt.coficina = :office and tt.csucursal = :branch "
            + "union all select SUM(saldomonedacuenta"
            + "+coalesce(ajusteinteres,0)-coalesce(montodescargaprovision,0)) saldocuenta "
            + "FROM tsaldos WHERE ctiposaldocategoria = 'SAL' AND :accountingDate BETWEEN fdesde AND fhasta "
            + "AND saldomonedacuenta+coalesce(ajusteinteres,0)-coalesce(montodescargaprovision,0) != 0 "
            + "AND cpersona_compania = :company and cgrupobalance in (select cgrupobalance from tgrupobalanceid where cierreejercicio=1 and suma=:balanceGroup) "
            + "and coficina = :office and csucursal = :branch group by cgrupobalance"
            + ")";

    /**
     * Open balances (fcontablehasta at the default expiry) of one branch office in groups flagged
     * cierreejercicio=1 that started before the accounting date and either have no maturity or
     * mature after the same day a year before the close.
     */
    private static final String HQL_BALANCES = "from com.torravio.hb.persistence.fin.Tbalance t where t.pk.cpersona_compania = :company "
            + "and t.pk.csucursal = :branch and t.pk.coficina = :office and t.pk.cgrupobalance in "
            + "(select t2.pk from com.torravio.hb.persistence.fin.Tbalancegroupid t2 where t2.cierreejercicio=1) "
            + "and t.fcontablehasta = :expireDate and t.fdesde < :accountingDate and (t.fvencimiento > :lastDayLastYear"
            + " or t.fvencimiento is null)";

    /**
     * Entry point of the batch command. It fixes the next accounting date, then does all the work
     * through saveBalances, which returns at once unless the date is a year end.
     */
    public void execute(BatchRequest pBatchRequest) throws Exception {
        // Derived from the company and the previous accounting date; every SQL below uses it both
        // as the accrual end date and, minus one day, as the validity date for 'ACC' rows.
        this.nextAccountingDate = FinancialHelper.getInstance().getNextAccountingdate(pBatchRequest.getCompany(), 0,
                pBatchRequest.getPreviousaccountingdate());
        this.saveBalances(pBatchRequest);
    }

    /**
     * Clears earlier closing totals for this company and closing date, so a re-run of firstLevel
     * and the roll-up does not add a second set of rows.
     */
    private void deleteMayorAccountsByDate(BatchRequest pBatchRequest) throws Exception {
        SQLQuery query = Helper
                .getSession()
                .createSQLQuery(
                        "delete from TSALDOSCIERREEJERCICIO where fcontable = :accountingDate and cpersona_compania = :company");
        query.setDate(CierreAnio.ACCOUNTINGDATE, pBatchRequest.getPreviousaccountingdate());
        query.setInteger(CierreAnio.COMPANY, pBatchRequest.getCompany());
        query.executeUpdate();
        Helper.flushTransaction();
    }

    /**
     * Fills TSALDOSCIERREEJERCICIO with one row per office, branch, category type, ledger code and
     * currency pair. Each row holds the official sum in saldo and the account-currency sum in
     * saldomonedacuenta. The inner query computes and rounds each 'ACC' balance row, grouped by
     * account, before the outer query sums them with the 'SAL' totals.
     */
    private void firstLevel(BatchRequest pBatchRequest) throws Exception {
        String sql = "INSERT INTO TSALDOSCIERREEJERCICIO (coficina, csucursal, ctiposaldocategoria, codigocontable, fcontable,  "
                + "cpersona_compania, saldo, cmoneda, saldomonedacuenta, cmoneda_cuenta) "
                + " select  coficina, csucursal, ctiposaldocategoria, codigocontable, :accountingDate, cpersona_compania, sum(saldooficial),  cmoneda_oficial, sum(saldocuenta), cmoneda_cuenta "
                + " from (select coficina, csucursal, ctiposaldocategoria, codigocontable, :accountingDate, cpersona_compania,  sum(saldooficial) saldooficial, cmoneda_oficial, sum(saldocuenta) saldocuenta, cmoneda_cuenta "
                + " from ("
                + " select tt.ccuenta, tt.coficina, tt.csucursal,  tt.ctiposaldocategoria, tt.codigocontable, tt.cpersona_compania, "
                + " coalesce (( round( ((case when tg.PROVISIONAHASTA = 'FPA' then :nextAccountingDate  "
                + " else (case when :nextAccountingDate > coalesce(tt.fvencimiento, :nextAccountingDate) then tt.fvencimiento else :nextAccountingDate  end) end)"
                + " -  tt.fdesde ) * coalesce(tt.provisiondia, 0) + coalesce(tt.ajusteinteres, 0) +  coalesce(tt.saldomonedacuenta, 0), 2 ) ), 0)"
                + " -  coalesce(tt.montodescargaprovision, 0) saldocuenta, cmoneda_cuenta, "
                + " coalesce (( round( ((case when  tg.PROVISIONAHASTA = 'FPA' then  :nextAccountingDate  else (case when :nextAccountingDate > coalesce(tt.fvencimiento, :nextAccountingDate)"
                + " then tt.fvencimiento else :nextAccountingDate  end) end) - tt.fdesde ) * coalesce(tt.provisiondiaoficial, 0) + coalesce(tt.ajusteinteresoficial, 0) "
                + " + coalesce(tt.saldomonedaoficial, 0), 2 ) ), 0) "
                + " -  coalesce(tt.montodescargaprovisionoficial, 0) saldooficial, cmoneda_oficial "
                + " from tsaldos tt "
                + " left outer join TGRUPOCATEGORIASUBSISTEMA tg "
                + " on  tg.CATEGORIA = tt.categoria and tg.cgrupobalance = tt.cgrupobalance and tg.cpersona_compania = :company and tg.fhasta = :expireDate"
                + " where  :nextAccountingDate - 1 between tt.fdesde and tt.fhasta "
                + " and ctiposaldocategoria = 'ACC' and tt.cpersona_compania = :company)"
                + "  group by  ccuenta, coficina, csucursal, ctiposaldocategoria, codigocontable, :accountingDate, cpersona_compania, cmoneda_oficial, cmoneda_cuenta"
                + " union all select  coficina, csucursal, ctiposaldocategoria, codigocontable, :accountingDate, cpersona_compania, sum(saldomonedaoficial+coalesce(ajusteinteresoficial,0)-coalesce(montodescargaprovisionoficial,0)), cmoneda_oficial,  "
                + " sum(saldomonedacuenta+coalesce(ajusteinteres,0)-coalesce(montodescargaprovision,0)), cmoneda_cuenta from tsaldos where ctiposaldocategoria = 'SAL' and :accountingDate between fdesde and fhasta and  "
                + " saldomonedacuenta+coalesce(ajusteinteres,0)-coalesce(montodescargaprovision,0) != 0 and cpersona_compania = :company "
                + " group by coficina, csucursal, ctiposaldocategoria, codigocontable, :accountingDate, "
                + " cpersona_compania, cmoneda_oficial, cmoneda_cuenta order by codigocontable ) group by coficina, csucursal, ctiposaldocategoria, codigocontable,  :accountingDate, cpersona_compania, cmoneda_oficial, cmoneda_cuenta";
        SQLQuery query = Helper.createSQLQuery(sql);
        // The closing date stamped into fcontable is the previous accounting date, which
        // saveBalances has already checked to be December 31.
        query.setDate(CierreAnio.ACCOUNTINGDATE, pBatchRequest.getPreviousaccountingdate());
        query.setDate(CierreAnio.NEXTACCOUNTINGDATE, this.nextAccountingDate);
        query.setInteger(CierreAnio.COMPANY, pBatchRequest.getCompany());

        // Matches tg.fhasta, so only category-group settings still in force decide whether accrual
        // runs to nextAccountingDate or stops at maturity.
        query.setTimestamp(CierreAnio.EXPIREDATE, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        query.executeUpdate();
        Helper.flushTransaction();
    }

    /**
     * Drives the roll-up. Because levels come back deepest first, each parent level already holds
     * its children's sums before it is itself folded into the level above.
     */
    private void rollUpAllLevels(BatchRequest pBatchRequest) throws Exception {
        UtilHB util = new UtilHB(CierreAnio.HQL);
        util.setInteger("cia", pBatchRequest.getCompany());
        List<Taccountantcodelevelid> list = util.getList();
        // Level 1 is never in the list, so level-1 totals are only produced by roll-up, never
        // summed further.
        for (Taccountantcodelevelid taccountantcodelevelid : list) {
            this.rollUpLevel(taccountantcodelevelid.getPk().getCnivelcodigocontable(), pBatchRequest);
        }
    }

    /**
     * Inserts, for the given level, one row per parent code summing its children's saldo, each
     * rounded to 2 first. Codes listed as balance groups with a contra group and suma 'C' are left
     * out. The new rows carry only the official amount and currency.
     */
    private void rollUpLevel(Integer pLevel, BatchRequest pBatchRequest) throws Exception {
        String sql = "INSERT INTO TSALDOSCIERREEJERCICIO (coficina, csucursal, ctiposaldocategoria, codigocontable, fcontable,  cpersona_compania, saldo, cmoneda)"
                + " SELECT tsc.coficina, tsc.csucursal, tsc.ctiposaldocategoria, cc.codigocontable_padre,  tsc.fcontable, tsc.cpersona_compania, coalesce(sum( round( tsc.saldo, 2 )), 0), tsc.cmoneda"
                + " FROM TSALDOSCIERREEJERCICIO tsc,  TCATALOGOCUENTAS cc"
                + " WHERE cc.CODIGOCONTABLE = tsc.codigocontable AND cc.CPERSONA_COMPANIA = tsc.CPERSONA_COMPANIA AND "
                + " cc.FHASTA = :expireDate AND cc.CNIVELCODIGOCONTABLE = :level AND tsc.FCONTABLE = :accountingDate "
                + " and tsc.codigocontable not in (select cgrupobalance from tgrupobalanceid where cgrupobalance_contrario is not null and suma='C') "
                + " GROUP BY tsc.coficina, tsc.csucursal, tsc.ctiposaldocategoria, cc.codigocontable_padre, tsc.fcontable, tsc.cpersona_compania, tsc.cmoneda";
        SQLQuery query = Helper.createSQLQuery(sql);
        // Selects the catalog entries in force, so the parent code comes from the current chart of
        // accounts.
        query.setTimestamp(CierreAnio.EXPIREDATE, ApplicationDates.DEFAULT_EXPIRY_DATE);
        query.setInteger("level", pLevel);
        query.setDate(CierreAnio.ACCOUNTINGDATE, pBatchRequest.getPreviousaccountingdate());
        query.executeUpdate();
        Helper.flushTransaction();
    }

    private void saveBalances(BatchRequest pBatchRequest) throws Exception {

        // Moves a copy of the date to December 31 of the same year, keeping the time of day, and
        // compares instants. For example, 2023-12-31 matches itself, while 2023-06-30 becomes
        // 2023-12-31 and the close is skipped.
        GregorianCalendar gcal = new GregorianCalendar();
        gcal.setTime(pBatchRequest.getPreviousaccountingdate());

        //do not process the year close accounting when the accounting date is not the last day of the year
        gcal.set(Calendar.MONTH, Calendar.DECEMBER);
        gcal.set(Calendar.DAY_OF_MONTH, 31);
        Date finalTimestamp = new Date(gcal.getTime().getTime());

        if (pBatchRequest.getPreviousaccountingdate().getTime() != finalTimestamp.getTime()) {
            return;
        }

        // Order matters: the delete runs before the base insert, and the base insert before the
        // roll-up, which reads it. The snapshot tables are likewise cleared before being refilled.
        this.deleteMayorAccountsByDate(pBatchRequest);
        this.firstLevel(pBatchRequest);
        this.rollUpAllLevels(pBatchRequest);
        this.deleteAccountBalances(pBatchRequest);
        this.saveAccountBalances(pBatchRequest);
        // Opens next year's period and voucher counter before any closing movements are written.
        this.createNewVoucherSequence(pBatchRequest);

        UtilHB utilHB;

        List<Tbranchoffice> tbranchoffices;
        utilHB = new UtilHB(CierreAnio.HQL_OFFICES);
        utilHB.setInteger(CierreAnio.COMPANY, pBatchRequest.getCompany());
        tbranchoffices = utilHB.getList();
        // Each office is closed on its own: its profit is computed from the closing-date balances
        // before processIncomesExpenses zeroes them.
        for (Tbranchoffice tbranchoffice : tbranchoffices) {
            Integer branch = tbranchoffice.getPk().getCsucursal();
            Integer office = tbranchoffice.getPk().getCoficina();

            // Must run before processIncomesExpenses, because the SQL reads the tsaldos rows that
            // the next call rewrites.
            BigDecimal utility = this.getAnualUtility(pBatchRequest, branch, office);
            this.processIncomesExpenses(pBatchRequest, branch, office, utility);
        }

        Helper.flushTransaction();

    }

    /**
     * Empties both per-account snapshot tables for this company and closing date, so
     * saveAccountBalances can insert again without duplicating rows.
     */
    private void deleteAccountBalances(BatchRequest pBatchRequest) throws Exception {
        SQLQuery query = Helper
                .getSession()
                .createSQLQuery(
                        "delete from TSALDOSMONEDACUENTACIERRE where fcontable = :accountingDate and cpersona_compania = :company");
        query.setDate(CierreAnio.ACCOUNTINGDATE, pBatchRequest.getPreviousaccountingdate());
        query.setInteger(CierreAnio.COMPANY, pBatchRequest.getCompany());
        query.executeUpdate();
        query = Helper
                .getSession()
                .createSQLQuery(
                        "delete from TSALDOSMONEDAOFICIALCIERRE where fcontable = :accountingDate and cpersona_compania = :company");
        query.setDate(CierreAnio.ACCOUNTINGDATE, pBatchRequest.getPreviousaccountingdate());
        query.setInteger(CierreAnio.COMPANY, pBatchRequest.getCompany());
        query.executeUpdate();
        Helper.flushTransaction();
    }

    /**
     * Runs the two snapshot inserts with the same bindings. Unlike the ledger-code steps, nothing
     * is flushed here, and the per-office work follows in the same session.
     */
    private void saveAccountBalances(BatchRequest pBatchRequest) throws Exception {
        SQLQuery query = Helper.createSQLQuery(CierreAnio.ACC_BALANCES_1);
        query.setDate(CierreAnio.ACCOUNTINGDATE, pBatchRequest.getPreviousaccountingdate());
        query.setDate(CierreAnio.NEXTACCOUNTINGDATE, this.nextAccountingDate);
        query.setInteger(CierreAnio.COMPANY, pBatchRequest.getCompany());
        query.setTimestamp(CierreAnio.EXPIREDATE, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        query.executeUpdate();
        query = Helper.createSQLQuery(CierreAnio.ACC_BALANCES_2);
        query.setDate(CierreAnio.ACCOUNTINGDATE, pBatchRequest.getPreviousaccountingdate());
        query.setDate(CierreAnio.NEXTACCOUNTINGDATE, this.nextAccountingDate);
        query.setInteger(CierreAnio.COMPANY, pBatchRequest.getCompany());
        query.setTimestamp(CierreAnio.EXPIREDATE, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        query.executeUpdate();
    }

    /**
     * Carries the voucher numbering into the next year, which also needs the current year's
     * counter row with key 1. For example, if closing 2023-12-31 finds consecutivo 450, the code
     * creates period "2024" with status "A" and a 2024 counter starting at 451.
     */
    private void createNewVoucherSequence(BatchRequest pBatchRequest) throws Exception {

        String period = new SimpleDateFormat("yyyy").format(pBatchRequest.getPreviousaccountingdate());

        TvouchersequenceKey tvouchersequencekey = new TvouchersequenceKey(period, pBatchRequest.getCompany(), 1);

        Tvouchersequence tvouchersequence = (Tvouchersequence) Helper.getBean(Tvouchersequence.class,
                tvouchersequencekey);

        Long nextSequence = tvouchersequence.getConsecutivo() + 1;
        // The next year's label is built by parsing the four-digit year and adding one.
        Long newPeriod = Long.parseLong(period) + 1;

        // Creo el nuevo Periodo
        TperiodidKey tperiodidkey = new TperiodidKey(newPeriod.toString(), pBatchRequest.getCompany());
        Tperiodid tperiodid = new Tperiodid(tperiodidkey, "A");
        Helper.saveOrUpdate(tperiodid);
        // creo el nuevo contador
        TvouchersequenceKey newtvouchersequencekey = new TvouchersequenceKey(newPeriod.toString(),
                pBatchRequest.getCompany(), 1);
        Tvouchersequence newtvouchersequence = new Tvouchersequence(newtvouchersequencekey);
        newtvouchersequence.setConsecutivo(nextSequence);
        Helper.saveOrUpdate(newtvouchersequence);
    }

    /**
     * Runs SQL_BALANCE_2 twice on the same query, first with side "C" and then with side "D", and
     * returns C minus D. For example, C 1,000 and D 750 give a utility of 250; a negative result
     * is booked later as a loss.
     */
    private BigDecimal getAnualUtility(BatchRequest pBatchRequest, Integer branch, Integer office) {
        SQLQuery query = Helper.createSQLQuery(CierreAnio.SQL_BALANCE_2);
        query.setDate(CierreAnio.ACCOUNTINGDATE, pBatchRequest.getPreviousaccountingdate());
        query.setDate(CierreAnio.NEXTACCOUNTINGDATE, this.nextAccountingDate);
        query.setInteger(CierreAnio.COMPANY, pBatchRequest.getCompany());
        query.setTimestamp(CierreAnio.EXPIREDATE, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        query.setInteger("branch", branch);
        query.setInteger("office", office);
        query.setString("balanceGroup", "C");
        BigDecimal incomesValue = (BigDecimal) query.uniqueResult();
        // Only the group parameter changes between the two runs; the branch, office and date
        // bindings carry over.
        query.setString("balanceGroup", "D");
        BigDecimal expensesValue = (BigDecimal) query.uniqueResult();
        return incomesValue.subtract(expensesValue);
    }

    /**
     * Zeroes every closing-group balance of one office. Each nonzero balance gets a reversing
     * movement and a reset; balances that are already zero are only closed off on the closing
     * date. Finally, the office's net result is posted under the same message id with the next
     * sequence number.
     */
    private void processIncomesExpenses(BatchRequest pBatchRequest, Integer branch, Integer office,
            BigDecimal utility) throws Exception {
        Date finalDate = pBatchRequest.getPreviousaccountingdate(); // fecha final es el ultimo dia de cada año
        Date accountingDate = pBatchRequest.getAccountingdate(); // fecha contable
        // Same calendar day one year before the close, for example 2022-12-31 for a 2023 close; it
        // keeps balances that matured during the closing year.
        Dates lastDayLastYear = new Dates(finalDate);
        lastDayLastYear.addField(Calendar.YEAR, -1);

        List<Tbalance> tbalances;
        UtilHB utilHB = new UtilHB(CierreAnio.HQL_BALANCES);
        utilHB.setInteger(CierreAnio.COMPANY, pBatchRequest.getCompany());
        utilHB.setInteger("branch", branch);
        utilHB.setInteger("office", office);
        utilHB.setDate(CierreAnio.ACCOUNTINGDATE, accountingDate);
        utilHB.setDate(CierreAnio.EXPIREDATE, ApplicationDates.DEFAULT_EXPIRY_DATE);
        utilHB.setDate("lastDayLastYear", lastDayLastYear.getDate());
        tbalances = utilHB.getList(false);

        // The year, branch and office, the office after a dash. For example, 2023, branch 1 and
        // office 5 give "CIERRE20231-5", which branch 11 and office 5 ("CIERRE202311-5") do not share.
        String messageId = "CIERRE" + (new SimpleDateFormat("yyyy").format(finalDate)) + branch + "-" + office;

        Integer sequence = 1;

        for (Tbalance tbalance : tbalances) {
            // Balances that matured on or before the closing date accrue up to maturity; all
            // others accrue up to payment.
            String pAccrual = (tbalance.getFvencimiento() != null && finalDate.compareTo(tbalance.getFvencimiento()) >= 0) ? BalanceConstant.ACCRUAL_UP_MATURITY
                    : BalanceConstant.ACCRUAL_UP_PAYMENT;
            //if the category group has its own accrual limit configured, use it
            TsubsystemcategorygroupKey tsubsystemcategorygroupkey = new TsubsystemcategorygroupKey(
                    tbalance.getPk().getCategoria(), tbalance.getPk().getCgrupobalance(),
                    tbalance.getCsubsistema(), tbalance.getPk().getCpersona_compania(),
                    ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
            Tsubsystemcategorygroup tsubsystemcategorygroup = (Tsubsystemcategorygroup) Helper.getBean(
                    Tsubsystemcategorygroup.class, tsubsystemcategorygroupkey);
            // A configured provisionahasta on the current category-group row overrides the
            // maturity-based choice.
            if (tsubsystemcategorygroup != null && tsubsystemcategorygroup.getProvisionahasta() != null) {
                pAccrual = tsubsystemcategorygroup.getProvisionahasta();
            }
            // The amount at the closing date under the chosen accrual mode; this is what the
            // reversing movement must cancel.
            BigDecimal amount = BalanceHelper.getAmountFromBalance(tbalance, finalDate, true, pAccrual);

            if (amount.compareTo(BigDecimal.ZERO) != 0) {
                // needs to clear to zero balances with this amount
                this.insertGeneralMovement(pBatchRequest, messageId, sequence, tbalance, amount, branch, office);
                this.updateBalance(tbalance, finalDate, accountingDate, amount);
                sequence++;
            } else {
                // No movement is needed here: a copy closed on the closing date keeps the record,
                // and the open row is removed.
                Tbalance newtbalance = (Tbalance) tbalance.cloneMe();
                newtbalance.setFcontablehasta(finalDate);
                newtbalance.getPk().setFhasta(finalDate);
                Helper.saveOrUpdate(newtbalance);
                Helper.delete(tbalance);
            }
        }

        // A zero result posts nothing, so an office whose incomes and expenses cancel gets no
        // profit or loss entry.
        if (utility.compareTo(BigDecimal.ZERO) != 0) {
            // if profits is positive, the utility account goes to second entry
            // if profits is negative, the loss account goes to first entry
            this.insertLegacyMovementAndBalance(pBatchRequest, messageId, sequence, utility, branch, office);
        }
    }

    /**
     * Writes one reversing movement for a balance. The side is credit for groups with suma 'D' and
     * debit otherwise, with rubro 2 or 1 to match. The official and movement amounts are converted
     * with the account currency's rate, and the movement is copied from the balance's product,
     * client, ledger code and status.
     */
    private void insertGeneralMovement(BatchRequest pBatchRequest, String messageId, Integer sequence,
            Tbalance tbalance, BigDecimal amount, Integer branch, Integer office) throws Exception {

        // do a general movement
        Tsubsystemtransactionevent event = FinancialHelper.getInstance().getTsubsystemtransactionevent("12",
                ProcessTypes.INCOME.getProcess(), pBatchRequest.getCompany());
        Detail detail = RequestData.getDetail();
        Date finalDate = pBatchRequest.getPreviousaccountingdate();
        // get the exchange rate
        BigDecimal exchangeRate = this.getExchangeRate(tbalance.getPk().getCmoneda_cuenta(),
                tbalance.getPk().getCpersona_compania());

        // The partition part of the key is the year and month of the default expiry date, the same
        // value insertLegacyMovementAndBalance uses.
        TmovementKey tmovementkey = new TmovementKey(messageId, sequence, new SimpleDateFormat("yyyyMM")
                .format(ApplicationDates.DEFAULT_EXPIRY_DATE));

        Tmovement tmovement;

        // The balance group's suma decides which side cancels the balance.
        Tbalancegroupid tbalancegroupid = (Tbalancegroupid) Helper.getBean(Tbalancegroupid.class,
                tbalance.getPk().getCgrupobalance());

        // revert balance
        if (tbalancegroupid.getSuma().compareTo("D") == 0) {
            tmovement = new Tmovement(tmovementkey, ApplicationDates.getDBTimestamp(),
                    ApplicationDates.getDBTimestamp(), finalDate, tbalance.getPk().getCcuenta(), tbalance.getPk()
                            .getSubcuenta(), tbalance.getPk().getSsubcuenta(), "C", detail.getTerminal(),
                    detail.getChannel(), "0", event.getCsubsistema_transaccion(),
                    event.getCsubsistema_transaccion(), event.getCtransaccion(), event.getVersiontransaccion(),
                    BigDecimal.ONE, "0");
            tmovement.setRubro(2);

        } else {
            tmovement = new Tmovement(tmovementkey, ApplicationDates.getDBTimestamp(),
                    ApplicationDates.getDBTimestamp(), finalDate, tbalance.getPk().getCcuenta(), tbalance.getPk()
                            .getSubcuenta(), tbalance.getPk().getSsubcuenta(), "D", detail.getTerminal(),
                    detail.getChannel(), "0", event.getCsubsistema_transaccion(),
                    event.getCsubsistema_transaccion(), event.getCtransaccion(), event.getVersiontransaccion(),
                    BigDecimal.ONE, "0");
            tmovement.setRubro(1);
        }

        tmovement.setCgrupoproducto(tbalance.getCgrupoproducto());
        tmovement.setCproducto(tbalance.getCproducto());
        tmovement.setCpersona_cliente(tbalance.getCpersona_cliente());
        tmovement.setCoficina_cuenta(tbalance.getPk().getCoficina());
        tmovement.setCsucursal_cuenta(tbalance.getPk().getCsucursal());
        tmovement.setCpersona_compania(tbalance.getPk().getCpersona_compania());
        tmovement.setCategoria(tbalance.getPk().getCategoria());
        tmovement.setCgrupobalance(tbalance.getPk().getCgrupobalance());
        tmovement.setCusuario(detail.getUser());
        tmovement.setCodigocontable(tbalance.getCodigocontable());
        tmovement.setModo("N");
        tmovement.setCsucursal_origen(branch);
        tmovement.setCoficina_origen(office);
        tmovement.setCmoneda_cuenta(tbalance.getPk().getCmoneda_cuenta());
        tmovement.setValormonedacuenta(amount);
        tmovement.setCmoneda_oficial(tbalance.getCmoneda_oficial());
        // The official and movement amounts are the account amount times the rate. With no rate
        // row the rate is 1, so all three amounts are equal.
        tmovement.setValormonedaoficial(amount.multiply(exchangeRate));
        tmovement.setCmoneda_movimiento(tbalance.getCmoneda_oficial());
        tmovement.setValormonedamovimiento(amount.multiply(exchangeRate));
        tmovement.setCtiposaldocategoria(tbalance.getCtiposaldocategoria());
        tmovement.setCestatuscuenta(tbalance.getCestatuscuenta());

        // Keeps amounts positive by flipping signs and swapping the side. For example, a 'D'-group
        // balance of -80 at rate 1 starts as a credit of -80 and is saved as a debit of 80.
        if (tmovement.getValormonedaoficial().compareTo(BigDecimal.ZERO) < 0) {
            tmovement.setValormonedaoficial(tmovement.getValormonedaoficial().multiply(new BigDecimal("-1")));
            tmovement.setValormonedacuenta(tmovement.getValormonedacuenta().multiply(new BigDecimal("-1")));
            tmovement.setValormonedamovimiento(tmovement.getValormonedamovimiento().multiply(new BigDecimal("-1")));
            tmovement.setDebitocredito(tmovement.getDebitocredito().compareTo("D") == 0 ? "C" : "D");
        }

        Helper.saveOrUpdate(tmovement);
    }

    /**
     * Resets a balance after its reversing movement. First it may save a history copy that ends on
     * the closing date. Then it either deletes the open row, if the balance has matured, or
     * restarts it from the accounting date with zero balances and adjustments.
     */
    private void updateBalance(Tbalance tbalance, Date finalDate, Date accountingDate, BigDecimal amount) throws Exception {
        // get the exchange rate
        BigDecimal exchangeRate = this.getExchangeRate(tbalance.getPk().getCmoneda_cuenta(),
                tbalance.getPk().getCpersona_compania());

        // History is kept only for balances that began before the accounting date.
        if (tbalance.getFdesde().compareTo(accountingDate) < 0) {
            // keep a historical copy of the balance up to the closing date
            Tbalance newtbalance = (Tbalance) tbalance.cloneMe();
            newtbalance.setFcontablehasta(finalDate);
            newtbalance.getPk().setFhasta(finalDate);

            // For 'ACC' rows the copy records the reversed amount as discharged, so its formula
            // nets that accrual out.
            if (tbalance.getCtiposaldocategoria().compareTo("ACC") == 0) {
                newtbalance.setMontodescargaprovision(amount);
                newtbalance.setMontodescargaprovisionoficial(amount.multiply(exchangeRate));
            } else {
                // A balance that began on the closing day needs just one copy, zeroed.
                if (tbalance.getFdesde().compareTo(finalDate) == 0) {
                    newtbalance.setSaldomonedacuenta(BigDecimal.ZERO);
                    newtbalance.setSaldomonedaoficial(BigDecimal.ZERO);
                } else {
                    // Otherwise the history is split in two. For example, a 500 balance from Dec
                    // 10 becomes Dec 10 to Dec 30 with 500, plus Dec 31 alone with 0.
                    Dates expireDate = new Dates(finalDate);
                    expireDate.addField(Calendar.DAY_OF_YEAR, -1);
                    newtbalance.setFcontablehasta(expireDate.getDate());
                    newtbalance.getPk().setFhasta(expireDate.getDate());

                    Tbalance closingDayBalance = (Tbalance) newtbalance.cloneMe();

                    closingDayBalance.setFcontablehasta(finalDate);
                    closingDayBalance.getPk().setFhasta(finalDate);

                    closingDayBalance.setFcontabledesde(finalDate);
                    closingDayBalance.setFdesde(finalDate);

                    closingDayBalance.setSaldomonedacuenta(BigDecimal.ZERO);
                    closingDayBalance.setSaldomonedaoficial(BigDecimal.ZERO);

                    Helper.save(closingDayBalance);
                }

            }
            Helper.save(newtbalance);
        }

        // Maturity on or before the closing date ends the balance; otherwise it carries into the
        // new year from accountingDate with nothing left in it.
        if (tbalance.getFvencimiento() != null && tbalance.getFvencimiento().compareTo(finalDate) <= 0) {
            Helper.delete(tbalance);
        } else {
            tbalance.setFdesde(accountingDate);
            tbalance.setFcontabledesde(accountingDate);
            tbalance.setSaldomonedacuenta(BigDecimal.ZERO);
            tbalance.setSaldomonedaoficial(BigDecimal.ZERO);
            tbalance.setAjusteinteres(BigDecimal.ZERO);
            tbalance.setAjusteinteresoficial(BigDecimal.ZERO);
            Helper.saveOrUpdate(tbalance);
        }
    }

    /**
     * Posts one office's net result in local currency with balance type 'SAL' and balance group
     * "3". It creates or gets an automatic account for the category, then saves the movement on
     * that account and a matching open balance row.
     */
    private void insertLegacyMovementAndBalance(BatchRequest pBatchRequest, String messageId, Integer sequence,
            BigDecimal utility, Integer branch, Integer office) throws Exception {
        Tsubsystemtransactionevent event = FinancialHelper.getInstance().getTsubsystemtransactionevent("12",
                ProcessTypes.INCOME.getProcess(), pBatchRequest.getCompany());
        Detail detail = RequestData.getDetail();
        Date finalDate = pBatchRequest.getPreviousaccountingdate();
        String partition = new SimpleDateFormat("yyyyMM").format(ApplicationDates.DEFAULT_EXPIRY_DATE);
        String balanceType = "SAL";
        TmovementKey tmovementkey = new TmovementKey(messageId, sequence, partition);
        AccountHelper ah = new AccountHelper();
        Tmovement tmovement;
        BigDecimal newUtility = BigDecimal.ZERO;
        String category;
        String accountantCode;
        Integer entry;

        // A profit is credited to category CA005 under rubro 2, using the code from parameter
        // UTILIDADEJERCICIO; a loss is debited to CA006 under rubro 1, using PERDIDAEJERCICIO.
        if (utility.compareTo(BigDecimal.ZERO) > 0) {
            newUtility = utility;
            category = "CA005";
            accountantCode = getUtilityAccountantCode(pBatchRequest.getCompany(), "UTILIDADEJERCICIO");
            entry = 2;
            tmovement = new Tmovement(tmovementkey, ApplicationDates.getDBTimestamp(),
                    ApplicationDates.getDBTimestamp(), finalDate, null, null, null, "C", detail.getTerminal(),
                    detail.getChannel(), "0", event.getCsubsistema_transaccion(),
                    event.getCsubsistema_transaccion(), event.getCtransaccion(),
                    event.getVersiontransaccion(), BigDecimal.ONE, "0");
        } else {
            tmovement = new Tmovement(tmovementkey, ApplicationDates.getDBTimestamp(),
                    ApplicationDates.getDBTimestamp(), finalDate, null, null, null, "D", detail.getTerminal(),
                    detail.getChannel(), "0", event.getCsubsistema_transaccion(),
                    event.getCsubsistema_transaccion(), event.getCtransaccion(),
                    event.getVersiontransaccion(), BigDecimal.ONE, "0");
            // The movement always carries a positive amount, while the balance keeps the sign. For
            // example, a result of -300 gives a debit movement of 300 and a balance of -300.
            newUtility = utility.multiply(new BigDecimal("-1"));
            category = "CA006";
            accountantCode = getUtilityAccountantCode(pBatchRequest.getCompany(), "PERDIDAEJERCICIO");
            entry = 1;
        }

        // insert into movements
        tmovement.setCategoria(category);
        tmovement.setCodigocontable(accountantCode);
        tmovement.setRubro(entry);
        tmovement.setCpersona_compania(detail.getCompany());
        tmovement.setCgrupobalance("3");
        tmovement.setCusuario(detail.getUser());
        tmovement.setModo("N");
        tmovement.setCsucursal_origen(branch);
        tmovement.setCoficina_origen(office);
        // All three currencies come from the localCurrency configuration, so no exchange rate is
        // applied.
        tmovement.setCmoneda_cuenta(FinancialParameters.getConfig().getString(CierreAnio.LOCALCURRENCY));
        tmovement.setValormonedacuenta(newUtility);
        tmovement.setCmoneda_oficial(FinancialParameters.getConfig().getString(CierreAnio.LOCALCURRENCY));
        tmovement.setValormonedaoficial(newUtility);
        tmovement.setCmoneda_movimiento(FinancialParameters.getConfig().getString(CierreAnio.LOCALCURRENCY));
        tmovement.setValormonedamovimiento(newUtility);
        tmovement.setCtiposaldocategoria(balanceType);
        // The account number is derived from the filled-in movement and the category detail for
        // its category, group and company, so category and group must be set before this call.
        String account = ah.getAccountNumber(new Movement(tmovement, false), (Tcategorydetail) Helper
                .getBean(Tcategorydetail.class, new TcategorydetailKey(tmovement.getCategoria(), tmovement
                        .getCgrupobalance(), tmovement.getCpersona_compania())));

        // The movement only gets its account after this call; subaccounts are fixed at 0.
        Taccount taccount = ah.createAutomaticAccount(tmovement.getCpersona_compania(), account,
                tmovement.getCmoneda_cuenta(), branch, office);
        tmovement.setCcuenta(taccount.getPk().getCcuenta());
        tmovement.setSubcuenta(0);
        tmovement.setSsubcuenta(0);
        Helper.saveOrUpdate(tmovement);

        // insert into balance
        TbalanceKey tbalancekey = new TbalanceKey(account, ApplicationDates.DEFAULT_EXPIRY_DATE, partition,
                category, 0, 0, "3", branch, office,
                FinancialParameters.getConfig().getString(CierreAnio.LOCALCURRENCY), pBatchRequest.getCompany());
        Tbalance tbalance = new Tbalance(tbalancekey, finalDate, taccount.getCsubsistema(), accountantCode,
                ApplicationDates.DEFAULT_EXPIRY_DATE, finalDate, "0", "0");
        // Uses the signed utility, unlike the movement, so a loss leaves a negative balance.
        tbalance.setSaldomonedacuenta(utility);
        tbalance.setCmoneda_oficial(FinancialParameters.getConfig().getString(CierreAnio.LOCALCURRENCY));
        tbalance.setSaldomonedaoficial(utility);
        tbalance.setCtiposaldocategoria(balanceType);
        Helper.save(tbalance);
    }

    /**
     * Reads a company parameter holding a ledger code and returns it only if the code exists in
     * the current catalog, allows movements and uses the local currency. Otherwise it throws
     * FIT071 (parameter missing or empty), FIT050 (code absent), FIT048 (not a movement code) or
     * FIT049 (wrong currency).
     */
    private String getUtilityAccountantCode(Integer company, String parameterName) {
        String value = null;
        TsystemparametercompanyKey parameterKey = new TsystemparametercompanyKey(company, parameterName,
                ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        Tsystemparametercompany parameter = (Tsystemparametercompany) Helper.getBean(
                Tsystemparametercompany.class, parameterKey);
        if (parameter != null && parameter.getValortexto() != null) {
            value = parameter.getValortexto();
            // check if the account is ok
            TaccountingcatalogKey taccountingcatalogkey = new TaccountingcatalogKey(value, company,
                    ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
            Taccountingcatalog taccountingcatalog = (Taccountingcatalog) Helper.getBean(
                    Taccountingcatalog.class, taccountingcatalogkey);
            if (taccountingcatalog != null) {
                if (taccountingcatalog.getMovimiento().compareTo("0") == 0) {
                    throw new TorravioException("FIT048", "EL C\u00d3DIGO CONTABLE {0} NO ES DE MOVIMIENTO",
                            new Object[] { value });
                }
                if (taccountingcatalog.getCmoneda().compareTo(
                        FinancialParameters.getConfig().getString(CierreAnio.LOCALCURRENCY)) != 0) {
                    throw new TorravioException("FIT049", "EL C\u00d3DIGO CONTABLE {0} NO USA LA MONEDA OFICIAL",
                            new Object[] { value });
                }
                return value;
            } else {
                throw new TorravioException("FIT050", "EL C\u00d3DIGO CONTABLE {0} NO EXISTE", new Object[] { value });
            }
        } else {
            throw new TorravioException("FIT071", "NO SE ENCUENTRA PARAMETRIZADO {0} EN LA BASE DE DATOS",
                    new Object[] { parameterName });
        }
    }

    /**
     * Looks up the rate for the currency under the configured exchange type; when no row is found
     * it falls back to 1, leaving amounts unchanged.
     */
    private BigDecimal getExchangeRate(String currency, Integer company) throws Exception {
        BigDecimal exchangeRate = BigDecimal.ONE;
        Texchangecurrency texchangecurrency = FinancialHelper.getInstance().getExchangeTcurrency(
                currency, FinancialParameters.getConfig().getString("exchangetype"), company);
        if (texchangecurrency != null) {
            exchangeRate = texchangecurrency.getCotizacionaplicar();
        }
        return exchangeRate;
    }
}
