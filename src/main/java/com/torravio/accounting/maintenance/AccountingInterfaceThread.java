/*
 * Exports one accounting date's movements to a fixed-width text file on a worker thread. run opens
 * a Hibernate session kept by Helper and asks createFile for a writer; createFile builds the dated
 * folder and file and saves a GEN row in the report log. run then streams the rows of a native SQL
 * query and turns each row into one line through fillData and formatField, in the query's order by
 * branch code and then description. The session is closed in a finally block whether the export
 * ends normally or by an exception, which is only logged.
 */
package com.torravio.accounting.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.management.Detail;
import com.torravio.general.ParameterHelper;
import com.torravio.hb.persistence.rep.Tlogreports;
import com.torravio.hb.persistence.rep.TlogreportsKey;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;

/**
 * Each instance handles one Detail. start() runs the whole export once on a new thread, and the
 * caller gets no result besides the file and the log row.
 */
public class AccountingInterfaceThread extends Thread {
	private static final Logger LOG=TorravioLogger.getLogger();
	/**
	 * Gives day, month and two-digit year of the accounting date. Two runs for the same date that
	 * land in the same folder therefore write to the same file name.
	 */
	private static final String DATE_FORMAT_FIEL_NAME="ddMMyy";
	private Detail pDetail;
	
	/**
	 * Two branches are joined by union all, and both are filtered by the :fcontable date and a
	 * nonzero official amount. The first takes movements whose message has no row with a document
	 * number, groups them by every output column plus the debit/credit flag, and sums the amounts.
	 * When both sums are positive it reports debit 0 and credit as their difference, so 100 and
	 * 150 give 0 and 50; groups whose debit plus credit is zero are dropped. The second keeps one
	 * row per movement of messages that carry a document number, and fills a missing number from a
	 * sibling movement of the same message.
	 */
	private final String SQL_ACCOUNTING_DATA = 
		"select cod, fconta, fcontas, estructura, sucursal, tercero, tipodocumento, " +
		"numerodocumento, uno, finicio, ffin, esp, espacios, descripcion, cons, espacios1, " +
		"ltrim(to_char(lpad(debit, 17, '0'),'00000000000000.99')) debit, " +
		"ltrim(to_char(lpad(credit, 17, '0'),'00000000000000.99')) credit, " +
		"case when base = 0 then '                 ' else " +
		"ltrim(to_char(lpad(base, 17, '0'),'00000000000000.99')) end base " +
		"from " +
		"( " +
		"select cod, fconta, fcontas, estructura, sucursal, tercero, tipodocumento, " +
		"numerodocumento, uno, finicio, ffin, esp, espacios, descripcion, cons, espacios1, " +
		"dc, " +
		"case when sum(debit) > 0 and sum(credit) > 0 then 0 else sum(debit)  end " +
		" debit, case when sum(debit) > 0 and sum(credit) > 0 then sum(credit) - sum(debit) else sum(credit) end credit, " +
		"case when sum(base) = 0 then 0 else sum(base) end base from ( " +
		"select 'FITBFB  ' as cod, concat(to_char(fcontable, 'ddmmyy'),'  ') as fconta, " +
		"to_char(fcontable, 'dd/mm/yyyy') as fcontas, rpad(estructura, 16, ' ') as estructura, " +
	    "case when sucursal = 15 then rpad('1001906', 16,' ') else rpad(codigosib, 16, ' ') end " + 
	    "       as sucursal, " +
	    "case when tipotercero = '00' then '99999999        ' else " +
	    "case when tipotercero = '01' or tipotercero = '03' then " +
	    "       (select rpad(identificacion, 16, ' ') from tpersona " +
	    "where fhasta = fncfhasta " +
	    "and cpersona = cpersona_cliente) " +
	    "       else rpad(tercerofijo, 16, ' ') end end as tercero, " +
	    "case when tipodocumentosoporte = 'NX' then case when debitocredito = 'D' " +
	    "       then 'NC  ' else 'ND  ' end else rpad (tipodocumentosoporte, 4, ' ') end " +
	    "as tipodocumento, " +
	    "case when numerodocumentofijo is null " +
	    "       or numerodocumentofijo = 'BASE' then '0000            ' else " +
	    "rpad(numerodocumentofijo, 16, ' ') end as numerodocumento, " +
	    "'1   ' as uno, " +
	    "(select '01/01/' || to_char(fcontable, 'yyyy') " +
	    "from tsucursalfechacontable " + 
	    "where csucursal = 0 and fhasta = fncfhasta) as finicio, " +
	    "(select '31/12/' || to_char(fcontable, 'yyyy') " +
	    "from tsucursalfechacontable " +
	    "where csucursal = 0 and fhasta = fncfhasta) as ffin, " +
	    "'                                                   ' as esp, " +
		"'                                                                              ' as espacios, rpad(substr(descripcion, 0, 64), 64, ' ') as descripcion, 'FI99' as cons, " +
		"'                                                                                                                                                                                                                                                                                                                                                                                                                 ' as espacios1, debitocredito dc, " +
		"debitos debit, creditos credit,  base " +
		"from ( select m.fcontable, c.estructuracodigo as estructura, m.coficina_cuenta as sucursal, " +
		"o.codigosib, m.cpersona_cliente, i.tipotercero, i.tercerofijo, i.tipodocumentosoporte, " +
		"i.numerodocumentofijo, s.descripcion, m.debitocredito, " +
		"case when m.debitocredito = 'D' then m.valormonedacuenta else 0 end as debitos, " +
		"case when m.debitocredito = 'C' then m.valormonedacuenta else 0 end as creditos, " +
		"case when i.numerodocumentofijo = 'BASE' then case when t.porcentaje is null or t.porcentaje = 0 " +
		"then 0 else round(m.valormonedamovimiento / (t.porcentaje/100), 2) end else 0 end as base " +
		"from tmovimientos m left outer join ttarifarioproducto t on t.ctransaccion = m.CTRANSACCION " +
		"and t.csubsistema = m.CSUBSISTEMA_TRANSACCION " +
		"      and t.cestatuscuenta = m.CESTATUSCUENTA and t.rubro = m.RUBRO and t.cproducto=m.CPRODUCTO " +
		"and t.CGRUPOPRODUCTO= m.CGRUPOPRODUCTO and t.porcentaje > 0, " +
		"      tsubsistematransacciones s, tcatalogocuentas c, tinterfazcontable i, " +
		"toficinassucursal o, " +
		"tcuenta u " +
		"where c.codigocontable = m.codigocontable and c.fhasta = fncfhasta " +
		"and m.coficina_cuenta = o.coficina " +
		"and m.csucursal_cuenta = o.csucursal and u.ccuenta = m.ccuenta " +
        "and i.codigocontable = m.codigocontable and u.fhasta = " +
        "fncfhasta and m.fcontable = :fcontable " +
        "and m.valormonedaoficial <> 0 " +
        "and s.fhasta = fncfhasta and s.csubsistema = m.csubsistema_transaccion " +
        "and s.ctransaccion = m.ctransaccion and s.versiontransaccion = 01 " +
        "and m.numeromensaje in (select distinct numeromensaje from tmovimientos t where " +
        "0 = (select count(*) from tmovimientos where numerodocumento is not null and numeromensaje = t.numeromensaje)  and fcontable = :fcontable) " +
		") " +
		") " +
		" group by cod, fconta, fcontas, estructura, sucursal, tercero, tipodocumento, " +
		"numerodocumento, uno, finicio, ffin, esp, espacios, descripcion, cons, espacios1, dc ) where to_number(debit, '99999999999999.99') + " +
		"to_number (credit, '99999999999999.99') != 0  union all " +
	    " select " +
		"t1.cod,t1.fconta,t1.fcontas,t1.estructura,t1.sucursal,t1.tercero,t1.tipodocumento," +
	    "rpad(t1.numerodocumento,16,' ') numerodocumento, " +
		"t1.uno,t1.finicio,t1.ffin,t1.esp,t1.espacios, t1.descripcion,t1.cons,t1.espacios1, " +
		"t1.valordebito, t1.valorcredito, case when " +
		"ltrim(to_char(lpad(t1.base, 17, '0'),'00000000000000.99')) = '00000000000000.00' then '                 ' else " +
	    "ltrim(to_char(lpad(t1.base, 17, '0'),'00000000000000.99')) end as base " +
	    "from (select 'FITBFB  ' as cod, " +
		"concat(to_char(m.fcontable, 'ddmmyy'),'  ') as fconta, " +
		"to_char(m.fcontable, 'dd/mm/yyyy') as fcontas, " +
		"(select rpad(estructuracodigo, 16, ' ') from tcatalogocuentas " +
		"where codigocontable = m.codigocontable) as estructura, " +
		"(select case when m.COFICINA_CUENTA = '15' then rpad('1001906',16,' ') else rpad(codigosib, 16, ' ') end from toficinassucursal " +
		"t where m.coficina_cuenta = t.coficina " +
		"and m.csucursal_cuenta = t.csucursal) as sucursal, " +
		"nvl((select " +
		"case when tipotercero = '00' then '99999999        ' else " +
		"case when tipotercero = '01' or tipotercero = '03' then " +
		"(select rpad(identificacion, 16, ' ') from tpersona " +
		"where ctipoidentificacion = 'NIT' and fhasta = fncfhasta " +
		"and cpersona = m.cpersona_cliente) " +
		"else rpad(tercerofijo, 16, ' ') end end from tinterfazcontable where codigocontable = " +
		"m.codigocontable),'99999999        ') as tercero, " +
		"nvl((select case when tipodocumentosoporte = 'NX' then " +
		"case when m.debitocredito = 'D' then 'NC  ' else 'ND  ' end " +
	    "else rpad (tipodocumentosoporte, 4, ' ') end from tinterfazcontable " +
		"where codigocontable = m.codigocontable ),'FITB') as tipodocumento, " +
		"(case when m.numerodocumento is null then (select distinct numerodocumento from tmovimientos s where s.numeromensaje = m.numeromensaje and " +
		"s.numerodocumento is not null) else rpad(numerodocumento, 16, ' ') end) as numerodocumento, " +
		"'1   ' as uno, " +
		"(select '01/01/' || to_char(fcontable, 'yyyy') " +
		"from tsucursalfechacontable " + 
		"where csucursal = 0 and fhasta = fncfhasta) as finicio, " +
		"(select '31/12/' || to_char(fcontable, 'yyyy') " +
		"from tsucursalfechacontable " +
		"where csucursal = 0 and fhasta = fncfhasta) as ffin, " +
		"'                                                   ' as esp, " +
		"case when (select numerodocumentofijo from tinterfazcontable tic where tic.CODIGOCONTABLE = m.codigocontable) = 'BASE' " +
		"then (select sum((m.valormonedamovimiento /(ttr.PORCENTAJE/100))) from TTARIFARIOPRODUCTO ttr " +
		"where ttr.ctransaccion=m.CTRANSACCION and ttr.csubsistema=m.CSUBSISTEMA_TRANSACCION and " +
		"ttr.cestatuscuenta=m.CESTATUSCUENTA and ttr.rubro =m.RUBRO and ttr.cproducto=m.CPRODUCTO and " +
		"ttr.CGRUPOPRODUCTO=m.CGRUPOPRODUCTO and ttr.PORCENTAJE>0) else 0 end as base, " +
		"'                                                                              ' as espacios, " +
		"case when m.debitocredito = 'D' then ltrim(to_char(lpad(m.valormonedamovimiento, 17, '0'),'00000000000000.99')) " +
		"else '00000000000000.00' end as valordebito, " +
		"case when m.debitocredito = 'C' then ltrim(to_char(lpad(m.valormonedamovimiento, 17, '0'),'00000000000000.99')) " +
		"else '00000000000000.00' end as valorcredito, " +
		"(select rpad(substr(s.descripcion, 0, 64), 64, ' ') from tsubsistematransacciones s " +
		"where s.fhasta=fncfhasta and s.csubsistema=m.csubsistema_transaccion " +
		"and s.ctransaccion=m.ctransaccion and s.versiontransaccion=01) " +
		"as descripcion, 'FI99' as cons, " +
		"(select sum(valormonedaoficial) from tmovimientos tm where tm.fcontable = :fcontable and " +
		"tm.valormonedaoficial <> 0 and tm.debitocredito='D' " +
		"and tm.coficina_cuenta = m.coficina_cuenta and " +
		"tm.csubsistema_transaccion=m.csubsistema_transaccion and " +
		"tm.ctransaccion=m.ctransaccion and tm.CODIGOCONTABLE=m.CODIGOCONTABLE)deb, " +
		"(select sum(valormonedaoficial) from tmovimientos tm where tm.fcontable = :fcontable and " +
		"tm.valormonedaoficial <> 0 and tm.debitocredito='C' " +
		"and tm.coficina_cuenta = m.coficina_cuenta and " +
		"tm.csubsistema_transaccion=m.csubsistema_transaccion and " +
		"tm.ctransaccion=m.ctransaccion and tm.CODIGOCONTABLE= m.CODIGOCONTABLE )cre, " +
		"'                                                                                                                                                                                                                                                                                                                                                                                                                 ' as espacios1 " +
		"from tmovimientos m where m.fcontable = :fcontable and m.valormonedaoficial <> 0 " +
		"and m.numeromensaje in (select distinct numeromensaje from tmovimientos t where 0 != " +
		"(select count(*) from tmovimientos where numerodocumento is not null and numeromensaje = t.numeromensaje) and fcontable = :fcontable) " +
		" ) t1 " +
		"order by sucursal, descripcion";
	
	/**
	 * Keeps the request. run reads its accounting date, and createFile and saveLog read the
	 * company, subsystem, transaction, version and user from it.
	 */
	public AccountingInterfaceThread(Detail pDetail) {
		super();
		this.pDetail = pDetail;
	}
	
	/**
	 * Any exception from the session, file, log row, query or a row stops the export and is
	 * logged, not thrown. Lines already printed stay in the file once the writer is closed.
	 */
	@Override
	public void run() {	
		PrintWriter pw = null;
		try {
			// The session must be set before the query, which reads it back through
			// Helper.getSession().
			Helper.setSession(HbSession.getInstance().openSession());
			// The file is created and logged before the query runs, so an empty result still
			// leaves an empty file and a GEN log row.
			pw = this.createFile(this.pDetail);
			ScrollableResults rs = null;
			SQLQuery sql = Helper.getSession().createSQLQuery(SQL_ACCOUNTING_DATA);
			// This one date binds every :fcontable occurrence in both branches of the query.
			sql.setDate("fcontable", pDetail.getAccountingDate());
			// Scrolling reads rows one at a time instead of loading the whole result into a list.
			rs = sql.scroll();
			Object[] obj;
			while (rs.next()) {
				StringBuilder sb = new StringBuilder();							
				obj = rs.get();
				this.fillData(sb, obj);
				// println ends each record with the platform line separator.
				pw.println(sb.toString());
			}
			pw.close();	
		} catch (Exception e) {			
			TorravioLogger.getLogger().error(e);			
		}finally{
			// pw stays null when createFile throws, and this guard then skips the close. Closing a
			// PrintWriter again after the close inside the try has no effect.
			if (pw != null) {
				pw.close();
			}
			// Runs in every case, so the session opened at the start of run never outlives the
			// export.
			Helper.closeSession();
		}
	}
	
	/**
	 * Builds one record from a 19-column result row, with indexes that follow the query's select
	 * list. Fields are appended in a fixed order and with fixed widths. A null column other than
	 * the branch column fails with a NullPointerException from toString, which run catches.
	 */
	private void fillData(StringBuilder sb, Object[] obj) throws Exception {
		// The query returns this same literal as column 0 in both branches, so that column is not
		// read. The FI99 constant further down likewise matches column 14.
		sb.append("FITBFB  ");							
		// fconta is ddmmyy followed by two spaces, already 8 characters, so padding adds nothing
		// here.
		sb.append(formatField(obj[1].toString(), 8, ' ', true));
		sb.append(obj[2].toString());
		sb.append(formatField(obj[3].toString(), 16,' ', true));
		// The branch column is null when the office lookup yields no code. In that case the whole
		// export stops with error CTA045 rather than writing a line without it.
		if(obj[4] == null ){
			throw new TorravioException("CTA045","SE REALIZÓ UN MOVIMIENTO DE ALGUNA SUCURSAL QUE NO TIENE DEFINIDO UN CENTRO DE UTILIDAD", new Object[0]);
		} else {
			sb.append(formatField(obj[4].toString(), 16,' ', true));
		}
		sb.append(formatField(obj[5].toString(), 16,' ', true));
		sb.append(obj[6].toString());
		sb.append(formatField(obj[7].toString(), 16,' ', true));
		sb.append(formatField(obj[8].toString(), 4,' ', true));
		sb.append(obj[9].toString());
		sb.append(obj[10].toString());
		// esp holds only spaces, so trimming leaves an empty string and padding rebuilds a
		// 51-space filler. The same holds for espacios at 77 and espacios1 at 401.
		sb.append(formatField(obj[11].toString().trim(), 51,' ', true));
		// base sits here, between the two blank fillers, not in query order. The query yields 17
		// spaces for a zero base, which trim empties and padding turns into 18 spaces. For BASE
		// accounts the value is the movement amount divided by the rate percent, so 19 at 19
		// percent gives 100.
		sb.append(formatField(obj[18].toString().trim(), 18,' ', true));
		sb.append(formatField(obj[12].toString().trim(), 77,' ', true));						
		// debit and credit arrive as 17-character strings from the query's to_char mask of 14
		// integer digits and 2 decimals, so 1234.5 becomes 00000000001234.50. They are appended as
		// they are.
		sb.append(obj[16].toString());
		sb.append(obj[17].toString());
		sb.append(formatField(obj[13].toString().trim(), 64,' ', true));
		sb.append("FI99");
		// Last field of the record. It ends each line with a 401-space blank block.
		sb.append(formatField(obj[15].toString().trim(), 401,' ', true));
		// Logs each record's length at warn level, one entry per row.
		LOG.warn("longitud de registro de archivo: " + sb.length());
	}
	
	/**
	 * Pads dato with character up to size; donde true appends and false prepends. For "AB" with
	 * size 4 this gives "AB  " or "  AB". Text already at or over size comes back unchanged, never
	 * cut, and a null dato throws a NullPointerException at the StringBuilder.
	 */
	private String formatField(String dato, Integer size, char character, boolean donde){
		StringBuilder aux = new StringBuilder(dato);
		// Runs size minus length times, and zero times when dato is already long enough.
		for(int i = dato.length(); i < size; i++){
			if(donde){
				aux.append(character);
			}else{
				aux.insert(0, character);
			}
		}
		return aux.toString();
	}
	
	
	/**
	 * Returns a buffered writer on PATH_ACCOUNTING, then ddMMyyyy of the database date and "/",
	 * then ddMMyy of the accounting date and ".txt". The folder comes from the database date and
	 * the name from the accounting date, so a rerun of an earlier accounting date lands in the
	 * current folder. The caller owns the writer and must close it.
	 */
	public PrintWriter createFile(Detail pDetail) throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_FIEL_NAME);
		String docNumber = sdf.format(pDetail.getAccountingDate());
		// Slices the string form of the database date at fixed positions, which expects a
		// yyyy-MM-dd prefix.
		String year = ApplicationDates.getDBDate().toString().substring(0, 4);
		String month = ApplicationDates.getDBDate().toString().substring(5, 7);
		String day = ApplicationDates.getDBDate().toString().substring(8, 10);
		// The folder name is appended without a separator, so the company's PATH_ACCOUNTING value
		// needs its own trailing one.
		String filePath = ParameterHelper.getInstance().obtainParameterText("PATH_ACCOUNTING", pDetail.getCompany());
		File f = new File(filePath);
		// mkdir makes only the last level and its result is not checked. If a parent is missing,
		// FileWriter fails below.
		if (!f.exists())
			f.mkdir();
		String fileName = docNumber + ".txt";
		String newDir = day + month + year + "/";
		f = new File(filePath + newDir);
		if (!f.exists())
			f.mkdir();
		FileWriter fw = null;
		// FileWriter without append empties an existing file of the same name.
		fw = new FileWriter(filePath + newDir + fileName);
		BufferedWriter bw = new BufferedWriter(fw);
		PrintWriter salida = new PrintWriter(bw);
		// The log row is saved once the file is opened, before any data is written, so status GEN
		// is recorded even if the query later fails; the file is closed if the log row fails.
		try {
			this.saveLog(pDetail, fileName);
		} catch (Exception e) {
			salida.close();
			throw e;
		}
		return salida;
	}

	/**
	 * Writes a report log row keyed by company, subsystem, transaction, version and the current
	 * database timestamp. It holds status GEN, the accounting date, the user and the file name.
	 */
	private void saveLog(Detail pDetail, String fileName) throws Exception {
		TlogreportsKey tlpPk = new TlogreportsKey();
		tlpPk.setCpersona_compania(pDetail.getCompany());
		tlpPk.setCsubsistema(pDetail.getSubsystem());
		tlpPk.setCtransaccion(pDetail.getTransaction());
		tlpPk.setFproceso(ApplicationDates.getDBTimestamp());
		tlpPk.setVersiontransaccion(pDetail.getVersion());
		Tlogreports tlp = new Tlogreports();
		tlp.setCusuario(pDetail.getUser());
		tlp.setEstatus("GEN");
		tlp.setFcontable(pDetail.getAccountingDate());
		// Start and end times are both set at save time, before any line is written. They
		// therefore mark when the file was opened, not when writing ended.
		tlp.setHorainicio(ApplicationDates.getDBTimestamp());
		tlp.setHorafin(ApplicationDates.getDBTimestamp());
		tlp.setNombrearchivo(fileName);
		tlp.setPk(tlpPk);
		// An exception here reaches createFile, which closes the writer and rethrows.
		Helper.saveOrUpdate(Tlogreports.class.getName(), tlp);
	}
}
