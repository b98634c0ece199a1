/*
 * One numbered report line and its fields. Callers fill the live list through getFields, and
 * ReportData.save reads it.
 */
package com.torravio.accounting.report;

import java.util.ArrayList;
import java.util.List;

/**
 * Contiene los datos de una linea del reporte.
 * 
 * 
 */
public class ReportLine {

    private List<ReportField> fields = new ArrayList<ReportField>();

    /**
     * Stored as part of each field's key when ReportData.save writes it.
     */
    private long line;

    public ReportLine(final long line) {
        super();
        this.line = line;
    }

    public List<ReportField> getFields() {
        return this.fields;
    }

    public long getLine() {
        return this.line;
    }

}
