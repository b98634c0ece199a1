package com.torravio.accounting.report;

/**
 * Define un campo del reporte.
 * 
 * 
 */
public class ReportField {

    /**
     * Field number within its line; together with the line number and report key it identifies the
     * stored row, so it should be unique within a line.
     */
    private int field = 0;

    private String value;

    private String format;

    private String style;
    
    public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	/**
	 * Hide, title and result default to false and are saved as "0" unless set.
	 */
	private boolean hide = false;

    private boolean title = false;

    private boolean result = false;

    /**
     * Fields default to CHARACTER; the helper methods switch to NUMBER or DATE where they apply.
     */
    private ReportDataType dataType = ReportDataType.CHARACTER;

    /**
     * Crea un campo del reporte.
     * 
     * @param field
     *            numero de este
     * @param value
     *            value del campo
     */
    public ReportField(final int field, final String value) {
        super();
        this.field = field;
        this.value = value;
    }

    /**
     * Obtiene el tipo de dato.
     * 
     * @return the dataType
     */
    public ReportDataType getDataType() {
        return this.dataType;
    }

    public int getField() {
        return this.field;
    }

    /**
     * Obtiene el formato.
     * 
     * @return the format
     */
    public String getFormat() {
        return this.format;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Indica si debe esconder.
     * 
     * @return the hide
     */
    public boolean isHide() {
        return this.hide;
    }

    /**
     * Indica si es resultado.
     * 
     * @return the result
     */
    public boolean isResult() {
        return this.result;
    }

    /**
     * Indica si es titulo.
     * 
     * @return the title
     */
    public boolean isTitle() {
        return this.title;
    }

    /**
     * Fija el tipo de dato.
     * 
     * @param dataType
     *            the dataType to set
     */
    public void setDataType(final ReportDataType dataType) {
        this.dataType = dataType;
    }

    public void setField(final int field) {
        this.field = field;
    }

    /**
     * Fija el formato.
     * 
     * @param format
     *            the format to set
     */
    public void setFormat(final String format) {
        this.format = format;
    }

    /**
     * Fija si esconde.
     * 
     * @param hide
     *            the hide to set
     */
    public void setHide(final boolean hide) {
        this.hide = hide;
    }

    /**
     * Fija si es resultado.
     * 
     * @param result
     *            the result to set
     */
    public void setResult(final boolean result) {
        this.result = result;
    }

    /**
     * Fija si es titulo.
     * 
     * @param title
     *            the title to set
     */
    public void setTitle(final boolean title) {
        this.title = title;
    }

    public void setValue(final String value) {
        this.value = value;
    }

}
