/*
 * Builds a FillTableFromQuery through AccountingHelper for the named query BA01_BASE_1. It loads
 * seventeen establishment columns, starting with FECHA, binds the date to fecha and the default
 * expiry timestamp to fhasta, and returns what execute reports.
 */
package com.torravio.accounting.filler;

import com.torravio.accounting.helper.AccountingHelper;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.helper.FillTableFromQuery;

import java.sql.Date;

import org.hibernate.SQLQuery;

/**
 * Refills BA01INTERMEDIA for one date, deleting the rows of that FECHA first so a rerun replaces
 * them.
 */
public class BA01TempFiller implements TempFiller {
	private static final String QUERY_NAME="BA01_BASE_1";
	private static final String TABLE_NAME="BA01INTERMEDIA";
	@Override
	public int fill(Date pAccountingDate) throws Exception {
		// The table name is written out here instead of using TABLE_NAME.
		SQLQuery q=Helper.createSQLQuery("delete from BA01INTERMEDIA where FECHA=:fecha");
		q.setDate("fecha", pAccountingDate);
		q.executeUpdate();
		// The columns cover the establishment code and name, region, type, address, two phones,
		// fax, the responsible person and their position, status, ABA and SWIFT codes, and
		// website.
		FillTableFromQuery ftfq=AccountingHelper.getInstance().prepareFiller(TABLE_NAME, QUERY_NAME,"FECHA" ,"COD_ESTABLECIMIENTO" ,"NOMBRE_ESTABLECIMIENTO" ,
				"REG_ECONOMICA" ,"ORIGEN" ,"REGION","TIPOESTABLECIMIENTO","DIRECCION","TELEFONO1","TELEFONO2",
				"FAX","RESPONSABLE","CARGORESPONSABLE","ESTATUSESTABLECIMIENTO","COD_ABA","CODIGOSWIFT","SITIOWEB");
		ftfq.setDate("fecha", pAccountingDate);
		ftfq.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		return ftfq.execute();
	}
}
