/*
 * Reloads TBAN06INTERMEDIA for one accounting date. It deletes that date's rows, then prepares a
 * FillTableFromQuery from the BA06_BASE_1 query through AccountingHelper. It binds the date and
 * default expiry timestamp and returns what execute reports.
 */
package com.torravio.accounting.filler;

import com.torravio.accounting.helper.AccountingHelper;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.helper.FillTableFromQuery;

import java.sql.Date;

import org.hibernate.SQLQuery;

public class BAN06TempFiller implements TempFiller {

    private static final String QUERY_NAME = "BA06_BASE_1";

    private static final String TABLE_NAME = "TBAN06INTERMEDIA";

    @Override
    public int fill(Date pAccountingDate) throws Exception {
        SQLQuery q = Helper.createSQLQuery(
                "delete from "+TABLE_NAME+" where FECHA=:fecha");
        q.setDate("fecha", pAccountingDate);
        q.executeUpdate();
        // Besides the total MONTO and PROVISION, the column list carries six amount columns spread
        // over terms from 30 days up to more than one year. Client and economic group identifiers
        // follow them.
        FillTableFromQuery ftfq = AccountingHelper.getInstance().prepareFiller(TABLE_NAME,
                QUERY_NAME,
                "FECHA",
                "COD_BANCO",
                "CUENTA",
                "DESTINO",
                "COD_REGION",
                "CLASIFICACION_OPERACION",
                "TIPO_FACILIDAD",
                "MONTO",
                "PROVISION",
                "MONTO30DIAS",
                "MONTO60DIAS",
                "MONTO90DIAS",
                "MONTO180DIAS",
                "MONTO360DIAS",
                "MONTOMAS1ANO",
                "ID_CLIENTE",
                "NOMBRECLIENTE",
                "ID_GRUPO_ECO",
                "NOMBRE_GRUPO_ECONOMICO" );
        ftfq.setDate("fecha", pAccountingDate);
        ftfq.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        return ftfq.execute();
    }

}
