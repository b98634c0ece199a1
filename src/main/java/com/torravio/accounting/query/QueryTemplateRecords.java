/*
 * Reloads the rows of a voucher's detail table from its voucher template when they are out of
 * step. execute stores the CPLANTILLA code in the ccodigoplantilla field, counts the template's
 * lines, and compares that count with the records already in TCOMPROBANTESCONTABLESDETALLE. When
 * the counts differ, getData runs a native SQL query over all template lines for the requested
 * page. Each line is left-joined to the matching detail line of the voucher, and the resulting
 * rows are copied into the table by ScrollToPage. getData reads the ccodigoplantilla field, so
 * execute must set it first.
 */
package com.torravio.accounting.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.dtoutils.ScrollToPage;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Criterion;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Table;
import com.torravio.processor.query.QueryCommand;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;

public class QueryTemplateRecords extends QueryCommand {

    /**
     * Counts the template's detail lines for one company, limited to rows keyed with the default
     * expiry timestamp.
     */
    public static final String HQL_REGISTROSPLANTILLA = "select count(t.pk.linea) from com.torravio.hb.persistence.accounting.Tvouchertemplatedetail t"
            + " where t.pk.ccodigoplantilla = :ccodigoplantilla and t.pk.fhasta = :fhasta and t.pk.cpersona_compania = :company";

    /**
     * Native SQL despite the name: every template line appears once, joined on line number to the
     * voucher's detail row if one exists. The voucher row's value wins over the template's through
     * coalesce, and the correlated subqueries fill in the branch, office, account and currency
     * names. The order of the 18 select columns must match pColumns in execute.
     */
    private static final String HQL_TEMPLATE = "select c.linea, c.ccodigoplantilla, c.carea, "
            + "c.csucursal, (select t.nombre from TSUCURSALES t where t.csucursal=c.csucursal and t.fhasta=:fhasta and t.cpersona_compania=:compania) AS NOMBRE, c.coficina, (select t.nombre from TOFICINAS t"
            + " where t.coficina=c.coficina and t.fhasta=:fhasta and t.cpersona_compania=:compania) AS NOMBREO, c.codigocontable,"
            + " (select t.nombrecuenta from TCUENTACONTABLE t, TCATALOGOCUENTAS t2 where t2.codigocontable=t.codigocontable and t2.fhasta=t.fhasta and"
            + " t2.cpersona_compania=t.cpersona_compania and t2.estructuracodigo=c.codigocontable and t.fhasta=:fhasta and t.cpersona_compania=:compania) AS NOMBRECUENTA,"
            + " a.CCUENTA, (select t.nombrecuenta from TCUENTA t where t.ccuenta=a.ccuenta and t.fhasta=:fhasta and t.cpersona_compania=:compania) AS NOMBRECUENTAA,"
            + " a.descripcionadicional, c.debitocredito, coalesce(a.valormonedaoficial, c.valormonedaoficial) valor,"
            + " (select t.cmoneda from TCATALOGOCUENTAS t where t.codigocontable=c.codigocontable and t.fhasta=:fhasta and t.cpersona_compania=:compania) AS CMONEDA, a.tipodecambio, a.valormonedaextranjera, a.versioncontrol"
            + " FROM TCOMPROBANTEDETALLEPLANTILLA c LEFT OUTER JOIN (select * from TCOMPROBANTESCONTABLESDETALLE b where"
            + " b.numerocomprobante=:numerocomprobante and b.fhasta=:fhasta) a on c.linea = a.scomprobantecontable and"
            + " a.fhasta=c.fhasta where c.CCODIGOPLANTILLA = :ccodigoplantilla AND c.FHASTA=:fhasta ORDER BY c.linea";

    /**
     * Set on each execute call and read by getData, so one instance must not serve two requests at
     * once.
     */
    private String ccodigoplantilla = null;

    public Detail execute(Detail detail) throws Exception {
        Table structurefield = detail.findTableByName("TCOMPROBANTESCONTABLESDETALLE");
        structurefield.setReadonly(true);
       
        // Record count of the detail table as currently sent, used only for the comparison with
        // the template's line count.
        Long registrosdetail = (Long) BeanManager.convertObject(
                detail.findTableByName("TCOMPROBANTESCONTABLESDETALLE").getRecordCount(), Long.class);

        Field cplantilla = detail.findFieldByName("CPLANTILLA");
        this.ccodigoplantilla = (cplantilla != null && cplantilla.getStringValue() != null) ? cplantilla
                .getStringValue() : null;

        if (this.ccodigoplantilla != null && structurefield != null) {

            Long registrosplantilla = validateRecordsNumbers(this.ccodigoplantilla, detail.getCompany());

            // Reloading happens only on a mismatch, e.g. a template with 5 lines against 3
            // existing records; when the counts are equal the table is left as it came in.
            if (!registrosplantilla.equals(registrosdetail)) {
                Criterion cri = detail.findTableByName("TCOMPROBANTESCONTABLESDETALLE").findCriterionByName(
                        "NUMEROCOMPROBANTE");
                // The voucher number is taken from the table's NUMEROCOMPROBANTE criterion, and a
                // non-numeric value makes parseInt throw NumberFormatException.
                Integer numerocomprobante = Integer.parseInt(cri.getValue().toString());

                ScrollableResults rs = getData(structurefield, detail.getCompany(), numerocomprobante);

                // Names given positionally to the query's columns, so an entry added or moved here
                // must be matched in HQL_TEMPLATE.
                String[] pColumns = { "SCOMPROBANTECONTABLE", "CCODIGOPLANTILLA", "CAREA", "CSUCURSAL",
                        "TSUCURSALES+NOMBRE", "COFICINA", "TOFICINAS+NOMBRE", "CODIGOCONTABLE",
                        "TCUENTACONTABLE+NOMBRECUENTA", "CCUENTA", "TCUENTA+NOMBRECUENTA", "DESCRIPCIONADICIONAL",
                        "DEBITOCREDITO", "VALORMONEDAOFICIAL", "CMONEDA", "TIPODECAMBIO", "VALORMONEDAEXTRANJERA",
                        "VERSIONCONTROL" };

                new ScrollToPage(rs, structurefield, pColumns);

            }

        }

        return detail;
    }

    /**
     * Returns 0 when no template code is given; otherwise it returns the count from the query.
     */
    private Long validateRecordsNumbers(String ccodigoplantilla, Integer company) throws Exception {

        Object total = 0L;
        if (ccodigoplantilla != null) {

            UtilHB utilHB = new UtilHB();
            utilHB.setSentence(HQL_REGISTROSPLANTILLA);
            utilHB.setString("ccodigoplantilla", ccodigoplantilla);
            utilHB.setInteger("company", company);
            utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
            utilHB.setReadonly(true);
            total = utilHB.getObject();

            return (Long) total;
        }

        return (Long) total;
    }

    public ScrollableResults getData(Table structurefield, Integer compania, Integer numerocomprobante)
            throws Exception {

        SQLQuery util = Helper.createSQLQuery(HQL_TEMPLATE);
        util.setString("ccodigoplantilla", this.ccodigoplantilla);
        util.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        util.setInteger("compania", compania);
        util.setInteger("numerocomprobante", numerocomprobante);

        ScrollableResults data = null;

        util.setReadOnly(true);

        try {

            // Paging, e.g. page 3 with 10 requested records skips 20 rows and fetches at most 11;
            // page 1 starts at the first row.
            if (structurefield.getPageNumber() > 1) {
                util.setFirstResult((structurefield.getPageNumber() - 1) * structurefield.getRequestedRecords());
            }
            util.setMaxResults(structurefield.getRequestedRecords() + 1);
            data = util.scroll();

        } catch (Exception e) {
            // Any failure while paging or scrolling is rethrown as error CTA019, with the template
            // code as its message argument.
            throw new TorravioException("CTA019", "PLANTILLA {0} NO ENCONTRADA", e, new Object[] {
                    this.ccodigoplantilla });
        }

        return data;
    }

}
