/*
 * Reloads TBAN08INTERMEDIA for one accounting date. It deletes that date's rows, then fills the
 * listed columns through a FillTableFromQuery built from the BA08_BASE_1 query and returns the
 * execute result.
 */
package com.torravio.accounting.filler;

import com.torravio.accounting.helper.AccountingHelper;
import com.torravio.common.Helper;
import com.torravio.common.helper.FillTableFromQuery;

import java.sql.Date;

import org.hibernate.SQLQuery;

public class BAN08TempFiller implements TempFiller {

    private static final String QUERY_NAME = "BA08_BASE_1";

    private static final String TABLE_NAME = "TBAN08INTERMEDIA";

    @Override
    public int fill(Date pAccountingDate) throws Exception {
        SQLQuery q = Helper.createSQLQuery(
                "delete from "+TABLE_NAME+" where FECHA=:fecha");
        q.setDate("fecha", pAccountingDate);
        q.executeUpdate();
        FillTableFromQuery ftfq = AccountingHelper.getInstance().prepareFiller(TABLE_NAME,
                QUERY_NAME,
                "FECHA",
                "COD_BANCO",
                "COD_SERVICIO",
                "COD_PRODUCTO",
                "BANCA_POR_INTERNET",
                "BANCA_POR_TEL",
                "BANCA_POR_CELULAR",
                "ACH",
                "CAJEROS_AUTOMATICOS",
                "AUTOBANCO_ELECTRONICO",
                "KIOSKOS" );
        // Unlike the other BAN fillers, this one binds only "fecha". No "fhasta" value is set, and
        // ApplicationDates is not imported here.
        ftfq.setDate("fecha", pAccountingDate);

        return ftfq.execute();
    }

}
