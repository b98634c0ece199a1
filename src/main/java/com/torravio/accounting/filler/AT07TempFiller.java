/*
 * Reloads TAT07INTERMEDIA for one accounting date. It deletes rows by FCONTABLE, then fills twenty
 * columns from AT07_BASE_1, binding the date to fecha and the default expiry timestamp to fhasta.
 */
package com.torravio.accounting.filler;

import com.torravio.accounting.helper.AccountingHelper;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.helper.FillTableFromQuery;

import java.sql.Date;

import org.hibernate.SQLQuery;

public class AT07TempFiller implements TempFiller {
	private static final String QUERY_NAME="AT07_BASE_1";
	private static final String TABLE_NAME="TAT07INTERMEDIA";
	@Override
	public int fill(Date pAccountingDate) throws Exception {
		SQLQuery q = Helper.createSQLQuery("delete from TAT07INTERMEDIA where FCONTABLE=:fecha");
		q.setDate("fecha", pAccountingDate);
		q.executeUpdate();
		// This list is the same as the one in AT10TempFiller; only the target table and the query
		// name differ.
		FillTableFromQuery ftfq=AccountingHelper.getInstance().prepareFiller(TABLE_NAME, QUERY_NAME,"FCONTABLE" ,"CODIGOCONTABLE" ,"FEMISION" ,"FADQUISICION" ,
				"FVENCIMIENTO" ,"LOCALIDAD" ,"LUGAR",
				"NOMBRECUENTA","CALIFICACIONRIESGO","BANCORELACION","OBLIGACION","GARANTE","SUBSISTEMA","SALDOLIBROS",
				"SALDONOMINAL","SALDOMERCADO","TASA","INTERESPORCOBRAR","TICKER","CUPON");

		ftfq.setDate("fecha", pAccountingDate);
		ftfq.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		return ftfq.execute();
	}
}
