/*
 * Expires report index templates for each TCODIGOSPLANTILLAREPORTES record whose VERSIONCONTROL is
 * "-1". expireTemplate first expires the valid detail rows of the template and then the valid
 * template rows. Both sets are filtered by template code, company and the default expiry
 * timestamp, and one UtilHB is reused for both queries. Records with other VERSIONCONTROL values,
 * or without that field, are skipped.
 */
package com.torravio.accounting.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.gene.Tindextemplate;
import com.torravio.hb.persistence.gene.Tindextemplatedetail;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.util.List;

public class ExpireIndexReport extends MaintenanceCommand {

    private static final long serialVersionUID = 1L;
    
    /**
     * Both queries use the same three parameter names, which lets expireTemplate bind them
     * identically after switching sentence.
     */
    private static final String HQL_TEMPLATE_DETAIL = "from com.torravio.hb.persistence.gene.Tindextemplatedetail t"
            + " where t.pk.cplantillareporte = :templateCode"
            + " and t.pk.cpersona_compania = :company and t.pk.fhasta = :expireDate";

    private static final String HQL_TEMPLATE = "from com.torravio.hb.persistence.gene.Tindextemplate t"
                    + " where t.pk.cplantillareporte = :templateCode"
                    + " and t.pk.cpersona_compania = :company and t.pk.fhasta = :expireDate";
    
    @Override
    public Detail executeNormal(Detail detail) throws Exception {
        Table reportstempletecodes = detail.findTableByName("TCODIGOSPLANTILLAREPORTES");
        if(reportstempletecodes!=null) {
            for(Record rec : reportstempletecodes.getRecords()) {
                Field versionControl = rec.findFieldByName("VERSIONCONTROL");
                if(versionControl!=null) {
                    if(versionControl.getStringValue().compareTo("-1")==0) {
                        // The template code is read as an Integer to match the setInteger binding
                        // of templateCode.
                        Integer templateCode = rec.findFieldByName("CPLANTILLAREPORTE").getIntegerValue();
                        expireTemplate(templateCode, detail.getCompany());
                        
                    }
                }
            }
        }
        return detail;
    }

    private void expireTemplate(Integer templateCode, Integer company) throws Exception {
        
        UtilHB utilHB = new UtilHB(HQL_TEMPLATE_DETAIL);
        utilHB.setInteger("templateCode", templateCode);
        utilHB.setInteger("company", company);
        utilHB.setTimestamp("expireDate", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        List<Tindextemplatedetail> tindextemplatedetails = utilHB.getList(false);
        // Each matching row is expired one at a time; an empty list simply expires nothing.
        for (Tindextemplatedetail tindextemplatedetail : tindextemplatedetails) {
            Helper.expire(tindextemplatedetail);
        }

        // Switches the same UtilHB to the template query; all three parameters are bound again for
        // it rather than relying on the earlier bindings.
        utilHB.setSentence(HQL_TEMPLATE);
        utilHB.setInteger("templateCode", templateCode);
        utilHB.setInteger("company", company);
        utilHB.setTimestamp("expireDate", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        List<Tindextemplate> tindextemplates = utilHB.getList(false);
        for (Tindextemplate tindextemplate : tindextemplates) {
            Helper.expire(tindextemplate);
        }
    }

    @Override
    public Detail executeReverse(Detail detail) throws Exception {
        return detail;
    }

}
