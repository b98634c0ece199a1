/*
 * Fills the ORDEN field of report index template rows with numbers that follow the highest order
 * already stored. executeNormal stores the detail's company in a field before calling
 * fillOrderValue. fillOrderValue queries once, using the first record's CPLANTILLAREPORTE, for the
 * maximum order among that template's rows for the company that carry the default expiry
 * timestamp.
 */
package com.torravio.accounting.sequence;

import com.torravio.common.ApplicationDates;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.maintenance.MaintenanceCommand;

public class IndexTemplateSequence extends MaintenanceCommand {

    /**
     * Read by obtainSequence as the company parameter, so it must be set before fillOrderValue
     * runs.
     */
    Integer company;

    public static final String HQL_INDEX =
            "select max(t.pk.orden) from com.torravio.hb.persistence.gene.Tindextemplate t "
            + "where t.pk.cplantillareporte = :indexCode "
            + "and t.pk.fhasta = :expireDate "
            + "and t.pk.cpersona_compania = :company";

    @Override
    public Detail executeNormal(Detail pDetail) throws Exception {
        Table indexTemplate = pDetail.findTableByName("TPLANTILLAINDICES");
        if (indexTemplate != null) {
            company = pDetail.getCompany(); 
            fillOrderValue(indexTemplate);
        }
        return pDetail;
    }

    private void fillOrderValue(Table indexTemplate) throws Exception {
        // Null marks that the database has not been asked yet.
        Integer number = null;
        for (Record rec : indexTemplate.getRecords()) {
            if (number == null) {
                number = obtainSequence(rec.findFieldByNameCreate("CPLANTILLAREPORTE"));
            }
            // The counter advances for every row, even rows whose ORDEN is kept. Example: a
            // maximum of 3 and three rows where the second already has an order gives 4,
            // unchanged, 6.
            number++;
            Field order = rec.findFieldByNameCreate("ORDEN");
            if (order == null || order.getStringValue() == null || order.getStringValue().compareTo("") == 0) {
                order.setValue(number);
            }
        }
    }

    private Integer obtainSequence(Field indexCode) throws Exception {
        Integer number = 0;
        // Without a code the query is skipped, number stays 0 and numbering starts at 1.
        if (indexCode != null) {
            UtilHB utilHB = new UtilHB();
            utilHB.setSentence(HQL_INDEX);
            utilHB.setInteger("indexCode", indexCode.getIntegerValue());
            utilHB.setInteger("company", company);
            utilHB.setTimestamp("expireDate", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
            utilHB.setReadonly(true);
            Object secuencia = utilHB.getObject();
            if (secuencia != null) {
                number = (Integer) secuencia;
            }
        }
        return number;
    }

    @Override
    public Detail executeReverse(Detail pDetail) throws Exception {
        return pDetail;
    }

}
