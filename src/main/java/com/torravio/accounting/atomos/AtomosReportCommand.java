package com.torravio.accounting.atomos;

import com.torravio.accounting.filler.TempFiller;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioCommitableException;
import com.torravio.common.properties.PropertiesHandler;
import com.torravio.dto.management.Detail;
import com.torravio.processor.report.ReportCommand;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Date;

/**
 * Comando para establecer la transaccion ATOMOS o BANCARIAS  (ATxx o BAxx ) 
 *
 */
public class AtomosReportCommand extends ReportCommand {

    /**
     * Este método es ejecutado luego de obtener el reporte.
     */
    public Detail postReport(Detail pDetail) throws Exception {
        return pDetail;
    }

    /**
     * Este método es ejecutado antes de obtener el reporte.
     */
    public Detail preReport(Detail pDetail) throws Exception {

    	//Si no se ha seleccionado ninguna opcion no se continua la operacion.F6valorseleccionado
        if(pDetail.findFieldByName("F6valorseleccionado").getValue() == null){
            // With no atom selected, the detail is returned without producing a report.
            return pDetail;
        }

        //Optencion de los parametros a ser llenados en el temporal, 
        String fieldFecha  = pDetail.findFieldByName("F2cfecha").getValue().toString();
        //F6valorseleccionado => El nombre del LOV que tiene los parametros
        String fieldAtomo  = pDetail.findFieldByName("F6valorseleccionado").getValue().toString();
        //F6tiposalida>>Excel, Text o HTML
        String fieldTipo   = pDetail.findFieldByName("F6tiposalida").getValue().toString();
        //Nombre de archivo
        String fieldNombrearchivo = pDetail.getUser()+"_"+pDetail.getTerminal()+"-"+fieldAtomo;
        
        // The temporary fill, the report generation and any table export all run in one
        // transaction, which is committed only after the file is written.
        Helper.beginTransaction();
        //AT>>Anexos -BA>>Bancarias -FI>>Financiera
        String atomoBan = fieldAtomo.substring(0, 2);
        if(atomoBan.compareTo("AT")==0){//Anexos
        	llenarTemporal(fieldAtomo, fieldFecha);
        	generarAtomo(fieldAtomo, fieldFecha);
        }else if(atomoBan.compareTo("BA")==0){//Bancarias
        	llenarTemporal(fieldAtomo, fieldFecha);
        	generarBAN(fieldAtomo, fieldFecha);
        }else if(atomoBan.compareTo("FI")==0){//Financiera
        	generarFI(fieldAtomo, fieldFecha);
        }
        if(fieldTipo.compareTo("Excel") == 0){
        	exportarExcel(fieldAtomo, fieldFecha, fieldNombrearchivo+".xls");
        	pDetail.findFieldByName("REPORTE").setValue(fieldNombrearchivo+".xls");
        }else if(fieldTipo.compareTo("Text") == 0)
        {
        	exportarText(fieldAtomo, fieldFecha, fieldNombrearchivo +".txt");
        	pDetail.findFieldByName("REPORTE").setValue(fieldNombrearchivo+".txt");
        }else{
        	// creamos los archivos Html a partir del resultado de la consulta
          	AtomosHelper.getInstance().exportTable((Date)BeanManager.convertObject(fieldFecha, Date.class),fieldAtomo);
          	// This output loads the final table, and the HTML file holds only the configured text.
          	exportarHTML(fieldAtomo, "ReporteTabla.html");
          	pDetail.findFieldByName("REPORTE").setValue("ReporteTabla.html");
        }	
        
        Helper.commitTransaction();

        // The commitable exception is thrown after the commit so that the caller shows the message
        // PER006 to the user.
        throw new TorravioCommitableException("PER006", "Reporte Ejecutado", new Object[] {});
    }
    
    
    
    /**
     * Genera un reporte a partir de un pAtomo con un formato paExcel y lo guarda en pNombrearchivo, 
     *
     */
    public void exportarExcel(String pAtomo,String pFecha,String pNombreArchivo) throws Exception{
      //Path donde se guarda el reporte
        String ruta = obtenerRuta(pNombreArchivo);
        //creacion del archivo de salida
        FileOutputStream fout =  new FileOutputStream(ruta);
        try{
        	AtomosHelper.getInstance().exportXLS(fout, (Date)BeanManager.convertObject(pFecha, Date.class), pAtomo);
        }
        finally{
        	fout.close();
        }
    }
    /**
     * Genera un reporte a partir de un pAtomo en formato texto y lo guarda en pNombrearchivo, 
     *
     */
    public void exportarText(String pAtomo,String pFecha,String pNombreArchivo) throws Exception{
      //Path donde se guarda el reporte
        String ruta = obtenerRuta(pNombreArchivo);
        //creacion del archivo de salida
       
        AtomosHelper.getInstance().exportText(ruta,(Date)BeanManager.convertObject(pFecha, Date.class), pAtomo);
        
    }
    
    /**
     * Genera un reporte a partir de un pAtomo en formato html para poder colocar mejor los simbolos+ 
     *
     */
    public void exportarHTML(String pAtomo,String pNombreArchivo) throws Exception{
        //Path donde se guarda el reporte
          String ruta = obtenerRuta(pNombreArchivo);
          //creacion del archivo de salida
          AtomosHelper.getInstance().exportHTML(pAtomo,ruta);
      }    

    /**
     * Arma la ruta del reporte dentro de la carpeta de reportes configurada.
     */
    private String obtenerRuta(String pNombreArchivo) throws Exception {
        PropertiesHandler properties = new PropertiesHandler("reports");
        String carpeta = properties.getValue("rutaReportes") + properties.getValue("carpetaOtros");
        String ruta = carpeta + pNombreArchivo;
        // Both paths are canonicalized and their parent folders compared. A name that contains
        // path segments, such as "../x.xls", resolves outside the reports folder and is rejected.
        File esperado = new File(carpeta + "x").getCanonicalFile().getParentFile();
        File destino = new File(ruta).getCanonicalFile().getParentFile();
        if (esperado == null ? destino != null : !esperado.equals(destino)) {
            throw new IllegalArgumentException("Nombre de archivo no valido: " + pNombreArchivo);
        }
        return ruta;
    }
    
    /**
     * Llena la tabla temporal del atomo mediante su TempFiller.
     *
     */
    private void llenarTemporal(String pAtomo,String pFecha)throws Exception {
    	// The filler class name is built from the atom. For example, AT01 loads
    	// com.torravio.accounting.filler.AT01TempFiller, which must have a no-argument constructor.
    	TempFiller tf=(TempFiller)Class.forName("com.torravio.accounting.filler."+ pAtomo +"TempFiller")
    				.newInstance();
    	
    	tf.fill((Date) BeanManager.convertObject(pFecha, Date.class));
    }
    
    /**
     * Genera un reporte a partir de un pAtomo.
     */
    public void generarAtomo(String pAtomo, String pFecha) throws Exception {
    	Date date = (Date)BeanManager.convertObject(pFecha, Date.class);
    	// The atom code is also the class name, and that class needs a public constructor that
    	// takes a java.sql.Date.
    	XLSFiller xf = (XLSFiller)
    		Class.forName("com.torravio.accounting.atomos."+pAtomo).getConstructor(Date.class)
    			.newInstance(date);
    	xf.fill();
    }

    /**
     * Genera un reporte a partir de un pAtomo Bancarios
     */
    public void generarBAN(String pAtomo, String pFecha) throws Exception {
    	Date date = (Date)BeanManager.convertObject(pFecha, Date.class);
    	XLSFiller xf = (XLSFiller)Class.forName("com.torravio.accounting.ban."+pAtomo)
    				.getConstructor(Date.class)
    					.newInstance(date);
    	xf.fill();
    }

    /**
     * Genera un reporte a partir de un pAtomo de financiera
     */
    public void generarFI(String pAtomo, String pFecha) throws Exception {
    	Date date = (Date)BeanManager.convertObject(pFecha, Date.class);
    	XLSFiller xf = (XLSFiller)Class.forName("com.torravio.accounting.biexport."+pAtomo)
    				.getConstructor(Date.class)
    					.newInstance(date);
    	xf.fill();
    }
 
}
