/*
 * Exercises the auxiliary-account maintenance commands on rows each test inserts itself, since no
 * example rows are loaded here. Requests are written inline as detail XML for company 2, and the
 * tests check both the response and the rows left in TCUENTA, TCUENTACODIGOSCATALOGO,
 * TAUTORIZACIONCUENTASAUXILIARES and the id tables. The format strings below give one current row
 * each, so a test lists only the values that differ between rows.
 */
package com.torravio.accounting.maintenance;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torravio.accounting.JobTestSupport;
import com.torravio.dto.management.Detail;
import com.torravio.processor.maintenance.MaintenanceProcessor;

import java.util.List;

import org.junit.jupiter.api.Test;

class AuxiliaryAccountTest extends JobTestSupport {

    /**
     * Format of one current authorization row, filled with account then accounting code; branch 1,
     * office 1 and area A1 are fixed.
     */
    private static final String AUTHORIZATION = "insert into TAUTORIZACIONCUENTASAUXILIARES (CCUENTA, CPERSONA_COMPANIA,"
            + " CODIGOCONTABLE, COFICINA, CSUCURSAL, CAREA, FHASTA) values ('%s', 2, '%s', 1, 1, 'A1', " + CURRENT + ")";

    /**
     * Format of one current account row, filled with account, branch and office.
     */
    private static final String ACCOUNT = "insert into TCUENTA (CCUENTA, FHASTA, CPERSONA_COMPANIA, CSUCURSAL, COFICINA)"
            + " values ('%s', " + CURRENT + ", 2, %s, %s)";

    @Test
    void expiredCodeLinkLosesOnlyItsOwnAuthorizations() throws Exception {
        // Two authorizations of account 1001, under codes 1101 and 1102.
        sql(AUTHORIZATION.formatted("1001", "1101"), AUTHORIZATION.formatted("1001", "1102"));
        Detail response = run(ExpireAccountantCodeAuxiliar.class, """
                <detail company="2"><table name="TCUENTACODIGOSCATALOGO" alias="t"><record number="0">
                  <field name="CCUENTA">1001</field><field name="CODIGOCONTABLE">1101</field><field name="VERSIONCONTROL">-1</field>
                </record></table></detail>""");
        assertEquals("0", code(response));
        // Only the 1101 authorization is removed; the one under 1102 stays.
        assertEquals(List.of("1102"), query("select CODIGOCONTABLE from TAUTORIZACIONCUENTASAUXILIARES"));
    }

    @Test
    void expiredAuxiliaryAccountDropsItsCodeLinksAndAuthorizations() throws Exception {
        sql(AUTHORIZATION.formatted("1001", "1101"), AUTHORIZATION.formatted("1002", "1101"),
                "insert into TCUENTACODIGOSCATALOGO values ('1001', '1101', 2)",
                "insert into TCUENTACODIGOSCATALOGO values ('1002', '1101', 2)");
        // Expiring 1001 removes its code link and its authorization, while account 1002's remain.
        run(ExpireAuxiliarAccount.class, """
                <detail company="2"><table name="TCUENTA" alias="t"><record number="0">
                  <field name="CCUENTA">1001</field><field name="VERSIONCONTROL">-1</field></record></table></detail>""");
        assertEquals(List.of("1002"), query("select CCUENTA from TCUENTACODIGOSCATALOGO"));
        assertEquals(List.of("1002"), query("select CCUENTA from TAUTORIZACIONCUENTASAUXILIARES"));
    }

    @Test
    void accountantCodesLinkCurrentManualMovementAccountsUnderTheCode() throws Exception {
        // Catalog 11 with MOVIMIENTO 0 and children 1101 and 1102, plus 2101; 1102 refuses manual
        // entry, and 1002 is already linked to 1101.
        sql(CatalogExpiryTest.catalog("11", null, "0"), CatalogExpiryTest.catalog("1101", "11", "1"),
                CatalogExpiryTest.catalog("1102", "11", "1"), CatalogExpiryTest.catalog("2101", null, "1"),
                "update TCATALOGOCUENTAS set PERMITEINGRESOMANUAL = '0' where CODIGOCONTABLE = '1102'",
                "insert into TCUENTACODIGOSCATALOGO values ('1002', '1101', 2)");
        String request = """
                <detail company="2"><field name="VARIAS">%s</field><field name="CTAAUXILIAR">1002</field>
                  <field name="CODIGOCONTABLE">1</field></detail>""";
        // With VARIAS 0 nothing is added, leaving only the existing link.
        run(AddAccountantCodes.class, request.formatted("0"));
        assertEquals(1, query("select 1 from TCUENTACODIGOSCATALOGO").size());
        assertEquals("0", code(run(AddAccountantCodes.class, request.formatted("1"))));
        // With VARIAS 1 only 1101 qualifies, and the existing link is not doubled.
        assertEquals(List.of("1101"), query("select CODIGOCONTABLE from TCUENTACODIGOSCATALOGO"));
        sql("update TCATALOGOCUENTAS set PERMITEINGRESOMANUAL = '1'");
        // Once 1102 allows manual entry, it is linked as well.
        run(AddAccountantCodes.class, request.formatted("1"));
        assertEquals(List.of("1101", "1102"), query("select CODIGOCONTABLE from TCUENTACODIGOSCATALOGO order by 1"));
    }

    @Test
    void duplicateAccountGetsTheNextSuffixUnlessBranchAndOfficeRepeat() throws Exception {
        // 1001-2 sits at branch 1 office 1, and 1001-4 at branch 1 office 3.
        sql(ACCOUNT.formatted("1001-2", 1, 1), ACCOUNT.formatted("1001-4", 1, 3));
        String request = """
                <detail company="2"><table name="TCUENTA" alias="t"><record number="0">
                  <field name="CCUENTA">1001</field><field name="CSUCURSAL">1</field><field name="COFICINA">%s</field>
                  <field name="CUENTAANTERIOR"/><field name="CUENTAINTERBANCARIA"/></record></table>
                  <table name="TSUBCUENTASID" alias="s"><record number="0"><field name="CCUENTA">1001</field><field name="SUBCUENTA">0</field></record></table>
                </detail>""";
        // Office 2 repeats no branch and office, so the account takes the suffix after the highest
        // existing one, 4 + 1 giving 1001-5, and MaintenanceProcessor then stores it.
        Detail response = run(request.formatted("2"), ValidateDuplicateAccount.class, MaintenanceProcessor.class);
        assertEquals("1001-5", value(response, "TCUENTA", 0, "CCUENTA"));
        // The new number replaces CCUENTA, CUENTAINTERBANCARIA and the account in TSUBCUENTASID.
        assertEquals("1001-5", value(response, "TCUENTA", 0, "CUENTAINTERBANCARIA"));
        assertEquals("1001-5", value(response, "TSUBCUENTASID", 0, "CCUENTA"));
        assertEquals(List.of("1001-5"), query("select CCUENTA from TCUENTA where COFICINA = 2"));
        // Office 3 matches 1001-4's branch and office, so ACC001 is returned.
        assertEquals("ACC001", code(run(ValidateDuplicateAccount.class, request.formatted("3"))));
    }

    @Test
    void auxiliaryAccountsAreCreatedForEveryBranchOfficeAndArea() throws Exception {
        // Branches 1 and 26, offices 1 and 2 of branch 1, and area A1 on office 1.
        sql("insert into TSUCURSALES values (1, 2, " + CURRENT + ", 'MATRIZ')",
                "insert into TSUCURSALES values (26, 2, " + CURRENT + ", 'NORTE')",
                "insert into TOFICINASSUCURSAL (CPERSONA_COMPANIA, CSUCURSAL, COFICINA) values (2, 1, 1)", "insert into TOFICINASSUCURSAL (CPERSONA_COMPANIA, CSUCURSAL, COFICINA) values (2, 1, 2)",
                "insert into TOFICINASSUCURSALAREAS values (2, 1, 1, 'A1', " + CURRENT + ")");
        Detail response = run(RegisterAuxiliaryAccounts.class, """
                <detail company="2"><field name="CASO">2</field><table name="TCUENTA" alias="tc0"><record number="0">
                  <field name="CCUENTA">5001-3</field><field name="NOMBRECUENTA">AUXILIAR</field><field name="CMONEDA">USD</field>
                  <field name="CESTATUSCUENTA">002</field><field name="CSUBSISTEMA">12</field>
                  <field name="CGRUPOPRODUCTO">01</field><field name="CTIPOCUENTA">AUX</field></record></table></detail>""");
        assertEquals("0", code(response));
        // The three account numbers expected from those branches, offices and area.
        List<Object> accounts = List.of("5001001001", "5001001002", "500101a");
        // Polls every 100 ms, at most 100 times, until TSUBCUENTASID holds three rows, since the
        // rows may still be arriving after run returns.
        for (int wait = 0; wait < 100 && query("select 1 from TSUBCUENTASID").size() < accounts.size(); wait++) {
            Thread.sleep(100);
        }
        assertEquals(accounts, query("select CCUENTA from TCUENTA order by 1"));
        assertEquals(accounts, query("select CCUENTA from TCUENTASID order by 1"));
        assertEquals(accounts, query("select CCUENTA from TSUBCUENTASID order by 1"));
        // Only one of the accounts carries area A1.
        assertEquals(List.of("A1"), query("select CAREA from TCUENTA where CAREA is not null"));
    }

    @Test
    void localizationsAreCopiedOnceAndCanBeLimitedToTheRequestsBranches() throws Exception {
        // Areas A1 at branch 1 office 1 and B1 at branch 2 office 5 are current; C1's row expired
        // in 2020.
        sql("insert into TOFICINASSUCURSALAREAS values (2, 1, 1, 'A1', " + CURRENT + ")",
                "insert into TOFICINASSUCURSALAREAS values (2, 2, 5, 'B1', " + CURRENT + ")",
                "insert into TOFICINASSUCURSALAREAS values (2, 3, 6, 'C1', TIMESTAMP '2020-01-01 00:00:00')");
        String request = """
                <detail company="2"><field name="FILLALL">%s</field><field name="CUENTA">1001</field>
                  <field name="CODIGOCONTABLE">1101</field>
                  <table name="TAUTORIZACIONCUENTASAUXILIARES" alias="t"><record number="0"><field name="CSUCURSAL">2</field></record></table>
                </detail>""";
        // Limited to the request's branches, of which an empty table names none.
        run(GenerateLocalizationsForAuthorization.class, request.formatted("2").replaceAll("<record.*</record>", ""));
        // The record element sits on one line, so the pattern, which runs without DOTALL, removes
        // it and leaves an empty table; no area is copied.
        assertEquals(List.of(), query("select CAREA from TAUTORIZACIONCUENTASAUXILIARES"));
        // With the branch 2 record only B1 is copied, and the response comes back with no tables.
        Detail response = run(GenerateLocalizationsForAuthorization.class, request.formatted("2"));
        assertEquals(List.of("B1"), query("select CAREA from TAUTORIZACIONCUENTASAUXILIARES"));
        assertEquals(0, response.getTables().size());
        // FILLALL 1 copies every current area; run twice, it still leaves A1 and B1 once each and
        // never the expired C1.
        run(GenerateLocalizationsForAuthorization.class, request.formatted("1"));
        run(GenerateLocalizationsForAuthorization.class, request.formatted("1"));
        assertEquals(List.of("A1", "B1"), query("select CAREA from TAUTORIZACIONCUENTASAUXILIARES order by 1"));
    }

    @Test
    void auxiliaryAccountCopyLeavesTheRequestAsItIs() throws Exception {
        // The copy answers 0, and the CCUENTA field keeps 1001.
        Detail response = run(AuxiliarAccountCopy.class, "<detail company=\"2\"><field name=\"CCUENTA\">1001</field></detail>");
        assertEquals("0", code(response));
        assertEquals("1001", response.findFieldByName("CCUENTA").getStringValue());
    }
}
