/*
 * Flags records of the TCUENTACODIGOSCATALOGO table with HASACCOUNT, which tells whether any
 * auxiliary accounting-code row for the request's accounting code links to a currently valid
 * account in the catalog entry's currency. execute looks up the catalog entry for the
 * CODIGOCONTABLE field and the company, valid to the default expiry timestamp, and passes its
 * currency to withAuxiliarAccount. That method runs the count query through
 * hasBalancesWithAuxiliarAccount and adds the resulting flag to each record.
 */
package com.torravio.accounting.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.accounting.Taccountingcatalog;
import com.torravio.hb.persistence.accounting.TaccountingcatalogKey;
import com.torravio.processor.query.QueryCommand;

public class VerifyCurrency extends QueryCommand {
    /**
     * Counts auxiliary code rows joined to accounts by ccuenta. fhasta must equal the default
     * expiry timestamp, so only rows valid until that date are counted, and the account currency
     * must equal the catalog currency.
     */
    private static final String HQL_CUENTASAUXILIARES = "select count(a.pk.codigocontable) from com.torravio.hb.persistence.accounting.TaccountantcodeAuxiliar a , com.torravio.hb.persistence.acco.Taccount b" +
                                                        " where a.pk.ccuenta=b.pk.ccuenta and" + 
                                                        " a.pk.codigocontable = :codigocontable and" +
                                                        " b.pk.fhasta = :fhasta and" + 
                                                        " b.cmoneda = :cmoneda";    

    @Override
    public Detail execute(Detail detail) throws Exception {
        Table tabla = detail.findTableByName("TCUENTACODIGOSCATALOGO");

        if (tabla != null) {
            // The detail must carry a CODIGOCONTABLE field with a non-null value; the code is read
            // once from the detail, not from each record.
            String fcodconta = detail.findFieldByName("CODIGOCONTABLE").getValue().toString();

            TaccountingcatalogKey ak = new TaccountingcatalogKey(fcodconta, detail.getCompany(),
                                                                 ApplicationDates.getDefaultExpiryTimestamp());
            Taccountingcatalog acc = (Taccountingcatalog) Helper.getBean(Taccountingcatalog.class, ak);

            // Without a catalog entry for that key, no record gets a flag.
            if (acc != null) {
                this.withAuxiliarAccount(tabla, fcodconta, acc.getCmoneda());
            }
        }

        return detail;
    }

    private void withAuxiliarAccount(Table tabla, String fcodconta, String cmoneda) throws Exception {
        if (tabla != null) {
            for (Record record : tabla.getRecords()) {
                if (fcodconta != null) {
                    Field hasRecords = new Field("HASACCOUNT");
                    hasRecords.setAlias(tabla.getAlias());
                    hasRecords.setValue("");

                    // The query arguments do not depend on the record, so every record receives
                    // the same flag value.
                    if (this.hasBalancesWithAuxiliarAccount(cmoneda, fcodconta, HQL_CUENTASAUXILIARES)) {
                        hasRecords.setValue("1");
                    } else {
                        hasRecords.setValue("0");
                    }

                    record.addField(hasRecords);
                }
            }
        }
    }

    public Boolean hasBalancesWithAuxiliarAccount(String cmoneda, String codigocontable, String hql) throws Exception {
        UtilHB uHb = new UtilHB(hql);
        uHb.setString("codigocontable", codigocontable);
        uHb.setString("cmoneda", cmoneda);
        uHb.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
        uHb.setReadonly(true);

        Long result = (Long) uHb.getObject();
        Integer count = (Integer) BeanManager.convertObject(result, Integer.class);

        // A count of 3 gives true, and a count of 0 gives false.
        if (count.intValue() == 0) {
            return false;
        } else {
            return true;
        }
    }
}
