/*
 * Moves accounting to a new date in two steps run by execute. First, the subsystem date rows of
 * the previous accounting date whose fhasta is the default expiry date are marked closed and
 * rolled up. Then new open rows are inserted for the current accounting date. No state is kept
 * between the steps; both read only the batch request.
 */
package com.torravio.accounting.batch.auxiliar;

import com.torravio.batch.helper.TemporalBatchCommand;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.hb.persistence.gene.Taccountingdatesubsystem;

import java.util.List;

import org.hibernate.SQLQuery;

public class AccountingCloseControl implements TemporalBatchCommand {

    /**
     * Only rows whose fhasta equals the default expiry date are selected, so rows already ended
     * with another fhasta are left alone.
     */
    private static final String HQL_FECHAS =
            "from com.torravio.hb.persistence.gene.Taccountingdatesubsystem c " +
                    " where c.pk.fcontable = :fcontable and c.pk.fhasta = :fhasta";
    
    /**
     * Inserts one row per TOFICINASSUCURSAL row, copying company, office and branch from it and
     * taking subsystem, dates and user from the bound parameters; versioncontrol starts at 0 and
     * both flags start at '0'.
     */
    private static final String SQL_CONTROLCIERRE =
            " Insert into TSUBSISTEMAFECHACONTABLE (cpersona_compania, csubsistema, coficina, csucursal, fhasta, versioncontrol, fdesde, fcontable, cusuario, mayorizado, cerrado ) select cpersona_compania, :csubsistema, coficina, csucursal, :fhasta, 0, :fdesde, :fnextaccoountingdate, :user, '0', '0' from TOFICINASSUCURSAL";

    /**
     * Cierra las fechas contables anteriores y abre las de la nueva fecha contable.
     * 
     * @throws Exception
     */
    @Override
    public void execute(BatchRequest pBatchRequest) throws Exception {
        // The update of the previous date runs before the insert for the new date.
        modifyProcessAccounts(pBatchRequest);
        openProcessAccounts(pBatchRequest);
    }

    private void modifyProcessAccounts(BatchRequest pBatchRequest) throws Exception {

        UtilHB utilHB = new UtilHB(HQL_FECHAS);

        utilHB.setDate("fcontable", pBatchRequest.getPreviousaccountingdate());
        utilHB.setDate("fhasta", ApplicationDates.getDefaultExpiryDate());
        List<Taccountingdatesubsystem> taccount = utilHB.getList(false);
        for (Taccountingdatesubsystem taccountdatesubsystem : taccount) {

            // Both flags are set to "1" together, and each changed row is saved on its own through
            // Helper.
            taccountdatesubsystem.setCerrado("1");
            taccountdatesubsystem.setMayorizado("1");
            Helper.saveOrUpdate(taccountdatesubsystem);
        }

    }

    private void openProcessAccounts(BatchRequest pBatchRequest) {
        
        SQLQuery qry = Helper.createSQLQuery(SQL_CONTROLCIERRE);

        qry.setString("csubsistema", pBatchRequest.getSubsystem());
        // The new rows get the current accounting date as fcontable, while fdesde is the database
        // timestamp at run time.
        qry.setDate("fnextaccoountingdate", pBatchRequest.getAccountingdate());
        qry.setString("user", RequestData.getDetail().getUser());
        qry.setDate("fdesde", ApplicationDates.getDBTimestamp());
        qry.setDate("fhasta", ApplicationDates.getDefaultExpiryDate());

        qry.executeUpdate();

    }
}
