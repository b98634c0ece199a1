/*
 * Reloads TAT09INTERMEDIA for one date. It deletes rows by FECHA, then fills eight rate columns
 * from AT09_BASE_1, with the date and the default expiry timestamp bound as parameters.
 */
package com.torravio.accounting.filler;

import com.torravio.accounting.helper.AccountingHelper;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.helper.FillTableFromQuery;

import java.sql.Date;

import org.hibernate.SQLQuery;

public class AT09TempFiller implements TempFiller {
	private static final String QUERY_NAME="AT09_BASE_1";
	private static final String TABLE_NAME="TAT09INTERMEDIA";
	@Override
	public int fill(Date pAccountingDate) throws Exception {
		SQLQuery q=Helper.createSQLQuery("delete from TAT09INTERMEDIA where FECHA=:fecha");
		q.setDate("fecha", pAccountingDate);
		q.executeUpdate();
		// Eight columns: FECHA, rate type and item, PER_MED, PROM_DIAS, average and maximum rate,
		// and MONTO.
		FillTableFromQuery ftfq=AccountingHelper.getInstance().prepareFiller(TABLE_NAME, QUERY_NAME,"FECHA" ,"TIPO_TASA" ,"RUBRO_DE_TASA" ,"PER_MED" ,"PROM_DIAS" ,"TASA_PROMEDIO" ,"TASA_MAXIMA","MONTO");
		ftfq.setDate("fecha", pAccountingDate);
		ftfq.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		return ftfq.execute();
	}
}
