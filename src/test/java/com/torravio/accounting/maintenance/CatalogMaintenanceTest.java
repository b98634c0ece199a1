/*
 * Checks the catalog maintenance jobs against a small chart of accounts rebuilt before each test:
 * grouping accounts 1 and 11, movement accounts 1101 and 2101, one balance group and one category
 * prefix sequence. Each test runs a job on an XML request through the support class and then
 * asserts on the response code, a response field or rows read back with SQL. The category jobs
 * advance the shared sequence row, so the tests that assign categories also check where that
 * sequence ends up.
 */
package com.torravio.accounting.maintenance;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torravio.accounting.JobTestSupport;
import com.torravio.dto.management.Detail;
import com.torravio.processor.maintenance.MaintenanceProcessor;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CatalogMaintenanceTest extends JobTestSupport {

    /**
     * Runs before every test, so each test starts from the same four catalog rows. The
     * insert-select copies each one into TCUENTACONTABLE named "CUENTA " plus its code, and the
     * category test later expects those names as descriptions. The last insert starts prefix AC at
     * 7, so the first category handed out is AC007.
     */
    @BeforeEach
    void catalog() {
        sql(CatalogExpiryTest.catalog("1", null, "0"), CatalogExpiryTest.catalog("11", "1", "0"),
                CatalogExpiryTest.catalog("1101", "11", "1"), CatalogExpiryTest.catalog("2101", null, "1"),
                "insert into TCUENTACONTABLE (CODIGOCONTABLE, CPERSONA_COMPANIA, FHASTA, NOMBRECUENTA)"
                        + " select CODIGOCONTABLE, 2, FHASTA, 'CUENTA ' || CODIGOCONTABLE from TCATALOGOCUENTAS",
                "insert into TGRUPOBALANCEID (CGRUPOBALANCE, CIERREEJERCICIO) values ('1', '1')",
                "insert into TSECUENCIAPREFIJOCATEGORIA values ('1', 'AC', 7, 9)");
    }

    @Test
    void groupingAccountPassesBalanceSuperZeroToItsSubtree() throws Exception {
        String request = """
                <detail company="2"><table name="TCATALOGOCUENTAS" alias="t"><record number="0">
                  <field name="CODIGOCONTABLE">%s</field><field name="MOVIMIENTO">%s</field><field name="BALANCESUPER">0</field>
                </record></table></detail>""";
        // Sending BALANCESUPER 0 changes nothing while the record says MOVIMIENTO 1. With
        // MOVIMIENTO 0 the job returns "0" and writes BALANCESUPER '0' into 11 and 1101, the
        // accounts below 1. It leaves account 1 itself and the unrelated 2101 untouched.
        run(ModifyParentAccount.class, request.formatted("1", "1"));
        assertEquals(List.of(), query("select 1 from TCATALOGOCUENTAS where BALANCESUPER is not null"));
        assertEquals("0", code(run(ModifyParentAccount.class, request.formatted("1", "0"))));
        assertEquals(List.of("11", "1101"), query("select CODIGOCONTABLE from TCATALOGOCUENTAS where BALANCESUPER = '0' order by 1"));
    }

    @Test
    void movementChangeNeedsAGroupingParentAndNoChildren() throws Exception {
        String request = """
                <detail company="2"><table name="TCATALOGOCUENTAS" alias="t"><record number="0">
                  <field name="CODIGOCONTABLE">%s</field><field name="CODIGOCONTABLE_PADRE">%s</field>
                  <field name="MOVIMIENTO" old="0">1</field></record></table></detail>""";
        // 1102 under grouping account 11 passes, and so does 9901 under 99, which has no catalog
        // row. 110101 is refused with CTA034 because its parent 1101 is a movement account. 11 is
        // refused with CTA035 because 1101 already hangs under it.
        assertEquals("0", code(run(ValidateParentMovement.class, request.formatted("1102", "11"))));
        assertEquals("0", code(run(ValidateParentMovement.class, request.formatted("9901", "99"))));
        assertEquals("CTA034", code(run(ValidateParentMovement.class, request.formatted("110101", "1101"))));
        assertEquals("CTA035", code(run(ValidateParentMovement.class, request.formatted("11", "1"))));
    }

    @Test
    void foreignCurrencyValueIsRateTimesOfficialAmount() throws Exception {
        Detail response = run(ForeignCurrencyValue.class, """
                <detail company="2"><table name="TCOMPROBANTESCONTABLESDETALLE" alias="t">
                  <record number="0"><field name="TIPODECAMBIO">1.085123</field><field name="VALORMONEDAOFICIAL">150.25</field></record>
                  <record number="1"><field name="VALORMONEDAOFICIAL">80.00</field></record>
                </table></detail>""");
        // 150.25 × 1.085123 = 163.03973075, which is kept to six decimals as 163.039731. The
        // second record has no TIPODECAMBIO and gets no foreign value at all.
        assertEquals("163.039731", value(response, "TCOMPROBANTESCONTABLESDETALLE", 0, "VALORMONEDAEXTRANJERA"));
        assertEquals(null, value(response, "TCOMPROBANTESCONTABLESDETALLE", 1, "VALORMONEDAEXTRANJERA"));
    }

    @Test
    void pendingCatalogAccountsGetTheNextCategoryOfTheirBalanceGroup() throws Exception {
        // With no table in the request, the job works on the stored catalog. The movement accounts
        // without a category get one each: 1101 takes AC007 and 2101 takes AC008. Each also gets a
        // TCATEGORIAS row described by its account name and detail rows that allow no negative
        // balance, and the sequence moves from 7 to 9.
        assertEquals("0", code(run(GenerateCategoriesMan.class, "<detail company=\"2\" language=\"ES\"/>")));
        assertEquals(List.of("1101:AC007", "2101:AC008"),
                query("select CODIGOCONTABLE || ':' || CODIGOCATEGORIA from TCATALOGOCUENTAS where CODIGOCATEGORIA is not null order by 1"));
        assertEquals(List.of("CUENTA 1101", "CUENTA 2101"), query("select DESCRIPCION from TCATEGORIAS order by 1"));
        assertEquals(List.of("0"), query("select distinct PERMITESALDONEGATIVO from TCATEGORIASDETALLE"));
        assertEquals(List.of("9"), query("select to_char(SECUENCIACATEGORIA) from TSECUENCIAPREFIJOCATEGORIA"));
    }

    @Test
    void requestRecordsGetCategoriesUntilThePrefixRunsOut() throws Exception {
        String request = """
                <detail company="2" language="ES"><table name="TCATALOGOCUENTAS" alias="t"><record number="0">
                  <field name="CODIGOCONTABLE">%s</field><field name="CGRUPOBALANCE">%s</field>
                  <field name="PERMITEINGRESOMANUAL">1</field><field name="MOVIMIENTO">1</field></record></table></detail>""";
        // Starting the sequence at 8 gives the request record AC008, after which the prefix is
        // spent. A second account in group 1 is then refused with ACC002, while group 5, which has
        // no prefix row, is refused with ACC001.
        sql("update TSECUENCIAPREFIJOCATEGORIA set SECUENCIACATEGORIA = 8");
        // The request passes through GenerateCategoriesSingle and MaintenanceProcessor. Besides
        // the CATEGORIA field in the response, this writes the stored catalog row of 1101 and a
        // TCATEGORIASDETALLE row.
        Detail response = run(request.formatted("1101", "1"), GenerateCategoriesSingle.class, MaintenanceProcessor.class);
        assertEquals("AC008", value(response, "TCATALOGOCUENTAS", 0, "CATEGORIA"));
        assertEquals(List.of("1101"), query("select CODIGOCONTABLE from TCATEGORIASDETALLE"));
        assertEquals(List.of("AC008"), query("select CODIGOCATEGORIA from TCATALOGOCUENTAS where CODIGOCONTABLE = '1101'"));
        assertEquals("ACC002", code(run(GenerateCategoriesSingle.class, request.formatted("2101", "1"))));
        assertEquals("ACC001", code(run(GenerateCategoriesSingle.class, request.formatted("2101", "5"))));
        // Neither refused request added a detail row, so 1101's is still the only one.
        assertEquals(List.of("1101"), query("select CODIGOCONTABLE from TCATEGORIASDETALLE"));
    }
}
