/*
 * Reloads TBAN05INTERMEDIA for one accounting date. It deletes the rows for that date, then fills
 * four columns through a FillTableFromQuery built from the BA05_BASE_1 query, and returns the
 * execute result.
 */
package com.torravio.accounting.filler;

import com.torravio.accounting.helper.AccountingHelper;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.helper.FillTableFromQuery;

import java.sql.Date;

import org.hibernate.SQLQuery;

public class BAN05TempFiller implements TempFiller {

    private static final String QUERY_NAME = "BA05_BASE_1";

    private static final String TABLE_NAME = "TBAN05INTERMEDIA";

    @Override
    public int fill(Date pAccountingDate) throws Exception {
        SQLQuery q = Helper.createSQLQuery(
                "delete from "+TABLE_NAME+" where FECHA=:fecha");
        q.setDate("fecha", pAccountingDate);
        q.executeUpdate();
        FillTableFromQuery ftfq = AccountingHelper.getInstance().prepareFiller(TABLE_NAME,
                QUERY_NAME,
                "FECHA",
                "CODIGO_BANCO",
                "CODIGO_CUENTA",
                "MONTO_INICIAL" );
        // Both "fecha" and "fhasta" are bound before execute, as in the other BAN fillers that set
        // an expiry.
        ftfq.setDate("fecha", pAccountingDate);
        ftfq.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        return ftfq.execute();
    }

}
