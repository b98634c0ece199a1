/*
 * A ReportCommand that writes a Base64-encoded report from REPORTE to a file in the configured
 * reports folder. preReport deletes any existing file. postReport decodes and writes the report
 * only when the setting enviarEnXml is "1". obtainFile builds the path as base + STORAGE_NAME +
 * "." + STORAGE_TYPE and rejects any name whose file would not sit directly in that folder.
 */
package com.torravio.accounting.report;

import com.torravio.common.properties.PropertiesHandler;
import com.torravio.dto.management.Detail;
import com.torravio.reports.ReportCommand;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.configuration.Configuration;
import org.apache.commons.io.IOUtils;

/**Salva el reporte existente en <b>REPORTE</b> en el directorio de reportes con el nombre <b>STORAGE_NAME</b> y el tipo de reporte <b>STORAGE_TYPE</b>
 */
public class SaveReport implements ReportCommand{
	
	@Override
	public Detail postReport(Detail detail) throws Exception
	{
		Configuration config = PropertiesHandler.getConfig("reports");
		
		if(config.getString("enviarEnXml").equals("1"))
		{
			byte[] report = Base64.decodeBase64(detail.findFieldByName("REPORTE").getStringValue());
			File file = obtainFile(detail);
			
			// Se borra el reporte
			file.delete();
			// Se crea el reporte
			FileOutputStream output = new FileOutputStream(file);
			try {
				IOUtils.write(report, output);
			} finally {
				output.close();
			}
		}
		
		return detail;
	}
	
	@Override
	public Detail preReport(Detail detail) throws Exception {
		obtainFile(detail).delete();
		
		return detail;
	}
	
	private File obtainFile(Detail detail) throws Exception {
		String name = detail.findFieldByNameCreate("STORAGE_NAME").getStringValue();
		String type = detail.findFieldByNameCreate("STORAGE_TYPE").getStringValue();
		String base = obtainPath();
		File file = new File(base + name + "." + type);
		// Appending "x" and taking the parent gives the folder that base denotes. "/r/otros/"
		// gives "/r/otros", while "/r/pre_" gives "/r". The result is null when base has no
		// directory part.
		File folder = new File(base + "x").getParentFile();
		if (folder == null) {
			folder = new File(".");
		}
		File parent = file.getCanonicalFile().getParentFile();
		// A name with separators or ".." resolves elsewhere. For example, "../a" has a different
		// canonical parent, so an exception is thrown.
		if (parent == null || !parent.equals(folder.getCanonicalFile())) {
			throw new IllegalArgumentException("Nombre de reporte no valido: " + name + "." + type);
		}
		return file;
	}
	
	private String obtainPath() throws Exception{
		Configuration config = PropertiesHandler.getConfig("reports");
		// The two values are joined as-is, so any separator between them must come from the
		// configured values.
		return config.getString("rutaReportes") + config.getString("carpetaOtros");
	}
}
