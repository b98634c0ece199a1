/*
 * Writes group-account rows into tsaldosmonedaoficial, each holding one saldo column per day of
 * the period. process deletes the old group rows and aggregates the other rows into first-level
 * group rows. It then rolls those rows up into parent codes level by level and finally inserts
 * zero rows for branches that have none. firstLevel and rollUpLevel select the day columns in
 * chunks and merge the chunks into one bean per key through a map, then save all beans together.
 * periodo, company and mayor are set in the constructor and shared by every query.
 */
package com.torravio.accounting.mis.process;

import com.torravio.accounting.helper.AccountingProperties;
import com.torravio.accounting.mis.MISHelper;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.hb.persistence.accounting.Taccountantcodelevelid;
import com.torravio.hb.persistence.loc.Tbranchid;
import com.torravio.hb.persistence.mis.Tofficialbalance;
import com.torravio.hb.persistence.mis.TofficialbalanceKey;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;

/**
 * Builds the group-account rows (ccuenta = mayor) in tsaldosmonedaoficial for one period and
 * company, from that period's and company's rows only. Each row carries one saldoN column per
 * day, filled in chunks of "accounting.rollup.sum" columns.
 */
public class RollUpMatrix {

	/**
	 * Name of the query parameter that carries the group marker in every statement here.
	 */
	private static final String PARAM_CTA		= "cta";

	private String periodo;

	/**
	 * Value of ccuenta that marks a group row, read from "accounting.group.auxiliar"; it is used
	 * to delete, to exclude and to select group rows.
	 */
	private String mayor;

	private Integer company;

	public RollUpMatrix (String pPeriodo,Integer pCompany) throws Exception {
		this.periodo = pPeriodo;
		this.company = pCompany;
		this.mayor = AccountingProperties.getInstance().getStringValue("accounting.group.auxiliar");
	}

	private void completeAccounts() throws Exception {
		String hql = "from com.torravio.hb.persistence.loc.Tbranchid b where b.pk.cpersona_compania=:cia and b.pk.csucursal<>0 ";
		UtilHB util = new UtilHB(hql);
		util.setInteger("cia", this.company);
		List<Tbranchid> branches = util.getList();
		for (Tbranchid tbranchid : branches) {
			Helper.beginTransaction();
			fillMissingAccountsByBranch(tbranchid.getPk().getCsucursal());
			Helper.commitTransaction();
		}
	}

	private void deleteMayorAccounts() throws Exception {
		// Removes the period's group rows with no company condition, so that firstLevel, which
		// skips rows whose ccuenta is mayor, starts from detail rows only.
		SQLQuery q = Helper.getSession().createSQLQuery("delete from tsaldosmonedaoficial where ccuenta=:cta and cperiodo=:periodo ");
		q.setString(PARAM_CTA, this.mayor);
		q.setString("periodo", this.periodo);
		q.executeUpdate();
		Helper.flushTransaction();
	}

	/**
	 * Copies the balance columns that follow pColumn in the current row into the
	 * saldoN attributes of the bean, stopping when the row has no more columns.
	 */
	private void fillBalanceBean(Tofficialbalance pOB,ScrollableResults pScroll,int pInit,int pEnd,int pColumn) throws Exception {
		// pColumn is the last key column, 7, so i = 1 reads column 8, the first saldo. With pInit
		// 1 and pEnd 11 the loop copies saldo1 to saldo9 from columns 8 to 16. saldo10 is selected
		// but not copied here; the next chunk, which starts at day 10, copies it.
		for (int i = 1; i < pEnd - pInit ; i++) {
			try {
				BeanManager.setBeanAttributeValue(pOB, "saldo"+(i+pInit-1),pScroll.get(pColumn+i));
			} catch (ArrayIndexOutOfBoundsException e) {
				break;
			}
		}
	}

	private void fillMissingAccountsByBranch(Integer pBranch) throws Exception {
		// Inserts a "SAL" row with subcuenta 0 for this branch, one for each catalog entry of the
		// company that has a balance group and whose FHASTA equals the default expiry. The NOT
		// EXISTS test checks only the group marker, branch and period, not the code. As a result,
		// nothing is inserted for a branch that already has any group row for the period.
		String sql = "insert into TSALDOSMONEDAOFICIAL"+
				"(ccuenta,subcuenta,"+
				" ctiposaldocategoria, cpersona_compania, cperiodo, codigocontable, cgrupobalance, csucursal {0} ) "+
				"select cast(:cta as char(19)),"+
				"0,"+
				"cast(:sal as char(3)),"+
				"p.CPERSONA_COMPANIA,"+
				"cast(:periodo as char(4)),"+
				"p.CODIGOCONTABLE,p.CGRUPOBALANCE,"+
				"cast(:branch as decimal) {1} "+
				"  from tcatalogocuentas p "+
				" where p.fhasta = :fhasta "+
				"   and p.cpersona_compania = :cia "+
				"   and p.cgrupobalance is not null "+
				"   and not exists "+
				"       (select 1 "+
				"          from tsaldosmonedaoficial smo "+
				"         where smo.ccuenta = cast(:cta as char(19)) "+
				"           and smo.csucursal = cast(:branch as decimal) "+
				"           and smo.cperiodo = cast(:periodo as char(4)))";
		// {0} extends the insert's column list and {1} the selected values, both taken from
		// MISHelper.prepareBalance for the period; the SQL holds no single quotes, which
		// MessageFormat would treat as quoting.
		sql = MessageFormat.format(sql, MISHelper.getInstance().prepareBalance(this.periodo, null), MISHelper.getInstance().prepareBalance(this.periodo, "0"));
		SQLQuery q = Helper.getSession().createSQLQuery(sql);
		q.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
		q.setInteger("cia", this.company);
		q.setString(PARAM_CTA, this.mayor);
		q.setString("sal", "SAL");
		q.setString("periodo", this.periodo);
		q.setInteger("branch", pBranch);
		TorravioLogger.getLogger().info("Inicia proceso de CUENTAS FALTANTES sucursal "+pBranch);
		q.executeUpdate();
		TorravioLogger.getLogger().info("Completo proceso CUENTAS FALTANTES sucursal "+pBranch);
	}

	/**
	 * Copies key columns 0 to 7 of the current row into a new key. The order matches both select
	 * lists, where column 6 is the detail code in firstLevel and the parent code in rollUpLevel.
	 */
	private Tofficialbalance fillOfficialBalance(ScrollableResults pScroll) throws Exception {
		final TofficialbalanceKey k = new TofficialbalanceKey();
		final Tofficialbalance ob = new Tofficialbalance(k);
		BeanManager.setBeanAttributeValue(ob, "pk.ccuenta", pScroll.get(0));
		BeanManager.setBeanAttributeValue(ob, "pk.subcuenta", pScroll.get(1));
		BeanManager.setBeanAttributeValue(ob, "pk.ctiposaldocategoria", pScroll.get(2));
		BeanManager.setBeanAttributeValue(ob, "pk.cpersona_compania", pScroll.get(3));
		BeanManager.setBeanAttributeValue(ob, "pk.cperiodo", pScroll.get(4));
		BeanManager.setBeanAttributeValue(ob, "pk.cgrupobalance", pScroll.get(5));
		BeanManager.setBeanAttributeValue(ob, "pk.codigocontable", pScroll.get(6));
		BeanManager.setBeanAttributeValue(ob, "pk.csucursal", pScroll.get(7));
		return ob;
	}

	private void firstLevel() throws Exception {
		// end is the chunk width in day columns; endYear is the number of the period's last day,
		// for example 365.
		final int end = AccountingProperties.getInstance().getIntValue("accounting.rollup.sum");
		final int endYear = MISHelper.getInstance().lastDayNumber(this.periodo);
		final List<Tofficialbalance> list = new ArrayList<Tofficialbalance>();
		final Map<String,Tofficialbalance> m = new HashMap<String,Tofficialbalance>();
		TorravioLogger.getLogger().info("1");
		// init advances by end-1, so with a width of 10 the chunks start at days 1, 10, 19 and so
		// on; each chunk overlaps the one before by a day because fillBalanceBean copies one
		// column fewer than is selected.
		for (int init = 1; init <= endYear; init = init+end-1) {
			String sql = "select cast(:cta as char(19)) ccuenta,0 subcuenta,"+
					"ctiposaldocategoria, cpersona_compania,cperiodo, cgrupobalance,"+
					"codigocontable,csucursal,";
			final String balance = getSumBalances("sum(coalesce(mo.saldo{0},0)) saldo{0}",init);
			final String from = "  from tsaldosmonedaoficial mo  ";
			// Skips existing group rows and sums each day per category, balance group, code and
			// branch, while the select list writes the group marker into ccuenta.
			final String where = " where ccuenta <> cast(:cta as char(19)) and cperiodo = :periodo and cpersona_compania = :cia group by ctiposaldocategoria, cpersona_compania, cperiodo, cgrupobalance,codigocontable, csucursal";
			SQLQuery q = Helper.getSession().createSQLQuery(sql+balance+from+where);
			q.setString(PARAM_CTA, this.mayor);
			q.setString("periodo", this.periodo);
			q.setInteger("cia", this.company);
			// The cursor yields one row at a time, and the finally block closes it even when
			// filling a bean throws.
			final ScrollableResults scroll = q.scroll();
			TorravioLogger.getLogger().info("2");
			try {
				while (scroll.next()) {
					Tofficialbalance ob = fillOfficialBalance(scroll);
					TorravioLogger.getLogger().info("3");
					// The first chunk creates the beans keyed by code, branch, balance type and group. Later
					// chunks reuse the same bean so that all of its days land in one row.
					if (init != 1) {
						ob = m.get(ob.getPk().getCodigocontable() + ob.getPk().getCsucursal() + ob.getPk().getCtiposaldocategoria() + ob.getPk().getCgrupobalance());
					}
					fillBalanceBean(ob,scroll,init,init+end,7);
					TorravioLogger.getLogger().info("4");
					if (init == 1) {
						m.put(ob.getPk().getCodigocontable() + ob.getPk().getCsucursal() + ob.getPk().getCtiposaldocategoria() + ob.getPk().getCgrupobalance(),ob);
					}
				}
			} finally {
				scroll.close();
			}
		}
		TorravioLogger.getLogger().info("5");
		// The beans are saved in one pass after the last chunk, inside the transaction that
		// process opened.
		list.addAll(m.values());
		m.clear();
		save(list);
	}

	/**
	 * Builds a comma-separated select list with one item per day from pBegin, capped at endYear.
	 * For example, pBegin 10 with width 10 gives "sum(coalesce(mo.saldo10,0)) saldo10" through
	 * saldo19, with no trailing comma.
	 */
	private String getSumBalances(String pPattern,int pBegin) throws Exception {
		int end = AccountingProperties.getInstance().getIntValue("accounting.rollup.sum")+(pBegin-1);
		int endYear = MISHelper.getInstance().lastDayNumber(this.periodo);
		if (end > endYear) {
			end = endYear;
		}
		String balances="";
		for (int i = pBegin; i <= end; i++) {
			balances+=MessageFormat.format(pPattern, i);
			if (i != end) {
			balances+=",";			
			}
		}
		return balances;
	}

	public void process() throws Exception {
		// Only the first two phases are wrapped in begin/commit here, because rollUpAllLevels and
		// completeAccounts commit their own transactions; on failure only the one currently open
		// is rolled back.
		try {
			Helper.beginTransaction();
			deleteMayorAccounts();
			Helper.commitTransaction();
			TorravioLogger.getLogger().info("Eliminadas las cuentas de Grupo");
			Helper.beginTransaction();
			firstLevel();
			Helper.commitTransaction();
			TorravioLogger.getLogger().info("Mayorizado el primer Nivel");
			rollUpAllLevels();
			TorravioLogger.getLogger().info("Mayorizados Niveles");
			completeAccounts();
		} catch (Exception e) {
			try {
				Helper.rollbackTransaction();
			} catch (Exception e1) {
				TorravioLogger.getLogger().error(e1);
			}
			throw e;
		}
	}

	private void rollUpAllLevels() throws Exception {
		// Deepest level first, so each pass reads group rows for codes that the deeper pass has
		// just saved and committed as parent rows.
		String hql = "from com.torravio.hb.persistence.accounting.Taccountantcodelevelid b where b.pk.cpersona_compania=:cia and b.pk.cnivelcodigocontable>1 order by  b.pk.cnivelcodigocontable desc";
		UtilHB util = new UtilHB(hql);
		util.setInteger("cia", this.company);
		List<Taccountantcodelevelid> list = util.getList();
		for (Taccountantcodelevelid taccountantcodelevelid : list) {
			rollUpLevel(taccountantcodelevelid.getPk().getCnivelcodigocontable());
			TorravioLogger.getLogger().info("Mayorizado el Nivel "+taccountantcodelevelid.getPk().getCnivelcodigocontable());
		}
	}

	/**
	 * Repeats firstLevel's chunked merge over group rows joined to catalog entries of pLevel,
	 * grouped by parent code, so the beans built here carry the parent code in codigocontable.
	 */
	private void rollUpLevel(Integer pLevel) throws Exception {
		Helper.beginTransaction();
		final int end = AccountingProperties.getInstance().getIntValue("accounting.rollup.sum");
		final int endYear = MISHelper.getInstance().lastDayNumber(this.periodo);
		final List<Tofficialbalance> list = new ArrayList<Tofficialbalance>();
		final Map<String,Tofficialbalance> m = new HashMap<String,Tofficialbalance>();
		for (int init = 1; init <= endYear; init = init+end-1) {
			String sql = "select mo.ccuenta,mo.subcuenta,"+
					"mo.ctiposaldocategoria, mo.cpersona_compania,mo.cperiodo, mo.cgrupobalance,"+
					"cc.CODIGOCONTABLE_PADRE,mo.csucursal,";
			final String balance = getSumBalances("sum(coalesce(mo.saldo{0},0)) saldo{0}",init);
			final String from = "  from tsaldosmonedaoficial mo ,TCATALOGOCUENTAS cc ";
			final String where = " where mo.ccuenta = cast(:cta as char(19)) "+
				"and cc.CODIGOCONTABLE=mo.CODIGOCONTABLE "+
				"and cc.CPERSONA_COMPANIA=mo.CPERSONA_COMPANIA "+
				"and cc.FHASTA=:fhasta  "+
				"and cc.CNIVELCODIGOCONTABLE=:level "+
				"and mo.cperiodo = :periodo and mo.cpersona_compania = :cia "+
				"group by mo.ccuenta,mo.subcuenta,mo.ctiposaldocategoria, "+
				"mo.cpersona_compania, mo.cperiodo, mo.cgrupobalance,cc.CODIGOCONTABLE_PADRE, mo.csucursal";
			SQLQuery q = Helper.getSession().createSQLQuery(sql+balance+from+where);
			q.setString(PARAM_CTA, this.mayor);
			q.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryDate());
			q.setInteger("level", pLevel);
			q.setString("periodo", this.periodo);
			q.setInteger("cia", this.company);
			// Logs the full statement text once per chunk.
			TorravioLogger.getLogger().info("Seleccion de cuentas \n"+sql+balance+from+where);
			final ScrollableResults scroll = q.scroll();
			try {
				while (scroll.next()) {
					Tofficialbalance ob = fillOfficialBalance(scroll);
					if (init != 1) {
						ob = m.get(ob.getPk().getCodigocontable() + ob.getPk().getCsucursal() + ob.getPk().getCtiposaldocategoria() + ob.getPk().getCgrupobalance());
					}
					fillBalanceBean(ob,scroll,init,init+end,7);
					if (init == 1) {
						m.put(ob.getPk().getCodigocontable() + ob.getPk().getCsucursal() + ob.getPk().getCtiposaldocategoria() + ob.getPk().getCgrupobalance(),ob);
					}
				}
			} finally {
				scroll.close();
			}
		}
		list.addAll(m.values());
		m.clear();
		TorravioLogger.getLogger().info("Cuentas Mayorizadas "+list.size()+" Nivel:"+pLevel);
		// save flushes before the commit below, so the next, higher level's query can read these
		// rows.
		save(list);
		list.clear();
		m.clear();
		Helper.commitTransaction();
	}

	/**
	 * Calls saveOrUpdate on each bean and then flushes once; the caller opens and commits the
	 * transaction.
	 */
	private void save (List<Tofficialbalance> pBeans) throws Exception {
		for (Tofficialbalance tofficialbalance : pBeans) {
			TorravioLogger.getLogger().debug(tofficialbalance);
			Helper.saveOrUpdate(tofficialbalance);
		}
		Helper.flushTransaction();
	}

}
