/*
 * Assigns new report template codes to TCODIGOSPLANTILLAREPORTES rows whose CPLANTILLAREPORTE is
 * blank. The company from the detail is kept in a field. obtainSequence reads the highest code
 * stored for that company among rows with the default expiry timestamp, and fillCodeValue hands
 * out the following numbers in record order.
 */
package com.torravio.accounting.sequence;

import com.torravio.common.ApplicationDates;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.maintenance.MaintenanceCommand;

public class ReportTemplateCodeSequence extends MaintenanceCommand {

    Integer company;

    public static final String HQL_INDEX =
            "select max(t.pk.cplantillareporte) from com.torravio.hb.persistence.gene.Treportstempletecodes t "
            + "where t.pk.fhasta = :expireDate "
            + "and t.pk.cpersona_compania = :company";

    @Override
    public Detail executeNormal(Detail pDetail) throws Exception {
        Table treportstempletecodes = pDetail.findTableByName("TCODIGOSPLANTILLAREPORTES");
        if (treportstempletecodes != null) {
            // Set before fillCodeValue since the query binds company.
            company = pDetail.getCompany(); 
            fillCodeValue(treportstempletecodes);
        }
        return pDetail;
    }

    private void fillCodeValue(Table treportstempletecodes) throws Exception {
        Integer number = null;
        for (Record rec : treportstempletecodes.getRecords()) {
            // Only the first record triggers the query, and later rows reuse the running counter.
            if (number == null) {
                number = obtainSequence();
            }
            // Incremented before the blank check, so rows that keep their code still use up a
            // number. Example: a maximum of 10 and rows that are blank, filled, blank get 11,
            // kept, 13.
            number++;
            Field code = rec.findFieldByNameCreate("CPLANTILLAREPORTE");
            if (code == null || code.getStringValue() == null || code.getStringValue().compareTo("") == 0) {
                code.setValue(number);
            }
        }
    }

    private Integer obtainSequence() throws Exception {
        Integer number = 0;
        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(HQL_INDEX);
        utilHB.setInteger("company", company);
        utilHB.setTimestamp("expireDate", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        utilHB.setReadonly(true);
        Object secuencia = utilHB.getObject();
        // With no stored codes the result is null, number stays 0, and the first new code is 1.
        if (secuencia != null) {
            number = (Integer) secuencia;
        }
        return number;
    }

    @Override
    public Detail executeReverse(Detail pDetail) throws Exception {
        return pDetail;
    }

}
