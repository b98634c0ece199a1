/*
 * Reloads TBAN02INTERMEDIA for one accounting date. It deletes the rows whose FECHA matches the
 * date, then prepares a FillTableFromQuery from the BA02_BASE_1 query through AccountingHelper.
 * After binding "fecha" and "fhasta" it executes the fill and returns its int result.
 */
package com.torravio.accounting.filler;

import com.torravio.accounting.helper.AccountingHelper;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.helper.FillTableFromQuery;

import java.sql.Date;

import org.hibernate.SQLQuery;

public class BAN02TempFiller implements TempFiller {

    private static final String QUERY_NAME = "BA02_BASE_1";

    private static final String TABLE_NAME = "TBAN02INTERMEDIA";

    @Override
    public int fill(Date pAccountingDate) throws Exception {
        SQLQuery q = Helper.createSQLQuery(
                "delete from "+TABLE_NAME+" where FECHA=:fecha");
        q.setDate("fecha", pAccountingDate);
        q.executeUpdate();
        // The fill is bound under the same "fecha" name as the delete, so both steps act on the
        // single date passed to fill.
        FillTableFromQuery ftfq = AccountingHelper.getInstance().prepareFiller(TABLE_NAME,
                QUERY_NAME,
                "FECHA",
                "COD_SUBSIDIARIA",
                "NOMBRE_SUBSIDIARIA",
                "ORIGEN",
                "REGION",
                "TIPOSUBSIDIARIAS",
                "DIRECCIONFISICA",
                "TELEFONO",
                "FAX",
                "RESPONSABLE",
                "CARGORESPONSABLE",
                "ORIGENCUENTA",
                "CUENTA",
                "MONTO" );
        ftfq.setDate("fecha", pAccountingDate);
        ftfq.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        return ftfq.execute();
    }

}
