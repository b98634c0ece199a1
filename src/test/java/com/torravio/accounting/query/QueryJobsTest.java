/*
 * Drives the query jobs of this package with inline XML requests and rows seeded through sql, then
 * reads flags, totals and rewritten values back from the returned Detail by field name, table name
 * and record index. Each test seeds only what its case needs and runs one job class per request.
 * Rows stamped with CURRENT are expected to count. Rows dated 2020, or belonging to another
 * voucher or account, are there to prove that the jobs leave them out.
 */
package com.torravio.accounting.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.torravio.accounting.JobTestSupport;
import com.torravio.common.properties.PropertiesHandler;
import com.torravio.dto.management.Detail;

import java.io.File;
import java.nio.file.Files;

import org.apache.commons.configuration.Configuration;
import org.junit.jupiter.api.Test;

class QueryJobsTest extends JobTestSupport {

    /**
     * Filled by formatted(batch, storageName): the first %s goes into BATCH and the second into
     * STORAGE_NAME. The storage type is fixed at pdf, so the file looked for is STORAGE_NAME plus
     * .pdf.
     */
    private static final String STATUS_REQUEST = """
            <detail company="2"><field name="NAME">CIERRE</field><field name="BATCH">%s</field>
              <field name="STORAGE_NAME">%s</field><field name="STORAGE_TYPE">pdf</field></detail>""";

    @Test
    void batchReportStatusTellsAGeneratedFileFromOneInProgress() throws Exception {
        Configuration config = PropertiesHandler.getConfig("reports");
        // The path is the reports base path joined directly with the other-folder entry and the
        // file name, so both configured values must carry their own separators.
        File file = new File(config.getString("rutaReportes") + config.getString("carpetaOtros") + "TEST_CIERRE.pdf");
        file.getParentFile().mkdirs();
        // An empty file already yields the generated message below, so the file's presence alone
        // decides the result.
        Files.write(file.toPath(), new byte[0]);
        try {
            Detail done = run(CheckBatchReportStatus.class, STATUS_REQUEST.formatted("true", "TEST_CIERRE"));
            assertEquals("ARCHIVO TEST_CIERRE.pdf GENERADO CORRECTAMENTE",
                    done.findFieldByName("_ALREADYSAVED").getStringValue());
            // Same batch flag but a storage name with no file on disk gives the in-progress
            // message instead.
            Detail pending = run(CheckBatchReportStatus.class, STATUS_REQUEST.formatted("true", "TEST_OTRO"));
            assertEquals("PROCESANDO ARCHIVO TEST_OTRO.pdf", pending.findFieldByName("_ALREADYSAVED").getStringValue());
            // With BATCH false the field comes back as an empty string even though TEST_CIERRE.pdf
            // exists, so the file check only applies to batch requests.
            Detail online = run(CheckBatchReportStatus.class, STATUS_REQUEST.formatted("false", "TEST_CIERRE"));
            assertEquals("", online.findFieldByName("_ALREADYSAVED").getStringValue());
        } finally {
            // Deleted in finally so that a failed assertion cannot leave the file behind, where it
            // would turn a later pending case into a generated one.
            file.delete();
        }
    }

    @Test
    void dateFieldIsRewrittenAsDayMonthYear() throws Exception {
        // FECHAAFORMATEAR names the one column to rewrite; only FDESDE is listed, so FCONTABLE is
        // expected to keep its original form.
        Detail response = run(FomatDateForListOfValues.class, """
                <detail company="2"><field name="FECHAAFORMATEAR">FDESDE</field><table name="T" alias="t">
                  <record number="0"><field name="FDESDE">2026-12-01 00:00:00</field><field name="FCONTABLE">2026-12-01</field></record>
                </table></detail>""");
        // 2026-12-01 00:00:00 becomes 01-12-2026: day, month and four-digit year joined by dashes,
        // with the time dropped.
        assertEquals("01-12-2026", value(response, "T", 0, "FDESDE"));
        assertEquals("2026-12-01", value(response, "T", 0, "FCONTABLE"));
    }

    @Test
    void voucherTotalsSumCurrentLinesByDebitAndCredit() throws Exception {
        // Voucher 500 has a current debit of 150.25, a current credit of 100.00 and a credit of 7
        // dated 2020 that must be skipped; voucher 501's debit of 9 must not reach 500's totals.
        sql("insert into TCOMPROBANTESCONTABLESDETALLE (CPERSONA_COMPANIA, NUMEROCOMPROBANTE, SCOMPROBANTECONTABLE, FHASTA, DEBITOCREDITO, VALORMONEDAOFICIAL) values (2, 500, 1, " + CURRENT + ", 'D', 150.25)",
                "insert into TCOMPROBANTESCONTABLESDETALLE (CPERSONA_COMPANIA, NUMEROCOMPROBANTE, SCOMPROBANTECONTABLE, FHASTA, DEBITOCREDITO, VALORMONEDAOFICIAL) values (2, 500, 2, " + CURRENT + ", 'C', 100.00)",
                "insert into TCOMPROBANTESCONTABLESDETALLE (CPERSONA_COMPANIA, NUMEROCOMPROBANTE, SCOMPROBANTECONTABLE, FHASTA, DEBITOCREDITO, VALORMONEDAOFICIAL) values (2, 500, 3, TIMESTAMP '2020-01-01 00:00:00', 'C', 7)",
                "insert into TCOMPROBANTESCONTABLESDETALLE (CPERSONA_COMPANIA, NUMEROCOMPROBANTE, SCOMPROBANTECONTABLE, FHASTA, DEBITOCREDITO, VALORMONEDAOFICIAL) values (2, 501, 1, " + CURRENT + ", 'D', 9)");
        Detail response = run(GetSavedVoucherTotal.class, "<detail company=\"2\"><field name=\"F2Numero\">500</field></detail>");
        assertEquals("150.25", response.findFieldByName("DEBITOSML").getStringValue());
        assertEquals("100.00", response.findFieldByName("CREDITOSML").getStringValue());
        // TOTALML is debits plus credits, 150.25 + 100.00 = 250.25, not their difference, and the
        // two-decimal scale of the stored values is kept.
        assertEquals("250.25", response.findFieldByName("TOTALML").getStringValue());

        Detail empty = run(GetSavedVoucherTotal.class, "<detail company=\"2\"><field name=\"F2Numero\">777</field></detail>");
        // A voucher number with no lines leaves TOTALML with no value rather than zero.
        assertNull(empty.findFieldByName("TOTALML").getValue());
    }

    @Test
    void currencyFlagNeedsACurrentAuxiliaryAccountInTheCatalogCurrency() throws Exception {
        String request = """
                <detail company="2"><field name="CODIGOCONTABLE">1101</field>
                  <table name="TCUENTACODIGOSCATALOGO" alias="t"><record number="0"><field name="CCUENTA">1001</field></record></table>
                </detail>""";
        // Catalog code 1101 is in USD while its only linked account 1001 is in EUR, so the flag
        // starts at 0.
        sql("insert into TCATALOGOCUENTAS (CODIGOCONTABLE, CPERSONA_COMPANIA, FHASTA, CMONEDA) values ('1101', 2, " + CURRENT + ", 'USD')",
                "insert into TCUENTACODIGOSCATALOGO values ('1001', '1101', 2)",
                "insert into TCUENTA (CCUENTA, FHASTA, CPERSONA_COMPANIA, CMONEDA) values ('1001', " + CURRENT + ", 2, 'EUR')");
        assertEquals("0", value(run(VerifyCurrency.class, request), "TCUENTACODIGOSCATALOGO", 0, "HASACCOUNT"));

        // Updating every TCUENTA row aligns the account currency with the catalog, which turns the
        // flag to 1.
        sql("update TCUENTA set CMONEDA = 'USD'");
        assertEquals("1", value(run(VerifyCurrency.class, request), "TCUENTACODIGOSCATALOGO", 0, "HASACCOUNT"));

        sql("delete from TCATALOGOCUENTAS");
        // With no catalog row for the code, HASACCOUNT is left null instead of being written as 0.
        assertNull(value(run(VerifyCurrency.class, request), "TCUENTACODIGOSCATALOGO", 0, "HASACCOUNT"));
    }

    @Test
    void movementsFlagAccountsFoundByTheGenericQuery() throws Exception {
        // Of four accounts, the criterion 100% matches only 1001, 1002 and 1003. 1001 has a
        // balance of 80, 1002 only a movement, and 1003 two balance rows of 50 and -50 that net to
        // zero.
        sql("insert into TCUENTA (CCUENTA, FHASTA, CPERSONA_COMPANIA, CMONEDA) values ('1001', " + CURRENT + ", 2, 'USD')",
                "insert into TCUENTA (CCUENTA, FHASTA, CPERSONA_COMPANIA, CMONEDA) values ('1002', " + CURRENT + ", 2, 'USD')",
                "insert into TCUENTA (CCUENTA, FHASTA, CPERSONA_COMPANIA, CMONEDA) values ('1003', " + CURRENT + ", 2, 'USD')",
                "insert into TCUENTA (CCUENTA, FHASTA, CPERSONA_COMPANIA, CMONEDA) values ('2001', " + CURRENT + ", 2, 'USD')",
                "insert into TSALDOS (CCUENTA, FHASTA, PARTICION, CATEGORIA, SUBCUENTA, SSUBCUENTA, CGRUPOBALANCE, CSUCURSAL, COFICINA, CMONEDA_CUENTA, CPERSONA_COMPANIA, CODIGOCONTABLE, SALDOMONEDACUENTA) values ('1001', DATE '2999-12-31', '299912', 'EFE', 0, 0, '1', 1, 1, 'USD', 2, '1101', 80)",
                "insert into TSALDOS (CCUENTA, FHASTA, PARTICION, CATEGORIA, SUBCUENTA, SSUBCUENTA, CGRUPOBALANCE, CSUCURSAL, COFICINA, CMONEDA_CUENTA, CPERSONA_COMPANIA, CODIGOCONTABLE, SALDOMONEDACUENTA) values ('1003', DATE '2999-12-31', '299912', 'EFE', 0, 0, '1', 1, 1, 'USD', 2, '1101', 50)",
                "insert into TSALDOS (CCUENTA, FHASTA, PARTICION, CATEGORIA, SUBCUENTA, SSUBCUENTA, CGRUPOBALANCE, CSUCURSAL, COFICINA, CMONEDA_CUENTA, CPERSONA_COMPANIA, CODIGOCONTABLE, SALDOMONEDACUENTA) values ('1003', DATE '2999-12-31', '299912', 'INT', 0, 0, '1', 1, 1, 'USD', 2, '1101', -50)",
                "insert into TMOVIMIENTOS (NUMEROMENSAJE, SECUENCIA, PARTICION, CCUENTA) values ('M1', 1, '202612', '1002')");
        Detail response = run(VerifyMovements.class, """
                <detail company="2"><table name="TCUENTA" alias="tc1" pagenumber="1" requestedrecords="10">
                  <criterion name="CCUENTA">100%</criterion></table></detail>""");
        assertEquals(3, response.findTableByName("TCUENTA").getRecordCount());
        // All three get HASRECORDS 1 whether they have a movement, balance rows, or both, while
        // 2001 never appears.
        assertEquals("1", value(response, "TCUENTA", 0, "HASRECORDS"));
        // Only one of the three is flagged although 1001 and 1003 both have balance rows, so rows
        // netting to zero do not count as a balance.
        assertEquals("1", value(response, "TCUENTA", 0, "HASBALANCE"));
        assertEquals("1", value(response, "TCUENTA", 1, "HASRECORDS"));
        assertEquals("0", value(response, "TCUENTA", 1, "HASBALANCE"));
        assertEquals("1", value(response, "TCUENTA", 2, "HASRECORDS"));
        assertEquals("0", value(response, "TCUENTA", 2, "HASBALANCE"));
    }

    @Test
    void movementsOfAnAccountingCodeFlagOnlyTheBalance() throws Exception {
        // An accounting code rather than an account: a balance row exists for 1101 and no movement
        // row exists at all.
        sql("insert into TCUENTACONTABLE values ('1101', 2, " + CURRENT + ", 'CAJA', null, 0)",
                "insert into TSALDOS (CCUENTA, FHASTA, PARTICION, CATEGORIA, SUBCUENTA, SSUBCUENTA, CGRUPOBALANCE, CSUCURSAL, COFICINA, CMONEDA_CUENTA, CPERSONA_COMPANIA, CODIGOCONTABLE, SALDOMONEDACUENTA) values ('1001', DATE '2999-12-31', '299912', 'EFE', 0, 0, '1', 1, 1, 'USD', 2, '1101', 80)");
        Detail response = run(VerifyMovements.class, """
                <detail company="2"><table name="TCUENTACONTABLE" alias="tcc"/></detail>""");
        // For TCUENTACONTABLE, HASRECORDS is left as an empty string, so only the balance flag is
        // computed for accounting codes.
        assertEquals("", value(response, "TCUENTACONTABLE", 0, "HASRECORDS"));
        assertEquals("1", value(response, "TCUENTACONTABLE", 0, "HASBALANCE"));
    }
}
