package com.torravio.accounting.report;

/**
 * Tipos de Datos de un reporte contable.
 * 
 * 
 */
public enum ReportDataType {
    /**
     * Each prefix is the code stored as the row's data type when saved.
     */
    CHARACTER("C"),
    NUMBER("N"),
    DATE("D"),
    TIMESTAMP("T");

    private String prefix;

    ReportDataType(final String pPrefix) {
        this.prefix = pPrefix;
    }

    public String getPrefix() {
        return prefix;
    }

}
