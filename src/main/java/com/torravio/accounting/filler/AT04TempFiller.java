/*
 * Reloads TAT04INTERMEDIA for one date. It deletes rows by FECHA, then fills eleven columns from
 * AT04_BASE_1, binding the date to fecha and the default expiry timestamp to fhasta.
 */
package com.torravio.accounting.filler;

import com.torravio.accounting.helper.AccountingHelper;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.helper.FillTableFromQuery;

import java.sql.Date;

import org.hibernate.SQLQuery;

public class AT04TempFiller implements TempFiller {
	private static final String QUERY_NAME="AT04_BASE_1";
	private static final String TABLE_NAME="TAT04INTERMEDIA";
	@Override
	public int fill(Date pAccountingDate) throws Exception {
		// A SQL DATE bind compares day values, and a null date matches no rows, so nothing is
		// deleted.
		SQLQuery q=Helper.createSQLQuery("delete from TAT04INTERMEDIA where FECHA=:fecha");
		q.setDate("fecha", pAccountingDate);
		q.executeUpdate();
		FillTableFromQuery ftfq=AccountingHelper.getInstance().prepareFiller(TABLE_NAME, QUERY_NAME,"FECHA" ,"COD_BIEN_INMUEBLE" ,"NUMERO_FINCA" ,"ORIGEN_BIEN_INMUEBLE" ,"FINSCRIPCIONREG",
				"VALORMERCADO" ,"ACTIVIDAD","VALORLIBROS","PROVISION","FVENTA","TIPO_EMPRESA");
		ftfq.setDate("fecha", pAccountingDate);
		ftfq.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		return ftfq.execute();
	}
}
