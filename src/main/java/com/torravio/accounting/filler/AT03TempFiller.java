/*
 * Reloads TAT03INTERMEDIA for one date. It first deletes that date's rows by FECHA, then fills
 * fifty target columns from AT03_BASE_1 with the date and the default expiry timestamp bound. It
 * returns the count that FillTableFromQuery.execute reports.
 */
package com.torravio.accounting.filler;

import com.torravio.accounting.helper.AccountingHelper;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.helper.FillTableFromQuery;

import java.sql.Date;

import org.hibernate.SQLQuery;

public class AT03TempFiller implements TempFiller {
	private static final String QUERY_NAME = "AT03_BASE_1";
	private static final String TABLE_NAME = "TAT03INTERMEDIA";

	@Override
	public int fill(Date pAccountingDate) throws Exception {
		// This table keys its date on FECHA, not FCONTABLE. FECHA is also the first column filled
		// below.
		SQLQuery q = Helper.createSQLQuery("delete from TAT03INTERMEDIA where FECHA=:fecha");
		q.setDate("fecha", pAccountingDate);
		q.executeUpdate();
		// Layout: identifying fields, then five TIPOGARANTIA/MTOGARANTIA pairs, PROVISION and
		// SALDO. Two groups follow, CANT_CUOTAS1 with seven MTO_XV amounts and CANT_CUOTAS2 with
		// seven MTO_V amounts, each covering 30D, 60D, 90D, 120D, 180D, 1A and M1A.
		FillTableFromQuery ftfq = AccountingHelper.getInstance().prepareFiller(TABLE_NAME, QUERY_NAME, "FECHA",
				"CODPREFERENCIAL", "TIPOCREDITO", "FACILIDADCREDITICIA", "CLASIFPRESTAMO", "DESTINO", "CODREGION",
				"IDCLIENTE", "DIGITOVERIFICADOR", "CODPAIS", "NOMBRECLIENTE", "IDGRUPOECONOMICO", "TIPORELACION",
				"TIPOACTIVIDAD", "TASAINTERES", "VALORINICIAL", "INTERESES_X_COBRAR", "FINICIO", "FVENCIMIENTO",
				"FRENEGOCIACION", "TIPOGARANTIA1", "MTOGARANTIA1", "TIPOGARANTIA2", "MTOGARANTIA2", "TIPOGARANTIA3",
				"MTOGARANTIA3", "TIPOGARANTIA4", "MTOGARANTIA4", "TIPOGARANTIA5", "MTOGARANTIA5", "PROVISION", "SALDO",
				"CANT_CUOTAS1", "MTO_XV30D", "MTO_XV60D", "MTO_XV90D", "MTO_XV120D", "MTO_XV180D", "MTO_XV1A",
				"MTO_XVM1A", "CANT_CUOTAS2", "MTO_V30D", "MTO_V60D", "MTO_V90D", "MTO_V120D", "MTO_V180D", "MTO_V1A",
				"MTO_VM1A", "NOMGRUPOECON", "FECHAREFINAN");
		ftfq.setDate("fecha", pAccountingDate);
		ftfq.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		return ftfq.execute();
	}
}
