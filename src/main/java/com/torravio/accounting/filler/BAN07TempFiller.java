/*
 * Reloads TBAN07INTERMEDIA for one accounting date. It removes the rows with that FECHA, then
 * fills the eleven listed columns through a FillTableFromQuery prepared from the BA07_BASE_1
 * query. "fecha" and "fhasta" are bound before it executes.
 */
package com.torravio.accounting.filler;

import com.torravio.accounting.helper.AccountingHelper;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.helper.FillTableFromQuery;

import java.sql.Date;

import org.hibernate.SQLQuery;

public class BAN07TempFiller implements TempFiller {

    private static final String QUERY_NAME = "BA07_BASE_1";

    private static final String TABLE_NAME = "TBAN07INTERMEDIA";

    @Override
    public int fill(Date pAccountingDate) throws Exception {
        // Only the table name is concatenated into the delete; the date goes in as a bound
        // parameter.
        SQLQuery q = Helper.createSQLQuery(
                "delete from "+TABLE_NAME+" where FECHA=:fecha");
        q.setDate("fecha", pAccountingDate);
        q.executeUpdate();
        FillTableFromQuery ftfq = AccountingHelper.getInstance().prepareFiller(TABLE_NAME,
                QUERY_NAME,
                "FECHA",
                "COD_BIEN_INMUEBLE",
                "NUMERO_FINCA",
                "ORIGEN_BIEN_INMUEBLE",
                "FINSCRIPCIONREG",
                "VALOR_MERCADO",
                "ACTIVIDAD",
                "VALOR_LIBROS",
                "PROVISION",
                "FVENTA",
                "TIPOEMPRESA" );
        ftfq.setDate("fecha", pAccountingDate);
        ftfq.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        return ftfq.execute();
    }

}
