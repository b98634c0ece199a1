/*
 * Fills TROLESPLANTILLA with one row per voucher template keyed with the default expiry timestamp,
 * showing its code, description and concept. The table is loaded only when it holds no non-empty
 * records, so rows already present are returned unchanged.
 */
package com.torravio.accounting.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.accounting.Tvouchertemplate;
import com.torravio.processor.query.QueryCommand;

import java.util.ArrayList;
import java.util.List;

public class TemplateFilter extends QueryCommand {

    private static final long serialVersionUID = 1l;
    private static final String HQL_TEMPLATE = "from com.torravio.hb.persistence.accounting.Tvouchertemplate p where pk.fhasta=:fhasta ";

    public Detail execute(Detail pDetail) throws Exception {

        Table tbl = pDetail.findTableByName("TROLESPLANTILLA");
        tbl.setReadonly(true);
        // Clearing empty records first means a table holding only blank rows still counts as empty
        // and gets loaded.
        tbl.clearEmptyRecords();
        if (tbl.getRecordCount() > 0) {
            return pDetail;
        }
        List<Tvouchertemplate> data = getData();
        if (data != null) {

            // Any remaining records are removed before the template rows are appended.
            tbl.clearRecords();
            Record rec;
            for (Tvouchertemplate obj : data) {
                rec = new Record();
                rec.findFieldByNameCreate("CCODIGOPLANTILLA").setValue(obj.getPk().getCcodigoplantilla());
                rec.findFieldByNameCreate("TCOMPROBANTEPLANTILLA+DESCRIPCION").setValue(obj.getDescripcion());
                rec.findFieldByNameCreate("TCOMPROBANTEPLANTILLA+CONCEPTO").setValue(obj.getConcepto());
                tbl.addRecord(rec);
            }
        }

        return pDetail;
    }

    /**
     * Loads all voucher templates keyed with the default expiry timestamp, with no company filter
     * in the query.
     */
    @SuppressWarnings("unchecked")
    public List<Tvouchertemplate> getData() throws Exception {

        UtilHB utilHB = new UtilHB(HQL_TEMPLATE);
        utilHB.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
        List<Tvouchertemplate> data = null;
        try {
            data = utilHB.getList();

        } catch (Exception e) {
            // A failed query is swallowed and yields an empty list, so execute then leaves the
            // table cleared with no rows and no error.
            data = new ArrayList<Tvouchertemplate>();
        }
        return data;
    }

}
