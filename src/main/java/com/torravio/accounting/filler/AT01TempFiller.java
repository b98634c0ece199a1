/*
 * Rebuilds the TAT01INTERMEDIA rows for one accounting date. It deletes the rows whose FCONTABLE
 * equals the date, then loads seven columns from the named query AT01_BASE_1 through a
 * FillTableFromQuery from AccountingHelper.
 */
package com.torravio.accounting.filler;

import com.torravio.accounting.helper.AccountingHelper;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.helper.FillTableFromQuery;

import java.sql.Date;

import org.hibernate.SQLQuery;

public class AT01TempFiller implements TempFiller {
	private static final String QUERY_NAME="AT01_BASE_1";
	private static final String TABLE_NAME="TAT01INTERMEDIA";
	@Override
	public int fill(Date pAccountingDate) throws Exception {
		// The table name is repeated here rather than taken from TABLE_NAME, so a rename must
		// change both.
		SQLQuery q=Helper.createSQLQuery("delete from TAT01INTERMEDIA where FCONTABLE=:fecha");
		q.setDate("fecha", pAccountingDate);
		q.executeUpdate();
		FillTableFromQuery ftfq=AccountingHelper.getInstance().prepareFiller(TABLE_NAME, QUERY_NAME,"FCONTABLE" ,"ESTRUCTURACODIGO" ,"LOCALIDAD" ,"LUGAR" ,"CUENTAS",
				"MONTO" ,"MONTO_CONS");
		ftfq.setDate("fecha", pAccountingDate);
		// fhasta always gets the shared default expiry timestamp, not a value derived from the
		// accounting date.
		ftfq.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		return ftfq.execute();
	}
}
