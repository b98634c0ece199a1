/*
 * Checks two jobs that remove tables from the request Detail based on a criterion or on a field's
 * old value, finding tables by alias afterwards.
 */
package com.torravio.accounting.query;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.torravio.accounting.JobTestSupport;
import com.torravio.dto.management.Detail;

import org.junit.jupiter.api.Test;

class TableFilterCommandsTest extends JobTestSupport {

    @Test
    void negotiableCategoryTablesWithoutAnAccountAreDropped() throws Exception {
        Detail response = run(DeleteTableByRenewalcond.class, """
                <detail company="2">
                  <table name="TCATEGORIAS" alias="CATEGORIASNEGOCIABLE"><criterion name="CCUENTA"/></table>
                  <table name="TCATEGORIAS" alias="CATEGORIASNEGOCIABLE2"><criterion name="CCUENTA">1001</criterion></table>
                </detail>""");
        // Only the same-named table whose CCUENTA criterion is empty goes; the one with 1001
        // stays.
        assertNull(response.findTableByAlias("CATEGORIASNEGOCIABLE"));
        assertNotNull(response.findTableByAlias("CATEGORIASNEGOCIABLE2"));
    }

    @Test
    void subaccountTableIsDroppedOnlyWhenItsFirstFieldHadAValue() throws Exception {
        String request = """
                <detail company="2"><table name="TSUBCUENTASID" alias="tsubcuentasid1">
                  <record number="0"><field name="CCUENTA" %s>1001</field></record></table></detail>""";
        // An old attribute on CCUENTA makes the table go, while the same value without old keeps
        // it.
        assertNull(run(FindSubQuery.class, request.formatted("old=\"1001\"")).findTableByAlias("tsubcuentasid1"));
        assertNotNull(run(FindSubQuery.class, request.formatted("")).findTableByAlias("tsubcuentasid1"));
    }
}
