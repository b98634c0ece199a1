/*
 * Assigns consecutive LINEA numbers to voucher template detail rows that arrive without one.
 * executeNormal hands each TCOMPROBANTEDETALLEPLANTILLA table to recorrido. On the first blank
 * row, recorrido asks obtainSecuencia for the highest stored line of that template, counting only
 * rows whose fhasta equals the default expiry timestamp. It then numbers blank rows upward from
 * that value. Both boolean fields keep state across calls on the same instance, so the database is
 * read at most once, and executeReverse changes nothing.
 */
package com.torravio.accounting.sequence;

import com.torravio.common.ApplicationDates;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.util.HashMap;
import java.util.Map;

public class AccountingTemplatesSequence extends MaintenanceCommand {

    /**
    * Consulta la linea
    */
   public static final String HQL_LINEAS = "SELECT max(ca.pk.linea)"
           + " FROM Tvouchertemplatedetail ca"
           + " WHERE ca.pk.ccodigoplantilla =:ccodigo AND ca.pk.fhasta =:fhasta";
   private boolean secuenciaConsultada = false;
   /**
    * Cleared after the first non-null maximum is read, so only that first query result is ever
    * copied into numero.
    */
   private boolean indi = true;

   public Detail executeNormal(Detail detail) throws Exception {
	   for (Table tabla: detail.getTables()){
		   if (tabla.getName().compareTo("TCOMPROBANTEDETALLEPLANTILLA") == 0){
			   recorrido(tabla);
		   }
	   }
       return detail;
   }

   private void recorrido(Table tabla) throws Exception {
       Integer numero = 0;
       String linea = "LINEA";

       // Rows that already have a LINEA keep it and do not advance numero. Example: a stored
       // maximum of 4 and two blank rows gives them 5 and 6. With no stored rows the query returns
       // null, numero stays 0 and the first blank row gets 1.
       for (Record rec : tabla.getRecords()) {
           if ((rec.findFieldByName(linea).getValue() == null
                   || rec.findFieldByName(linea).getStringValue().compareTo("") == 0)
                   && (rec.findFieldByName(linea).getValue() == null
                   || rec.findFieldByName(linea).getValue().toString().equals(""))) {
               Field ccodigoplantilla = rec.findFieldByName("CCODIGOPLANTILLA");
               // The query runs once per command instance because obtainSecuencia sets
               // secuenciaConsultada; later blank records in every table keep counting from
               // numero, all against the first record's template code.
               if (!secuenciaConsultada) {
                   numero = obtainSecuencia(ccodigoplantilla);
               }
               numero++;
               rec.findFieldByName(linea).setValue(numero);
           }
       }
   }

   private Integer obtainSecuencia(Field ccodigo) throws Exception {
       Integer numero = 0;
       Map<String, Object> parameters = new HashMap<String, Object>();
       parameters.put("ccodigo", ccodigo.getStringValue());
       if (numero == 0) {
           UtilHB utilHB = new UtilHB();
           utilHB.setSentence(HQL_LINEAS);
           utilHB.setParametersValue(parameters);
           utilHB.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
           utilHB.setReadonly(true);
           Object secuencia = utilHB.getObject();
           if (secuencia != null && indi) {
               numero = (Integer) secuencia;
               indi = false;
           }
       }
       secuenciaConsultada = true;
       return numero;
   }


    public Detail executeReverse(Detail detail) throws Exception {
        return detail;
    }

}
