/*
 * Reloads TAT10INTERMEDIA for one accounting date. It deletes rows by FCONTABLE, then fills twenty
 * columns from AT10_BASE_1, binding the date to fecha and the default expiry timestamp to fhasta.
 */
package com.torravio.accounting.filler;

import com.torravio.accounting.helper.AccountingHelper;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.helper.FillTableFromQuery;

import java.sql.Date;

import org.hibernate.SQLQuery;

public class AT10TempFiller implements TempFiller {
	private static final String QUERY_NAME="AT10_BASE_1";
	private static final String TABLE_NAME="TAT10INTERMEDIA";
	@Override
	public int fill(Date pAccountingDate) throws Exception {
		SQLQuery q = Helper.createSQLQuery("delete from TAT10INTERMEDIA where FCONTABLE=:fecha");
		q.setDate("fecha", pAccountingDate);
		q.executeUpdate();
		// This list is the same as the one in AT07TempFiller, so a change to it affects only this
		// table and must match AT10_BASE_1.
		FillTableFromQuery ftfq=AccountingHelper.getInstance().prepareFiller(TABLE_NAME, QUERY_NAME,"FCONTABLE" ,"CODIGOCONTABLE" ,"FEMISION" ,"FADQUISICION" ,
				"FVENCIMIENTO" ,"LOCALIDAD" ,"LUGAR",
				"NOMBRECUENTA","CALIFICACIONRIESGO","BANCORELACION","OBLIGACION","GARANTE","SUBSISTEMA","SALDOLIBROS",
				"SALDONOMINAL","SALDOMERCADO","TASA","INTERESPORCOBRAR","TICKER","CUPON");
		ftfq.setDate("fecha", pAccountingDate);
		ftfq.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		return ftfq.execute();
	}
}
