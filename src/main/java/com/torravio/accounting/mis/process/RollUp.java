/*
 * Recomputes the daily ledger balances in TSALDOSCONTABLESDIARIO for one accounting year of a
 * company. It clears the year, writes daily sums from TSALDOSMONEDAOFICIALDIARIO as the first
 * level, then adds parent-account rows one catalog level at a time, deepest level first. The
 * constructor reads the year once, and every query uses it as the range from January 1 to December
 * 31. process must run these steps in this order, because each insert reads rows that the step
 * before it has committed.
 */
package com.torravio.accounting.mis.process;

import com.torravio.accounting.mis.MISHelper;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.hb.persistence.accounting.Taccountantcodelevelid;
import com.torravio.hb.persistence.loc.Taccountingdatebranch;
import com.torravio.hb.persistence.loc.TaccountingdatebranchKey;

import java.util.List;

import org.hibernate.SQLQuery;

public class RollUp {

	/**
	 * Four-character year prefix; every date bound is built from it as periodo plus "-01-01" or
	 * "-12-31".
	 */
	private String periodo;

	private Integer company;

	public RollUp (Integer pCompany) throws Exception {
		this.company = pCompany;
		// The constructor reads the database, so a RollUp can only be built while Helper has a
		// usable session.
		this.periodo = getPeriod();
	}

	private String getPeriod() throws Exception {
		// Looks up the company's row keyed by 0 and the default expiry timestamp; the first four
		// characters of its accounting date's string form are kept as the year.
		TaccountingdatebranchKey key = new TaccountingdatebranchKey(this.company, 0, ApplicationDates.getDefaultExpiryTimestamp());
		Taccountingdatebranch taccounting = (Taccountingdatebranch) Helper.getBean(Taccountingdatebranch.class, key);
		return taccounting.getFcontable().toString().substring(0, 4);
	}

	private void deleteMayorAccounts() throws Exception {
		// Deletes every row dated on or after January 1 of the year, with no company condition, so
		// the inserts below never add onto results from an earlier run.
		SQLQuery q = Helper.getSession().createSQLQuery("delete from TSALDOSCONTABLESDIARIO where fcontable>=:inicio ");
		q.setDate("inicio", MISHelper.getInstance().stringToDate(periodo+"-01-01"));
		q.executeUpdate();
		Helper.flushTransaction();
	}

	private void firstLevel() throws Exception {
		TorravioLogger.getLogger().info("1");
		// Sums each day's balances, each rounded to two decimals, per category, company, date,
		// code, balance group and branch; coalesce writes 0 instead of a null SALDO when every
		// summed value is null.
		String sql = "INSERT INTO TSALDOSCONTABLESDIARIO " +
				"(CTIPOSALDOCATEGORIA,CPERSONA_COMPANIA,FCONTABLE,CODIGOCONTABLE,CSUCURSAL,SALDO)" +
				"SELECT " +
				"smod.CTIPOSALDOCATEGORIA ," +
				"smod.CPERSONA_COMPANIA ," +
				"smod.FCONTABLE ," +
				"smod.CODIGOCONTABLE ," +
				"smod.CSUCURSAL," +
				" coalesce(sum( round( saldo ,2 )),0) SALDO " +
				"FROM " +
				"TSALDOSMONEDAOFICIALDIARIO smod " +
				"WHERE smod.FCONTABLE BETWEEN :init AND :end " +
				"GROUP BY smod.CTIPOSALDOCATEGORIA, smod.CPERSONA_COMPANIA, smod.FCONTABLE ," +
				"smod.CODIGOCONTABLE, smod.CGRUPOBALANCE, smod.CSUCURSAL "+
				"ORDER BY smod.fcontable";
		SQLQuery q = Helper.getSession().createSQLQuery(sql);
		q.setDate("init",MISHelper.getInstance().stringToDate(periodo+"-01-01"));
		q.setDate("end",MISHelper.getInstance().stringToDate(periodo+"-12-31"));
		q.executeUpdate();
		TorravioLogger.getLogger().info("2");
	}

	public void process() throws Exception {
		// Each phase commits on its own, so if a later phase fails only the transaction that is
		// open is rolled back and the earlier commits stay.
		try {
			Helper.beginTransaction();
			deleteMayorAccounts();
			Helper.commitTransaction();
			TorravioLogger.getLogger().info("Eliminadas las cuentas de Grupo");
			Helper.beginTransaction();
			firstLevel();
			Helper.commitTransaction();
			TorravioLogger.getLogger().info("Mayorizado el primer Nivel");
			// rollUpAllLevels opens and commits one transaction per level itself, which is why it
			// is called outside a begin/commit pair.
			rollUpAllLevels();
			Helper.beginTransaction();
			TorravioLogger.getLogger().info("Mayorizados Niveles");
		} catch (Exception e) {
			try {
				// A failing rollback is only logged, so the exception that is rethrown is always
				// the original one.
				Helper.rollbackTransaction();
			} catch (Exception e1) {
				TorravioLogger.getLogger().error(e1);
			}
			throw e;
		}
	}

	private void rollUpAllLevels() throws Exception {
		// Levels are read deepest first, and level 1 is not selected; each pass reads the rows of
		// codes at its level, which the previous, deeper pass has already written and committed as
		// parent rows.
		String hql = "from Taccountantcodelevelid b where b.pk.cpersona_compania=:cia and b.pk.cnivelcodigocontable>1 order by  b.pk.cnivelcodigocontable desc";
		UtilHB util = new UtilHB(hql);
		util.setInteger("cia", this.company);
		List<Taccountantcodelevelid> list = util.getList();
		for (Taccountantcodelevelid taccountantcodelevelid : list) {
			rollUpLevel(taccountantcodelevelid.getPk().getCnivelcodigocontable());
			TorravioLogger.getLogger().info("Mayorizado el Nivel "+taccountantcodelevelid.getPk().getCnivelcodigocontable());
		}
	}

	private void rollUpLevel(Integer pLevel) throws Exception {
		Helper.beginTransaction();
		// Joins each stored row to its catalog entry at pLevel and inserts the summed balance
		// under that entry's parent code, per category, company, date and branch; only catalog
		// rows whose FHASTA equals the default expiry date take part.
		String sql = "INSERT INTO TSALDOSCONTABLESDIARIO " +
				"  ( " +
				"    CTIPOSALDOCATEGORIA " +
				"  ,CPERSONA_COMPANIA " +
				"  ,FCONTABLE " +
				"  ,CODIGOCONTABLE, CSUCURSAL " +
				"  ,SALDO " +
				"  ) " +
				"SELECT " +
				"scd.ctiposaldocategoria , " +
				"scd.cpersona_compania ," +
				"scd.fcontable ," +
				"cc.CODIGOCONTABLE_PADRE, "+
				"scd.csucursal, " +
				"coalesce(sum( round( saldo ,2 )),0) SALDO " +
				"FROM " +
				"TSALDOSCONTABLESDIARIO scd, TCATALOGOCUENTAS cc " +
				"WHERE " +
				"cc.CODIGOCONTABLE    =scd.CODIGOCONTABLE "+
				"AND cc.CPERSONA_COMPANIA   =scd.CPERSONA_COMPANIA "+
				"AND cc.FHASTA              =:fhasta "+
				"AND cc.CNIVELCODIGOCONTABLE=:level "+
				"AND scd.FCONTABLE BETWEEN :init AND :end "+
				"GROUP BY scd.ctiposaldocategoria, scd.cpersona_compania, scd.fcontable ," +
				"cc.CODIGOCONTABLE_PADRE, scd.csucursal";
		SQLQuery q = Helper.getSession().createSQLQuery(sql);
		q.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryDate());
		q.setInteger("level", pLevel);
		q.setDate("init",MISHelper.getInstance().stringToDate(periodo+"-01-01"));
		q.setDate("end",MISHelper.getInstance().stringToDate(periodo+"-12-31"));
		// executeUpdate returns the number of parent rows inserted, and that count is what this
		// line logs.
		TorravioLogger.getLogger().info("Cuentas Mayorizadas "+q.executeUpdate()+" Nivel:"+pLevel);
		Helper.commitTransaction();
	}

}
