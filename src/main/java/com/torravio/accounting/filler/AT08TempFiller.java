/*
 * Reloads TAT08INTERMEDIA for one date. It deletes rows by FECHA, then fills sixteen columns from
 * AT08_BASE_1, binding the date to fecha and the default expiry timestamp to fhasta. It returns
 * the execute result.
 */
package com.torravio.accounting.filler;

import com.torravio.accounting.helper.AccountingHelper;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.helper.FillTableFromQuery;

import java.sql.Date;

import org.hibernate.SQLQuery;

public class AT08TempFiller implements TempFiller {
	private static final String QUERY_NAME="AT08_BASE_1";
	private static final String TABLE_NAME="TAT08INTERMEDIA";
	@Override
	public int fill(Date pAccountingDate) throws Exception {
		SQLQuery q=Helper.createSQLQuery("delete from TAT08INTERMEDIA where FECHA=:fecha");
		q.setDate("fecha", pAccountingDate);
		q.executeUpdate();
		// The columns run from FECHA through MONTO: operation, branch and transaction codes,
		// client, executor and responsible person.
		FillTableFromQuery ftfq=AccountingHelper.getInstance().prepareFiller(TABLE_NAME, QUERY_NAME,"FECHA" ,"COD_RUBRO" ,"NUM_UBICACION" ,"TIPO_OPERACION" ,"COD_SUCURSAL" ,"COD_TRANSACCION" ,"ORIGEN", "NOM_CLIENTE", "ID_CLIENTE",
				"COD_PAIS_CLIE", "NOM_EJECUTOR", "RUC_EJEC" ,"COD_PAIS_EJEC" ,"RESPONSABLE" ,"CARGO" ,"MONTO");
		ftfq.setDate("fecha", pAccountingDate);
		ftfq.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		return ftfq.execute();
	}
}
