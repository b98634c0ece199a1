/*
 * Reloads TCUENTAINTERESDIARIO for one accounting date. It deletes the rows whose FCONTABLE
 * matches, then fills five columns through a FillTableFromQuery built from the CTA_INTERES query.
 * It does not implement TempFiller.
 */
package com.torravio.accounting.filler;

import com.torravio.accounting.helper.AccountingHelper;
import com.torravio.common.Helper;
import com.torravio.common.helper.FillTableFromQuery;

import java.sql.Date;

import org.hibernate.SQLQuery;

public class InterestFiller {

    private static final String QUERY_NAME = "CTA_INTERES";

    private static final String TABLE_NAME = "TCUENTAINTERESDIARIO";

    public int fill(Date pAccountingDate) throws Exception {
        // The delete names the table literally instead of using TABLE_NAME, and it filters on
        // FCONTABLE, which is the third column listed for the fill.
        SQLQuery q = Helper.createSQLQuery(
                "delete from TCUENTAINTERESDIARIO where FCONTABLE=:fecha");
        q.setDate("fecha", pAccountingDate);
        q.executeUpdate();
        FillTableFromQuery ftfq = AccountingHelper.getInstance().prepareFiller(TABLE_NAME,
                QUERY_NAME,
                "CCUENTA",
                "CPERSONA_COMPANIA",
                "FCONTABLE",
                "CMONEDA_OFICIAL",
                "SALDOINTERES" );
        ftfq.setDate("fecha", pAccountingDate);
        return ftfq.execute();
    }

}
