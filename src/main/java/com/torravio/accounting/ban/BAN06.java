/*
 * Builds BAN06 report data for one date from TBAN06INTERMEDIA, one 19-field line per row. The
 * constructor deletes the stored data for that date, then fill streams the query and has fillLine
 * append each row to the current ReportData. Data is saved every 100 lines and once more at the
 * end, with a new ReportData after each batch save. Besides copying columns, fillLine derives a
 * region from the destination, recomputes the provision from the amount, and falls back to client
 * values for missing group values.
 */
package com.torravio.accounting.ban;

import com.torravio.accounting.atomos.AtomosValidaciones;
import com.torravio.accounting.atomos.XLSFiller;
import com.torravio.accounting.helper.AccountingProperties;
import com.torravio.accounting.report.ReportData;
import com.torravio.accounting.report.ReportField;
import com.torravio.accounting.report.ReportHelper;
import com.torravio.accounting.report.ReportLine;
import com.torravio.common.Helper;
import com.torravio.common.helper.Constant;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;
import org.hibernate.type.BigDecimalType;
import org.hibernate.type.DateType;
import org.hibernate.type.StringType;

public class BAN06 implements XLSFiller {
	
	private Date reportDate;
	private ReportData reportData;
	
	/**
	 * The COALESCE defaults keep MONTO and PROVISION non-null, which the multiply in fillLine
	 * needs, and give a missing classification the code 01. The other columns can arrive as null.
	 */
	private static final String BAN06_SQL = 
		"SELECT FECHA, CUENTA, DESTINO, COD_REGION, COALESCE(CLASIFICACION_OPERACION, '01') AS CLASIFICACION_OPERACION, " +
		"TIPO_FACILIDAD, COALESCE(MONTO,0) AS MONTO, COALESCE(PROVISION,0) AS PROVISION, " +
		"COALESCE(MONTO30DIAS,0) AS MONTO30DIAS, COALESCE(MONTO60DIAS,0) AS MONTO60DIAS, " +
		"COALESCE(MONTO90DIAS,0) AS MONTO90DIAS, COALESCE(MONTO180DIAS,0) AS MONTO180DIAS, " +
		"COALESCE(MONTO360DIAS,0) AS MONTO360DIAS, COALESCE(MONTOMAS1ANO,0) AS MONTOMAS1ANO, " +
		"ID_CLIENTE, NOMBRECLIENTE, ID_GRUPO_ECO, NOMBRE_GRUPO_ECONOMICO " +
		"FROM TBAN06INTERMEDIA " +
		"WHERE FECHA = :fecha";
	
	public BAN06(Date pReportDate) throws Exception {
		this.reportDate = pReportDate;
		this.reportData = new ReportData(this.reportDate, BanConstant.BAN06);
		this.reportData.delete();
	}
	
	@Override
	public void fill() throws Exception {
		
		SQLQuery qry = Helper.createSQLQuery(BAN06_SQL);
		qry.addScalar("FECHA", new DateType());
		qry.addScalar("CUENTA", new StringType());
		qry.addScalar("DESTINO", new StringType());
		qry.addScalar("COD_REGION", new StringType());
		qry.addScalar("CLASIFICACION_OPERACION", new StringType());
		qry.addScalar("TIPO_FACILIDAD", new StringType());
		qry.addScalar("MONTO", new BigDecimalType());
		qry.addScalar("PROVISION", new BigDecimalType());
		qry.addScalar("MONTO30DIAS", new BigDecimalType());
		qry.addScalar("MONTO60DIAS", new BigDecimalType());
		qry.addScalar("MONTO90DIAS", new BigDecimalType());
		qry.addScalar("MONTO180DIAS", new BigDecimalType());
		qry.addScalar("MONTO360DIAS", new BigDecimalType());
		qry.addScalar("MONTOMAS1ANO", new BigDecimalType());
		qry.addScalar("ID_CLIENTE", new StringType());
		qry.addScalar("NOMBRECLIENTE", new StringType());
		qry.addScalar("ID_GRUPO_ECO", new StringType());
		qry.addScalar("NOMBRE_GRUPO_ECONOMICO", new StringType());
		
		qry.setDate("fecha", this.reportDate);

		ScrollableResults scroll = qry.scroll();
		try {
			long cont = 0;
			while (scroll.next()) {
				this.fillLine(scroll, cont);
				cont++;
				// Cada 100 lineas, se guardan en bd.
				if (cont % 100 == 0) {
					this.reportData.save();
					// The new ReportData starts empty, so each save only writes the lines added
					// since the previous one.
					this.reportData = new ReportData(this.reportDate, BanConstant.BAN06);
				}
			}
			this.reportData.save();
		} finally {
			scroll.close();
		}
	}
	
	
	/**
	 * Query indexes are zero-based, and index 0 (FECHA) is never read. Output position n takes
	 * column n-1 from position 2 on, because position 1 is the bank code from the atomos.bankCode
	 * property.
	 */
	private void fillLine(ScrollableResults pScroll, long pLine) throws Exception {
		ReportLine rl = new ReportLine(pLine);
		List<ReportField> rfl = rl.getFields();
		this.reportData.getLines().add(rl);
		
		// Helper
		ReportHelper rh = ReportHelper.getInstance();
		
		// FECHA			
		rfl.add(rh.createDateField(0, this.reportDate, "yyyyMMdd"));
		
		// CODIGO_BANCO 
		rfl.add(rh.createStringField(1, AccountingProperties.getInstance().getValue("atomos.bankCode"), 3));
		
		// CUENTA
		rfl.add(rh.createStringField(2, pScroll.getString(1), 6));
		
		// DESTINO
		String destinoAux = pScroll.getString(2);
		// The destination is kept in a local because the region fallback below decides on it.
		rfl.add(rh.createStringField(3, destinoAux, 1));				
			
		// COD_REGION
		String reg = pScroll.getString(3);
		// A null region falls back by destination: "E" gives 218, anything else (null included)
		// gives 008.
		if (reg == null){
			if ("E".equals(destinoAux)){
				reg = "218";
			} else {
				reg = "008";
			}
		}
		rfl.add(rh.createStringField(4, reg, 3));
		
		
		// CLASIFICACION_OPERACION
		rfl.add(rh.createStringField(5, pScroll.getString(4), 2));
		
		// TIPO_FACILIDAD
		rfl.add(rh.createStringField(6, pScroll.getString(5), 2));
		
		// MONTO
		BigDecimal monto = pScroll.getBigDecimal(6);
		rfl.add(rh.createBigDecimalField(7,  monto, "#0.00"));
		
		// PROVISION
		BigDecimal provision = monto.multiply(pScroll.getBigDecimal(7)).divide(Constant.BD_ONE_HUNDRED);
		// The provision field is not the PROVISION column itself. It is MONTO times that column
		// divided by Constant.BD_ONE_HUNDRED, so the column acts as a rate. With MONTO 1500.00,
		// PROVISION 2 and the constant at 100, the product 3000.00 gives 30.00.
		rfl.add(rh.createBigDecimalField(8, provision, "#0.00"));
		
		// MONTO30DIAS
		rfl.add(rh.createBigDecimalField(9, AtomosValidaciones.validarMayorIgualCero(pScroll.getBigDecimal(8)), "#0.00"));
		
		// MONTO60DIAS
		rfl.add(rh.createBigDecimalField(10, AtomosValidaciones.validarMayorIgualCero(pScroll.getBigDecimal(9)), "#0.00"));
		
		// MONTO90DIAS
		rfl.add(rh.createBigDecimalField(11, AtomosValidaciones.validarMayorIgualCero(pScroll.getBigDecimal(10)), "#0.00"));
		
		// MONTO180DIAS
		rfl.add(rh.createBigDecimalField(12, AtomosValidaciones.validarMayorIgualCero(pScroll.getBigDecimal(11)), "#0.00"));
		
		// MONTO360DIAS
		rfl.add(rh.createBigDecimalField(13, AtomosValidaciones.validarMayorIgualCero(pScroll.getBigDecimal(12)), "#0.00"));
		
		// MONTOMAS1ANO
		rfl.add(rh.createBigDecimalField(14, AtomosValidaciones.validarMayorIgualCero(pScroll.getBigDecimal(13)), "#0.00"));
		
		// ID_CLIENTE
		String id_cliente = pScroll.getString(14);
		// The client id is kept so the group id below can fall back to it.
		rfl.add(rh.createStringField(15, id_cliente, 30));
		
		// NOMBRECLIENTE
		String nombre_cliente = pScroll.getString(15);
		// The client name is kept as the fallback for the group name.
		rfl.add(rh.createStringField(16, nombre_cliente, 30));
		
		// ID_GRUPO_ECO
		String id_grupo = pScroll.getString(16) == null ? id_cliente : pScroll.getString(16);
		// A row with no group id uses the client id, so the client acts as its own group.
		rfl.add(rh.createStringField(17, id_grupo, 30));
		
		// NOMBRE_GRUPO_ECONOMICO
		String nombre_grupo = pScroll.getString(17) == null ? nombre_cliente : pScroll.getString(17);
		// The group name gets width 60, twice the width given to the client name it may fall back
		// to.
		rfl.add(rh.createStringField(18, nombre_grupo, 60));
	}
}
