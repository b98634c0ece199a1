/*
 * Expires accounting-catalog entries, chart accounts and balance groups for company 2, and checks
 * which requests are refused, by which code, and what stays current. Before each test the catalog
 * holds parent 11 with children 1101 and 1102, each copied into TCUENTACONTABLE. An expired row
 * stays in its table with an FHASTA before CURRENT, so current() filters on FHASTA.
 */
package com.torravio.accounting.maintenance;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torravio.accounting.JobTestSupport;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CatalogExpiryTest extends JobTestSupport {

    /**
     * Request template filled with table, key field and key value.
     */
    private static final String DELETE = """
            <detail company="2"><table name="%s" alias="t">
              <record number="0"><field name="%s">%s</field><field name="VERSIONCONTROL">-1</field></record>
            </table></detail>""";

    @BeforeEach
    void catalog() {
        // The copy names each chart account N followed by its code, e.g. N1101.
        sql(catalog("11", null, "0"), catalog("1101", "11", "1"), catalog("1102", "11", "1"),
                "insert into TCUENTACONTABLE (CODIGOCONTABLE, CPERSONA_COMPANIA, FHASTA, NOMBRECUENTA)"
                        + " select CODIGOCONTABLE, 2, FHASTA, 'N' || CODIGOCONTABLE from TCATALOGOCUENTAS");
    }

    /**
     * Insert for a current catalog entry; a null parent is written as SQL null, and manual entry
     * and balance group are both '1'. AuxiliaryAccountTest uses it as well.
     */
    static String catalog(String code, String parent, String movement) {
        return "insert into TCATALOGOCUENTAS (CODIGOCONTABLE, CPERSONA_COMPANIA, FHASTA, CODIGOCONTABLE_PADRE, MOVIMIENTO,"
                + " PERMITEINGRESOMANUAL, CGRUPOBALANCE) values ('" + code + "', 2, " + CURRENT + ", "
                + (parent == null ? "null" : "'" + parent + "'") + ", '" + movement + "', '1', '1')";
    }

    private List<Object> current(String table) {
        return query("select CODIGOCONTABLE from " + table + " where FHASTA = " + CURRENT + " order by 1");
    }

    @Test
    void catalogEntryWithoutMovementsOrChildrenIsExpiredWithItsAccount() throws Exception {
        assertEquals("0", code(run(ExpireAccountCatalog.class, DELETE.formatted("TCATALOGOCUENTAS", "CODIGOCONTABLE", "1102"))));
        assertEquals(List.of("11", "1101"), current("TCATALOGOCUENTAS"));
        assertEquals(List.of("11", "1101"), current("TCUENTACONTABLE"));
        // 1102 remains in the table only as an expired row.
        assertEquals(List.of("1102"), query("select CODIGOCONTABLE from TCATALOGOCUENTAS where FHASTA < " + CURRENT));
    }

    @Test
    void catalogEntryWithChildrenOrMovementsIsRefused() throws Exception {
        // 11 has children, so CTA023.
        assertEquals("CTA023", code(run(ExpireAccountCatalog.class, DELETE.formatted("TCATALOGOCUENTAS", "CODIGOCONTABLE", "11"))));
        sql("insert into TMOVIMIENTOS (NUMEROMENSAJE, SECUENCIA, PARTICION, CODIGOCONTABLE) values ('M1', 1, '202612', '1101')");
        // A movement on 1101 refuses it with the same code.
        assertEquals("CTA023", code(run(ExpireAccountCatalog.class, DELETE.formatted("TCATALOGOCUENTAS", "CODIGOCONTABLE", "1101"))));
        assertEquals(List.of("11", "1101", "1102"), current("TCATALOGOCUENTAS"));
    }

    @Test
    void chartAccountWithoutBalancesMovementsOrChildrenIsExpired() throws Exception {
        assertEquals("0", code(run(ExpireAccountChart.class, DELETE.formatted("TCUENTACONTABLE", "CODIGOCONTABLE", "1102"))));
        assertEquals(List.of("11", "1101"), current("TCUENTACONTABLE"));
        // Expiring the chart account expires the catalog entry too.
        assertEquals(List.of("11", "1101"), current("TCATALOGOCUENTAS"));
    }

    @Test
    void chartAccountRefusalsComeInTheirOrder() throws Exception {
        // 1101 gets a daily balance and a movement, 1102 a movement only.
        sql("insert into TSALDOSCONTABLESDIARIO (CPERSONA_COMPANIA, FCONTABLE, CODIGOCONTABLE, CTIPOSALDOCATEGORIA, CSUCURSAL, COFICINA, SALDO) values (2, DATE '2026-12-01', '1101', 'SAL', 1, 1, 10)",
                "insert into TMOVIMIENTOS (NUMEROMENSAJE, SECUENCIA, PARTICION, CODIGOCONTABLE) values ('M1', 1, '202612', '1101')",
                "insert into TMOVIMIENTOS (NUMEROMENSAJE, SECUENCIA, PARTICION, CODIGOCONTABLE) values ('M2', 1, '202612', '1102')");
        // 1101 has both, and ACC020 shows that the balance is checked before the movement.
        assertEquals("ACC020", code(run(ExpireAccountChart.class, DELETE.formatted("TCUENTACONTABLE", "CODIGOCONTABLE", "1101"))));
        // 1102, with only a movement, gets ACC021.
        assertEquals("ACC021", code(run(ExpireAccountChart.class, DELETE.formatted("TCUENTACONTABLE", "CODIGOCONTABLE", "1102"))));
        // 11 has neither but has children, giving CTA035.
        assertEquals("CTA035", code(run(ExpireAccountChart.class, DELETE.formatted("TCUENTACONTABLE", "CODIGOCONTABLE", "11"))));
        assertEquals(List.of("11", "1101", "1102"), current("TCUENTACONTABLE"));
    }

    @Test
    void balanceGroupWithCurrentCatalogAccountsCannotBeExpired() throws Exception {
        // Group 1 is used by every current catalog entry here and is refused; group 9 is used by
        // none, so it answers 0.
        assertEquals("CTA043", code(run(ExpireBalanceGroup.class, DELETE.formatted("TGRUPOBALANCE", "CGRUPOBALANCE", "1"))));
        assertEquals("0", code(run(ExpireBalanceGroup.class, DELETE.formatted("TGRUPOBALANCE", "CGRUPOBALANCE", "9"))));
    }
}
