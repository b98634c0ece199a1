/*
 * Copies a report template under a new template number for the request's company. executeNormal
 * stores the request values in fields that the private steps then read, so those steps depend on
 * it running first. It rejects a new number that already has an id row. It then writes the new id
 * row and live header row from the old template, using the requested start and end dates. Finally
 * it clones the old template's rows in the three index tables. Reversal returns the request
 * unchanged.
 */
package com.torravio.accounting.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.hb.persistence.gene.Tindextemplate;
import com.torravio.hb.persistence.gene.Tindextemplatedetail;
import com.torravio.hb.persistence.gene.Tindextemplateid;
import com.torravio.hb.persistence.gene.Treportstempletecodes;
import com.torravio.hb.persistence.gene.TreportstempletecodesKey;
import com.torravio.hb.persistence.gene.Treportstempletecodesid;
import com.torravio.hb.persistence.gene.TreportstempletecodesidKey;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.sql.Date;
import java.util.List;

public class CloneIndexTemplate extends MaintenanceCommand {

    /**
     * Request values for the current call; each executeNormal call overwrites all five before any
     * step uses them.
     */
    private Integer company;

    private Integer oldTemplate;

    private Integer newTemplate;

    private Date startDate;

    private Date endDate;

    /**
     * The id query has no expiry filter, so every id row of the old template is copied; the two
     * queries below take only live rows with the default expiry timestamp.
     */
    private final String HQL_ID = "from com.torravio.hb.persistence.gene.Tindextemplateid t "
            + "where t.pk.cpersona_compania = :company "
            + "and t.pk.cplantillareporte = :oldIndexTemplate";

    private final String HQL_TEMPLATE = "from com.torravio.hb.persistence.gene.Tindextemplate t "
            + "where t.pk.cpersona_compania = :company "
            + "and t.pk.cplantillareporte = :oldIndexTemplate "
            + "and t.pk.fhasta = :expireDate";

    private final String HQL_TEMPLATEDETAIL = "from com.torravio.hb.persistence.gene.Tindextemplatedetail t "
            + "where t.pk.cpersona_compania = :company "
            + "and t.pk.cplantillareporte = :oldIndexTemplate "
            + "and t.pk.fhasta = :expireDate";

    @Override
    public Detail executeNormal(Detail pDetail) throws Exception {
        company = pDetail.getCompany();
        oldTemplate = pDetail.findFieldByName("PLANTILLA_ANTIGUA").getIntegerValue();
        newTemplate = pDetail.findFieldByName("PLANTILLA_NUEVA").getIntegerValue();
        startDate = pDetail.findFieldByName("FECHA_INICIO").getRealDateValue();
        endDate = pDetail.findFieldByName("FECHA_FIN").getRealDateValue();
        // Validation runs before any save, so a number already in use fails with ACC001 before
        // anything is written for it.
        validateNewTemplate();
        insertIdTable();
        copyTables();
        return pDetail;
    }

    @Override
    public Detail executeReverse(Detail pDetail) throws Exception {
        return pDetail;
    }

    private void validateNewTemplate() {
        TreportstempletecodesidKey treportstempletecodesidkey = new TreportstempletecodesidKey(company, newTemplate);
        Treportstempletecodesid treportstempletecodesid = (Treportstempletecodesid) Helper.getBean(Treportstempletecodesid.class, treportstempletecodesidkey);
        if (treportstempletecodesid != null) {
            throw new TorravioException("ACC001", "EL NUEVO NÚMERO DE PLANTILLA YA EXISTE", new Object[] {});
        }
    }

    private void insertIdTable() throws Exception {
        // Sacando el registro de la tabla id de la plantilla antigua
        TreportstempletecodesidKey treportstempletecodesidkeyOld = new TreportstempletecodesidKey(company, oldTemplate);
        // The old template's id row is the source; its automatic flag, template type and order
        // carry over to the new id row.
        Treportstempletecodesid treportstempletecodesidOld = (Treportstempletecodesid) Helper.getBean(Treportstempletecodesid.class, treportstempletecodesidkeyOld);

        //Seteando campos para crear el nuevo campo de TREPORTSTEMPLETECODESID
        TreportstempletecodesidKey treportstempletecodesidkey = new TreportstempletecodesidKey(company, newTemplate);
        Treportstempletecodesid treportstempletecodesid = new Treportstempletecodesid(treportstempletecodesidkey);
        treportstempletecodesid.setAutomatico(treportstempletecodesidOld.getAutomatico());
        treportstempletecodesid.setCtipoplantillareporte(treportstempletecodesidOld.getCtipoplantillareporte());
        treportstempletecodesid.setOrden(treportstempletecodesidOld.getOrden());
        Helper.save(treportstempletecodesid);

        //Sacando registro de la tabla plantilla de la plantilla antigua
        TreportstempletecodesKey treportstempletecodeskeyOld = new TreportstempletecodesKey(company, oldTemplate, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        // Reads the old template's header row at the default expiry, which is its live version.
        Treportstempletecodes treportstempletecodesOld = (Treportstempletecodes) Helper.getBean(Treportstempletecodes.class, treportstempletecodeskeyOld);

        //Insertando el registro para la nueva plantilla
        TreportstempletecodesKey treportstempletecodeskey = new TreportstempletecodesKey(company, newTemplate, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        // The new header row takes the database timestamp and the old observations; it also keeps
        // the old copy flag, base template and reference, and takes the requested start and end
        // dates.
        Treportstempletecodes treportstempletecodes = new Treportstempletecodes(treportstempletecodeskey, ApplicationDates.getDBTimestamp(), treportstempletecodesOld.getObservaciones());
        treportstempletecodes.setCopiar(treportstempletecodesOld.getCopiar());
        treportstempletecodes.setCplantillareporte_base(treportstempletecodesOld.getCplantillareporte_base());
        treportstempletecodes.setFfinaliza(endDate);
        treportstempletecodes.setFinicio(startDate);
        treportstempletecodes.setReferencia(treportstempletecodesOld.getReferencia());
        // Version control starts at 0 for the new header, as it does for the cloned index rows
        // below.
        treportstempletecodes.setVersioncontrol(0);
        Helper.save(treportstempletecodes);
    }

    private void copyTables() throws Exception {
        //Seccion TINDEXTEMPLATEID
        UtilHB utilHB = new UtilHB(HQL_ID);
        utilHB.setInteger("oldIndexTemplate", oldTemplate);
        utilHB.setInteger("company", company);
        // If the old template has no rows in a table, that section has nothing to copy and saves
        // nothing.
        List<Tindextemplateid> tindextemplateid = utilHB.getList(false);
        for (Tindextemplateid item : tindextemplateid) {
            // Each source row is cloned, and only the template number in the clone's key is
            // changed before saving.
            Tindextemplateid newItem = (Tindextemplateid) item.cloneMe();
            newItem.getPk().setCplantillareporte(newTemplate);
            Helper.save(newItem);
        }
        //Seccion TINDEXTEMPLATE
        utilHB = new UtilHB(HQL_TEMPLATE);
        utilHB.setInteger("oldIndexTemplate", oldTemplate);
        utilHB.setInteger("company", company);
        utilHB.setTimestamp("expireDate", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        List<Tindextemplate> tindextemplate = utilHB.getList(false);
        for (Tindextemplate item : tindextemplate) {
            Tindextemplate newItem = (Tindextemplate) item.cloneMe();
            newItem.getPk().setCplantillareporte(newTemplate);
            // Cloned rows get a new validity start from the database timestamp read for each row,
            // and their version control is reset to 0.
            newItem.setFdesde(ApplicationDates.getDBTimestamp());
            newItem.setVersioncontrol(0);
            Helper.save(newItem);
        }
        //Seccion TINDEXTEMPLATEDETAIL
        utilHB = new UtilHB(HQL_TEMPLATEDETAIL);
        utilHB.setInteger("oldIndexTemplate", oldTemplate);
        utilHB.setInteger("company", company);
        utilHB.setTimestamp("expireDate", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        List<Tindextemplatedetail> tindextemplatedetail = utilHB.getList(false);
        // Detail rows are copied the same way as the template rows, and after them, so the order
        // is id rows, then template rows, then detail rows.
        for (Tindextemplatedetail item : tindextemplatedetail) {
            Tindextemplatedetail newItem = (Tindextemplatedetail) item.cloneMe();
            newItem.getPk().setCplantillareporte(newTemplate);
            newItem.setFdesde(ApplicationDates.getDBTimestamp());
            newItem.setVersioncontrol(0);
            Helper.save(newItem);

        }
    }
}
