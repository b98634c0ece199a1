/*
 * Fills the PERSONASDIRECCION table with one page of up to ten persons, each with a principal
 * address, phone and photo reference. Left outer joins supply these, so persons lacking any of
 * them still appear with nulls. setFilters reads three optional criteria and the page number into
 * instance fields, switches the session optimizer mode to FIRST_ROWS, and picks the unfiltered or
 * filtered query. execute then sets ALL_ROWS again. The query methods read the state that
 * setFilters stores on the instance, so they must run after it. Each result row becomes a Record
 * through fillDetail.
 */
package com.torravio.accounting.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.query.QueryCommand;

import java.util.List;

import org.hibernate.SQLQuery;

public class LOVPersonasDireccion extends QueryCommand {

	private static final long serialVersionUID = 1L;

	/**
	 * Page number copied from the table by setFilters; both query methods turn it into a row
	 * offset.
	 */
	private Integer npg = 1;
	
	/**
	 * Oracle session statements. MODE is applied before the query in setFilters, and MODEALL after
	 * it in execute.
	 */
	public static final String MODEALL = "ALTER SESSION SET optimizer_mode = ALL_ROWS ";
	public static final String MODE = "ALTER SESSION SET optimizer_mode = FIRST_ROWS ";
	/**
	 * The principal-address, phone and expiry conditions sit in the ON clauses rather than the
	 * WHERE, which keeps persons that have no matching address, phone or additional-information
	 * row.
	 */
	public static final String SQL = 
		" Select " + 
		" persona.cPersona, " +
		" persona.identificacion, " +
		" persona.nombrelegal, " +
		" persona.numerosocio," +
		"direccion.urbanizacion, " +
		" direccion.calle, " +
		" direccion.numero, " +
		" direccion.transversal, direccion.direccion, " +
		" telefono.numerotelefono, " +
		" adicional.cimagen_foto, " +
		" rownum Secuencia from  " +
		" tPersona persona  " +
		" left outer join tPersonaDirecciones direccion on " +
		" persona.cPersona =direccion.cPersona and " +
		" direccion.DireccionPrincipal = '1' and " +
		" direccion.fHasta = :fhasta  " +
		" left outer join tPersonaTelefonos telefono on " +
		" persona.cPersona = telefono.cPersona and " +
		" telefono.sTelefono = 1 and " +
		" telefono.fHasta = :fhasta " +
		" left outer join tNaturalInformacionAdicional adicional on  " +
		" persona.cPersona =adicional.cPersona " +
		" and " +
		" adicional.fHasta = :fhasta " +
		" where persona.fHasta = :fhasta";

	/**
	 * nvl turns a null column into a space, so a "%%" pattern still matches it. A plain null LIKE
	 * would drop the row.
	 */
	private static final String SQLCRITERIO = 
		" and nvl(persona.nombrelegal, ' ') like :nombrelegal " +
		" and nvl(persona.numerosocio, ' ') like :numsocio " +
		" and nvl(persona.identificacion, ' ') like  :identificacion ";

	private static final String SQLORDERNAR = "  order by persona.nombrelegal  ";

	/**
	 * "%%" is the no-filter marker; setFilters compares all three fields against it to choose the
	 * query.
	 */
	private String nombrelegal = "%%";
	private String numsocio = "%%";
	private String identificacion = "%%";

	/**
	 * Consulta las personas con su dirección principal, teléfono y foto que
	 * cumplan los criterios indicados
	 */
	public Detail execute(Detail detail) throws Exception {
		Table table = detail.findTableByAlias("PERSONASDIRECCION");
		
		if (table != null) {
			table.clearRecords();
			setFilters(table);
			table.clearEmptyRecords();
			SQLQuery qALL = Helper.createSQLQuery(MODEALL);
			qALL.executeUpdate();
		}
		return detail;
	}

	private String validarIdentificacion(Table table) throws Exception {
		String ide = "%%";
		// An absent criterion or a null value yields "%%". A given value is used as-is with no
		// wildcard appended, so partial matches need the caller's own "%".
		if (table.findCriterionByName("IDENTIFICACION") != null) {
			ide = (String) table.findCriterionByName("IDENTIFICACION").getValue();
			if (ide == null) {
				ide = "%%";
			}

		}
		return ide;
	}

	private String validarNombreLegal(Table table) throws Exception {
		String nl = "%%";
		if (table.findCriterionByName("NOMBRELEGAL") != null) {
			nl = (String) table.findCriterionByName("NOMBRELEGAL").getValue();
			if (nl == null) {
				nl = "%%";
			}

		}
		return nl;
	}

	private String validarNumeroSocio(Table table) throws Exception {
		String ns = "%%";
		if (table.findCriterionByName("NUMEROSOCIO") != null) {
			ns = (String) table.findCriterionByName("NUMEROSOCIO").getValue();
			if (ns == null) {
				ns = "%%";
			}

		}
		return ns;
	}

	private void setFilters(Table table) throws Exception {
		this.identificacion = validarIdentificacion(table);
		this.nombrelegal = validarNombreLegal(table);
		this.numsocio = validarNumeroSocio(table);
		this.npg = table.getPageNumber();
		SQLQuery q = Helper.createSQLQuery(MODE);
        q.executeUpdate();

		// The unfiltered query runs only when all three filters are still "%%". Any single real
		// criterion switches to the filtered query.
		if ((nombrelegal.equals("%%")) && (identificacion.equals("%%"))
				&& (numsocio.equals("%%"))) {
			table.clearRecords();
			executeQuery(table);
		} else {
			table.clearRecords();
			executeQueryCriterio(table);
		}
	}

	/**
	 * Ejecuta la consulta general o sin criterio definido
	 * 
	 * @param temp
	 *            tabla con todos los datos que aparecerán en la LOV
	 * @throws Exception
	 */
	private void executeQuery(Table temp) throws Exception {
		SQLQuery query =
				Helper.createSQLQuery(SQL
						+ SQLORDERNAR);
		query.setMaxResults(10);
		// Fixed page size of ten: page 2 starts at offset (2 - 1) * 10 = 10.
		query.setFirstResult((this.npg - 1) * 10);
		query.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
		List<Object[]> list = query.list();
		temp.clearRecords();
		int x = 0;
		for (Object[] objects : list) {
			fillDetail(objects, temp);
			x++;
		}
		// A full page of ten reports "1" for more pages; fewer rows report "0".
		if (x >= 10)
			temp.setHasMorePages("1");
		else
			temp.setHasMorePages("0");
	}

	/**
	 * Ejecuta la consulta con un criterio especifico
	 * 
	 * @param temp
	 *            tabla con todos los datos que aparecerán en la LOV
	 * @throws Exception
	 */
	private void executeQueryCriterio(Table temp) throws Exception {
		SQLQuery query =
				Helper.createSQLQuery(SQL
						+ SQLCRITERIO + SQLORDERNAR);
		query.setMaxResults(10);
		query.setFirstResult((this.npg - 1) * 10);
		query.setString("numsocio", this.numsocio);
		query.setString("identificacion", this.identificacion);
		// Only the legal-name pattern is uppercased; the member-number and identification patterns
		// are bound as given.
		query.setString("nombrelegal", this.nombrelegal.toUpperCase());
		query.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
		List<Object[]> list = query.list();
		temp.clearRecords();
		int x = 0;
		for (Object[] objects : list) {
			fillDetail(objects, temp);
			x++;
		}
		if (x >= 10) {
			temp.setHasMorePages("1");
		} else {
			temp.setHasMorePages("0");
		}
	}

	/**
	 * Arma el registro para agregarlo en la LOV.
	 * 
	 * @param objects
	 * @param temp
	 * @throws Exception
	 */
	private void fillDetail(Object[] objects, Table temp) throws Exception {

		// Indexes 0 to 10 follow the column order of the SELECT in SQL.
		String cpersona = (String) BeanManager.convertObject(objects[0],
				String.class);
		String cidentificacion = (String) BeanManager.convertObject(objects[1],
				String.class);
		String nombreLegal = (String) BeanManager.convertObject(objects[2],
				String.class);
		String numeroSocio = (String) BeanManager.convertObject(objects[3],
				String.class);
		String urbanizacion = (String) BeanManager.convertObject(objects[4],
				String.class);
		String calle = (String) BeanManager.convertObject(objects[5],
				String.class);
		String numero = (String) BeanManager.convertObject(objects[6],
				String.class);
		String transversal = (String) BeanManager.convertObject(objects[7],
				String.class);
		String direccion = (String) BeanManager.convertObject(objects[8],
				String.class);
		String numeroTelefono = (String) BeanManager.convertObject(objects[9],
				String.class);
		String cimagen = (String) BeanManager
				.convertObject(objects[10], String.class);

		Record record = new Record();
		record.addField(new Field("CPERSONA", cpersona));
		record.addField(new Field("IDENTIFICACION", cidentificacion));
		record.addField(new Field("NOMBRELEGAL", nombreLegal));
		record.addField(new Field("NUMEROSOCIO", numeroSocio));
		record.addField(new Field("URBANIZACION", urbanizacion));
		if (calle == null) {
			calle = "";
		}

		if (numero == null) {
			numero = "";
		}

		if (transversal == null) {
			transversal = "";
		}

		// Null parts become empty strings before joining. For example, calle "Main", null numero
		// and transversal "X" give "Main  X" with a double space. The result is stored under
		// CALLE.
		String dir = calle + ' ' + numero + ' ' + transversal;

		record.addField(new Field("CALLE", dir));

		record.addField(new Field("DIRECCION", direccion));

		record.addField(new Field("NUMEROTELEFONO", numeroTelefono));

		record.addField(new Field("CIMAGEN_FOTO", cimagen));

		temp.addRecord(record);
	}
}
