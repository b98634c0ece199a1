/*
 * Reloads TBAN01INTERMEDIA for one accounting date. fill first deletes every row whose FECHA
 * equals that date. It then has AccountingHelper prepare a FillTableFromQuery from the BA01_BASE_1
 * query and the listed columns, binds the date and the default expiry timestamp, and returns
 * whatever execute reports.
 */
package com.torravio.accounting.filler;

import com.torravio.accounting.helper.AccountingHelper;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.helper.FillTableFromQuery;

import java.sql.Date;

import org.hibernate.SQLQuery;

public class BAN01TempFiller implements TempFiller {

    private static final String QUERY_NAME = "BA01_BASE_1";

    private static final String TABLE_NAME = "TBAN01INTERMEDIA";

    @Override
    public int fill(Date pAccountingDate) throws Exception {
        // Deleting the date's rows first lets a rerun for the same date replace them rather than
        // add a second copy. The delete's own row count is discarded.
        SQLQuery q = Helper.createSQLQuery(
                "delete from "+TABLE_NAME+" where FECHA=:fecha");
        q.setDate("fecha", pAccountingDate);
        q.executeUpdate();
        FillTableFromQuery ftfq = AccountingHelper.getInstance().prepareFiller(TABLE_NAME,
                QUERY_NAME,
                "FECHA",
                "COD_ESTABLECIMIENTO",
                "NOMBRE_ESTABLECIMIENTO",
                "REG_ECONOMICA",
                "ORIGEN",
                "REGION",
                "TIPOESTABLECIMIENTO",
                "DIRECCION",
                "TELEFONO1",
                "TELEFONO2",
                "FAX",
                "RESPONSABLE",
                "CARGORESPONSABLE",
                "ESTATUSESTABLECIMIENTO",
                "COD_ABA",
                "CODIGOSWIFT",
                "SITIOWEB" );
        ftfq.setDate("fecha", pAccountingDate);
        ftfq.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        return ftfq.execute();
    }

}
