/*
 * Builds the balance data for a general balance and income report for one company, date, branch
 * and office. preReport reads the parameters, may swap the date for a balance date from
 * Tnotdateaccounting, and picks the source table. When the date is earlier than the system
 * accounting date and netting is off, the report reads TSALDOSCONTABLESDIARIO and the code only
 * checks that the offices involved are rolled up. Otherwise process rebuilds
 * GTSALDOSCONTABLESDIARIO for that date: it deletes the date, inserts level-one balances from
 * tsaldos (with or without netting), then rolls each level up into parent accounts. postReport
 * deletes those generated rows again. Every other method reads the fields set in preReport, so
 * preReport must run first.
 */
package com.torravio.accounting.report;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.SqlHelper;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.hb.persistence.accounting.Taccountantcodelevelid;
import com.torravio.hb.persistence.gene.Taccountingdatesubsystem;
import com.torravio.hb.persistence.gene.TaccountingdatesubsystemKey;
import com.torravio.hb.persistence.loc.Tbranchoffice;
import com.torravio.hb.persistence.loc.Tnotdateaccounting;
import com.torravio.processor.report.ReportCommand;

import java.text.SimpleDateFormat;
import java.util.List;

import org.hibernate.SQLQuery;

/**
 * Reporte de Balance General y de Resultados.
 */
public class BalanceReport extends ReportCommand {

    /**
     * Branch code as text. In firstLevel, null or "0" means no branch filter. In firstLevelNetting
     * the same cases become "%".
     */
    private String branch;
    /**
     * Office code, read only by firstLevelNetting, where null becomes "%" so the LIKE filter
     * matches every office.
     */
    private String office;
    /**
     * Balance date parsed from R_FECHAR, possibly replaced by a Tnotdateaccounting balance date.
     * It keys the delete, the inserts, the roll-up and the rolled-up checks.
     */
    private java.sql.Date accountingDate;
    private Integer company;
    /**
     * True when this instance fills GTSALDOSCONTABLESDIARIO itself. preReport sets it false when
     * the report reads the daily history table, and postReport then skips the cleanup.
     */
    private boolean generateData = true;
    /**
     * True only when the optional NETEO field is present and equals 1. It selects
     * firstLevelNetting over firstLevel and forces generation even for past dates.
     */
    private boolean netting;

    /**
     * Named parameter for the company, shared by the HQL office queries and the native inserts.
     */
    private static final String COMPANY = "company";

    /**
     * Offices of one branch within the company, used when a specific branch is requested with
     * office "%".
     */
    private static final String HQL_OFFICES = "from com.torravio.hb.persistence.loc.Tbranchoffice t "
            + "where t.pk.csucursal = :branch and t.pk.cpersona_compania = :company";

    /**
     * Offices whose region matches, used when branch and office are both open but a region is
     * given.
     */
    private static final String HQL_OFFICES_BRANCHES = "from com.torravio.hb.persistence.loc.Tbranchoffice t "
            + "where t.cregion = :region and t.pk.cpersona_compania = :company";

    /**
     * Every office of the company, used when region, branch and office are all open.
     */
    private static final String HQL_ALL_OFFICES = "from com.torravio.hb.persistence.loc.Tbranchoffice t "
            + "where t.pk.cpersona_compania = :company";

    /**
     * Levels above 1 in descending order. rollUpLevel inserts parent rows one level up, so
     * processing the deepest level first means each parent level already holds its children's sums
     * before it is rolled up in turn. For levels 2 to 5 the order is 5, 4, 3, 2. Level-1 rows are
     * never summed into a parent.
     */
    private static final String HQL = "from Taccountantcodelevelid b where b.pk.cpersona_compania = :cia "
            + "and b.pk.cnivelcodigocontable > 1 order by b.pk.cnivelcodigocontable desc";

    /**
     * Shared GROUP BY tail appended after the ACC subquery and after the SAL query.
     * :accountingDate is listed because it is a selected column in both.
     */
    private static final String SQL_GROUP_BY_QUERY = "group by coficina, csucursal, "
            + "ctiposaldocategoria, codigocontable, :accountingDate, cpersona_compania, cmoneda_oficial ";

    //SQL Statements For The Insert in Level 1
    private static final String SQL_SAL_QUERY = "select coficina, csucursal, "
            + "ctiposaldocategoria, codigocontable, :accountingDate, cpersona_compania, "
            + "sum(saldomonedaoficial+coalesce(ajusteinteresoficial,0)-coalesce(montodescargaprovisionoficial,0)), "
            + "cmoneda_oficial,  sum(saldomonedacuenta+coalesce(ajusteinteres,0)-coalesce(montodescargaprovision,0)), "
            + "(select cmoneda from TCATALOGOCUENTAS tcc where tcc.codigocontable= ss.codigocontable and tcc.fhasta=:fhasta) cmoneda_cuenta  "
            + "from tsaldos ss where CTIPOSALDOCATEGORIA = 'SAL' and :accountingDate between fdesde and fhasta and  "
            + "saldomonedacuenta+coalesce(ajusteinteres,0)-coalesce(montodescargaprovision,0) != 0 and cpersona_compania = :company ";

    // Open subquery; the caller closes it with ") ss" before the group by
    private static final String SQL_ACC_QUERY = "select coficina, csucursal, "
            + "ctiposaldocategoria, codigocontable, :accountingDate, cpersona_compania,  sum(saldooficial) saldooficial, cmoneda_oficial, sum(saldocuenta) saldocuenta, "
            + "(select cmoneda from TCATALOGOCUENTAS tcc where tcc.codigocontable= ss.codigocontable and tcc.fhasta=:fhasta) cmoneda_cuenta  "
            + "from (select tt.ccuenta, tt.coficina, tt.csucursal,  tt.ctiposaldocategoria, tt.codigocontable, "
            + "tt.cpersona_compania, round(coalesce ((((case when tg.PROVISIONAHASTA = 'FPA' then :nextAccountingDate  "
            + "else (case when :nextAccountingDate > coalesce(tt.fvencimiento, :nextAccountingDate) then tt.fvencimiento else :nextAccountingDate end) end) -  "
            + "tt.fdesde ) * coalesce(tt.provisiondia, 0) + coalesce(tt.ajusteinteres, 0) + coalesce(tt.saldomonedacuenta, 0)), 0) -  "
            + "coalesce(tt.montodescargaprovision, 0), 2 ) saldocuenta, round(coalesce ((((case when  "
            + "tg.PROVISIONAHASTA = 'FPA' then  :nextAccountingDate else (case when :nextAccountingDate > coalesce(tt.fvencimiento, :nextAccountingDate) then tt.fvencimiento else :nextAccountingDate  "
            + "end) end) - tt.fdesde ) * coalesce(tt.provisiondiaoficial, 0) + coalesce(tt.ajusteinteresoficial, 0) + "
            + "coalesce(tt.saldomonedaoficial, 0)), 0) -  coalesce(tt.montodescargaprovisionoficial, 0), 2 ) saldooficial, "
            + "cmoneda_oficial from tsaldos tt left outer join TGRUPOCATEGORIASUBSISTEMA tg on   tg.CATEGORIA = "
            + "tt.categoria and tg.cgrupobalance = tt.cgrupobalance and tg.cpersona_compania = :company and tg.fhasta = :fhasta where  "
            + ":nextAccountingDate - 1 between tt.fdesde and tt.fhasta and ctiposaldocategoria = 'ACC' and "
            + "tt.cpersona_compania = :company ";

    // NETTEO DE CUENTAS INTERSUCURSALES
    private static final String SQL_NETTING_QUERY = "select "
            + "case when :office='%' then '0' else :office end coficina, "
            + "case when :branch='%' then '0' else :branch end csucursal, "
            + "ctiposaldocategoria,codigocontable,:accountingDate,cpersona_compania, "
            + "sum(saldooficial),cmoneda_oficial,sum(saldocuenta),cmoneda_cuenta from "
            + "(select coficina, csucursal, ctiposaldocategoria, codigocontable, :accountingDate, "
            + "cpersona_compania, sum(saldooficial) saldooficial, cmoneda_oficial, sum(saldocuenta) saldocuenta, "
            + "cmoneda_cuenta from (select tt.ccuenta, tt.coficina, tt.csucursal, tt.ctiposaldocategoria, "
            + "tt.codigocontable, tt.cpersona_compania, round(coalesce ((((case when tg.PROVISIONAHASTA = 'FPA' "
            + "then :nextAccountingDate else (case when :nextAccountingDate > coalesce(tt.fvencimiento, :nextAccountingDate) "
            + "then tt.fvencimiento else :nextAccountingDate end) end) - tt.fdesde ) * coalesce(tt.provisiondia, 0) + "
            + "coalesce(tt.ajusteinteres, 0) + coalesce(tt.saldomonedacuenta, 0)), 0) - coalesce(tt.montodescargaprovision, 0), "
            + "2 ) saldocuenta, cmoneda_cuenta, round(coalesce ((((case when  tg.PROVISIONAHASTA = 'FPA' then :nextAccountingDate "
            + "else (case when :nextAccountingDate > coalesce(tt.fvencimiento, :nextAccountingDate) then tt.fvencimiento else :nextAccountingDate "
            + "end) end) - tt.fdesde ) * coalesce(tt.provisiondiaoficial, 0) + coalesce(tt.ajusteinteresoficial, 0) + "
            + "coalesce(tt.saldomonedaoficial, 0)), 0) - coalesce(tt.montodescargaprovisionoficial, 0), 2 ) saldooficial, "
            + "cmoneda_oficial from tsaldos tt left outer join TGRUPOCATEGORIASUBSISTEMA tg on tg.CATEGORIA = tt.categoria "
            + "and tg.cgrupobalance = tt.cgrupobalance and tg.cpersona_compania = :company and tg.fhasta = :fhasta "
            + "where :nextAccountingDate - 1 between tt.fdesde and tt.fhasta and ctiposaldocategoria = 'ACC' and "
            + "tt.cpersona_compania = :company) group by coficina, csucursal, ctiposaldocategoria, "
            + "codigocontable, :accountingDate, cpersona_compania, cmoneda_oficial, cmoneda_cuenta "
            + "union all select coficina, csucursal, ctiposaldocategoria, codigocontable, :accountingDate, cpersona_compania, "
            + "sum(saldomonedaoficial+coalesce(ajusteinteresoficial,0)-coalesce(montodescargaprovisionoficial,0)) saldooficial, "
            + "cmoneda_oficial,sum(saldomonedacuenta+coalesce(ajusteinteres,0)-coalesce(montodescargaprovision,0)) saldocuenta, "
            + "cmoneda_cuenta from tsaldos where CTIPOSALDOCATEGORIA = 'SAL' and :accountingDate between fdesde and fhasta and "
            + "saldomonedacuenta+coalesce(ajusteinteres,0)-coalesce(montodescargaprovision,0) != 0 and cpersona_compania = :company "
            + "and codigocontable not in (select codigocontable from tcatalogocuentas where fhasta=:fhasta and intersucursal=1) group by coficina, "
            + "csucursal, ctiposaldocategoria, codigocontable, :accountingDate, cpersona_compania, cmoneda_oficial, cmoneda_cuenta) where "
            + "coficina like :office and csucursal like :branch group by ctiposaldocategoria, codigocontable, :accountingDate, "
            + "cpersona_compania, cmoneda_oficial, cmoneda_cuenta  "
            // resumido de todas las cuentas contables de intersucursales
            //Se consolida las cuentas de intersucursales, uno de debito y otra de credito correspondiente al grupo 19 y 29.
            + "union all select coficina, csucursal, ctiposaldocategoria, case when saldooficial>0 then " + "(select "
            + "codigocontable from tcatalogocuentas where intersucursal=1 and codigocontable like '19%') else "
            + "(select codigocontable from tcatalogocuentas where intersucursal=1 and codigocontable like '29%') end "
            + "codigocontable, :accountingDate, cpersona_compania, case when saldooficial>0 then saldooficial else "
            + "saldooficial*-1 end, cmoneda_oficial, case when saldooficial>0 then saldocuenta else saldocuenta*-1 "
            + "end, cmoneda_cuenta from (select case when :office='%' then '0' else :office end coficina, "
            + "case when :branch='%' then '0' else :branch end csucursal, ctiposaldocategoria, :accountingDate, "
            + "cpersona_compania, sum(case when codigocontable like '19%' then saldooficial else -saldooficial end) "
            + "saldooficial, cmoneda_oficial, sum(case when codigocontable like '19%' then saldocuenta "
            + "else -saldocuenta end) saldocuenta, cmoneda_cuenta from (select coficina, csucursal, ctiposaldocategoria, codigocontable, "
            + ":accountingDate, cpersona_compania, sum(saldomonedaoficial+coalesce(ajusteinteresoficial,0)-"
            + "coalesce(montodescargaprovisionoficial,0)) saldooficial, cmoneda_oficial, "
            + "sum(saldomonedacuenta+coalesce(ajusteinteres,0)-coalesce(montodescargaprovision,0)) saldocuenta, "
            + "cmoneda_cuenta from tsaldos where CTIPOSALDOCATEGORIA = 'SAL' and :accountingDate between fdesde and "
            + "fhasta and saldomonedacuenta+coalesce(ajusteinteres,0)-coalesce(montodescargaprovision,0) != 0 and "
            + "cpersona_compania = :company and codigocontable in (select codigocontable from tcatalogocuentas where "
            + "fhasta=:fhasta and intersucursal=1) and coficina like :office and csucursal like :branch group by coficina, "
            + "csucursal, ctiposaldocategoria, codigocontable, :accountingDate, cpersona_compania, cmoneda_oficial, "
            + "cmoneda_cuenta) group by ctiposaldocategoria, :accountingDate, cpersona_compania, "
            + "cmoneda_oficial, cmoneda_cuenta)where saldooficial!=0";

    /**
     * {@inheritDoc}
     * 
     * @see com.torravio.processor.report.ReportCommand#preReport(com.torravio.dto.management.Detail)
     */
    @Override
    public Detail preReport(Detail pDetail) throws Exception {
        // Company of the request. It is bound into every query and key below.
        this.company = pDetail.getCompany();
        this.branch = pDetail.findFieldByNameCreate("R_BRANCH").getStringValue();
        this.office = pDetail.findFieldByNameCreate("R_COFICINA").getStringValue();
        // R_FECHAR carries its date as text in dd-MM-yyyy. Text in another shape makes parse throw
        // before any data is touched.
        final String fieldDate = pDetail.findFieldByNameCreate("R_FECHAR").getDateValue();
        final SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        this.accountingDate = new java.sql.Date(format.parse(fieldDate).getTime());

        // When a Tnotdateaccounting row exists for this company and date, its fbalance date
        // replaces the requested date for everything that follows.
        Tnotdateaccounting tnotdateaccounting = SqlHelper.getInstance().getTnotdateaccounting(this.company,
                this.accountingDate);
        if (tnotdateaccounting != null)
            this.accountingDate = tnotdateaccounting.getFbalance();

        // Current system accounting date for the company. It decides whether the balance comes
        // from history or is generated now.
        final java.sql.Date date = FinancialHelper.getInstance().getAccountingdate(this.company, 0).getFcontable();

        // findFieldByName returns null when NETEO is absent. The null check comes first, so a
        // missing field means no netting.
        this.netting = pDetail.findFieldByName("NETEO") != null
                && pDetail.findFieldByName("NETEO").getIntegerValue() == 1;

        // A balance date strictly before the system date, with netting off, reads the stored
        // history table. An equal or later date, or any netting request, is generated into
        // GTSALDOSCONTABLESDIARIO. R_TABLA tells the report which table to read.
        if (this.accountingDate.compareTo(date) < 0 && !this.netting) {
            //Si la fecha del balance es anterior a la fecha contable del sistema se lee de TSALDOSCONTABLESDIARIO
            pDetail.findFieldByNameCreate("R_TABLA").setValue("TSALDOSCONTABLESDIARIO");
            this.generateData = false;
        } else
            pDetail.findFieldByNameCreate("R_TABLA").setValue("GTSALDOSCONTABLESDIARIO");

        //Si no fue resumido, se lo resume.
        if (this.generateData) {
            // Rebuilds the generated table for accountingDate. postReport later removes these
            // rows.
            process();
        } else {
            // Historical path: nothing is generated. The offices covered by the request are only
            // checked for roll-up, and the method throws if any is not rolled up.
            validateIfRolledUp(pDetail);
        }

        return pDetail;
    }

    /**
     * GENERA EL NUEVO REPORTE.
     */
    public void process() throws Exception {
        try {
            // The delete is committed in its own transaction before the insert. A rerun for the
            // same date therefore starts from an empty date instead of adding to earlier rows.
            Helper.beginTransaction();
            deleteMayorAccountsByDate();
            Helper.commitTransaction();
            Helper.beginTransaction();
            // Netting changes only the level-one insert. The roll-up of higher levels is the same
            // in both paths.
            if (!this.netting)
                firstLevel();
            else
                firstLevelNetting();
            // Level one is committed before the roll-up because rollUpLevel begins and commits its
            // own transaction for each level and reads the rows inserted here.
            Helper.commitTransaction();
            // Each level commits on its own. A failure at a later level leaves the levels already
            // processed committed; the catch rolls back only the open transaction.
            rollUpAllLevels();
            // On success the method ends by opening a new transaction, so the session is inside a
            // transaction when process returns.
            Helper.beginTransaction();
        } catch (Exception e) {
            try {
                // A failing rollback is only logged at debug level, through its cause. The
                // original exception is always the one rethrown.
                Helper.rollbackTransaction();
            } catch (Exception e1) {
                TorravioLogger.getLogger().debug(e1.getCause());
            }
            throw e;
        }
    }

    /**
     * Valida que si todas las oficinas estén mayorizadas
     */
    private void validateIfRolledUp(Detail pDetail) {
        Field fieldRegion = pDetail.findFieldByName("R_CREGION");
        Field fieldBranch = pDetail.findFieldByName("R_BRANCH");
        Field fieldOffice = pDetail.findFieldByName("R_COFICINA");
        // Checks run from the narrowest scope to the widest. A specific office checks only that
        // office. Office "%" with a branch other than "0" or "%" checks that branch's offices.
        // Otherwise a region other than "%" checks the region, and everything else checks all
        // offices. Example: office "%", branch "3" takes the branch path.
        if (fieldOffice != null && fieldOffice.getStringValue().compareTo("%") != 0) {
            //Si la oficina a procesar está diferente de % entonces verifica que esté mayorizado si no genera error.
            validateIfRolledUp(pDetail, fieldBranch, fieldOffice);
        } else if (fieldBranch != null && fieldBranch.getStringValue().compareTo("0") != 0
                && fieldBranch.getStringValue().compareTo("%") != 0) {
            //Si la oficina a procesar está en % entonces verifica que las oficinas que pertenecen a la sucursal estén mayorizadas
            //si no genera error.
            UtilHB utilHB = new UtilHB(BalanceReport.HQL_OFFICES);
            // The branch is bound as an integer, so the branch path needs a numeric branch value.
            utilHB.setInteger("branch", fieldBranch.getIntegerValue());
            utilHB.setInteger(BalanceReport.COMPANY, this.company);
            // An empty result means validateOfficesInBranch has nothing to check and passes.
            List<Tbranchoffice> tbranchoffices = utilHB.getList(false);
            validateOfficesInBranch(pDetail, tbranchoffices);
        } else if (fieldRegion != null && fieldRegion.getStringValue().compareTo("%") != 0) {
            //Si la sucursal a procesar está en % entonces verifica que las oficinas que pertenecen a la region
            //estén mayorizadas, si no genera error.
            UtilHB utilHB = new UtilHB(BalanceReport.HQL_OFFICES_BRANCHES);
            // Region is bound as an integer. The query then filters by region and company, not by
            // branch.
            utilHB.setInteger("region", fieldRegion.getIntegerValue());
            utilHB.setInteger(BalanceReport.COMPANY, this.company);
            List<Tbranchoffice> tbranchoffices = utilHB.getList(false);
            validateOfficesInRegion(pDetail, tbranchoffices);
        } else {
            //Si la región está en % entonces verifica que las oficinas estén mayorizadas, si no genera error.
            UtilHB utilHB = new UtilHB(BalanceReport.HQL_ALL_OFFICES);
            // No scope filter apart from the company, so every office of the company is checked.
            utilHB.setInteger(BalanceReport.COMPANY, this.company);
            List<Tbranchoffice> tbranchoffices = utilHB.getList(false);
            validateAllOffices(pDetail, tbranchoffices);
        }
    }

    /**
     * Valida que una sola oficina que se pide su reporte esté mayorizada.
     * 
     * @param pDetail
     * @param fieldBranch
     * @param fieldOffice
     */
    private void validateIfRolledUp(Detail pDetail, Field fieldBranch, Field fieldOffice) {
        //Obtiene la fecha contable de la oficina que se maneja en el detail
        TaccountingdatesubsystemKey taccountingdatesubsystemkey = new TaccountingdatesubsystemKey(
                this.accountingDate, Integer.parseInt(fieldOffice.getStringValue()),
                Integer.parseInt(fieldBranch.getStringValue()), pDetail.getSubsystem(), this.company,
                ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        // Looks up the office's accounting-date record by a key of balance date, office, branch,
        // subsystem, company and the default expiry timestamp. Office and branch come from
        // Integer.parseInt, so non-numeric text throws NumberFormatException.
        Taccountingdatesubsystem taccountingdatesubsystem = (Taccountingdatesubsystem) Helper
                .getBean(Taccountingdatesubsystem.class, taccountingdatesubsystemkey);

        // A missing record passes silently. Only a record whose mayorizado flag is "0" stops the
        // report with CTA039, naming the office.
        if (taccountingdatesubsystem != null && taccountingdatesubsystem.getMayorizado().compareTo("0") == 0) {
            throw new TorravioException("CTA039", "LA OFICINA {0} NO ESTA MAYORIZADA.", new Object[] { fieldOffice
                    .getStringValue() });
        }
    }

    /**
     * Valida que las oficinas que pertenecen a una sucursal estén mayorizadas.
     * 
     * @param pDetail
     * @param tbranchoffices
     */
    private void validateOfficesInBranch(Detail pDetail, List<Tbranchoffice> tbranchoffices) {
        // Same check as the single-office case, repeated for each office of the branch. The first
        // office not rolled up ends the loop with CTA040, which reports the branch code.
        for (Tbranchoffice tbranchoffice : tbranchoffices) {
            TaccountingdatesubsystemKey taccountingdatesubsystemkey = new TaccountingdatesubsystemKey(
                    this.accountingDate, tbranchoffice.getPk().getCoficina(), tbranchoffice.getPk().getCsucursal(),
                    pDetail.getSubsystem(), this.company, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
            Taccountingdatesubsystem taccountingdatesubsystem = (Taccountingdatesubsystem) Helper
                    .getBean(Taccountingdatesubsystem.class, taccountingdatesubsystemkey);
            if (taccountingdatesubsystem != null && taccountingdatesubsystem.getMayorizado().compareTo("0") == 0) {
                throw new TorravioException("CTA040", "EXISTEN OFICINAS DENTRO DE LA SUCURSAL {0} QUE NO ESTAN MAYORIZADAS.",
                        new Object[] { tbranchoffice.getPk().getCsucursal() });
            }
        }
    }

    /**
     * Valida que las oficinas que pertenecen a una región estén mayorizadas.
     * 
     * @param pDetail
     * @param tbranchoffices
     */
    private void validateOfficesInRegion(Detail pDetail, List<Tbranchoffice> tbranchoffices) {
        // The first office in the region whose record has mayorizado "0" throws CTA041 with the
        // region code. Offices without a record are skipped.
        for (Tbranchoffice tbranchoffice : tbranchoffices) {
            TaccountingdatesubsystemKey taccountingdatesubsystemkey = new TaccountingdatesubsystemKey(
                    this.accountingDate, tbranchoffice.getPk().getCoficina(), tbranchoffice.getPk().getCsucursal(),
                    pDetail.getSubsystem(), this.company, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
            Taccountingdatesubsystem taccountingdatesubsystem = (Taccountingdatesubsystem) Helper
                    .getBean(Taccountingdatesubsystem.class, taccountingdatesubsystemkey);
            if (taccountingdatesubsystem != null && taccountingdatesubsystem.getMayorizado().compareTo("0") == 0) {
                throw new TorravioException("CTA041", "EXISTEN OFICINAS DENTRO DE LA REGIÓN {0} QUE NO ESTAN MAYORIZADAS.",
                        new Object[] { tbranchoffice.getCregion() });
            }
        }
    }

    /**
     * Valida que todas las oficinas estén mayorizadas.
     * 
     * @param pDetail
     * @param tbranchoffices
     */
    private void validateAllOffices(Detail pDetail, List<Tbranchoffice> tbranchoffices) {
        // Any office of the company with mayorizado "0" throws CTA042, which carries no argument.
        // An empty office list passes.
        for (Tbranchoffice tbranchoffice : tbranchoffices) {
            TaccountingdatesubsystemKey taccountingdatesubsystemkey = new TaccountingdatesubsystemKey(
                    this.accountingDate, tbranchoffice.getPk().getCoficina(), tbranchoffice.getPk().getCsucursal(),
                    pDetail.getSubsystem(), this.company, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
            Taccountingdatesubsystem taccountingdatesubsystem = (Taccountingdatesubsystem) Helper
                    .getBean(Taccountingdatesubsystem.class, taccountingdatesubsystemkey);
            if (taccountingdatesubsystem != null && taccountingdatesubsystem.getMayorizado().compareTo("0") == 0) {
                throw new TorravioException("CTA042", "EXISTEN OFICINAS QUÉ NO ESTAN MAYORIZADAS.", new Object[] {});
            }
        }
    }

    /**
     * Resume todos los niveles de la tabla GTSALDOSCONTABLESDIARIO.
     */
    private void rollUpAllLevels() throws Exception {
        // Reads the code levels of this company in the order set by HQL, deepest first, so parents
        // are filled before they are rolled up.
        final UtilHB util = new UtilHB(BalanceReport.HQL);
        util.setInteger("cia", this.company);
        List<Taccountantcodelevelid> list = util.getList();

        for (Taccountantcodelevelid taccountantcodelevelid : list) {
            // Each call inserts the sums for the parents of one level and commits them before the
            // next level runs.
            rollUpLevel(taccountantcodelevelid.getPk().getCnivelcodigocontable());
            TorravioLogger.getLogger().info(
                    "Mayorizado el Nivel " + taccountantcodelevelid.getPk().getCnivelcodigocontable());
        }
    }

    /**
     * Resumir una tabla Diaria según el nivel
     * 
     * @param pLevel
     *            Nivel a Procesar
     */
    private void rollUpLevel(Integer pLevel) throws Exception {
        // Opens its own transaction and commits it at the end, so each level is committed apart
        // from the others.
        Helper.beginTransaction();
        // Suma los saldos del nivel en la cuenta padre, excluyendo las cuentas con grupo contrario que suman por crédito
        String sql = "INSERT INTO GTSALDOSCONTABLESDIARIO (coficina, csucursal, ctiposaldocategoria, codigocontable, fcontable,  "
                + "cpersona_compania, saldo, cmoneda) "
                + "SELECT tsc.coficina, tsc.csucursal, tsc.ctiposaldocategoria, cc.codigocontable_padre,  "
                + "tsc.fcontable, tsc.cpersona_compania, coalesce(sum( round( tsc.saldo, 2 )), 0), tsc.cmoneda "
                + "FROM  GTSALDOSCONTABLESDIARIO tsc, TCATALOGOCUENTAS cc "
                + "WHERE cc.CODIGOCONTABLE = tsc.codigocontable AND cc.CPERSONA_COMPANIA =  "
                + "tsc.CPERSONA_COMPANIA AND cc.FHASTA = :fhasta AND cc.CNIVELCODIGOCONTABLE = :level "
                + "AND tsc.FCONTABLE = :accountingDate  and tsc.codigocontable not in ("
                + "select cgrupobalance from tgrupobalanceid where cgrupobalance_contrario is not null and suma='C') "
                + " GROUP BY tsc.coficina, tsc.csucursal, tsc.ctiposaldocategoria, cc.codigocontable_padre, "
                + "tsc.fcontable, tsc.cpersona_compania,  tsc.cmoneda";

        // For each row on this level, the query adds one parent row per office, branch, balance
        // type, parent code, date, company and currency. Each child balance is rounded to 2
        // decimals before summing, so children of 100.004 and 50.006 give the parent 100.00 +
        // 50.01 = 150.01. Only saldo and cmoneda are filled for parent rows. Codes listed as a
        // balance group with a contrary group and suma 'C' are left out.
        final SQLQuery q = Helper.getSession().createSQLQuery(sql);
        q.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_DATE);
        q.setInteger("level", pLevel);
        // Only rows dated accountingDate are read, so other dates in the table do not enter the
        // sums.
        q.setDate("accountingDate", this.accountingDate);
        // executeUpdate returns the number of parent rows inserted, which is logged with the
        // level.
        TorravioLogger.getLogger().info("Cuentas Mayorizadas " + q.executeUpdate() + " Nivel:" + pLevel);
        Helper.commitTransaction();
    }

    /**
     * Borra los datos de una fecha en particular
     */
    private void deleteMayorAccountsByDate() throws Exception {
        // Deletes every row of the date, whatever the company, branch or office. The callers wrap
        // it in a transaction and commit it.
        final SQLQuery q = Helper.getSession().createSQLQuery(
                "delete from GTSALDOSCONTABLESDIARIO where fcontable = :date");
        q.setDate("date", this.accountingDate);
        q.executeUpdate();
        // Flushes the session so the delete reaches the database before the caller commits or
        // inserts.
        Helper.flushTransaction();
    }

    /**
     * Generar Consolidador de saldos por Monto.
     * 
     * @throws Exception
     */
    private void firstLevel() throws Exception {
        TorravioLogger.getLogger().info("1");
        // saldo receives the official-currency amount and saldomonedacuenta the account-currency
        // amount, each with its currency column.
        String sql = "INSERT INTO GTSALDOSCONTABLESDIARIO (coficina, csucursal, ctiposaldocategoria, codigocontable, fcontable,  "
                + "cpersona_compania, saldo, cmoneda, saldomonedacuenta, cmoneda_cuenta) ";

        //Adicion de la tabla para los saldos de las cuentas contables

        StringBuffer sqlBuffer = new StringBuffer(sql);
        // With no branch filter the statement is INSERT, ACC subquery closed by ") ss", group by,
        // union all, SAL query, group by. With a branch, "csucursal = :branch" is added inside the
        // ACC subquery before it closes, and after the SAL conditions before its group by.
        if (this.branch == null || this.branch.compareTo("0") == 0)
            sqlBuffer = sqlBuffer.append(BalanceReport.SQL_ACC_QUERY).append(" ) ss ")
                    .append(BalanceReport.SQL_GROUP_BY_QUERY).append(" union all ").append(BalanceReport.SQL_SAL_QUERY)
                    .append(BalanceReport.SQL_GROUP_BY_QUERY);
        else
            sqlBuffer = sqlBuffer.append(BalanceReport.SQL_ACC_QUERY).append(" and csucursal = :branch ) ss ")
                    .append(BalanceReport.SQL_GROUP_BY_QUERY).append(" union all ").append(BalanceReport.SQL_SAL_QUERY)
                    .append(" and csucursal = :branch ").append(BalanceReport.SQL_GROUP_BY_QUERY);

        // Orders the selected rows by account code before they are inserted.
        sqlBuffer = sqlBuffer.append(" order by codigocontable ");

        final SQLQuery query = Helper.getSession().createSQLQuery(sqlBuffer.toString());
        // Next accounting date after the balance date. The ACC part accrues up to it: to that date
        // when PROVISIONAHASTA is 'FPA', otherwise to the earlier of it and the maturity date.
        // Example: fdesde 10 days before it, provisiondia 1.5, ajusteinteres 0, saldomonedacuenta
        // 1000, montodescargaprovision 0 gives 1000 + 10 × 1.5 = 1015.00. Rows are picked when the
        // day before it falls between fdesde and fhasta.
        java.sql.Date nextaccountingDate = FinancialHelper.getInstance().getNextAccountingdate(this.company, 0,
                this.accountingDate);

        query.setDate("accountingDate", this.accountingDate);
        query.setDate("nextAccountingDate", nextaccountingDate);
        query.setInteger(BalanceReport.COMPANY, this.company);
        // The catalog currency subquery and the category-group join match only rows whose fhasta
        // equals the default expiry timestamp.
        query.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        // :branch is bound under the same condition that added it to the SQL, because the
        // parameter exists in the statement only in that case.
        if (this.branch != null && this.branch.compareTo("0") != 0)
            query.setString("branch", this.branch);

        query.executeUpdate();
    }

    /**
     * Generar Consolidador de saldos por Monto neteando cuentas intersucursales por oficina y/o sucursal.
     * 
     * @throws Exception
     */
    private void firstLevelNetting() throws Exception {
        String sql = "INSERT INTO GTSALDOSCONTABLESDIARIO (coficina, csucursal, ctiposaldocategoria, codigocontable, "
                + "fcontable, cpersona_compania, saldo, cmoneda, saldomonedacuenta, cmoneda_cuenta) ";
        // ACC rows and SAL rows of non-interbranch accounts are filtered by office and branch
        // LIKE, then summed per account. Interbranch SAL accounts collapse into one row: codes
        // starting 19 are added, others subtracted. A net of 500 − 300 = 200 is stored as 200
        // under the 19 account, and 300 − 700 = −400 is stored as 400 under the 29 account. A net
        // of zero adds no row.
        sql += BalanceReport.SQL_NETTING_QUERY;
        final SQLQuery query = Helper.getSession().createSQLQuery(sql);
        java.sql.Date nextaccountingDate = FinancialHelper.getInstance().getNextAccountingdate(this.company, 0,
                this.accountingDate);

        query.setDate("accountingDate", this.accountingDate);
        query.setDate("nextAccountingDate", nextaccountingDate);
        query.setInteger(BalanceReport.COMPANY, this.company);
        query.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        // "%" makes the LIKE filters match every branch or office. When a parameter is "%", the
        // SQL stores '0' as the office or branch code of the resulting rows.
        query.setString("branch", this.branch == null || this.branch.compareTo("0") == 0 ? "%" : this.branch);
        query.setString("office", this.office == null ? "%" : this.office);

        query.executeUpdate();
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.torravio.processor.report.ReportCommand#postReport(com.torravio.dto.management.Detail)
     */
    @Override
    public Detail postReport(Detail pDetail) throws Exception {
        // Cleanup runs only when preReport generated data: the rows for the date are deleted and
        // committed, then a fresh transaction is opened for what follows.
        if (this.generateData) {
            Helper.beginTransaction();
            deleteMayorAccountsByDate();
            Helper.commitTransaction();
            Helper.beginTransaction();
        }
        return pDetail;
    }
}
