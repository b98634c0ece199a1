package com.torravio.common.xls;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;

/**
 * Stand-in for the core system's XLSSerializer: writes the cells as an .xls workbook (Apache POI HSSF) with one
 * sheet named after the report; amounts are numeric cells, and a styled cell is filled red. Written from this
 * module's callers.
 */
public class XLSSerializer {

    private final OutputStream out;
    private final String name;
    private List<XLSCell> data;

    public XLSSerializer(OutputStream out, String name) {
        this.out = out;
        this.name = name;
    }

    public void setData(List<XLSCell> data) {
        this.data = data;
    }

    public void serialize() throws Exception {
        try (HSSFWorkbook workbook = new HSSFWorkbook()) {
            HSSFSheet sheet = workbook.createSheet(name);
            HSSFCellStyle marked = workbook.createCellStyle();
            marked.setFillForegroundColor(IndexedColors.RED.getIndex());
            marked.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            for (XLSCell cell : data) {
                HSSFRow row = sheet.getRow(cell.getRow()) == null ? sheet.createRow(cell.getRow()) : sheet.getRow(cell.getRow());
                HSSFCell target = row.createCell(cell.getColumn());
                if (cell.getType() == CellDataType.AMOUNT && cell.getData() != null) {
                    target.setCellValue(new BigDecimal(cell.getData()).doubleValue());
                } else {
                    target.setCellValue(cell.getData());
                }
                if (cell.getStyle() != null) {
                    target.setCellStyle(marked);
                }
            }
            workbook.write(out);
        }
    }
}
