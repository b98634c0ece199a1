/*
 * Holds the lines and fields of one report for an accounting date and template, and writes them to
 * TREPORTEDATOSDIARIO. delete removes every row for that date and template and returns how many
 * were removed. save writes one TDaylyReportData per field of each line, keyed by date, template,
 * line number and field number.
 */
package com.torravio.accounting.report;

import com.torravio.common.Helper;
import com.torravio.hb.persistence.mis.TDaylyReportData;
import com.torravio.hb.persistence.mis.TDaylyReportDataKey;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.SQLQuery;

public class ReportData {

    private List<ReportLine> lines = new ArrayList<ReportLine>();

    private Date date;

    private String reportTemplate;

    public ReportData(final Date date, final String pReportTemplate) {
        super();
        this.date = date;
        this.reportTemplate = pReportTemplate;
    }

    public int delete() throws Exception {
        SQLQuery qry = Helper.createSQLQuery("delete from TREPORTEDATOSDIARIO where FCONTABLE=:fecha and CTIPOPLANTILLAREPORTE=:template");
        qry.setDate("fecha", this.date);
        qry.setString("template", this.reportTemplate);
        return qry.executeUpdate();
    }

    public Date getDate() {
        return this.date;
    }

    /**
     * Returns the live list, not a copy. Callers add lines to it directly, and save reads them
     * from here.
     */
    public List<ReportLine> getLines() {
        return this.lines;
    }

    public String getReportTemplate() {
        return this.reportTemplate;
    }

    public void save() throws Exception {
        for (ReportLine line : this.lines) {
            for (ReportField field : line.getFields()) {
                // Two fields with the same line and field number produce the same key.
                TDaylyReportDataKey rdk = new TDaylyReportDataKey(this.date, this.reportTemplate, line.getLine(), field.getField());
                TDaylyReportData rd = new TDaylyReportData(rdk);
                rd.setFormato(field.getFormat());
                // Flags are stored as "1" or "0", and the data type as its one-letter prefix, such
                // as "N" for NUMBER.
                rd.setOcultar(field.isHide() ? "1" : "0");
                rd.setResultado(field.isResult() ? "1" : "0");
                rd.setTitulo(field.isTitle() ? "1" : "0");
                rd.setTipodato(field.getDataType().getPrefix());
                rd.setDato(field.getValue());
                Helper.saveOrUpdate(rd);
            }
        }
    }

    public void setDate(final Date date) {
        this.date = date;
    }

    public void setReportTemplate(final String pReportTemplate) {
        this.reportTemplate = pReportTemplate;
    }

}
