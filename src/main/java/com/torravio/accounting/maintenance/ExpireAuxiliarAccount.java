/*
 * Cascades the expiry of auxiliary accounts to their links with accounting codes. For each TCUENTA
 * record whose VERSIONCONTROL is "-1", every TaccountantcodeAuxiliar of that auxiliary account and
 * company is loaded. For each link, the matching authorization rows are bulk-deleted first, and
 * then the link itself is passed to Helper.expire. Records with any other value, or with no
 * VERSIONCONTROL field, are skipped.
 */
package com.torravio.accounting.maintenance;

import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.accounting.TaccountantcodeAuxiliar;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.util.List;

import org.hibernate.Query;

/**
 * Caduca los codigos contables asociados a una cuenta auxiliar caducada y
 * elimina sus autorizaciones.
 */
public class ExpireAuxiliarAccount extends MaintenanceCommand {

    private static final String HQL_DELETE = "delete from com.torravio.hb.persistence.accounting.Tauthorizationauxaccounts t"
            + " where t.pk.ccuenta = :auxiliarAccount"
            + " and t.pk.codigocontable = :accountCode"
            + " and t.pk.cpersona_compania = :company";
    
    /**
     * Selects links by auxiliary account and company only, with no fhasta condition, so the list
     * is not limited to rows carrying the default expiry timestamp.
     */
    private static final String HQL_ACCOUNTING_CODES = "from com.torravio.hb.persistence.accounting.TaccountantcodeAuxiliar t"
            + " where t.pk.ccuenta = :auxiliarAccount"
            + " and t.pk.cpersona_compania = :company";


    private static final long serialVersionUID = 1L;

    public Detail executeNormal(Detail pDetail) throws Exception {

        Table taccount = pDetail.findTableByName("TCUENTA");
        if (taccount != null) {
            for (Record rec : taccount.getRecords()) {
                String versionControl = rec.findFieldByName("VERSIONCONTROL")!=null?rec.findFieldByName("VERSIONCONTROL").getStringValue():null;
                if (versionControl!=null && versionControl.compareTo("-1") == 0) {

                    String auxiliarAccount = rec.findFieldByName("CCUENTA").getStringValue();
                    
                    UtilHB utilHB = new UtilHB(HQL_ACCOUNTING_CODES);
                    utilHB.setString("auxiliarAccount", auxiliarAccount);
                    utilHB.setInteger("company", pDetail.getCompany());
                    List<TaccountantcodeAuxiliar> taccountantcodeauxiliars = utilHB.getList(false);
                   
	                // Example: an auxiliary account linked to codes 1101 and 1102 triggers two
	                // deletes and two expire calls; an empty list leaves the record with no
	                // effect.
	                for (TaccountantcodeAuxiliar taccountantcodeauxiliar : taccountantcodeauxiliars) {
	                	String accountCode = taccountantcodeauxiliar.getPk().getCodigocontable();
						// A new Query is built for each link because each binds a different
						// accountCode.
						Query query = Helper.getSession().createQuery(HQL_DELETE);
						query.setString("accountCode", accountCode);
						query.setString("auxiliarAccount", auxiliarAccount);
						query.setInteger("company", pDetail.getCompany());
						query.executeUpdate();
						Helper.expire(taccountantcodeauxiliar);
	                }
                }
            }

        }
        return pDetail;
    }

    public Detail executeReverse(Detail pDetail) throws Exception {
        return pDetail;
    }
}
