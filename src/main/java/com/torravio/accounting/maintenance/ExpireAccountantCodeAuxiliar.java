/*
 * Removes auxiliary-account authorizations for each TCUENTACODIGOSCATALOGO record whose
 * VERSIONCONTROL is "-1". It runs one HQL bulk delete per record through the current Helper
 * session.
 */
package com.torravio.accounting.maintenance;

import com.torravio.common.Helper;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.maintenance.MaintenanceCommand;

import org.hibernate.Query;

/**
 * Elimina las autorizaciones de cuentas auxiliares de los codigos contables caducados.
 */
public class ExpireAccountantCodeAuxiliar extends MaintenanceCommand {

    /**
     * Matches on auxiliary account, accounting code and company, so a delete touches only the
     * authorizations of that one pair within the request's company.
     */
    private static final String HQL_DELETE = "delete from com.torravio.hb.persistence.accounting.Tauthorizationauxaccounts t"
            + " where t.pk.ccuenta = :auxiliarAccount"
            + " and t.pk.codigocontable = :accountCode"
            + " and t.pk.cpersona_compania = :company";

    private static final long serialVersionUID = 1L;

    public Detail executeNormal(Detail pDetail) throws Exception {

        Table taccountaccount = pDetail.findTableByName("TCUENTACODIGOSCATALOGO");
        if (taccountaccount != null) {
            for (Record rec : taccountaccount.getRecords()) {
                // A missing VERSIONCONTROL field yields null here instead of an exception. Such
                // records are skipped without delegation, as is any record with a value other than
                // "-1".
                String versionControl = rec.findFieldByName("VERSIONCONTROL")!=null?rec.findFieldByName("VERSIONCONTROL").getStringValue():null;
                if (versionControl!=null && versionControl.compareTo("-1") == 0) {

                    String auxiliarAccount = rec.findFieldByName("CCUENTA").getStringValue();
                    String accountCode = rec.findFieldByName("CODIGOCONTABLE").getStringValue();

                    Query query = Helper.getSession().createQuery(HQL_DELETE);
                    query.setString("accountCode", accountCode);
                    query.setString("auxiliarAccount", auxiliarAccount);
                    query.setInteger("company", pDetail.getCompany());
                    // executeUpdate runs the delete immediately; zero matching rows is not treated
                    // as an error.
                    query.executeUpdate();
                }
            }

        }
        return pDetail;
    }

    public Detail executeReverse(Detail pDetail) throws Exception {
        return pDetail;
    }
}
