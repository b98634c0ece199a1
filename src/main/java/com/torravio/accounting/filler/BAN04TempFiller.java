/*
 * Reloads TBAN04INTERMEDIA for one accounting date. It deletes the rows with that FECHA, then
 * fills the six listed columns through a FillTableFromQuery built on the BA04_BASE_1 query, with
 * "fecha" and "fhasta" bound.
 */
package com.torravio.accounting.filler;

import com.torravio.accounting.helper.AccountingHelper;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.helper.FillTableFromQuery;

import java.sql.Date;

import org.hibernate.SQLQuery;

public class BAN04TempFiller implements TempFiller {

    private static final String QUERY_NAME = "BA04_BASE_1";

    private static final String TABLE_NAME = "TBAN04INTERMEDIA";

    @Override
    public int fill(Date pAccountingDate) throws Exception {
        // The delete runs before the filler is prepared, so the old rows for the date are already
        // gone when the fill executes.
        SQLQuery q = Helper.createSQLQuery(
                "delete from "+TABLE_NAME+" where FECHA=:fecha");
        q.setDate("fecha", pAccountingDate);
        q.executeUpdate();
        FillTableFromQuery ftfq = AccountingHelper.getInstance().prepareFiller(TABLE_NAME,
                QUERY_NAME,
                "FECHA",
                "TIPOTASA",
                "ACTIVIDAD",
                "RANGOTIEMPO",
                "RANGOMONTO",
                "TASAINTERES" );
        ftfq.setDate("fecha", pAccountingDate);
        ftfq.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        return ftfq.execute();
    }

}
