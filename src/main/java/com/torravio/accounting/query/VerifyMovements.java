/*
 * Recomputes per-record HASRECORDS and HASBALANCE flags for either an account table (TCUENTA) or
 * an accounting-code table (TCUENTACONTABLE) after re-running the query. execute unlocks the tc1
 * table and lets cleanAndQuery strip old flags and query through a QueryProcessor. It then adds
 * new flags via withAccount or withBalanceAccount and finally sets tc1 back to special and
 * read-only. TCUENTA takes precedence when both tables are present; if neither is present, only
 * the unlock and relock happen.
 */
package com.torravio.accounting.query;

import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.processor.query.QueryCommand;
import com.torravio.processor.query.QueryProcessor;

import java.math.BigDecimal;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class VerifyMovements extends QueryCommand {
  
	private static final long serialVersionUID = 1L;
	/**
	 * Alias of the table that execute switches between editable and special read-only around the
	 * query.
	 */
	private static final String ALIAS = "tc1";

	private static final String HQL_SALDOS = "from Tbalance t where t.pk.ccuenta=:ccuenta";

	private static final String HQL_MOVIMIENTOS = "from Tmovement t where t.ccuenta=:ccuenta";
	private static final String HQL_SALDOS_CTA_CONTA = "from Tbalance t where t.codigocontable=:codcontable and t.saldomonedacuenta != 0";
	
	@Override
	public Detail execute(Detail pDetail) throws Exception {
		// The tc1 table is unlocked while querying and locked again afterwards
		if(pDetail.findTableByAlias(ALIAS)!= null){
			pDetail.findTableByAlias(ALIAS).setSpecial(false);
			pDetail.findTableByAlias(ALIAS).setReadonly(false);
		}
		
		Table tablaCuenta = pDetail.findTableByName("TCUENTA");
		Table tablaCuentaContable = pDetail.findTableByName("TCUENTACONTABLE");
		// The table references are taken before the query, and the flags are added to these same
		// table objects.
		if (tablaCuenta != null) {
			pDetail = cleanAndQuery(tablaCuenta, pDetail);
			this.withAccount(tablaCuenta);
		} else if (tablaCuentaContable != null) {
			pDetail = cleanAndQuery(tablaCuentaContable, pDetail);
			this.withBalanceAccount(tablaCuentaContable);
		}		
		
		if(pDetail.findTableByAlias(ALIAS)!= null){
			pDetail.findTableByAlias(ALIAS).setSpecial(true);
			pDetail.findTableByAlias(ALIAS).setReadonly(true);
		}
		
		return pDetail;
	}

    /**
     * Cleans fields HASRECORDS & HASBALANCE from table
     * Then runs the query with a new QueryProcessor
     * @param tabla
     * @param pDetail
     * @return Detail
     * @throws Exception
     */
    public Detail cleanAndQuery(Table tabla, Detail pDetail) throws Exception {
        // Removes flags left from an earlier run before the fresh ones are added after the query.
        for (Record rec : tabla.getRecords()) {
            rec.getFields().remove(rec.findFieldByName("HASRECORDS"));
            rec.getFields().remove(rec.findFieldByName("HASBALANCE"));
        }

        QueryProcessor qp = new QueryProcessor();
        return qp.execute(pDetail);
    }
	
	public void withAccount(Table tabla) throws Exception {
		if (tabla != null) {
			String ccuenta;
			Field hasRecords, hasRecords1;

			for (Record record : tabla.getRecords()) {
				
				Field fcuenta = record.findFieldByName("CCUENTA");
				// Records without a CCUENTA value get neither flag.
				if (fcuenta != null && StringUtils.isNotEmpty(fcuenta.getStringValue()) ) {
					ccuenta = fcuenta.getStringValue();
					
					hasRecords = new Field("HASRECORDS");
					hasRecords.setAlias(tabla.getAlias());
					
					// The movement query runs only when the account has no balance rows; either
					// kind of row gives 1.
					if (hasRecords(ccuenta, HQL_SALDOS)
							|| hasRecords(ccuenta, HQL_MOVIMIENTOS)) {
						hasRecords.setValue("1");
					} else {
						hasRecords.setValue("0");
					}
					
					hasRecords1 = new Field("HASBALANCE");
					hasRecords1.setAlias(tabla.getAlias());
					
					// Balance rows that cancel out, such as 50 and -50, sum to 0 and give
					// HASBALANCE 0 even though HASRECORDS is 1.
					if (hasBalances(ccuenta, HQL_SALDOS)) {
						hasRecords1.setValue("1");
					} else {
						hasRecords1.setValue("0");
					}
					
					record.addField(hasRecords);
					record.addField(hasRecords1);
				}
			}
		}
	}
	
	public void withBalanceAccount(Table tabla) throws Exception {
		if (tabla != null) {
			String codcontab;
			Field hasRecords, hasRecords1;

			for (Record record : tabla.getRecords()) {
				
			Field fcodconta = record.findFieldByName("CODIGOCONTABLE");				
			if (fcodconta != null && StringUtils.isNotEmpty(fcodconta.getStringValue()) ) {
					codcontab = fcodconta.getStringValue();
					
					hasRecords = new Field("HASRECORDS");
					hasRecords.setAlias(tabla.getAlias());
					// For accounting codes HASRECORDS is not computed and is always added with an
					// empty value.
					hasRecords.setValue("");
					
					hasRecords1 = new Field("HASBALANCE");
					hasRecords1.setAlias(tabla.getAlias());
					
					if (hasBalancesWithBalanceAccount(codcontab, HQL_SALDOS_CTA_CONTA)) {
						hasRecords1.setValue("1");
					} else {
						hasRecords1.setValue("0");
					}
					
					record.addField(hasRecords);
					record.addField(hasRecords1);
				}
			}
		}
	}		

	public boolean hasRecords(String ccuenta, String hql) throws Exception {
		UtilHB uHb = new UtilHB(hql);
		uHb.setString("ccuenta", ccuenta);
		uHb.setReadonly(true);
		// Loads the full matching list and only tests whether it is empty.
		return !uHb.getList(false).isEmpty();
	}

	public boolean hasBalances(String ccuenta, String hql) throws Exception {
		UtilHB uHb = new UtilHB(hql);
		uHb.setString("ccuenta", ccuenta);
		uHb.setReadonly(true);
		List<Tbalance> tb = uHb.getList(false);
		BigDecimal saldoTotal = BigDecimal.ZERO;

		for (Tbalance tbalance : tb) {
			saldoTotal = saldoTotal.add(tbalance.getSaldomonedacuenta());
		}

		// The summed BigDecimal is compared as a double, so a total of 0.00 counts as zero.
		return saldoTotal.doubleValue() != 0 ? true : false;
	}
	
	/**
	 * Same summation as hasBalances but bound to the codcontable parameter. The query already
	 * excludes zero balances, so an empty result yields false, and rows of 100 and -100 sum to 0
	 * and also yield false.
	 */
	public boolean hasBalancesWithBalanceAccount(String codcontable, String hql) throws Exception {
		UtilHB uHb = new UtilHB(hql);
		uHb.setString("codcontable", codcontable);
		uHb.setReadonly(true);
		List<Tbalance> tb = uHb.getList(false);
		BigDecimal saldoTotal = BigDecimal.ZERO;

		for (Tbalance tbalance : tb) {
			saldoTotal = saldoTotal.add(tbalance.getSaldomonedacuenta());
		}

		return saldoTotal.doubleValue() != 0 ? true : false;
	}	
}
