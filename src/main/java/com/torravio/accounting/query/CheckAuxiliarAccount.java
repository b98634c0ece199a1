/*
 * Flags each account in TCUENTA by whether the auxiliary accounts currently mapped to it hold
 * nonzero movements or balances. Each flag comes from read-only native count queries. For each
 * account, one record is appended to TCONSULTAREPORTEPARAMETROS, in the order of TCUENTA.
 * PARAMETRO1 is "1" only when there are no such movements or balances within the accounting year.
 * PARAMETRO2 is "1" only when there are none with no date limit.
 */
package com.torravio.accounting.query;

import com.torravio.common.Helper;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.query.QueryCommand;

import java.math.BigDecimal;
import java.util.Date;

import org.hibernate.SQLQuery;

/**
*
*
*Comands for Accounting
*/
public class CheckAuxiliarAccount extends QueryCommand {
    private static final long serialVersionUID = 1L;
    
    /**
     * Counts nonzero movements on the auxiliary accounts mapped to :cuenta, from partitions of the
     * accounting date's year onward; an accounting date in year YYYY gives the lower bound
     * 'YYYY01'.
     */
    private static final String SQL_HAS_MOVEMENTS="select count(1) from tmovimientos where " +
    		"ccuenta in (select ccuenta_auxiliar from tmapeocuentasauxiliares where ccuenta=:cuenta and fhasta=fncfhasta) and " +
    		"valormonedacuenta!=0 and particion>=to_char(:fcontable,'yyyy')||'01'";
    
    /**
     * Counts nonzero balances for company 2 in partition '299912' whose fcontabledesde falls on or
     * after the first day of the accounting date's year.
     */
    private static final String SQL_HAS_BALANCES="select count(1) from tsaldos where " +
    		"ccuenta in (select ccuenta_auxiliar from tmapeocuentasauxiliares where ccuenta=:cuenta and fhasta=fncfhasta) and " +
    		"cpersona_compania=2 and fhasta=fncfhasta and particion='299912' and saldomonedacuenta!=0 and " +
    		"fcontabledesde >= to_date(to_char(:fcontable,'yyyy')||'0101','yyyymmdd')";
    
    /**
     * Same count as SQL_HAS_MOVEMENTS but with no partition bound, so a nonzero movement from any
     * period counts.
     */
    private static final String SQL_HAS_MOVEMENTS_EXPIRE="select count(1) from tmovimientos where " +
		"ccuenta in (select ccuenta_auxiliar from tmapeocuentasauxiliares where ccuenta=:cuenta and fhasta=fncfhasta) and " +
		"valormonedacuenta!=0";
    
    /**
     * Same count as SQL_HAS_BALANCES but with no fcontabledesde bound.
     */
    private static final String SQL_HAS_BALANCES_EXPIRE="select count(1) from tsaldos where " +
		"ccuenta in (select ccuenta_auxiliar from tmapeocuentasauxiliares where ccuenta=:cuenta and fhasta=fncfhasta) and " +
		"cpersona_compania=2 and fhasta=fncfhasta and particion='299912' and saldomonedacuenta!=0";
    
    private static final String FIELD="PARAMETRO1";
    private static final String FIELD1="PARAMETRO2";
    /**
     * Name of the bind parameter shared by all four queries, which receives the account code.
     */
    private static final String CCUENTA="cuenta";

    public Detail execute(Detail detail) throws Exception {
        Table account=detail.findTableByName("TCUENTA");
        Table paramTable=detail.findTableByName("TCONSULTAREPORTEPARAMETROS");
        Date fcontable=detail.getAccountingDate();
        // Record 0 of the parameter table is dropped before the per-account records are appended.
        paramTable.removeRecordByNumber(0);
        if(account!=null){
        	for(Record record:account.getRecords()){
        			String ccuenta=record.findFieldByName("CCUENTA").getStringValue();
        			Record recAux=new Record();
        			// Because && short-circuits, the balance query runs only when no movements
        			// were found.
        			if(!this.hasMovements(ccuenta,fcontable)&&
        			!this.hasBalances(ccuenta,fcontable)){
        				recAux.addField(new Field(FIELD,"1"));
        			}else{
        				recAux.addField(new Field(FIELD,"0"));
        			}
        			
        			// Same test as above, but over all periods, using the queries without date
        			// bounds.
        			if(!this.hasMovementsExpire(ccuenta)&&
            			!this.hasBalancesExpire(ccuenta)){
            				recAux.addField(new Field(FIELD1,"1"));
            		}else{
            			recAux.addField(new Field(FIELD1,"0"));
            		}
        			paramTable.addRecord(recAux);
        	}
        }
        return detail;
    }
    
    /**
     * The count arrives as a BigDecimal, and any value above zero means movements exist; the cast
     * relies on the database returning count(1) in that type.
     */
    private boolean hasMovements(String account,Date fcontable)throws Exception{
    	org.hibernate.SQLQuery sql=Helper.createSQLQuery(SQL_HAS_MOVEMENTS);
		sql.setString(CCUENTA,account);
		sql.setDate("fcontable", fcontable);
		sql.setReadOnly(true);
		BigDecimal count=(BigDecimal)sql.uniqueResult();
    	return(count.compareTo(BigDecimal.ZERO)>0);
    }
    
    private boolean hasBalances(String account,Date fcontable)throws Exception{
    	org.hibernate.SQLQuery sql=Helper.createSQLQuery(SQL_HAS_BALANCES);
		sql.setString(CCUENTA,account);
		sql.setDate("fcontable", fcontable);
		sql.setReadOnly(true);
		BigDecimal count=(BigDecimal)sql.uniqueResult();
    	return(count.compareTo(BigDecimal.ZERO)>0);
    }
    
    private boolean hasMovementsExpire(String account)throws Exception{
    	org.hibernate.SQLQuery sql=Helper.createSQLQuery(SQL_HAS_MOVEMENTS_EXPIRE);
		sql.setString(CCUENTA,account);
		sql.setReadOnly(true);
		BigDecimal count=(BigDecimal)sql.uniqueResult();
    	return(count.compareTo(BigDecimal.ZERO)>0);
    }
    
    private boolean hasBalancesExpire(String account)throws Exception{
    	org.hibernate.SQLQuery sql=Helper.createSQLQuery(SQL_HAS_BALANCES_EXPIRE);
		sql.setString(CCUENTA,account);
		sql.setReadOnly(true);
		BigDecimal count=(BigDecimal)sql.uniqueResult();
    	return(count.compareTo(BigDecimal.ZERO)>0);
    }
}
