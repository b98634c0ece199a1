package com.torravio.processor.report;

import com.torravio.common.properties.PropertiesHandler;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.configuration.Configuration;

/**
 * Stand-in for the core system's report step; the renderer is not rebuilt. It writes a text file naming the
 * report (field NAME) and its R_ parameters into the reports folder (reports.properties rutaReportes) and,
 * where enviarEnXml is 1, puts the file's bytes Base64-encoded into the REPORTE field.
 */
public class ReportProcessor {

    public void execute(Detail detail) throws Exception {
        Configuration config = PropertiesHandler.getConfig("reports");
        Field name = detail.findFieldByName("NAME");
        StringBuilder text = new StringBuilder("REPORTE " + (name == null ? "" : name.getStringValue()) + "\n");
        for (Field field : detail.getFields()) {
            if (field.getName().startsWith("R_")) {
                text.append(field.getName()).append('=').append(field.getStringValue()).append('\n');
            }
        }
        File file = new File(config.getString("rutaReportes"), (name == null ? "reporte" : name.getStringValue()) + ".txt");
        file.getParentFile().mkdirs();
        byte[] bytes = text.toString().getBytes(StandardCharsets.UTF_8);
        Files.write(file.toPath(), bytes);
        if ("1".equals(config.getString("enviarEnXml"))) {
            detail.findFieldByNameCreate("REPORTE").setValue(Base64.encodeBase64String(bytes));
        }
    }
}
