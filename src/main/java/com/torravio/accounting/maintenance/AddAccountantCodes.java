/*
 * Links an auxiliary account to every live catalog account whose code starts with a given prefix
 * and that allows both movement and manual entry. This happens only when the request's VARIAS
 * field is 1. Links that already exist are left as they are, so running it twice adds nothing new.
 * The reverse path returns the request unchanged.
 */
package com.torravio.accounting.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.hb.persistence.accounting.TaccountantcodeAuxiliar;
import com.torravio.hb.persistence.accounting.TaccountantcodeAuxiliarKey;
import com.torravio.hb.persistence.accounting.Taccountingcatalog;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.util.List;

public class AddAccountantCodes extends MaintenanceCommand {

    /**
     * Keeps only live rows of one company, meaning fhasta equals the default expiry, that are
     * flagged for movement and manual entry; accountingCode is used as a LIKE pattern.
     */
    private static final String HQL_ACCOUNTS = "from com.torravio.hb.persistence.accounting.Taccountingcatalog t where t.pk.codigocontable like :accountingCode "
            + "and t.pk.cpersona_compania = :company "
            + "and t.pk.fhasta = :expireDate "
            + "and t.movimiento = 1 "
            + "and t.permiteingresomanual =1";

    @Override
    public Detail executeNormal(Detail pDetail) throws Exception {
        Boolean various = pDetail.findFieldByNameCreate("VARIAS").getIntegerValue() == 1;
        if (various) {
            String auxiliarAccount = pDetail.findFieldByName("CTAAUXILIAR").getStringValue();
            String accountingCode = pDetail.findFieldByName("CODIGOCONTABLE").getStringValue();
            UtilHB utilHB = new UtilHB(HQL_ACCOUNTS);
            // Appends % to make a prefix match: code 11 becomes 11%, while a missing code becomes
            // % and matches every account of the company.
            utilHB.setString("accountingCode", (accountingCode == null ? "" : accountingCode) + "%");
            utilHB.setInteger("company", pDetail.getCompany());
            utilHB.setTimestamp("expireDate", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
            List<Taccountingcatalog> taccountingcatalogs = utilHB.getList(false);
            for (Taccountingcatalog taccountingcatalog : taccountingcatalogs) {
                TaccountantcodeAuxiliarKey taccountantcodeauxiliarkey =
                        new TaccountantcodeAuxiliarKey(auxiliarAccount, taccountingcatalog.getPk().getCodigocontable(), pDetail.getCompany());
                TaccountantcodeAuxiliar taccountantcodeauxiliar = (TaccountantcodeAuxiliar) Helper.getBean(TaccountantcodeAuxiliar.class, taccountantcodeauxiliarkey);
                // Only links that are absent get saved, so repeated runs and overlapping prefixes
                // create no duplicate keys.
                if (taccountantcodeauxiliar == null) {
                    taccountantcodeauxiliar = new TaccountantcodeAuxiliar(taccountantcodeauxiliarkey);
                    Helper.save(taccountantcodeauxiliar);
                }
            }

        }
        return pDetail;
    }

    @Override
    public Detail executeReverse(Detail pDetail) throws Exception {
        return pDetail;
    }

}
