/*
 * Checks ExpireAccount on the accounting-account table. A record sent with VERSIONCONTROL -1 ends
 * the account's live row instead of removing it. A code that still has a live catalog entry is
 * refused with ACC010 and a message. Records with other versions are inserted or updated as usual.
 * Each test seeds TCUENTACONTABLE with SQL, runs one request and reads the rows back.
 */
package com.torravio.accounting.maintenance;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torravio.accounting.JobTestSupport;
import com.torravio.dto.management.Detail;

import java.util.List;

import org.junit.jupiter.api.Test;

class ExpireAccountTest extends JobTestSupport {

    /**
     * One-record request template in which VERSIONCONTROL -1 marks the record as a delete; %s
     * takes the account code.
     */
    private static final String DELETE = """
            <detail company="2"><table name="TCUENTACONTABLE" alias="t">
              <record number="0"><field name="CODIGOCONTABLE">%s</field><field name="VERSIONCONTROL">-1</field></record>
            </table></detail>""";

    @Test
    void leafAccountIsExpiredNotDeleted() throws Exception {
        sql("insert into TCUENTACONTABLE values ('2101', 2, " + CURRENT + ", 'HOJA', 'H', 0)");
        // The response is "0" and the row's FHASTA now lies before CURRENT. The row is kept as
        // history, and no live row of 2101 is left.
        assertEquals("0", code(run(ExpireAccount.class, DELETE.formatted("2101"))));
        assertEquals(List.of("HOJA"), query("select NOMBRECUENTA from TCUENTACONTABLE where FHASTA < " + CURRENT));
        assertEquals(List.of(), query("select 1 from TCUENTACONTABLE where FHASTA = " + CURRENT));
    }

    @Test
    void codeWithALiveCatalogEntryIsRefusedAndNothingChanges() throws Exception {
        sql("insert into TCUENTACONTABLE values ('1101', 2, " + CURRENT + ", 'CAJA', null, 0)",
                "insert into TCATALOGOCUENTAS (CODIGOCONTABLE, CPERSONA_COMPANIA, FHASTA, CMONEDA) values ('1101', 2, " + CURRENT + ", 'USD')");
        // The catalog row of 1101 is still live, so the job refuses. The message names the account
        // and points to the catalog maintenance, and the account row stays live.
        Detail response = run(ExpireAccount.class, DELETE.formatted("1101"));
        assertEquals("ACC010", code(response));
        assertEquals("CUENTA 1101 DEBE SER CADUCADA DESDE LA TRANSACCION MANTENIMIENTO DE CATALOGO CUENTAS",
                response.getResponse().getMessage());
        assertEquals(1, query("select 1 from TCUENTACONTABLE where FHASTA = " + CURRENT).size());
    }

    @Test
    void otherRecordsGoToTheGenericMaintenance() throws Exception {
        sql("insert into TCUENTACONTABLE values ('1101', 2, " + CURRENT + ", 'CAJA', null, 0)",
                "insert into TCUENTACONTABLE values ('6301', 2, " + CURRENT + ", 'BAJA', null, 0)");
        // One request mixes three records: an update of 1101 with version 1, a new account 3101
        // with no version, and an expiry of 6301 with version -1.
        Detail response = run(ExpireAccount.class, """
                <detail company="2"><table name="TCUENTACONTABLE" alias="t">
                  <record number="0"><field name="CODIGOCONTABLE">1101</field><field name="VERSIONCONTROL">1</field>
                    <field name="NOMBRECUENTA">CAJA GENERAL</field></record>
                  <record number="1"><field name="CODIGOCONTABLE">3101</field><field name="NOMBRECUENTA">NUEVA</field></record>
                  <record number="2"><field name="CODIGOCONTABLE">6301</field><field name="VERSIONCONTROL">-1</field></record>
                </table></detail>""");
        assertEquals("0", code(response));
        assertEquals(List.of("CAJA GENERAL", "NUEVA"),
                query("select NOMBRECUENTA from TCUENTACONTABLE where FHASTA = " + CURRENT + " order by 1"));
        // Only the renamed and the new account are live afterwards. 6301 still has exactly one
        // row, named BAJA and no longer current, so it was expired in place rather than deleted.
        assertEquals(List.of("BAJA"), query("select NOMBRECUENTA from TCUENTACONTABLE where CODIGOCONTABLE = '6301'"));
    }
}
