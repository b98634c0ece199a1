/*
 * Follows a voucher through creation, posting to balances and movements, reversal, and the checks
 * that refuse bad requests. create chains the check, sequence and maintenance jobs on one example
 * request and writes voucher 1, so several tests use it as setup. Balances and movements are read
 * back as flattened strings sorted so whole result sets compare as lists. Requests built from
 * example text with replace silently stay unchanged if that text changes.
 */
package com.torravio.accounting.voucher;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torravio.accounting.JobTestSupport;
import com.torravio.accounting.maintenance.AccountantVoucher;
import com.torravio.accounting.maintenance.CreateReverseAccountingVoucher;
import com.torravio.accounting.maintenance.FillRobotInformation;
import com.torravio.accounting.maintenance.GenerateVoucherSequence;
import com.torravio.accounting.maintenance.TemplateValidation;
import com.torravio.accounting.maintenance.VoucherDate;
import com.torravio.accounting.maintenance.VoucherSequence;
import com.torravio.accounting.maintenance.VoucherValidation;
import com.torravio.accounting.maintenance.VoucherVerification;
import com.torravio.accounting.query.QueryTemplateRecords;
import com.torravio.accounting.query.TemplateFilter;
import com.torravio.accounting.query.TemplateQuery;
import com.torravio.accounting.query.TotalsQuery;
import com.torravio.accounting.query.TotalsQueryTamplate;
import com.torravio.dto.management.Detail;
import com.torravio.processor.maintenance.MaintenanceProcessor;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The voucher jobs on the rows and requests of examples/. */
class VoucherTest extends JobTestSupport {

    @BeforeEach
    void rows() {
        exampleRows();
    }

    private Detail create() throws Exception {
        // The checks are listed first, then the two sequence jobs, with the maintenance processor
        // last. Emptying TSECUENCIACOMPROBANTE makes this chain return CTA028 and store no
        // voucher.
        return run(example("voucher-create"), VoucherVerification.class, VoucherValidation.class, VoucherSequence.class,
                GenerateVoucherSequence.class, MaintenanceProcessor.class);
    }

    private List<Object> balances() {
        // Each row reads account, FHASTA and balance for the two accounting codes of the example
        // voucher.
        return query("select CCUENTA || ' ' || to_char(FHASTA, 'YYYY-MM-DD') || ' ' || SALDOMONEDACUENTA from TSALDOS"
                + " where CODIGOCONTABLE in ('1103', '2102') order by 1");
    }

    @Test
    void voucherIsNumberedPostedAndReversed() throws Exception {
        Detail created = create();
        assertEquals("0", code(created));
        // The first voucher on the example rows gets number 1, and its debit and credit lines are
        // numbered 1 and 2.
        assertEquals("1", created.findFieldByName("F2Numero").getStringValue());
        assertEquals(List.of("1:1:D", "1:2:C"), query("select NUMEROCOMPROBANTE || ':' || SCOMPROBANTECONTABLE || ':'"
                + " || DEBITOCREDITO from TCOMPROBANTESCONTABLESDETALLE where NUMEROCOMPROBANTE = 1 order by 1"));
        assertEquals(List.of("I:1:A1"), query("select ESTATUSCOMPROBANTE || ':' || CUADRADO || ':' || CAREA"
                + " from TCOMPROBANTESCONTABLES"));

        assertEquals("0", code(run(AccountantVoucher.class, example("voucher-authorize"))));
        // Authorizing posts 250.00 to both accounts in rows dated 2999-12-31 and writes one
        // movement per line.
        assertEquals(List.of("110311 2999-12-31 250.00", "210211 2999-12-31 250.00"), balances());
        assertEquals(List.of("110311:D:250.00", "210211:C:250.00"), query("select CCUENTA || ':' || DEBITOCREDITO || ':'"
                + " || VALORMONEDAOFICIAL from TMOVIMIENTOS where NUMEROCOMPROBANTE = 1 order by 1"));

        assertEquals("0", code(run(CreateReverseAccountingVoucher.class, example("voucher-reverse"))));
        // The reverse is voucher 2, with each line's debit and credit swapped.
        assertEquals(List.of("1103:C", "2102:D"), query("select CODIGOCONTABLE || ':' || DEBITOCREDITO"
                + " from TCOMPROBANTESCONTABLESDETALLE where NUMEROCOMPROBANTE = 2 order by 1"));
        assertEquals("0", code(run(AccountantVoucher.class, example("voucher-authorize-reverse"))));
        // Posting the reversal closes the 250.00 rows at 2026-12-13 and opens new 2999-12-31 rows
        // at 0.00, so the earlier balance stays on record.
        assertEquals(List.of("110311 2026-12-13 250.00", "110311 2999-12-31 0.00", "210211 2026-12-13 250.00",
                "210211 2999-12-31 0.00"), balances());
        // Authorizing the same reversal a second time is refused with ACC005 instead of posting
        // twice.
        assertEquals("ACC005", code(run(AccountantVoucher.class, example("voucher-authorize-reverse"))));
    }

    @Test
    void voucherChecksRefuseWhatTheyCheck() throws Exception {
        // Some codes come back with a trailing space, and assertEquals needs it matched exactly.
        assertEquals("CTA029 ", code(run(VoucherVerification.class, example("voucher-verification-refused"))));
        assertEquals("FIN086", code(run(VoucherValidation.class, example("voucher-validation-refused"))));
        assertEquals("0", code(run(VoucherDate.class, example("voucher-date"))));
        assertEquals("CTA030", code(run(VoucherDate.class, example("voucher-date-refused"))));
        // Changing only the date from 2026-12-12 to 2026-12-13 in the accepted request yields
        // CTA033 with a trailing space.
        assertEquals("CTA033 ", code(run(VoucherDate.class, example("voucher-date").replace("2026-12-12", "2026-12-13"))));
        assertEquals("0", code(run(TemplateValidation.class, example("template-validation"))));
        assertEquals("CTA020 ", code(run(TemplateValidation.class, example("template-validation-refused"))));
        sql("delete from TSECUENCIACOMPROBANTE");
        assertEquals("CTA028", code(create()));
        // The refused create leaves no header row behind.
        assertEquals(List.of(), query("select 1 from TCOMPROBANTESCONTABLES"));
        // A copy of a stored voucher needs a number as well.
        assertEquals("CTA028", code(run(VoucherSequence.class, example("voucher-create").replace("<table", "<field name=\"BORRAR_COMPROBANTE\">1</field><table")
                .replace("<field name=\"NUMEROCOMPROBANTE\"></field>", "<field name=\"NUMEROCOMPROBANTE\">1</field>"))));
    }

    @Test
    void editedVoucherCountsItsStoredAndNewLinesAgainstTheTemplate() throws Exception {
        // Template PL02 asks for three lines, while the created voucher stores two.
        sql("insert into TCOMPROBANTEDETALLEPLANTILLA (CCODIGOPLANTILLA, FHASTA, CPERSONA_COMPANIA, LINEA) values ('PL02', " + CURRENT + ", 2, 3)");
        create();
        // Stored line 1 raised from 250 to 300 and a new third line of 50: 2 stored + 1 new = the template's 3.
        Detail edited = run(VoucherValidation.class, """
                <detail company="2"><field name="CPLANTILLA">PL02</field><table name="TCOMPROBANTESCONTABLES" alias="tcc">
                  <record number="0"><field name="NUMEROCOMPROBANTE">1</field><field name="CUADRADO"></field></record></table>
                <table name="TCOMPROBANTESCONTABLESDETALLE" alias="tccd">
                  <record number="0"><field name="SCOMPROBANTECONTABLE">1</field><field name="CSUCURSAL">1</field><field name="COFICINA">1</field>
                    <field name="CODIGOCONTABLE">1103</field><field name="DEBITOCREDITO">D</field><field name="VALORMONEDAOFICIAL" old="250.00">300.00</field></record>
                  <record number="1"><field name="SCOMPROBANTECONTABLE">3</field><field name="CSUCURSAL">1</field><field name="COFICINA">1</field>
                    <field name="CODIGOCONTABLE">2102</field><field name="DEBITOCREDITO">C</field><field name="VALORMONEDAOFICIAL">50.00</field></record>
                </table></detail>""");
        // Debits 300.00 against credits 250.00 + 50.00 = 300.00 balance, and 2 stored + 1 new
        // lines match the template's 3, so CUADRADO becomes 1.
        assertEquals("1", value(edited, "TCOMPROBANTESCONTABLES", 0, "CUADRADO"));
    }

    @Test
    void unbalancedVoucherOnSaveIsMarkedNotBalanced() throws Exception {
        // Raising only the first 250.00 to 260.00 leaves the two sides 10.00 apart, and CUADRADO
        // comes back 0 from validation alone.
        Detail created = run(example("voucher-create").replaceFirst("250.00", "260.00"), VoucherValidation.class);
        assertEquals("0", value(created, "TCOMPROBANTESCONTABLES", 0, "CUADRADO"));
    }

    @Test
    void robotBuildsAVoucherAndPostsItOnlyWhenBalanced() throws Exception {
        // The robot examples build voucher 10 step by step: header, first line, a refused posting,
        // second line, then a posting that succeeds.
        assertEquals("0", code(run(FillRobotInformation.class, example("robot-header"))));
        assertEquals(List.of("I:DEPOSITO DE CLIENTE"), query("select ESTATUSCOMPROBANTE || ':' || DETALLECONCEPTO"
                + " from TCOMPROBANTESCONTABLES where NUMEROCOMPROBANTE = 10"));
        assertEquals("0", code(run(FillRobotInformation.class, example("robot-line-1"))));
        // The first robot line creates account R101 in TCUENTA.
        assertEquals(List.of("R101"), query("select CCUENTA from TCUENTA where CCUENTA like 'R%'"));
        // With one line the posting is refused with CTA020; the same request succeeds after the
        // second line.
        assertEquals("CTA020", code(run(FillRobotInformation.class, example("robot-financial"))));
        run(FillRobotInformation.class, example("robot-line-2"));
        assertEquals("0", code(run(FillRobotInformation.class, example("robot-financial"))));
        // A successful robot posting authorizes the voucher itself, recording user and date, then
        // writes movements and balances of 75.50 per side.
        assertEquals(List.of("A:USR1:2026-12-12"), query("select ESTATUSCOMPROBANTE || ':' || CUSUARIO_AUTORIZACION"
                + " || ':' || to_char(FAUTORIZACION, 'YYYY-MM-DD') from TCOMPROBANTESCONTABLES where NUMEROCOMPROBANTE = 10"));
        assertEquals(List.of("R10111:D:75.50", "R10211:C:75.50"), query("select CCUENTA || ':' || DEBITOCREDITO || ':'"
                + " || VALORMONEDAOFICIAL from TMOVIMIENTOS where NUMEROCOMPROBANTE = 10 order by 1"));
        assertEquals(List.of("R10111:75.50", "R10211:75.50"), query("select CCUENTA || ':' || SALDOMONEDACUENTA from TSALDOS"
                + " where CCUENTA like 'R%' order by 1"));
        // The robot voucher is already authorized, so AccountantVoucher refuses it with ACC005.
        assertEquals("ACC005", code(run(AccountantVoucher.class, example("robot-financial"))));
    }

    @Test
    void templateQueriesListLinesAndTotals() throws Exception {
        // Columns joined from another table are read under table+column keys.
        assertEquals("DEPOSITO EN CAJA", value(run(TemplateFilter.class, example("template-filter")), "TROLESPLANTILLA", 0,
                "TCOMPROBANTEPLANTILLA+DESCRIPCION"));
        Detail template = run(TemplateQuery.class, example("template-query"));
        assertEquals("CAJA CHICA", value(template, "TCOMPROBANTESCONTABLESDETALLE", 0, "TCUENTACONTABLE+NOMBRECUENTA"));
        assertEquals("DEPOSITOS", value(template, "TCOMPROBANTESCONTABLESDETALLE", 1, "TCUENTACONTABLE+NOMBRECUENTA"));
        Detail template2 = run(TemplateQuery.class, example("template-query").replace("requestedrecords=\"10\"",
                "requestedrecords=\"1\""));
        // With one record per page HAS_MORE_PAGES is 1, so the template has more than one line.
        assertEquals("1", template2.findFieldByName("HAS_MORE_PAGES").getStringValue());

        create();
        sql("update TCOMPROBANTESCONTABLESDETALLE set VALORMONEDAOFICIAL = 300.50 where SCOMPROBANTECONTABLE = 1");
        Detail records = run(QueryTemplateRecords.class, example("template-records"));
        assertEquals("300.50", value(records, "TCOMPROBANTESCONTABLESDETALLE", 0, "VALORMONEDAOFICIAL"));
        Detail totals = run(TotalsQuery.class, example("voucher-totals"));
        assertEquals("300.50", totals.findFieldByName("DEBITOSML").getStringValue());
        // Totals take the 300.50 debit and the 250.00 credit from the stored lines of voucher 1.
        assertEquals("250.00", totals.findFieldByName("CREDITOSML").getStringValue());
        sql("delete from TCOMPROBANTESCONTABLESDETALLE where SCOMPROBANTECONTABLE = 2");
        Detail templateTotals = run(TotalsQueryTamplate.class, example("template-totals"));
        assertEquals("300.50", templateTotals.findFieldByName("DEBITOSML").getStringValue());
        assertEquals("100", templateTotals.findFieldByName("CREDITOSML").getStringValue());
    }
}
