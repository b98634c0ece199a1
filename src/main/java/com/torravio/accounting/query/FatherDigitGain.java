/*
 * Sets CNIVELCODIGOCONTABLE to one more than the level stored for a catalog account in its current
 * version. When a LISTAVALORES field is present, each TCATALOGOCUENTAS record takes the level of
 * its own CODIGOCONTABLE plus one. Otherwise only record 0 is updated, from its
 * CODIGOCONTABLE_PADRE. A missing or empty level counts as "0", which gives level 1.
 */
package com.torravio.accounting.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.processor.query.QueryCommand;

import org.apache.commons.lang.StringUtils;

/**
*Comands for Accounting
*/
public class FatherDigitGain extends QueryCommand {
    private static final long serialVersionUID = 1L;
    
    private static final String HQL_LEVELDIGIT="select a.cnivelcodigocontable from com.torravio.hb.persistence.accounting.Taccountingcatalog a where a.pk.fhasta=:fhasta and a.pk.codigocontable=:codigocontable";
    /**
     * Written by findNormalLevel on each call; it is instance state, so calls on one instance
     * share it.
     */
    String cuentaPadre=null;
    
    public Detail execute(Detail detail) throws Exception {
        Field flag=detail.findFieldByName("LISTAVALORES"); 
        if(flag != null){
            this.findLovLevel(detail); 
        }else{
            this.findNormalLevel(detail);
        }
        return detail;
    }

    private void findNormalLevel(Detail detail) throws Exception {
        cuentaPadre = detail.findTableByName("TCATALOGOCUENTAS").findRecordByNumber(0).findFieldByNameCreate("CODIGOCONTABLE_PADRE").getStringValue();
        // A null or empty parent code leaves the level field as it was.
        if(cuentaPadre != null && !"".equals(cuentaPadre)){
            String nivelPadre = this.getNivelPadre(cuentaPadre);  
            // A parent at level "3" gives the child level 4; the lookup result must be numeric for
            // Integer.valueOf.
            detail.findTableByName("TCATALOGOCUENTAS").findRecordByNumber(0).findFieldByNameCreate("CNIVELCODIGOCONTABLE").setValue(Integer.valueOf(nivelPadre)+1);
        }
    }
    
    private void findLovLevel(Detail detail)throws Exception{
        for(Record rec : detail.findTableByName("TCATALOGOCUENTAS").getRecords()){
            String nivelPadre = this.getNivelPadre(rec.findFieldByNameCreate("CODIGOCONTABLE").getStringValue());
            // The level field is looked up without being created, so every record must already
            // carry CNIVELCODIGOCONTABLE.
            rec.findFieldByName("CNIVELCODIGOCONTABLE").setValue(Integer.valueOf(nivelPadre)+1);
        }   
    }
    
    private String getNivelPadre(String codigocontable)throws Exception{
        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(HQL_LEVELDIGIT);
        utilHB.setString("codigocontable", codigocontable);
        // Binding the default expiry timestamp restricts the lookup to the current version of the
        // catalog row.
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        utilHB.setReadonly(true);
        // Without a row the level is "0"; defaultIfEmpty also turns an empty string into "0".
        if (utilHB.getObject()!=null){
            return StringUtils.defaultIfEmpty(utilHB.getObject().toString() , "0");
        }
        else{
            return "0";
        }
        
    }

}
