/*
 * Runs the regulatory report command on the example request, with its report code and output
 * format swapped in, on top of the example rows loaded before each test. It then checks the files
 * written under FOLDER, the rows stored in TREPORTEDATOSDIARIO and each T<code>FINAL table, and
 * calls a few field and validation helpers directly. The text file's lines are the common measure:
 * the Excel sheet, the stored rows and the final table are each compared against them. Reruns must
 * leave those counts unchanged.
 */
package com.torravio.accounting.atomos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torravio.accounting.JobTestSupport;
import com.torravio.accounting.report.ReportHelper;
import com.torravio.dto.management.Detail;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

/** The regulatory reports on the rows and requests of examples/. */
class AtomosReportTest extends JobTestSupport {

    /**
     * Folder the Text and Excel outputs are read from; the response's REPORTE field gives only the
     * file name inside it.
     */
    private static final Path FOLDER = Path.of("data/reportes/otros");

    @BeforeEach
    void rows() {
        exampleRows();
    }

    /**
     * Builds the request from atomos-AT01-text by replacing each AT01 with the code and the Text
     * output with the given one, e.g. report("AT10", "Excel") asks for AT10 as Excel.
     */
    private Detail report(String code, String output) throws Exception {
        return run(AtomosReportCommand.class, example("atomos-AT01-text").replace("AT01", code).replace(">Text<", ">" + output + "<"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"AT01", "AT02", "AT03", "AT04", "AT05", "AT06", "AT08", "AT09", "AT11", "BAN01", "BAN02", "BAN03", "BAN04",
        "BAN05", "BAN06", "BAN07", "BAN08", "FI01"})
    void reportIsWrittenAsTextAndExcel(String code) throws Exception {
        Detail text = report(code, "Text");
        assertEquals("PER006", code(text));
        // More than one line is required, so a file holding a single line fails.
        List<String> lines = Files.readAllLines(FOLDER.resolve(value(text, code)));
        assertTrue(lines.size() > 1, lines.toString());
        Detail excel = report(code, "Excel");
        try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(FOLDER.resolve(value(excel, code)).toFile()))) {
            // The sheet is looked up by the report code and must hold at least as many rows as the
            // text has lines.
            assertTrue(workbook.getSheet(code).getPhysicalNumberOfRows() >= lines.size());
        }
    }

    /**
     * Runs the report as text, requires code PER006 and returns the file's lines.
     */
    private List<String> textLines(String code) throws Exception {
        Detail text = report(code, "Text");
        assertEquals("PER006", code(text));
        return Files.readAllLines(FOLDER.resolve(value(text, code)));
    }

    @Test
    void investmentsOfAt10AreListedByAt07() throws Exception {
        List<String> at10 = textLines("AT10");
        assertEquals(2, at10.size());
        assertTrue(at10.get(0).startsWith("20261212-153-NA-130101-20260115-20260115-20280115-INV-1-")
                && at10.get(0).endsWith("-10250.00-10000.00-10250.00-10250.00-125.50-INV-1-S"), at10.get(0));
        // AT07 on the same date must yield exactly the lines AT10 just wrote.
        assertEquals(at10, textLines("AT07"));
        // A negative market value is no valid amount: the text writes it as zero.
        sql("update TCUENTAINVERSIONES set VALORMERCADO = -1 where CCUENTA = 'INV-2'");
        assertTrue(textLines("AT10").get(1).endsWith("-0.00-5000.00-0.00-0.00-60.00-INV-2-S"));
    }

    @Test
    void at06RerunReplacesTheRowsOfItsDate() throws Exception {
        int first = textLines("AT06").size();
        assertEquals(first, textLines("AT06").size());
        // to_char turns the count into a String, so it can equal "" + first whatever numeric type
        // the database returns; matching one run's line count shows the second run replaced rows
        // rather than adding them.
        assertEquals(List.of("" + first), query("select to_char(count(*)) from TAT06INTERMEDIA"));
    }

    @Test
    void at05StatesLicenceAndBankTypeAndAt03TakesBalancesWithCents() throws Exception {
        String[] at05 = textLines("AT05").get(0).split("-");
        // Fields 5 and 6 of the dash-separated first line.
        assertEquals(List.of("GL", "P"), List.of(at05[5], at05[6]));
        // A balance of 80 becomes 80.25, and AT03 must then write it with both decimals.
        sql("update TSALDOS set SALDOMONEDAOFICIAL = 80.25 where SALDOMONEDAOFICIAL = 80");
        assertTrue(textLines("AT03").get(0).contains("-80.25-12-"));
    }

    @ParameterizedTest
    @CsvSource({"FI02, 2", "FI03, 1", "FI04, 2"})
    void exportIsStoredUnderItsOwnCode(String code, int rows) throws Exception {
        // An expired version of loan P-1 and a loan of another company stay out of FI02.
        sql("insert into TCUENTACOLOCACIONES (CCUENTA, CPERSONA_COMPANIA, FHASTA, MONTOPRESTAMO) values"
                + " ('P-1', 2, timestamp '2026-11-30 00:00:00', 4000), ('P-1', 3, " + CURRENT + ", 700)");
        // The text's line count must match the distinct FILA values stored under the code, e.g. 2
        // for FI02 with the two extra loan rows inserted above.
        assertEquals(rows, textLines(code).size());
        assertEquals(List.of("" + rows), query("select to_char(count(distinct FILA)) from TREPORTEDATOSDIARIO"
                + " where CTIPOPLANTILLAREPORTE = '" + code + "'"));
    }

    /**
     * Reads the REPORTE field of the response, the name of the file written.
     */
    private static String value(Detail response, String code) {
        return response.findFieldByName("REPORTE").getStringValue();
    }

    @ParameterizedTest
    @ValueSource(strings = {"AT01", "AT02", "AT03", "AT04", "AT05", "AT06", "AT07", "AT08", "AT09", "AT10", "AT11", "BAN01", "BAN02",
        "BAN03", "BAN04", "BAN05", "BAN06", "BAN07", "BAN08", "FI01", "FI02", "FI03", "FI04"})
    void htmlOutputLoadsItsLinesOnceIntoTheFinalTable(String code) throws Exception {
        // A deposit without a start date: AT02 writes NA on its line where the others hold a date.
        sql("insert into TCUENTA (CCUENTA, FHASTA, CPERSONA_COMPANIA, CMONEDA, CSUCURSAL, COFICINA, CSUBSISTEMA)"
                + " values ('V-2', timestamp '2999-12-31 00:00:00', 2, 'USD', 1, 1, '04')");
        if (code.equals("AT07")) {
            // Before AT10's run AT07 has no lines for the date, and its final table stays empty.
            assertEquals("PER006", code(report(code, "HTML")));
            assertEquals(List.of("0"), query("select to_char(count(*)) from TAT07FINAL"));
            // The AT10 text run fills the lines AT07 reads, so the runs below find some.
            report("AT10", "Text");
        }
        // Two HTML runs; the counts below only hold if the second leaves a single copy of each
        // line in the final table.
        for (int run = 0; run < 2; run++) {
            Detail html = report(code, "HTML");
            assertEquals("PER006", code(html));
            // HTML output answers a fixed file name rather than one per report.
            assertEquals("ReporteTabla.html", value(html, code));
        }
        List<Object> lines = query("select to_char(count(distinct FILA)) from TREPORTEDATOSDIARIO where CTIPOPLANTILLAREPORTE = '" + code + "'");
        assertNotEquals(List.of("0"), lines);
        // The final table must hold exactly one row per distinct stored line.
        assertEquals(lines, query("select to_char(count(*)) from T" + code + "FINAL"));
        if (code.equals("AT01")) {
            // Accounting code and amount of each AT01 final row, sorted as text.
            assertEquals(List.of("1105:80", "1106:1050", "2105:50", "4101:700", "5101:200"),
                    query("select CODIGOCONTABLE || ':' || MONTO from TAT01FINAL order by 1"));
        }
    }

    @Test
    void fieldsAreCutFormattedAndValidated() throws Exception {
        ReportHelper helper = ReportHelper.getInstance();
        // A string field is cut to its length, 4 of ABCDEF giving ABCD; a date follows its
        // pattern; a null amount still gives isResult true; the formula 1/2 evaluates to 0.5 as a
        // BigDecimal.
        assertEquals("ABCD", helper.createStringField(0, "ABCDEF", 4).getValue());
        assertEquals("20261212", helper.createDateField(0, java.sql.Date.valueOf("2026-12-12"), "yyyyMMdd").getValue());
        assertTrue(helper.createBigDecimalField(0, null, "#0.00").isResult());
        assertEquals("0.5", helper.createFormulaField(0, "1/2", java.math.BigDecimal.class, null).getValue());
        // validarMayorIgualCero gives null for -1 and returns zero unchanged.
        assertEquals(null, AtomosValidaciones.validarMayorIgualCero(new java.math.BigDecimal("-1")));
        assertEquals(java.math.BigDecimal.ZERO, AtomosValidaciones.validarMayorIgualCero(java.math.BigDecimal.ZERO));
    }

    @Test
    void noReportSelectedReturnsUnchanged() throws Exception {
        // Replacing >AT01< with >< leaves no report code in the request, and the command then
        // answers 0.
        assertEquals("0", code(run(AtomosReportCommand.class, example("atomos-AT01-text").replace(">AT01<", "><"))));
    }
}
