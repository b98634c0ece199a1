/*
 * Gives an account's comment rows a consecutive SCOMENTARIO number when they arrive blank.
 * executeNormal passes each TCUENTACOMENTARIOS table to recorrido. The first blank row triggers
 * obtainSecuencia, a read-only query for the highest comment number already stored for that row's
 * CCUENTA, and blank rows then take the following numbers. secuenciaConsultada and indi live on
 * the instance, so the lookup happens at most once per command object, and executeReverse returns
 * the detail untouched.
 */
package com.torravio.accounting.sequence;

import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.util.HashMap;
import java.util.Map;

public class CommentAccountSequence extends MaintenanceCommand {

	private static final long serialVersionUID = 1L;
	/**
	* Consulta la linea
	*/
	public static final String HQL_COMENTARIOS = "SELECT max(ca.pk.scomentario)"
			+ " FROM Tcommentaccount ca"
			+ " WHERE ca.pk.ccuenta =:cuenta";
	/**
	 * Cleared once a non-null maximum has been read, so only the first query result is kept.
	 */
	private boolean indi = true;
	private boolean secuenciaConsultada = false;

	@Override
	public Detail executeNormal(Detail pDetail) throws Exception {
		for (Table tabla: pDetail.getTables()){
			if (tabla.getName().compareTo("TCUENTACOMENTARIOS") == 0){
				recorrido(tabla);
			}
		}
		return pDetail;
	}

	private void recorrido(Table tabla) throws Exception {
		Integer numero = 0;
        String scomentario = "SCOMENTARIO";

        // Rows whose SCOMENTARIO is already filled are skipped without consuming a number.
        for (Record rec : tabla.getRecords()) {
            if ((rec.findFieldByName(scomentario).getValue() == null
                    || rec.findFieldByName(scomentario).getStringValue().compareTo("") == 0)
                    && (rec.findFieldByName(scomentario).getValue() == null
                    || rec.findFieldByName(scomentario).getValue().toString().equals(""))) {
                Field ccuenta = rec.findFieldByName("CCUENTA");
                // secuenciaConsultada makes the lookup happen once per instance, so every blank
                // record continues from the first blank record's account maximum.
                if (!secuenciaConsultada) {
                    numero = obtainSecuencia(ccuenta);
                }
                numero++;
                rec.findFieldByName(scomentario).setValue(numero);
            }
        }
	}

	/**
	 * Returns the stored maximum, or 0 when the account has no comments yet, so the caller's
	 * increment yields 1. Example: an existing maximum of 7 makes the next blank comments 8, 9 and
	 * so on.
	 */
	private Integer obtainSecuencia(Field ccuenta) throws Exception {
        Integer numero = 0;
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("cuenta", ccuenta.getStringValue());
        if (numero == 0) {
            UtilHB utilHB = new UtilHB();
            utilHB.setSentence(HQL_COMENTARIOS);
            utilHB.setParametersValue(parameters);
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

	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		return pDetail;
	}

}
