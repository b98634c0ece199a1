/*
 * Runs a paged search of accounting accounts, left-joined to their catalog entries for category
 * and currency. The filters come from the criteria on TCUENTACONTABLE: a code prefix, a name
 * pattern and a category. Both sides are limited to the current version. The scrollable result
 * goes to ScrollToPage, with column names in the same order as the select list.
 */
package com.torravio.accounting.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.dtoutils.ScrollToPage;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Table;
import com.torravio.processor.query.QueryCommand;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;

/**
*
*
*Comands for Accounting
*/
public class FindAccountQuery extends QueryCommand {
    private static final long serialVersionUID = 1L;
    
    /**
     * The left join keeps accounts that have no catalog row; their null category and fhasta pass
     * through the "is null" branches.
     */
    private static final String SQL_CUENTAS=" select a.codigocontable, a.nombrecuenta, a.nombrecorto , " +
    		" a.versioncontrol, a.cpersona_compania, a.fhasta, b.codigocategoria, b.cmoneda " +
    		" from tcuentacontable a left join tcatalogocuentas b " +
    		" on b.codigocontable=a.codigocontable and b.fhasta=a.fhasta " +
    		" where (b.codigocategoria = :codigocategoria or b.codigocategoria is null) " +
    		" and a.fhasta = :fhasta " +
    		" and (b.fhasta = :fhasta or b.fhasta is null) " +
    		" and a.codigocontable like :codigocontable and a.nombrecuenta like :nombrecuenta order by a.codigocontable";

    public Detail execute(Detail detail) throws Exception {
        Table structurefield=detail.findTableByName("TCUENTACONTABLE");
        if(structurefield != null){
            ScrollableResults rs=this.getCtaAccounts(structurefield);
            // The order here must match the select list; the category column uses the joined
            // TCATALOGOCUENTAS name.
            String []pColumns={ "CODIGOCONTABLE", "NOMBRECUENTA", "NOMBRECORTO", 
                    "VERSIONCONTROL", "CPERSONA_COMPANIA",
                    "FHASTA", BeanManager.joinFields("TCATALOGOCUENTAS","CODIGOCATEGORIA"),"CMONEDA"};
            new ScrollToPage(rs,structurefield,pColumns);
        }
        return detail;
    }

    private ScrollableResults getCtaAccounts(Table structurefield)throws Exception {
        String codigocontable = "";
        // An absent criterion or a null value throws inside the try, and the filter falls back to
        // "%%".
        try{
            codigocontable=structurefield.findCriterionByName("CODIGOCONTABLE").getValue().toString();
        }catch(Exception e){
            codigocontable = "%%";
        }
        String nombrecuenta = "";
        try{
            nombrecuenta=structurefield.findCriterionByName("NOMBRECUENTA").getValue().toString();
        }catch(Exception e){
            nombrecuenta = "%%";
        }
        String nombre = BeanManager.joinFields("TCATALOGOCUENTAS","CODIGOCATEGORIA");
        // The category has no fallback, so this criterion and its value must be present.
        String codigocategoria = structurefield.findCriterionByName(nombre).getValue().toString();
        return this.queryCtaAccounts(codigocontable,codigocategoria,structurefield,nombrecuenta);
    }

    private ScrollableResults queryCtaAccounts(String codigocontable, String codigocategoria, Table structurefield, String nombrecuenta)throws Exception{
        Integer pageNumber = structurefield.getPageNumber();
        Integer requestRecords = structurefield.getRequestedRecords();
        org.hibernate.SQLQuery sql=Helper.createSQLQuery(SQL_CUENTAS);
        // Appending "%" turns the code into a prefix match: "11" becomes "11%", and the "%%"
        // default becomes "%%%", which matches every code.
        sql.setString("codigocontable",codigocontable+"%");
        sql.setString("codigocategoria", codigocategoria);
        // The name is bound as given, so any wildcards must come from the criterion; the "%%"
        // default matches all names.
        sql.setString("nombrecuenta",nombrecuenta);
        sql.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
        ScrollableResults rs=null;
        sql.setReadOnly(true);
        // Page 3 with 20 records per page skips 40 rows; page 1 starts at the first row.
        if (pageNumber > 1) {
            sql.setFirstResult((pageNumber - 1) * requestRecords);
        }
        // One row more than requested is fetched, so a request for 20 reads up to 21.
        sql.setMaxResults(structurefield.getRequestedRecords() + 1);
        rs = sql.scroll();
        return rs;
    }
}
