package com.torravio.accounting.filler;

import com.torravio.accounting.helper.AccountingHelper;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.helper.FillTableFromQuery;

import java.sql.Date;

import org.hibernate.SQLQuery;

/**
 * Refills TBAN03INTERMEDIA for one date, deleting the rows of that FECHA first so a rerun replaces
 * them.
 */
public class BA03TempFiller implements TempFiller {
	private static final String QUERY_NAME="BA03_BASE_1";
	private static final String TABLE_NAME="TBAN03INTERMEDIA";
	@Override
	public int fill(Date pAccountingDate) throws Exception {
		SQLQuery q = Helper.createSQLQuery("delete from TBAN03INTERMEDIA where FECHA=:fecha");
		q.setDate("fecha", pAccountingDate);
		q.executeUpdate();
		// Twenty-two target columns, filled in order from BA03_BASE_1; the list must match that
		// query's select list.
		FillTableFromQuery ftfq=AccountingHelper.getInstance().prepareFiller(TABLE_NAME, QUERY_NAME,"FECHA" ,"CODIGO_GRUPO_ECONOMICO" ,"NOMBRE_GRUPO_ECONOMICO" ,
				"RUC_GRUPO_ECONOMICO" ,"CODIGO_SUBGRUPO_ECONOMICO" ,"NOMBRE_SUBGRUPO_ECONOMICO","ID_SUBGRUPO","TIPO_RELACION","SALDO_PRESTAMO","CATEGORIA_INSTRUMENTO",
				"VALOR_LIBRO","TIPO_GARANTIA1","GARANTIAS1","TIPO_GARANTIA2","GARANTIAS2","TIPO_GARANTIA3","GARANTIAS3",
				"TIPO_GARANTIA4","GARANTIAS4","TIPO_GARANTIA5","GARANTIAS5","CCUENTA");
		ftfq.setDate("fecha", pAccountingDate);
		ftfq.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		return ftfq.execute();
	}
}
