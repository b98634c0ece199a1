/*
 * Reloads TAT05INTERMEDIA for one date. It deletes rows by FECHA, then fills fifty-nine columns
 * from AT05_BASE_1, binding the date to fecha and the default expiry timestamp to fhasta. It
 * returns the result of FillTableFromQuery.execute.
 */
package com.torravio.accounting.filler;

import com.torravio.accounting.helper.AccountingHelper;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.helper.FillTableFromQuery;

import java.sql.Date;

import org.hibernate.SQLQuery;

public class AT05TempFiller implements TempFiller {
	private static final String QUERY_NAME = "AT05_BASE_1";
	private static final String TABLE_NAME = "TAT05INTERMEDIA";

	@Override
	public int fill(Date pAccountingDate) throws Exception {
		SQLQuery q = Helper.createSQLQuery("delete from TAT05INTERMEDIA where FECHA=:fecha");
		q.setDate("fecha", pAccountingDate);
		q.executeUpdate();
		// Most role columns come as a name followed by its ID_ column, and some also have an
		// EMAIL_ column. DIRECTORSUPLENTE stands alone, and OFICIAL_CUMPLIMIENTO pairs with
		// ID_OFICIAL and EMAIL_OFICIAL. Inserting a column shifts every position after it.
		FillTableFromQuery ftfq = AccountingHelper.getInstance().prepareFiller(TABLE_NAME, QUERY_NAME, "FECHA",
				"NUMERO_SUCURSALES", "RUC_BANCO", "CANTIDAD_ATM", "COD_LICENCIA", "TIPO_BANCO", "PROCEDENCIA_CAPITAL",
				"COD_REGION", "MTO_CAPITAL", "DIRECCION_FISICA", "DIRECCION_POSTAL", "FINICIO", "NRESOLUCION",
				"AUD_EXTERNOS", "PERIODO_FISCAL", "REPRESENTANTE_LEGAL", "ID_REPRESENTANTE_LEGAL",
				"EMAIL_REPRESENTANTE_LEGAL", "GERENTE_GENERAL_ACTUAL", "ID_GERENTE_GENERAL", "EMAIL_GERENTE_GENERAL",
				"APODERADO1", "ID_APODERADO1", "APODERADO2", "ID_APODERADO2", "APODERADO3", "ID_APODERADO3",
				"APODERADO4", "ID_APODERADO4", "APODERADO_JUDICIAL", "ID_APODERADO_JUDICIAL", "PRESIDENTE",
				"ID_PRESIDENTE", "VICEPRESIDENTE1", "ID_VICEPRESIDENTE1", "SECRETARIO", "ID_SECRETARIO", "TESORERO",
				"ID_TESORERO", "AGENTE_RESIDENTE", "ID_AGENTE_RESIDENTE", "DIRECTOR1", "ID_DIRECTOR1", "DIRECTOR2",
				"ID_DIRECTOR2", "DIRECTOR3", "ID_DIRECTOR3", "NRESOLUCION_CIERRE", "FCIERREOPERACIONES", "NEMPLEADOS",
				"DIRECTORSUPLENTE", "OFICIAL_CUMPLIMIENTO", "ID_OFICIAL", "EMAIL_OFICIAL", "CANTIDADAUTOBANCOS",
				"TELEFONO", "FAX", "SITIOWEB", "CALIFICACIONBANCO");
		ftfq.setDate("fecha", pAccountingDate);
		ftfq.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		// The delete above has already run, so if this step throws, that date's earlier rows are
		// not reinserted here.
		return ftfq.execute();
	}
}
