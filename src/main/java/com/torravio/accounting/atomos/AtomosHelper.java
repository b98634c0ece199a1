package com.torravio.accounting.atomos;

import com.torravio.accounting.helper.AccountingProperties;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.common.xls.CellDataType;
import com.torravio.common.xls.XLSCell;
import com.torravio.common.xls.XLSSerializer;
import com.torravio.hb.persistence.gene.Taccountingclassificationid;
import com.torravio.hb.persistence.gene.TaccountingclassificationidKey;
import com.torravio.hb.persistence.gene.Tcurrencyid;
import com.torravio.hb.persistence.gene.Tfrecuencyid;
import com.torravio.hb.persistence.loc.Tcountryid;
import com.torravio.hb.persistence.mis.TDaylyReportData;
import com.torravio.hb.persistence.mis.TDaylyReportDataKey;
import com.torravio.hb.persistence.person.Tguaranteetypeid;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;
import org.hibernate.type.StandardBasicTypes;

/**
 * Helper de anexos y atomos
 *
 */
public final class AtomosHelper {

	// Instancia unica
	private static AtomosHelper instance = null;

	/**
	 * Obtener la instancia única
	 */
	public static AtomosHelper getInstance() {
		// Lazy creation is inside the lock so two concurrent first calls cannot create two
		// instances.
		synchronized (AtomosHelper.class) {
			if (instance == null) {
				instance = new AtomosHelper();
			}
		}
		return instance;
	}

	/**
	 * Constructor privado
	 */
	private AtomosHelper() {
	}
		

	/**
	 * Realiza la exportacion de una tabla de atomos a su configuracion final con SQL
	 */
	public void exportTable(Date pFecha, String pType) throws Exception {
		AccountingProperties prop = AccountingProperties.getInstance();
		// Rows already stored for this date and type are deleted first, so running the export
		// again replaces them instead of adding copies.
		deleteTable(pFecha, pType);
		String sql = prop.getStringValue("atomos.final." + pType);
		SQLQuery q = Helper.createSQLQuery(sql);
		// Cells arrive ordered by row and then by column. Each row fills the parameters of one
		// INSERT, and the column number is used directly as the 0-based parameter index.
		ScrollableResults res = prepareData(pFecha, pType);
		try {
			boolean first = true;
			while (res.next()) {
				TDaylyReportData dCell = (TDaylyReportData) res.get()[0];
				TDaylyReportDataKey k = dCell.getPk();
				//Revisar nueva linea
				if (first) {
					// The first cell opens the first row and has nothing to flush yet. After that,
					// every column 0 means the previous row is complete and is executed; the next row
					// is bound on a new query, so each value keeps its own type.
					first = false;
				} else if (k.getColumna() == 0) {
					q.executeUpdate();
					q = Helper.createSQLQuery(sql);
				}
				String dataType = dCell.getTipodato();
				String sVal = dCell.getDato();
				Object val = sVal;
				if (sVal != null) {
					if (dataType.compareTo("N") == 0) {
						val = BeanManager.convertObject(sVal, BigDecimal.class);					
					} else if (dataType.compareTo("D") == 0) {
						// Date cells are parsed with the pattern stored in that cell, so the
						// stored data and its format must agree. For example, "20240131" parses
						// with "yyyyMMdd".
						SimpleDateFormat sdf = new SimpleDateFormat(dCell.getFormato());
						val = new Date(sdf.parse(sVal).getTime());
					} else {
						val = BeanManager.convertObject(sVal, String.class);
					}
					q.setParameter(k.getColumna(), val);
					TorravioLogger.getLogger().debug("Columna " + (k.getColumna() + 1) + ">>" + val);
				} else { // Valor NULO
					if (dataType.compareTo("N") == 0) {
						// A null numeric cell is written as zero, not as SQL NULL. Null dates and
						// null strings are bound as typed nulls.
						q.setParameter(k.getColumna(), BeanManager.convertObject(0, BigDecimal.class));
					} else if (dataType.compareTo("D") == 0) {
						q.setParameter(k.getColumna(), null, StandardBasicTypes.DATE);
					} else {
						q.setParameter(k.getColumna(), null, StandardBasicTypes.STRING);
					}
					TorravioLogger.getLogger().debug("Columna " + k.getColumna() + ">>null");
				}
			}
			// This flushes the last row, which is not followed by a column 0; with no cells there is none.
			if (!first) {
				q.executeUpdate();
			}
		} finally {
			res.close();
		}
	}

	/**
	 * Inserta los datos de la configuracion final a la tabla real con SQL
	 */
	public void insertTable(Date pFecha, String pType) throws Exception {
		AccountingProperties prop = AccountingProperties.getInstance();
		// The statement key here is fixed and does not depend on pType.
		String sql = prop.getStringValue("atomos.final." + "AT07test");
		SQLQuery q = Helper.createSQLQuery(sql);
		q.executeUpdate();
	}

	/**
	 * Borra de la base de datos cierta informacion respecto a la fecha y tipo plantilla
	 */
	public void deleteTable(Date pFecha, String pType) throws Exception {
		AccountingProperties prop = AccountingProperties.getInstance();
		String sql = prop.getStringValue("atomos.delete." + pType);
		SQLQuery q = Helper.createSQLQuery(sql);
		q.setParameter(0, pFecha);
		q.executeUpdate();
	}
	
	/**
	 * Escribe en el Outputstream los datos en el formato de excel
	 */
	public void exportXLS(OutputStream pOut, Date pFecha, String pType) throws Exception {
		List<XLSCell> data = prepareXLSData(pFecha, pType);
		XLSSerializer ser = new XLSSerializer(pOut, pType);
		ser.setData(data);
		ser.serialize();
		prepareXLSData(pFecha, pType);
	}
	
	/**
	 * Escribe el reporte en modo texto en el archivo indicado
	 */
	public void exportText(String ruta, Date pFecha, String pType) throws Exception {
		java.io.FileWriter fw = new java.io.FileWriter(ruta);
        java.io.BufferedWriter bw = new java.io.BufferedWriter(fw); 
        java.io.PrintWriter salida = new java.io.PrintWriter(bw);
        try {
            String reporte = prepareTextData(pFecha, pType,"-");
            salida.print(reporte);
        } finally {
            salida.close();
        }
	}
	/**
	 * Escribe en el archivo indicado el texto html configurado en atomos.html
	 */
	public void exportHTML(String pType, String pRuta ) throws Exception {
		java.io.FileWriter fw = new java.io.FileWriter(pRuta);
        java.io.BufferedWriter bw = new java.io.BufferedWriter(fw); 
        java.io.PrintWriter salida = new java.io.PrintWriter(bw);
        AccountingProperties prop = AccountingProperties.getInstance();
        String texto = prop.getStringValue("atomos.html");
        salida.println(texto);
        salida.close();
	}
	
	/**
	 * Obtiene el codigo de periodicidad de la frecuencia
	 */
	public String mapFrecuencia(String pVal) throws Exception {
		String data = pVal;
		// pVal must be numeric text, or parseInt throws. If no frequency is found, the input is
		// returned unchanged.
		Tfrecuencyid atid = (Tfrecuencyid)Helper.getBean(Tfrecuencyid.class, Integer.parseInt(pVal));
		if(atid != null)
			data = atid.getCodigoperiodicidad();
		return data;
	}
	
	public String mapInstrumentoInversion(String pVal) throws Exception {
		String data = pVal;
		// The lookup uses the classification of subsystem 11. If no row is found, pVal is returned
		// as given; the other map methods follow the same rule.
		TaccountingclassificationidKey acidk = new TaccountingclassificationidKey(AtomosConstant.SUBSISTEMA_11, pVal); 
		Taccountingclassificationid atid = (Taccountingclassificationid)Helper.getBean(Taccountingclassificationid.class, acidk);
		if(atid != null)
			data = atid.getCodigoclasificacioncontable();
		return data;
	} 
	
	public String mapRegion(String pVal, String pType) throws Exception {
		String data = pVal;
		// Only "EXT" is translated to a country code. Any other type returns pVal unchanged.
		if(pType.compareTo("EXT")==0){
			Tcountryid cid = (Tcountryid)Helper.getBean(Tcountryid.class, pVal);
			if(cid!=null)
				data = cid.getCodigopais();
		}
		return data;
	}
	
	public String mapTipoCliente(String pVal) throws Exception {
		String data = pVal;
		TaccountingclassificationidKey acidk = new TaccountingclassificationidKey(AtomosConstant.SUBSISTEMA_04, pVal); 
		Taccountingclassificationid atid = (Taccountingclassificationid)Helper.getBean(Taccountingclassificationid.class, acidk);
		if(atid != null)
			data = atid.getCodigoclasificacioncontable();
		return data;
	} 	
	
	public String mapTipoMoneda(String pVal) throws Exception {
		String data = pVal;
		Tcurrencyid tcid = (Tcurrencyid)Helper.getBean(Tcurrencyid.class, pVal);
		if(tcid!=null)
			data = tcid.getCodigomoneda();

		return data;
	}
	
	public String mapTipoGarantia(String pVal) throws Exception {
		String data = pVal;
		Tguaranteetypeid tgid = (Tguaranteetypeid)Helper.getBean(Tguaranteetypeid.class, pVal);
		if(tgid != null)
			data = tgid.getCodigogarantia();
		return data;
	} 
	/**
	 * Obtiene los datos order by por columna fila
	 */
	private ScrollableResults prepareData(Date pFecha, String pType) throws Exception {
		// The order by row and then column is what exportTable and prepareTextData depend on to
		// assemble rows.
		String hql = "from TDaylyReportData p where p.pk.fcontable=:fcontable and p.pk.ctipoplantillareporte=:type order by p.pk.fila,p.pk.columna";
		UtilHB util = new UtilHB(hql);
		util.setDate("fcontable", pFecha);
		util.setString("type", pType);
		return util.getScroll();
	}

	/**
	 *  Obtiene el numero de columnas de la consulta de preparedata
	 */
	private Integer countColumns(Date pFecha, String pType) throws Exception {
		String hql = "select max(p.pk.columna)from TDaylyReportData p where p.pk.fcontable=:fcontable and p.pk.ctipoplantillareporte=:type";
		UtilHB util = new UtilHB(hql);
		util.setDate("fcontable", pFecha);
		util.setString("type", pType);
		// This returns the highest column index, not a count. Callers loop with <= to include it.
		return Integer.parseInt(util.getObject().toString());
	}
		
	private Integer countRows(Date pFecha, String pType) throws Exception {
		String hql = "select max(p.pk.fila)from TDaylyReportData p where p.pk.fcontable=:fcontable and p.pk.ctipoplantillareporte=:type";
		UtilHB util = new UtilHB(hql);
		util.setDate("fcontable", pFecha);
		util.setString("type", pType);
		return Integer.parseInt(util.getObject().toString());
	}
	
	/**
	 * Genera todo el reporte a partir de los datos preparados en preparedata con columna y fila
	 */
	private String prepareTextData(Date pFecha, String pType, String separator) throws Exception{
		String report = "";
		String format;
		String data="";
		ScrollableResults res = prepareData(pFecha, pType);
		Integer cols = countColumns(pFecha, pType);
		Integer rows = countRows(pFecha, pType);
		try{
			TDaylyReportData dCell = null;
			// The nested loops read exactly (rows+1)×(cols+1) cells in order, so every row must
			// have a cell in every column.
			res.next();
			for(int i=0;i<=rows;i++){
				String record = "";
				for(int j=0;j<=cols;j++){
					dCell = (TDaylyReportData) res.get()[0];
					data = dCell.getDato();
					format = dCell.getFormato();
					// Cells with no format or with a date format are written as stored.
					if( format == null || format.compareTo("yyyyMMdd")==0 ){
					}
					else if(format.compareTo("#0.00")==0) {
						// RoundingMode.UP rounds away from zero. For example, 1.231 becomes 1.24
						// and -1.231 becomes -1.24. A missing amount is written as zero, as
						// exportTable loads it.
						data = new BigDecimal(data == null ? "0" : data).setScale(2,RoundingMode.UP).toString();
					}
					else if(format.compareTo("#0")==0) {
						data = new BigDecimal(data == null ? "0" : data).setScale(0,RoundingMode.UP).toString();
					}
					record += data+separator;			
					res.next();
				}
				// This drops the trailing separator, which assumes the separator is a single
				// character. For example, "a-b-" becomes "a-b".
				record = record.substring(0,record.length()-1);
				report += record+"\n";
			}
		}finally{
			res.close();
		}
		return report;
	}
	
	/**
	 * Prepara los datos para hacer un reporte en formato excel
	 */
	private List<XLSCell> prepareXLSData(Date pFecha, String pType) throws Exception {
		List<XLSCell> data = new ArrayList<XLSCell>();
		ScrollableResults res = prepareData(pFecha, pType);
		try {
			while (res.next()) {
				TDaylyReportData dCell = (TDaylyReportData) res.get()[0];
				TDaylyReportDataKey k = dCell.getPk();
				CellDataType dt = CellDataType.CARACTER;
				if (dCell.getTipodato().compareTo("N") == 0) {
					dt = CellDataType.AMOUNT;
				}
				int row = k.getFila().intValue();
				int col = k.getColumna();
				String format = dCell.getFormato();
				XLSCell xlsCell = null;
				if( format != null){
					xlsCell = new XLSCell(row, col, dCell.getDato(), dt,format);
				}	
				else xlsCell = new XLSCell(row, col, dCell.getDato(), dt);				
				// A result of "1" marks a cell as an error in the spreadsheet.
				if(dCell.getResultado().compareTo("1")==0){
					xlsCell.setStyle(AtomosConstant.XLS_ERROR);
				}
				data.add(xlsCell);
			}
		} finally {
			res.close();
		}
		return data;
	}
}
