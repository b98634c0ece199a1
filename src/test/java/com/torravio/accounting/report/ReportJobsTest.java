/*
 * Checks return codes, rows written to TREPORTEINDICES and TPLANTILLAINDICES, and files written
 * under data/reportes. The indexes and template helpers flatten rows into sorted colon-joined
 * strings, so whole tables compare with one List.of. Several requests are derived from example
 * text with replace, which silently does nothing if that text changes in the example files.
 */
package com.torravio.accounting.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torravio.accounting.JobTestSupport;
import com.torravio.accounting.maintenance.CloneIndexTemplate;
import com.torravio.accounting.maintenance.CreateIndexTemplateField;
import com.torravio.accounting.maintenance.ExpireIndexReport;
import com.torravio.accounting.math.MathEval;
import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.dto.management.Detail;
import com.torravio.processor.Runner;
import com.torravio.processor.maintenance.MaintenanceProcessor;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The report and index-template jobs on the rows and requests of examples/. */
class ReportJobsTest extends JobTestSupport {

    @BeforeEach
    void rows() {
        exampleRows();
    }

    private List<Object> indexes() {
        // Each entry reads month-day:office:order:value and the list is sorted on the whole
        // string. Positions used below, such as index 6 for 12-11:1:1, depend on this format.
        return query("select to_char(FCONTABLE, 'MM-DD') || ':' || COFICINA || ':' || ORDEN || ':' || VALOR"
                + " from TREPORTEINDICES order by 1");
    }

    private List<Object> template(int template) {
        // Only rows with FHASTA equal to CURRENT are listed, so expired template lines drop out.
        return query("select ORDEN || ':' || LINEA || ':' || CONCEPTO from TPLANTILLAINDICES where CPLANTILLAREPORTE = "
                + template + " and FHASTA = " + CURRENT + " order by ORDEN");
    }

    @Test
    void indexReportStoresEachLineForEachDateAndOfficeAndWritesItsXml() throws Exception {
        Detail response = run(example("index-report"), SetRequestData.class, IndexReport.class, SaveReport.class);
        assertEquals("0", code(response));
        assertEquals(List.of("11-30:1:1:400", "11-30:1:2:-200", "11-30:1:3:-2.00", "11-30:2:1:0", "11-30:2:2:0",
                "11-30:2:3:0", "12-11:1:1:900", "12-11:1:2:-300", "12-11:1:3:-3.00", "12-11:2:1:0", "12-11:2:2:0",
                "12-11:2:3:0"), indexes());
        String xml = Files.readString(Path.of("data/reportes/otros/20.xml"));
        assertTrue(xml.contains("<campo numero=\"103\">-3.00</campo>") && xml.contains("<entidad>BANCO</entidad>"), xml);
        assertTrue(Files.readString(Path.of("data/reportes/otros/LIQUIDEZ.txt")).contains("R_CODIGOPLANTILLA=20"));

        // After raising the 1103 balance to 1200, a rerun with the field just before GENERARXML
        // set to 0 keeps the stored 900. Rerunning the unchanged request then stores 1200.
        sql("update TSALDOSCONTABLESDIARIO set SALDO = 1200 where CODIGOCONTABLE = '1103' and FCONTABLE = DATE '2026-12-11'");
        run(IndexReport.class, example("index-report").replace(">1</field>\n  <field name=\"GENERARXML\"", ">0</field>\n  <field name=\"GENERARXML\""));
        assertEquals("12-11:1:1:900", indexes().get(6));
        run(IndexReport.class, example("index-report"));
        assertEquals("12-11:1:1:1200", indexes().get(6));
        assertEquals("CTA047", code(run(IndexReport.class, example("index-report-refused"))));
    }

    @Test
    void movementReportSumsTheMonthsMovements() throws Exception {
        // From the first of the month up to the reference date: the movement of 2026-12-12 stays out.
        run(IndexReport.class, example("index-movement-report").replace("2026-12-01", "2026-12-11"));
        // One row keyed to the first of the month carries the summed movement of 60.
        assertEquals(List.of("12-01:1:1:60"), indexes());
    }

    @Test
    void reportChecksAndHelpers() throws Exception {
        assertEquals("0", code(run(ValidateBalance.class, example("validate-balance"))));
        assertEquals("CTA044", code(run(ValidateBalance.class, example("validate-balance-refused"))));
        Detail balance = run(BalanceReport.class, example("balance-report"));
        assertEquals("TSALDOSCONTABLESDIARIO", balance.findFieldByName("R_TABLA").getStringValue());
        assertEquals("CTA040", code(run(BalanceReport.class, example("balance-report-refused"))));
        assertEquals("LA FECHA INGRESADA NO ES UNA FECHA CONTABLE.", run(CheckupBalanceReport.class,
                example("checkup-balance-refused")).findFieldByName("R_ERROR").getStringValue());
        // The reference date 2026-12-11 and the two preceding month ends, each wrapped in
        // to_timestamp and prefixed with " and ", so the text can be appended to an existing
        // condition.
        assertEquals(" and fcontable in(to_timestamp('2026-12-11','yyyy-mm-dd'),to_timestamp('2026-11-30','yyyy-mm-dd'),"
                + "to_timestamp('2026-10-31','yyyy-mm-dd'))", run(GetAccountingReportDates.class, example("report-dates"))
                .findFieldByName("R_FECHAS").getStringValue());
        // Each wildcard code becomes a parenthesised category and balance-group pair, and the
        // pairs are joined with or.
        assertEquals(" (cd.categoria='DEPEXT' and cd.cgrupobalance='1') or (cd.categoria='CAJMON' and cd.cgrupobalance='1')",
                run(FillWildcardCodes.class, example("fill-wildcard-codes")).findFieldByName("R_QUERY").getStringValue());
        run(PrintControlReports.class, example("print-control-reports"));
        // The control report is written on another thread, so the test waits for it before reading
        // R01TXT.txt.
        Runner.awaitThreads();
        assertTrue(Files.readString(Path.of("data/reportes/R01TXT.txt")).contains("R_ENTIDAD=2"));
    }

    @Test
    void formulasReadBalancesAndExternalVariables() throws Exception {
        // MathEval works within the session read from the report-dates request, so the session is
        // set before eval and closed afterwards.
        RequestData.setSession(Runner.read(new java.io.ByteArrayInputStream(example("report-dates").getBytes())));
        // Compared with compareTo, so a result of 50 at any scale equals 50.0.
        assertEquals(0, new BigDecimal("50.0").compareTo(new MathEval("C(\"1103\") * K(\"TASA\")").eval()));
        // A name that the request does not provide makes eval throw rather than return a value.
        org.junit.jupiter.api.Assertions.assertThrows(Exception.class, () -> new MathEval("K(\"OTRA\")").eval());
        Helper.closeSession();
    }

    @Test
    void templatesAreClonedRenumberedAndExpired() throws Exception {
        assertEquals("0", code(run(CloneIndexTemplate.class, example("clone-index-template"))));
        // The clone is template 21, carrying the same three lines in the same order.
        assertEquals(List.of("1:1:CAJA", "2:2:DEPOSITOS", "3:3:LIQUIDEZ"), template(21));
        assertEquals("ACC001", code(run(CloneIndexTemplate.class, example("clone-index-template-refused"))));

        run(CreateIndexTemplateField.class, example("index-template-field-insert"));
        // Inserting at order 2 shifts later lines down by one and leaves the new line's LINEA and
        // CONCEPTO empty. These rows are read without the CURRENT filter.
        assertEquals(List.of("1:1:CAJA", "2:null:null", "3:3:DEPOSITOS", "4:4:LIQUIDEZ"),
                query("select ORDEN || ':' || coalesce(LINEA, 'null') || ':' || coalesce(CONCEPTO, 'null')"
                        + " from TPLANTILLAINDICES where CPLANTILLAREPORTE = 20 order by ORDEN"));
        run(CreateIndexTemplateField.class, example("index-template-field-remove"));
        assertEquals(List.of("1:1:CAJA", "2:2:DEPOSITOS", "3:3:LIQUIDEZ"), template(20));
        run(CreateIndexTemplateField.class, example("index-template-field-remove"));
        assertEquals(List.of("1:1:CAJA", "2:2:LIQUIDEZ"), template(20));
        // The single detail row of type L follows the renumbering to order 2.
        assertEquals(List.of("2:1:1"), query("select ORDEN || ':' || SPLANTILLAINDICE || ':' || PARAMETRO"
                + " from TPLANTILLAINDICESDETALLE where CPLANTILLAREPORTE = 20 and TIPOPARAMETRO = 'L'"));

        // Expiring template 21 removes it from the current rows of both the line table and the
        // code table.
        run(example("expire-index-report"), ExpireIndexReport.class, MaintenanceProcessor.class);
        assertEquals(List.of(), template(21));
        assertEquals(List.of(), query("select 1 from TCODIGOSPLANTILLAREPORTES where CPLANTILLAREPORTE = 21 and FHASTA = "
                + CURRENT));
    }
}
