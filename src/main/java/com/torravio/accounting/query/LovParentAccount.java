/*
 * Finds the parent of a given account code: among catalogue codes that are a strict prefix of
 * CODIGOCONTABLE, the one with the highest level. execute first counts whether such a code exists.
 * If one does, getStructureField builds and runs the query, optionally narrowed by parent-code and
 * level criteria, and ScrollToPage copies the result into TCATALOGOCUENTAS. Otherwise the table
 * gets one record with both columns set to Constant.BD_ZERO_INTEGER.
 */
package com.torravio.accounting.query;

import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.dtoutils.ScrollToPage;
import com.torravio.common.helper.Constant;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.query.QueryCommand;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;

public class LovParentAccount extends QueryCommand{

	/**
	 * ":codigocontable like tc.CODIGOCONTABLE || '%'" keeps catalogue codes that prefix the given
	 * code. For 110101, codes 1, 11 and 1101 qualify, and 110101 itself is excluded by the !=
	 * test. Grouping keeps each code's maximum level, and ORDER BY 2 DESC with ROWNUM = 1 keeps
	 * the code with the highest level.
	 */
	private static final String SQL_CUENTASPADRE = "select * from (  select tc.CODIGOCONTABLE, MAX(tc.CNIVELCODIGOCONTABLE) CNIVELCODIGOCONTABLE from TCATALOGOCUENTAS tc where :codigocontable like tc.CODIGOCONTABLE ||'%' and  tc.CODIGOCONTABLE != :codigocontable GROUP BY CODIGOCONTABLE  ORDER BY 2 DESC) WHERE ROWNUM = 1";
	
	/**
	 * The same subquery wrapped in a count, so the result is 0 or 1.
	 */
	private static final String SQL_REGISTROS = "select count(*) from ("+
			"  select tc.CODIGOCONTABLE, MAX(tc.CNIVELCODIGOCONTABLE) CNIVELCODIGOCONTABLE from TCATALOGOCUENTAS tc where :codigocontable like tc.CODIGOCONTABLE ||'%' and "+
			" tc.CODIGOCONTABLE != :codigocontable GROUP BY CODIGOCONTABLE  ORDER BY 2 DESC) WHERE ROWNUM = 1";
	
	@Override
	public Detail execute(Detail detail) throws Exception {

		Table structurefield = detail.findTableByName("TCATALOGOCUENTAS");

		if (structurefield != null) {			
			// Here a missing CODIGOCONTABLE criterion makes findCriterionByName's result fail and
			// the exception propagates. getStructureField catches and logs the same lookup.
			Integer registros = validateRecordsNumbers((String)BeanManager.convertObject(structurefield.findCriterionByName("CODIGOCONTABLE").getValue(), String.class));
			if (registros > 0){
				ScrollableResults rs = getStructureField(structurefield);		
				// The query's first column, tc.CODIGOCONTABLE, lands under CODIGOCONTABLE_PADRE,
				// since the found code is the parent.
				String pColumns[] = { "CODIGOCONTABLE_PADRE", "CNIVELCODIGOCONTABLE"};
				new ScrollToPage(rs, structurefield, pColumns);
			}else {
				structurefield.clearRecords();
				Record record = new Record();
				Integer cod=Constant.BD_ZERO_INTEGER;
				Field parent = new Field("CODIGOCONTABLE_PADRE");
				Field level = new Field("CNIVELCODIGOCONTABLE");
				record.addField(parent);
				record.addField(level);
				parent.setValue(cod);
				level.setValue(cod);
				structurefield.addRecord(record);
			}
		}
		
		return detail;
	}
	
	
	
	/**
	 * @param structurefield
	 * @return
	 * @throws Exception
	 */
	private ScrollableResults getStructureField(Table structurefield) throws Exception {
		String codigocontable = null;
		String codigocontable_padre = null;
		String cnivelcodigocontable = null;
		try {
			codigocontable = (String)BeanManager.convertObject(structurefield.findCriterionByName("CODIGOCONTABLE").getValue(), String.class);
		} catch (Exception e) {
			TorravioLogger.getLogger().error(e);
		}
		codigocontable_padre = criterionValue(structurefield, "CODIGOCONTABLE_PADRE");
		cnivelcodigocontable = criterionValue(structurefield, "CNIVELCODIGOCONTABLE");
		
		// The optional conditions go inside the subquery, before its GROUP BY.
		SQLQuery util = Helper.createSQLQuery(armarSentencia(codigocontable_padre,cnivelcodigocontable));	
		// setParameter binds only non-null values. armarSentencia adds a placeholder only for a
		// non-null value, so the bound names always match the SQL. codigocontable is non-null here
		// because the count was positive.
		setParameter(util, "codigocontable", codigocontable);
		setParameter(util, "codigocontable_padre", codigocontable_padre);
		setParameter(util, "cnivelcodigocontable", cnivelcodigocontable);
		ScrollableResults rs = null;
		util.setReadOnly(true);
		if (structurefield.getPageNumber() > 1) {
			util.setFirstResult((structurefield.getPageNumber() - 1) * structurefield.getRequestedRecords());
		}
		// The inner ROWNUM = 1 already limits the result to at most one row.
		util.setMaxResults(structurefield.getRequestedRecords() + 1);
		rs = util.scroll();		
		return rs;
	}
	
	private String armarSentencia(String codigocontable_padre, String cnivelcodigocontable){
		String condicion = " and tc.codigocontable_padre like :codigocontable_padre ",
			   condicion2= " and tc.cnivelcodigocontable like :cnivelcodigocontable";		
		String sql_final = SQL_CUENTASPADRE;
	    sql_final = addCondition(sql_final, condicion, codigocontable_padre);
	    sql_final = addCondition(sql_final, condicion2, cnivelcodigocontable);

		return sql_final;		
	}
	
	private String addCondition(String sql, String condicion, String param){
		if(param!=null)
			sql = sql.replace(" GROUP BY", condicion + " GROUP BY");
		return sql;
	}

	private String criterionValue(Table table, String name) throws Exception {
		// An absent criterion yields null, which drops both its condition and its parameter.
		return table.findCriterionByName(name) == null ? null
				: (String)BeanManager.convertObject(table.findCriterionByName(name).getValue(), String.class);
	}
	
	private void setParameter( SQLQuery util, String pName, String pValue){
		if(pValue!=null)
			util.setString( pName, pValue );
	}


	/**
	 * @param codigocontable
	 * @return
	 * @throws Exception
	 */
	private Integer validateRecordsNumbers(String codigocontable) throws Exception {
		Integer sec = 0;
			// A null code skips the query and counts as 0, which sends execute to the zero-record
			// branch.
			if(codigocontable != null){
				SQLQuery qry = Helper.createSQLQuery(SQL_REGISTROS);
				qry.setString("codigocontable", codigocontable);
				qry.setReadOnly(true);
				Object secuencia = qry.uniqueResult();
				// A null count result also becomes 0; otherwise the value is converted to Integer
				// through BeanManager.
				sec = secuencia == null ? 0 : (Integer) BeanManager.convertObject(secuencia, Integer.class);
				
				return sec;
			}else
				return sec;
	}
	
}
