/*
 * Checks the catalog query jobs on a five-account chart loaded before each test. Grouping account
 * 1 sits above grouping account 11, which holds movement accounts 1101 (AC007) and 1102 (AC008) at
 * level 3; 2101 is a separate root. Each catalog row is also copied to TCUENTACONTABLE as "CUENTA
 * " plus the code, and the joined name fields return that text. Tests cover the check digit, level
 * derivation, paged account search, exchange rate lookup and parent-account lists, reading answers
 * through the value and column helpers.
 */
package com.torravio.accounting.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.torravio.accounting.JobTestSupport;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CatalogQueryTest extends JobTestSupport {

    @BeforeEach
    void catalog() {
        sql(catalog("1", null, 1, "0", null), catalog("11", "1", 2, "0", null), catalog("1101", "11", 3, "1", "AC007"),
                catalog("1102", "11", 3, "1", "AC008"), catalog("2101", null, 1, "1", null),
                "insert into TCUENTACONTABLE (CODIGOCONTABLE, CPERSONA_COMPANIA, FHASTA, NOMBRECUENTA)"
                        + " select CODIGOCONTABLE, 2, FHASTA, 'CUENTA ' || CODIGOCONTABLE from TCATALOGOCUENTAS");
    }

    /**
     * Builds one TCATALOGOCUENTAS insert for company 2, live at CURRENT and in USD. A null parent
     * or category is written as a bare SQL null instead of a quoted string, so catalog("1", null,
     * 1, "0", null) ends in null, 1, '0', null, 'USD'. Values are concatenated as they are, so
     * they must not contain quotes.
     */
    private static String catalog(String code, String parent, int level, String movement, String category) {
        return "insert into TCATALOGOCUENTAS (CODIGOCONTABLE, CPERSONA_COMPANIA, FHASTA, CODIGOCONTABLE_PADRE,"
                + " CNIVELCODIGOCONTABLE, MOVIMIENTO, CODIGOCATEGORIA, CMONEDA) values ('" + code + "', 2, " + CURRENT + ", "
                + (parent == null ? "null" : "'" + parent + "'") + ", " + level + ", '" + movement + "', "
                + (category == null ? "null" : "'" + category + "'") + ", 'USD')";
    }

    /**
     * Collects one field's string value from each record of the named table, in response order.
     */
    private static List<String> column(Detail response, String table, String field) {
        List<String> values = new ArrayList<String>();
        for (Record record : response.findTableByName(table).getRecords()) {
            values.add(record.findFieldByName(field).getStringValue());
        }
        return values;
    }

    @Test
    void checkDigitIsTheLongestPrefixThatIsABalanceGroup() throws Exception {
        // Both 58 and 5803 are prefixes of 580344, and the job answers with the longer one, 5803.
        sql("insert into TGRUPOBALANCEID (CGRUPOBALANCE, CIERREEJERCICIO) values ('58', '0')", "insert into TGRUPOBALANCEID (CGRUPOBALANCE, CIERREEJERCICIO) values ('5803', '0')");
        Detail response = run(CheckDigitAccountingCode.class, """
                <detail company="2"><table name="TCUENTACONTABLE" alias="t"><record number="0">
                  <field name="CODIGOCONTABLE">580344</field></record></table></detail>""");
        assertEquals("5803", response.findFieldByName("CHECKDIGIT").getStringValue());
    }

    @Test
    void levelIsTheParentsPlusOne() throws Exception {
        String request = """
                <detail company="2"><table name="TCATALOGOCUENTAS" alias="t"><record number="0">
                  <field name="CODIGOCONTABLE_PADRE">%s</field></record></table></detail>""";
        // Parent 11 is level 2, so the child gets 3. Parent 99 has no catalog row, and the child
        // becomes level 1.
        assertEquals("3", value(run(FatherDigitGain.class, request.formatted("11")), "TCATALOGOCUENTAS", 0, "CNIVELCODIGOCONTABLE"));
        assertEquals("1", value(run(FatherDigitGain.class, request.formatted("99")), "TCATALOGOCUENTAS", 0, "CNIVELCODIGOCONTABLE"));
        // With LISTAVALORES 1, the record's own CODIGOCONTABLE serves as the parent: 1101 is level
        // 3, so the answer is 4.
        Detail list = run(FatherDigitGain.class, """
                <detail company="2"><field name="LISTAVALORES">1</field><table name="TCATALOGOCUENTAS" alias="t">
                  <record number="0"><field name="CODIGOCONTABLE">1101</field><field name="CNIVELCODIGOCONTABLE"/></record>
                </table></detail>""");
        assertEquals("4", value(list, "TCATALOGOCUENTAS", 0, "CNIVELCODIGOCONTABLE"));
    }

    @Test
    void accountsComeOnePageAtATimeWithTheirCategory() throws Exception {
        // The %% becomes a single % after formatted, making the name criterion CUENTA%. Code "1"
        // works as a prefix, bringing 1, 11 and 1101 but not 2101, which also has no category. The
        // category criterion drops 1102 (AC008) yet keeps 1 and 11, which have none. At two
        // records per page, page one holds 1 and 11 and page two holds 1101.
        String request = """
                <detail company="2"><table name="TCUENTACONTABLE" alias="t" pagenumber="%s" requestedrecords="2">
                  <criterion name="CODIGOCONTABLE">%s</criterion><criterion name="NOMBRECUENTA">CUENTA%%</criterion>
                  <criterion name="TCATALOGOCUENTAS+CODIGOCATEGORIA">AC007</criterion></table></detail>""";
        Detail first = run(FindAccountQuery.class, request.formatted(1, "1"));
        assertEquals(List.of("1", "11"), column(first, "TCUENTACONTABLE", "CODIGOCONTABLE"));
        assertEquals("1", first.findTableByName("TCUENTACONTABLE").getHasMorePages());
        Detail second = run(FindAccountQuery.class, request.formatted(2, "1"));
        assertEquals(List.of("1101"), column(second, "TCUENTACONTABLE", "CODIGOCONTABLE"));
        assertEquals("AC007", value(second, "TCUENTACONTABLE", 0, "TCATALOGOCUENTAS+CODIGOCATEGORIA"));
        assertEquals("0", second.findTableByName("TCUENTACONTABLE").getHasMorePages());
        // No account code begins with 9, so the table is empty.
        assertEquals(0, run(FindAccountQuery.class, request.formatted(1, "9")).findTableByName("TCUENTACONTABLE").getRecordCount());
    }

    @Test
    void foreignCurrencyLinesGetTheCurrentRate() throws Exception {
        // EUR has a live quote of 1.085 from 2026-12-01 and an expired quote of 1.2 whose FHASTA
        // is that same instant. Only the live one comes back. No USD quote is inserted, and that
        // record's rate stays null.
        sql("insert into TCOTIZACIONES (CMONEDA, CTIPOCAMBIO, FVIGENCIA, CPERSONA_COMPANIA, SECUENCIA, FHASTA, COTIZACIONAPLICAR) values ('EUR', 'O', TIMESTAMP '2026-12-01 00:00:00', 2, 1, " + CURRENT + ", 1.085)",
                "insert into TCOTIZACIONES (CMONEDA, CTIPOCAMBIO, FVIGENCIA, CPERSONA_COMPANIA, SECUENCIA, FHASTA, COTIZACIONAPLICAR) values ('EUR', 'O', TIMESTAMP '2026-11-01 00:00:00', 2, 1, TIMESTAMP '2026-12-01 00:00:00', 1.2)");
        Detail response = run(ForeignCurrencyExchange.class, """
                <detail company="2"><table name="TCOMPROBANTESCONTABLESDETALLE" alias="t">
                  <record number="0"><field name="CMONEDA">EUR</field></record>
                  <record number="1"><field name="CMONEDA">USD</field></record></table></detail>""");
        assertEquals("1.085", value(response, "TCOMPROBANTESCONTABLESDETALLE", 0, "TIPODECAMBIO"));
        assertNull(value(response, "TCOMPROBANTESCONTABLESDETALLE", 1, "TIPODECAMBIO"));
    }

    @Test
    void planListsParentsOfMatchingChildren() throws Exception {
        String request = """
                <detail company="2"><table name="TCATALOGOCUENTAS" alias="t" pagenumber="1" requestedrecords="10">
                  <criterion name="CODIGOCONTABLE_PADRE">1</criterion><criterion name="MOVIMIENTO">%s</criterion>
                  <criterion name="CODIGOCATEGORIA">AC</criterion></table></detail>""";
        // 1101 and 1102 both sit under 11 with movement 1 and an AC category, and the parent
        // criterion 1 matches 11. Still, 11 comes back once, named through the joined
        // TCUENTACONTABLE. With movement 0, no child of 11 matches.
        Detail response = run(LOVDataPlanCta.class, request.formatted("1"));
        assertEquals(List.of("11"), column(response, "TCATALOGOCUENTAS", "CODIGOCONTABLE_PADRE"));
        assertEquals("CUENTA 11", value(response, "TCATALOGOCUENTAS", 0, "TCUENTACONTABLE+NOMBRECUENTA"));
        assertEquals(0, run(LOVDataPlanCta.class, request.formatted("0")).findTableByName("TCATALOGOCUENTAS").getRecordCount());
    }

    @Test
    void parentAccountIsTheDeepestCatalogPrefix() throws Exception {
        String request = """
                <detail company="2"><table name="TCATALOGOCUENTAS" alias="t" pagenumber="1" requestedrecords="10">
                  <criterion name="CODIGOCONTABLE">%s</criterion>%s</table></detail>""";
        // For 110105, the deepest catalog code that begins it is 1101, at level 3.
        Detail response = run(LovParentAccount.class, request.formatted("110105", ""));
        assertEquals("1101", value(response, "TCATALOGOCUENTAS", 0, "CODIGOCONTABLE_PADRE"));
        assertEquals("3", value(response, "TCATALOGOCUENTAS", 0, "CNIVELCODIGOCONTABLE"));
        response = run(LovParentAccount.class, request.formatted("110105", "<criterion name=\"CODIGOCONTABLE_PADRE\">11</criterion>"));
        assertEquals("1101", value(response, "TCATALOGOCUENTAS", 0, "CODIGOCONTABLE_PADRE"));
        // A parent criterion of 11 still yields 1101, while a level criterion of 2 stops at 11.
        response = run(LovParentAccount.class, request.formatted("110105", "<criterion name=\"CNIVELCODIGOCONTABLE\">2</criterion>"));
        assertEquals("11", value(response, "TCATALOGOCUENTAS", 0, "CODIGOCONTABLE_PADRE"));
        // A code with no catalog prefix still returns one record, with parent "0".
        Table none = run(LovParentAccount.class, request.formatted("9", "")).findTableByName("TCATALOGOCUENTAS");
        assertEquals(1, none.getRecordCount());
        assertEquals("0", none.getRecords().get(0).findFieldByName("CODIGOCONTABLE_PADRE").getStringValue());
    }
}
