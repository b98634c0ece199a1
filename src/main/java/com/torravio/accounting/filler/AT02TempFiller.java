/*
 * Replaces the TAT02INTERMEDIA rows for one accounting date. A native delete clears the rows whose
 * FCONTABLE matches. A filler built from AT02_BASE_1 then loads fifteen columns, with the date
 * bound to fecha and the default expiry timestamp bound to fhasta.
 */
package com.torravio.accounting.filler;

import com.torravio.accounting.helper.AccountingHelper;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.helper.FillTableFromQuery;

import java.sql.Date;

import org.hibernate.SQLQuery;

public class AT02TempFiller implements TempFiller {
	private static final String QUERY_NAME = "AT02_BASE_1";
	private static final String TABLE_NAME = "TAT02INTERMEDIA";

	@Override
	public int fill(Date pAccountingDate) throws Exception {
		SQLQuery q = Helper.createSQLQuery("delete from TAT02INTERMEDIA where FCONTABLE=:fecha");
		q.setDate("fecha", pAccountingDate);
		q.executeUpdate();
		// FCONTABLE is second in this list, after CCUENTA, while the delete above filters on it;
		// moving or renaming it means changing both places.
		FillTableFromQuery ftfq = AccountingHelper.getInstance()
				.prepareFiller(TABLE_NAME, QUERY_NAME, "CCUENTA", "FCONTABLE", "TIPODEPOSITO", "TIPOCLIENTE", "TASA",
						"ORIGEN", "COD_REGION", "FINICIO", "FVENCIMIENTO", "MONTO", "MONTO_PIGNORADO", "NRENOVACION",
						"FRENOVACION", "INTPORPAGAR", "FRECUENCIA_INT");
		ftfq.setDate("fecha", pAccountingDate);
		ftfq.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		return ftfq.execute();
	}
}
