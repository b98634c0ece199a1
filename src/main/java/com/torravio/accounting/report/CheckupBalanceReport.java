/*
 * Builds a trial balance for one company, branch and office in the GTBALANCECOMPROBACION table.
 * preReport turns the requested start and end dates into accounting-period bounds. process then
 * deletes any rows already stamped with the report date and inserts one row per account code in
 * the current catalogue. Each row holds the opening balance, the period's debits and credits, a
 * computed closing total and the stored closing balance. postReport deletes every row with that
 * date again, so the rows exist only between the two callbacks. The date fields are shared state:
 * preReport sets them, and the delete and insert read them.
 */
package com.torravio.accounting.report;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.helper.CalculationBase;
import com.torravio.common.helper.Dates;
import com.torravio.dto.management.Detail;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.processor.report.ReportCommand;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.hibernate.SQLQuery;

public class CheckupBalanceReport extends ReportCommand {

    private Integer branch;
    private Integer office;
    private Date reportDate;
    /**
     * Closing date of the period: reportDate itself, or a later day set in preReport so the
     * following non-accounting days are covered.
     */
    private Date updatedDate;
    /**
     * Holds the accounting date before R_Fecha_Inicial. Opening balances are taken at this date,
     * and movements are counted from the day after it.
     */
    private Date previousMonthLastDay;
    private Date previousAccountingDate;
    private Integer company;

    /**
     * For each account code, balance gives the balance at previousMonthLastDay (saldo_ant) and at
     * updatedDate (saldo_act). comprobacion sums non-reversed debits and credits dated from
     * previousMonthLastDay+1 through updatedDate. Codes match by prefix with LIKE code||'%', so a
     * parent account rolls up all its sub-accounts. 'ACC' balances add provisiondia times the days
     * from fdesde to the day after the cut-off, capped at fvencimiento unless PROVISIONAHASTA is
     * 'FPA'. totalFinal applies movements by the group's suma: with saldo_ant 100, debits 30 and
     * credits 10, a 'D' group gives 120 and any other gives 80.
     */
    private static final String SQL_QUERY = "SELECT "
            + ":reportDate fecha, "
            + "balance.cgrupobalance, "
            + "balance.codigocontable, "
            + "(SELECT NOMBRECUENTA FROM tcuentacontable f WHERE f.codigocontable=balance.CODIGOCONTABLE AND f.fhasta=:fhasta and cpersona_compania = :company) AS NOMBRE_CUENTA, "
            + "case when :branch='%' then 0 else to_number(:branch) end CSUCURSAL, "
            + "case when :office='%' then 0 else to_number(:office) end coficina_origen, "
            + "case when :branch='%' then 'CONSOLIDADO' else (SELECT ts.nombre FROM tsucursales ts WHERE csucursal=:branch AND fhasta=:fhasta and cpersona_compania = :company) end NOM_SUCURSAL, "
            + "balance.saldo_ant, "
            + "comprobacion.debitos suma_debitos, "
            + "comprobacion.creditos suma_creditos, "
            + "(SELECT suma FROM tgrupobalanceid WHERE cgrupobalance=balance.cgrupobalance) suma, "
            + "ROUND((CASE WHEN (SELECT suma FROM tgrupobalanceid WHERE cgrupobalance=balance.cgrupobalance) ='D' "
            + "THEN balance.saldo_ant+comprobacion.debitos-comprobacion.creditos ELSE balance.saldo_ant+comprobacion.creditos-comprobacion.debitos END),2) totalFinal, "
            + "balance.saldo_act "
            + "FROM (SELECT a.*, b.cgrupobalance, c.saldo_act "
            + "FROM tcatalogocuentas b, "
            + "(SELECT :previousMonthLastDay fecha, tcc.codigocontable, NVL((SELECT SUM(DECODE(ts.ctiposaldocategoria,'SAL',SUM(ts.saldomonedaoficial+coalesce(ts.ajusteinteresoficial,0)-coalesce(ts.montodescargaprovisionoficial,0)),'ACC',SUM(ROUND(ts.saldomonedaoficial+(NVL(ts.provisiondia,0) *(CASE WHEN tg.PROVISIONAHASTA = 'FPA' THEN :previousMonthLastDay+1 ELSE (CASE WHEN :previousMonthLastDay+1 > COALESCE(ts.fvencimiento, :previousMonthLastDay +1) THEN ts.fvencimiento ELSE :previousMonthLastDay+1 END) END-ts.fdesde))- ts.montodescargaprovision+COALESCE(ts.ajusteinteres,0),2)))) "
            + "saldo FROM tsaldos ts LEFT OUTER JOIN TGRUPOCATEGORIASUBSISTEMA tg ON ts.CATEGORIA = tg.categoria AND ts.cgrupobalance = tg.cgrupobalance AND tg.cpersona_compania = :company AND tg.fhasta = :fhasta "
            + "WHERE :previousMonthLastDay BETWEEN ts.fdesde AND ts.fhasta AND ts.codigocontable LIKE tcc.codigocontable||'%' and ts.cpersona_compania=:company "
            + "AND ts.csucursal like :branch AND ts.coficina like :office GROUP BY ts.codigocontable, ctiposaldocategoria),0) saldo_ant "
            + "FROM tcuentacontableid tcc "
            + "GROUP BY tcc.codigocontable) a, "
            + "(SELECT :updatedDate fecha, tcc.codigocontable, NVL((SELECT SUM(DECODE(ts.ctiposaldocategoria,'SAL',SUM(ts.saldomonedaoficial+coalesce(ts.ajusteinteresoficial,0)-coalesce(ts.montodescargaprovisionoficial,0)),'ACC',SUM(ROUND(ts.saldomonedaoficial+(NVL(ts.provisiondia,0) *(CASE WHEN tg.PROVISIONAHASTA = 'FPA' THEN :updatedDate+1 ELSE (CASE WHEN :updatedDate+1 > COALESCE(ts.fvencimiento, :updatedDate +1) THEN ts.fvencimiento ELSE :updatedDate+1 END) END-ts.fdesde))- ts.montodescargaprovision+COALESCE(ts.ajusteinteres,0),2)))) "
            + "saldo FROM tsaldos ts LEFT OUTER JOIN TGRUPOCATEGORIASUBSISTEMA tg ON ts.CATEGORIA = tg.categoria AND ts.cgrupobalance = tg.cgrupobalance AND tg.cpersona_compania = :company AND tg.fhasta = :fhasta "
            + "WHERE :updatedDate BETWEEN ts.fdesde AND ts.fhasta AND ts.codigocontable LIKE tcc.codigocontable||'%' and ts.cpersona_compania=:company "
            + "AND ts.csucursal like :branch AND ts.coficina like :office GROUP BY ts.codigocontable, ctiposaldocategoria),0) saldo_act "
            + "FROM tcuentacontableid tcc where tcc.cpersona_compania=:company "
            + "GROUP BY tcc.codigocontable) c "
            + "WHERE b.fhasta=:fhasta AND b.codigocontable=a.codigocontable AND b.codigocontable=c.codigocontable and b.cpersona_compania=:company) balance, "
            + "(SELECT a.* FROM tcatalogocuentas b, "
            + "(SELECT tcc.codigocontable, SUM(NVL(saldos.debitos,0)) debitos, SUM(NVL(saldos.creditos,0)) creditos "
            + "FROM tcuentacontableid tcc "
            + "LEFT JOIN "
            + "(SELECT mov.codigocontable, SUM(NVL(mov.debitos,0)) debitos, SUM(NVL(mov.creditos,0)) creditos "
            + "FROM (SELECT codigocontable, debitocredito, DECODE(debitocredito,'D',SUM(NVL(valormonedacuenta,0)),0) debitos, DECODE(debitocredito,'C',SUM(NVL(valormonedacuenta,0)),0) creditos "
            + "FROM tmovimientos WHERE fcontable BETWEEN :previousMonthLastDay+1 AND :updatedDate AND numeromensaje_reverso IS NULL AND reverso = '0' AND csucursal_cuenta like :branch AND coficina_cuenta like :office "
            + "GROUP BY codigocontable, debitocredito) mov "
            + "GROUP BY mov.codigocontable) saldos ON saldos.codigocontable LIKE tcc.codigocontable||'%' "
            + "GROUP BY tcc.codigocontable) a "
            + "WHERE b.fhasta=:fhasta AND b.codigocontable= a.codigocontable and b.cpersona_compania=:company) comprobacion "
            + "WHERE balance.codigocontable=comprobacion.codigocontable "
            + "ORDER BY balance.codigocontable";

    @Override
    public Detail preReport(Detail pDetail) throws Exception {
        this.company = pDetail.getCompany();
        this.branch = pDetail.findFieldByNameCreate("R_Sucursal").getIntegerValue();
        this.office = pDetail.findFieldByNameCreate("R_Oficina").getIntegerValue();
        String fieldDate = pDetail.findFieldByNameCreate("R_Fecha_Final").getDateValue();
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        // Both dates start equal. updatedDate may move later below, while reportDate stays the
        // stamp on every inserted row and the key for the deletes.
        reportDate = updatedDate = new Date(format.parse(fieldDate).getTime());

        // A non-accounting end date only sets R_ERROR and skips process, so nothing is deleted or
        // inserted on this path.
        if (!FinancialHelper.getInstance().isAccountingdate(company, branch, reportDate)) {
            pDetail.findFieldByNameCreate("R_ERROR").setValue("LA FECHA INGRESADA NO ES UNA FECHA CONTABLE.");
        } else {
            Date nextAccountingDate = FinancialHelper.getInstance().getNextAccountingdate(company, branch, reportDate);
            Boolean endOfMonth = false;
            // When the next accounting date falls in another month, the period runs to the month's
            // last day. For example, a report on day 29 whose next accounting date is next month
            // gets updatedDate on this month's last day.
            if (new Dates(nextAccountingDate).getMonthOfYear().compareTo(new Dates(reportDate).getMonthOfYear()) != 0) {
                Dates lastDay = new Dates(reportDate, CalculationBase.B365365);
                lastDay.setLastDateOfMonth();
                updatedDate = lastDay.getDate();
                endOfMonth = true;
            }
            // Otherwise, a gap of more than one day moves updatedDate to the day before the next
            // accounting date: report day 10 with next accounting day 13 gives 3, so updatedDate
            // becomes day 12. A year change always changes the month, so the endOfMonth test keeps
            // its negative day-of-year difference out of this branch.
            if ((new Dates(nextAccountingDate).getDayOfYear() - new Dates(reportDate).getDayOfYear()) > 1 && !endOfMonth) {
                Dates addDays = new Dates(nextAccountingDate);
                addDays.addField(Calendar.DAY_OF_YEAR, -1);
                updatedDate = addDays.getDate();
            }
            // R_Fecha_Inicial uses the same dd-MM-yyyy pattern. The period opens the day after the
            // accounting date that precedes it.
            fieldDate = pDetail.findFieldByNameCreate("R_Fecha_Inicial").getDateValue();
            previousAccountingDate = new java.sql.Date(format.parse(fieldDate).getTime());
            previousMonthLastDay = FinancialHelper.getInstance().getPreviousAccountingdate(pDetail.getCompany(), branch, previousAccountingDate);
            process();
        }
        return pDetail;
    }

    /**
     * Deleting first means a rerun for the same report date replaces the rows instead of
     * duplicating them.
     */
    public void process() throws Exception {
        deleteMayorAccountsByDate();
        fillData();
    }

    /**
     * Matches on fecha alone, so rows of every company, branch and office with this date are
     * removed.
     */
    private void deleteMayorAccountsByDate() throws Exception {
        SQLQuery q = Helper.getSession().createSQLQuery("delete from GTBALANCECOMPROBACION where fecha = :date ");
        q.setDate("date", reportDate);
        q.executeUpdate();
        Helper.flushTransaction();
    }

    private void fillData() throws Exception {
        // The column list must keep the order of the SQL_QUERY select list, because INSERT ...
        // SELECT maps columns by position.
        String sql = "INSERT INTO GTBALANCECOMPROBACION (fecha, cgrupobalance, codigocontable, nombre_cuenta, "
                + " csucursal, coficina, nom_sucursal, saldo_ant, suma_debitos, suma_creditos, suma, totalfinal, saldo_act) ";
        sql = new StringBuffer(sql).append(SQL_QUERY).toString();
        SQLQuery query = Helper.getSession().createSQLQuery(sql);
        query.setInteger("company", company);
        // Branch 0 and office -1 bind '%', so the LIKE filters match every branch or office. The
        // CASE expressions then output 0, and CONSOLIDADO as the branch name. Any other number is
        // bound as text and turned back with to_number.
        query.setString("branch", branch == 0 ? "%" : branch.toString());
        query.setString("office", office == -1 ? "%" : office.toString());
        query.setDate("reportDate", reportDate);
        query.setDate("updatedDate", updatedDate);
        query.setDate("previousMonthLastDay", previousMonthLastDay);
        // Limits the catalogue, account-name, branch-name and category rows to those whose fhasta
        // equals the default expiry timestamp.
        query.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        query.executeUpdate();
    }

    /**
     * Removes the rows inserted in preReport, using the same reportDate.
     */
    @Override
    public Detail postReport(Detail pDetail) throws Exception {
        deleteMayorAccountsByDate();
        return pDetail;
    }
}
