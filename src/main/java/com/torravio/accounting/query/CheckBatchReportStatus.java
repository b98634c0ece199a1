/*
 * Reports in _ALREADYSAVED whether a batch report file has been written. The field is cleared on
 * every call. Only when NAME has a value and BATCH equals "true" does the code look for
 * STORAGE_NAME.STORAGE_TYPE in the configured reports folder. It then writes a completed message
 * if the file exists, and a processing message otherwise.
 */
package com.torravio.accounting.query;

import com.torravio.common.properties.PropertiesHandler;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.processor.query.QueryCommand;

import java.io.File;

import org.apache.commons.configuration.Configuration;

/**
*
*
*Comands for Accounting
*/
public class CheckBatchReportStatus extends QueryCommand {

    public Detail execute(Detail pDetail) throws Exception {
        Field fstorage=pDetail.findFieldByNameCreate("_ALREADYSAVED");
        fstorage.setValue("");
        Field fname=pDetail.findFieldByName("NAME");
        Field fbatch=pDetail.findFieldByNameCreate("BATCH");
        if(fname!=null && fname.getValue()!=null && fbatch!=null && fbatch.getStringValue().compareTo("true")==0 ){
            String name=pDetail.findFieldByNameCreate("STORAGE_NAME").getStringValue();
            String type=pDetail.findFieldByNameCreate("STORAGE_TYPE").getStringValue();
            File file=new File(obtainPath()+name+"."+type);
            fstorage.setValue(file.exists()?"ARCHIVO "+name+"."+type+" GENERADO CORRECTAMENTE":"PROCESANDO ARCHIVO "+name+"."+type);
        }
        return pDetail;
    }
    
    /**
     * Joins rutaReportes and carpetaOtros from the "reports" configuration by plain concatenation,
     * so the folder value must end with a separator; for example "/r/" + "otros/" + "a.pdf".
     */
    private String obtainPath()throws Exception{
        Configuration config=PropertiesHandler.getConfig("reports");
        return config.getString("rutaReportes")+config.getString("carpetaOtros");
    }

}
