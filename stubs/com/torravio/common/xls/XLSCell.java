package com.torravio.common.xls;

/** Stand-in for the core system's XLSCell: one cell of a spreadsheet (row, column, text, type, format, style), written from this module's callers. */
public class XLSCell {

    private final int row;
    private final int column;
    private final String data;
    private final CellDataType type;
    private final String format;
    private String style;

    public XLSCell(int row, int column, String data, CellDataType type) {
        this(row, column, data, type, null);
    }

    public XLSCell(int row, int column, String data, CellDataType type, String format) {
        this.row = row;
        this.column = column;
        this.data = data;
        this.type = type;
        this.format = format;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public String getData() {
        return data;
    }

    public CellDataType getType() {
        return type;
    }

    public String getFormat() {
        return format;
    }

    public String getStyle() {
        return style;
    }

    /** Marks the cell with a style, e.g. the error style. */
    public void setStyle(String style) {
        this.style = style;
    }
}
