/*
 * Checks two query jobs over accounts and people. CheckAuxiliarAccount takes a list of accounts
 * and answers with two flags per account in PARAMETRO1 and PARAMETRO2 of the parameters table. The
 * test name ties the flags to auxiliary activity this year and at any time. LOVPersonasDireccion
 * pages through people by a name or identification criterion and joins in address and phone, and
 * the second test pins its page size, its case handling and its last page.
 */
package com.torravio.accounting.query;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torravio.accounting.JobTestSupport;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class AccountActivityQueryTest extends JobTestSupport {

    @Test
    void auxiliaryActivityIsToldForThisYearAndForEver() throws Exception {
        // Three accounts map to auxiliaries. 1001A has a 25 movement in partition 202611 and 1002A
        // a 40 movement in 202401. 1003A has a zero movement in 202611 plus a live balance of 5
        // since 2025-06-01. 1004 has no mapping.
        sql("insert into TMAPEOCUENTASAUXILIARES (CCUENTA, CPERSONA_COMPANIA, CCUENTA_AUXILIAR, FHASTA) values ('1001', 2, '1001A', " + CURRENT + ")",
                "insert into TMAPEOCUENTASAUXILIARES (CCUENTA, CPERSONA_COMPANIA, CCUENTA_AUXILIAR, FHASTA) values ('1002', 2, '1002A', " + CURRENT + ")",
                "insert into TMAPEOCUENTASAUXILIARES (CCUENTA, CPERSONA_COMPANIA, CCUENTA_AUXILIAR, FHASTA) values ('1003', 2, '1003A', " + CURRENT + ")",
                "insert into TMOVIMIENTOS (NUMEROMENSAJE, SECUENCIA, PARTICION, CCUENTA, VALORMONEDACUENTA) values ('M1', 1, '202611', '1001A', 25)",
                "insert into TMOVIMIENTOS (NUMEROMENSAJE, SECUENCIA, PARTICION, CCUENTA, VALORMONEDACUENTA) values ('M2', 1, '202401', '1002A', 40)",
                "insert into TMOVIMIENTOS (NUMEROMENSAJE, SECUENCIA, PARTICION, CCUENTA, VALORMONEDACUENTA) values ('M3', 1, '202611', '1003A', 0)",
                "insert into TSALDOS (CCUENTA, FHASTA, PARTICION, CATEGORIA, SUBCUENTA, SSUBCUENTA, CGRUPOBALANCE, CSUCURSAL,"
                        + " COFICINA, CMONEDA_CUENTA, CPERSONA_COMPANIA, SALDOMONEDACUENTA, FCONTABLEDESDE) values ('1003A',"
                        + " DATE '2999-12-31', '299912', 'EFE', 0, 0, '1', 1, 1, 'USD', 2, 5, DATE '2025-06-01')");
        // The request asks about accounts 1001 to 1004 at accounting date 2026-12-12. The
        // parameter table, sent with an empty PARAMETRO1, is where the answers come back.
        Detail response = run(CheckAuxiliarAccount.class, """
                <detail company="2" accountingdate="2026-12-12"><table name="TCUENTA" alias="t">
                  <record number="0"><field name="CCUENTA">1001</field></record>
                  <record number="1"><field name="CCUENTA">1002</field></record>
                  <record number="2"><field name="CCUENTA">1003</field></record>
                  <record number="3"><field name="CCUENTA">1004</field></record></table>
                  <table name="TCONSULTAREPORTEPARAMETROS" alias="p"><record number="0"><field name="PARAMETRO1"/></record></table>
                </detail>""");
        List<String> flags = new ArrayList<String>();
        // Joins the two flags of each returned record, in table order.
        for (Record record : response.findTableByName("TCONSULTAREPORTEPARAMETROS").getRecords()) {
            flags.add(record.findFieldByName("PARAMETRO1").getStringValue() + record.findFieldByName("PARAMETRO2").getStringValue());
        }
        assertEquals(List.of("00", "10", "10", "11"), flags);
    }

    @Test
    void peopleComeTenAPageFilteredByTheirUpperCaseName() throws Exception {
        List<String> people = new ArrayList<String>();
        // 'A' + i names the people ANA B through ANA L for i from 1 to 11, so ANA L sorts last
        // among the ANA names.
        for (int i = 1; i <= 11; i++) {
            people.add("insert into TPERSONA (CPERSONA, FHASTA, IDENTIFICACION, NOMBRELEGAL, NUMEROSOCIO) values (" + i + ", " + CURRENT + ", 'ID" + i + "', 'ANA " + (char) ('A' + i) + "', null)");
        }
        // BEATRIZ is the only person given a member number, an address and a phone.
        people.add("insert into TPERSONA (CPERSONA, FHASTA, IDENTIFICACION, NOMBRELEGAL, NUMEROSOCIO) values (20, " + CURRENT + ", 'ID20', 'BEATRIZ', 'S20')");
        people.add("insert into TPERSONADIRECCIONES values (20, " + CURRENT + ", '1', 'CENTRO', 'AMAZONAS', '12', null, 'AMAZONAS 12')");
        people.add("insert into TPERSONATELEFONOS values (20, 1, " + CURRENT + ", '022345678')");
        sql(people.toArray(new String[0]));
        // requestedrecords asks for 5, yet the first page holds 10 records.
        String request = """
                <detail company="2"><table name="TPERSONA" alias="PERSONASDIRECCION" pagenumber="%s" requestedrecords="5">
                  %s</table></detail>""";
        // The lower-case ana% still matches the upper-case names.
        Detail first = run(LOVPersonasDireccion.class, request.formatted(1, "<criterion name=\"NOMBRELEGAL\">ana%</criterion>"));
        assertEquals(10, first.findTableByAlias("PERSONASDIRECCION").getRecordCount());
        assertEquals("1", first.findTableByAlias("PERSONASDIRECCION").getHasMorePages());
        Detail second = run(LOVPersonasDireccion.class, request.formatted(2, "<criterion name=\"NOMBRELEGAL\">ana%</criterion>"));
        // Ten ANA names fill page one, so page two holds only ANA L and reports no more pages.
        assertEquals("ANA L", value(second, "TPERSONA", 0, "NOMBRELEGAL"));
        assertEquals("0", second.findTableByAlias("PERSONASDIRECCION").getHasMorePages());
        // Without a criterion, BEATRIZ follows ANA L on page two. Her street comes back as the
        // address text with a trailing space.
        Detail all = run(LOVPersonasDireccion.class, request.formatted(2, ""));
        assertEquals(List.of("ANA L", "BEATRIZ"), List.of(value(all, "TPERSONA", 0, "NOMBRELEGAL"), value(all, "TPERSONA", 1, "NOMBRELEGAL")));
        assertEquals("AMAZONAS 12 ", value(all, "TPERSONA", 1, "CALLE"));
        assertEquals("022345678", value(all, "TPERSONA", 1, "NUMEROTELEFONO"));
        // No identification starts with X, so the table is empty.
        assertEquals(0, run(LOVPersonasDireccion.class, request.formatted(1, "<criterion name=\"IDENTIFICACION\">X%</criterion>"))
                .findTableByAlias("PERSONASDIRECCION").getRecordCount());
    }
}
