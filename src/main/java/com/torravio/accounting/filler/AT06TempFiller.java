package com.torravio.accounting.filler;

import com.torravio.accounting.helper.AccountingHelper;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.helper.FillTableFromQuery;

import java.sql.Date;

import org.hibernate.SQLQuery;

/**
 * Refills TAT06INTERMEDIA for one accounting date: the delete filters on FCONTABLE, which the table
 * takes from FECHA, the first target column, so a rerun for the date replaces its rows.
 */
public class AT06TempFiller implements TempFiller {
	private static final String QUERY_NAME="AT06_BASE_1";
	private static final String TABLE_NAME="TAT06INTERMEDIA";
	@Override
	public int fill(Date pAccountingDate) throws Exception {
		SQLQuery q=Helper.createSQLQuery("delete from TAT06INTERMEDIA where FCONTABLE=:fecha");
		q.setDate("fecha", pAccountingDate);
		q.executeUpdate();
		// Thirty target columns, taken in order from AT06_BASE_1; their count and order must match
		// that query's select list.
		FillTableFromQuery ftfq=AccountingHelper.getInstance().prepareFiller(TABLE_NAME, QUERY_NAME,"FECHA" ,"ID_EMISOR" ,"DIG_VER" ,"TIPORELACION" ,
				"CODIGO_ORIGEN" ,"NOMBRE_EMISOR" , "ID_GRUPO_ECO" ,"TIPOEMPRESA" ,"TIPOACTIVIDAD" ,"CAT_INSTR_ACTUAL" ,"COD_TITULO",
				"COD_DESTINO" ,"COD_SECTOR" ,"COD_MONEDA" ,"COD_PAIS" ,"CALI_RIESGO" ,"FVENCIMIENTO" ,"FVENTACAMBIO",
				"CAT_INST_ORIGEN","CUPON_FORMULA","CUPON_CALCULADO","PORCPARTICIPACION","VALOR_NOMINAL","VALOR_ADQUISICION",
				"VALOR_LIBROS","VALOR_MERCADO","AMORTIZACIONACUMULADA","PROVISION","DIVIDENDOSRECIBIDOS","NOMBRE_GRUPO_ECONOMICO");
		ftfq.setDate("fecha", pAccountingDate);
		ftfq.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		return ftfq.execute();
	}
}
