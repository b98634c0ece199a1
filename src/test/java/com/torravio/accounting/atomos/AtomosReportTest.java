package com.torravio.accounting.atomos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torravio.accounting.JobTestSupport;
import com.torravio.dto.management.Detail;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The regulatory reports on the rows and requests of examples/. */
class AtomosReportTest extends JobTestSupport {

    private static final Path FOLDER = Path.of("data/reportes/otros");

    @BeforeEach
    void rows() {
        exampleRows();
    }

    private Detail report(String code, String output) throws Exception {
        return run(AtomosReportCommand.class, example("atomos-AT01-text").replace("AT01", code).replace(">Text<", ">" + output + "<"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"AT01"})
    void reportIsWrittenAsTextAndExcel(String code) throws Exception {
        Detail text = report(code, "Text");
        assertEquals("PER006", code(text));
        List<String> lines = Files.readAllLines(FOLDER.resolve(value(text, code)));
        assertTrue(lines.size() > 1, lines.toString());
        Detail excel = report(code, "Excel");
        try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(FOLDER.resolve(value(excel, code)).toFile()))) {
            assertEquals(lines.size(), workbook.getSheet(code).getPhysicalNumberOfRows());
        }
    }

    private static String value(Detail response, String code) {
        return response.findFieldByName("REPORTE").getStringValue();
    }

    @Test
    void htmlOutputLoadsTheFinalTable() throws Exception {
        assertEquals("ReporteTabla.html", report("AT01", "HTML").findFieldByName("REPORTE").getStringValue());
        assertEquals(List.of("1105:80", "1106:1050", "2105:50"),
                query("select CODIGOCONTABLE || ':' || MONTO from TAT01FINAL order by 1"));
    }

    @Test
    void noReportSelectedReturnsUnchanged() throws Exception {
        assertEquals("0", code(run(AtomosReportCommand.class, example("atomos-AT01-text").replace(">AT01<", "><"))));
    }
}
