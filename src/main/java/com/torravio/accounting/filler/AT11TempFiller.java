/*
 * Reloads TAT08INTERMEDIA for one date from the named query AT11_BASE_1. It deletes rows by FECHA,
 * then fills sixteen columns, with the date bound to fecha and the default expiry timestamp bound
 * to fhasta.
 */
package com.torravio.accounting.filler;

import com.torravio.accounting.helper.AccountingHelper;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.helper.FillTableFromQuery;

import java.sql.Date;

import org.hibernate.SQLQuery;

public class AT11TempFiller implements TempFiller {
	private static final String QUERY_NAME="AT11_BASE_1";
	private static final String TABLE_NAME="TAT08INTERMEDIA";
	@Override
	public int fill(Date pAccountingDate) throws Exception {
		// The table in this literal must be kept in step with TABLE_NAME by hand.
		SQLQuery q=Helper.createSQLQuery("delete from TAT08INTERMEDIA where FECHA=:fecha");
		q.setDate("fecha", pAccountingDate);
		q.executeUpdate();
		FillTableFromQuery ftfq=AccountingHelper.getInstance().prepareFiller(TABLE_NAME, QUERY_NAME,"FECHA" ,"COD_RUBRO" ,"NUM_UBICACION" ,"TIPO_OPERACION" ,"COD_SUCURSAL" ,"COD_TRANSACCION" ,"ORIGEN", "NOM_CLIENTE", "ID_CLIENTE",
				"COD_PAIS_CLIE", "NOM_EJECUTOR", "RUC_EJEC" ,"COD_PAIS_EJEC" ,"RESPONSABLE" ,"CARGO" ,"MONTO");
		ftfq.setDate("fecha", pAccountingDate);
		ftfq.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		return ftfq.execute();
	}
}
