/*
 * Rebuilds the company's daily ledger balances in TSALDOSCONTABLESDIARIO for one accounting date.
 * process() runs three steps in a fixed order. First it deletes the daily rows from that date
 * onward. Then it inserts first-level balances computed from tsaldos. Last, it sums each account
 * level into its parent codes, deepest level first. The company and date set in the constructor
 * are the only state, and every step uses them. If any step throws, the transaction is rolled back
 * and the exception is passed on.
 */
package com.torravio.accounting.mis.process;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.hb.persistence.accounting.Taccountantcodelevelid;

import java.sql.Date;
import java.util.Iterator;
import java.util.List;

import org.hibernate.SQLQuery;

/**
 * Proceso de Mayorización
 */
public class RollUpProcess {
	/** Compañía a procesar */
	private Integer company;
	
	/** Fecha contable que se procesará */
	private Date accountingDate;

	
	/**
	 * The outer query sums the union of two sets, stamped with :accountingDate, per office,
	 * branch, type, code, company and currency pair. 'ACC' rows valid the day before the next
	 * accounting date accrue provision up to an end date. That end date is the next accounting
	 * date when the group's PROVISIONAHASTA is 'FPA', and otherwise the earlier of that date and
	 * maturity. Example: a span of 3, provisiondia 10.5, adjustment 2, balance 100 and discharge 5
	 * give 3 * 10.5 + 2 + 100 - 5 = 128.50. 'SAL' rows valid on the date add balance plus
	 * adjustment minus discharge, and are skipped when that amount is zero.
	 */
	private static final String SQL_BALANCE =
		"select  coficina, csucursal, ctiposaldocategoria, codigocontable, " + 
		":accountingDate, cpersona_compania, sum(saldooficial),  cmoneda_oficial, sum(saldocuenta), cmoneda_cuenta from (" + 
		"select coficina, csucursal, ctiposaldocategoria, codigocontable, :accountingDate, cpersona_compania,  sum(saldooficial) saldooficial, cmoneda_oficial, " +
		"sum(saldocuenta) saldocuenta, cmoneda_cuenta from (" +
		"select tt.ccuenta, tt.coficina, tt.csucursal,  tt.ctiposaldocategoria, tt.codigocontable, tt.cpersona_compania, round(coalesce (" + 
		"(((case when tg.PROVISIONAHASTA = 'FPA' then :nextAccountingDate " + 
		" else " + 
		"(case when :nextAccountingDate > coalesce(tt.fvencimiento, " +
		":nextAccountingDate) then " +
		"tt.fvencimiento " +
		"else " +
		":nextAccountingDate " +
		"end) " +
		"end) -  tt.fdesde ) * coalesce(tt.provisiondia, 0) + " + 
		"coalesce(tt.AJUSTEINTERES, 0) + coalesce(tt.saldomonedacuenta, 0)), 0) -  " +
		"coalesce(tt.montodescargaprovision, 0), 2 ) saldocuenta, cmoneda_cuenta," +
		" round(coalesce ((((case when  tg.PROVISIONAHASTA = 'FPA' then  :nextAccountingDate" + 
		" else " + 
		"(case when :nextAccountingDate > coalesce(tt.fvencimiento, " +
		":nextAccountingDate) then " +
		"tt.fvencimiento " +
		"else " +
		":nextAccountingDate " +
		" end) " +
		"end) - tt.fdesde ) * " +
		"coalesce(tt.provisiondiaoficial, 0) + coalesce(tt.ajusteinteresoficial, 0) + coalesce(tt.saldomonedaoficial, 0)), 0) -  " +
		"coalesce(tt.montodescargaprovisionoficial, 0), 2) saldooficial, cmoneda_oficial from tsaldos tt " +
		"left outer join TGRUPOCATEGORIASUBSISTEMA tg on  tg.CATEGORIA = tt.categoria and tg.cgrupobalance = tt.cgrupobalance and " + 
		"tg.cpersona_compania = :company and tg.fhasta = :fhasta where  " +
		":nextAccountingDate - 1 between tt.fdesde and tt.fhasta and ctiposaldocategoria = 'ACC' and tt.cpersona_compania = :company) group by " +
		" ccuenta, coficina, csucursal, ctiposaldocategoria, codigocontable, :accountingDate, cpersona_compania, " +
		"cmoneda_oficial, cmoneda_cuenta " +
		"union all " +
		"select  coficina, csucursal, ctiposaldocategoria, codigocontable, :accountingDate, cpersona_compania, " +
		"sum(saldomonedaoficial+coalesce(ajusteinteresoficial,0)-coalesce(montodescargaprovisionoficial,0)), cmoneda_oficial, " + 
		" sum(saldomonedacuenta+coalesce(ajusteinteres,0)-coalesce(montodescargaprovision,0)), cmoneda_cuenta from tsaldos where " +
		"ctiposaldocategoria = 'SAL' and :accountingDate between fdesde and fhasta and " +
		" saldomonedacuenta+coalesce(ajusteinteres,0)-coalesce(montodescargaprovision,0) != 0 and " +
		"cpersona_compania = :company group " +
		"by coficina, csucursal, ctiposaldocategoria, codigocontable, :accountingDate,  " +
		"cpersona_compania, cmoneda_oficial, cmoneda_cuenta " +
		"order by codigocontable ) " +
		"group by coficina, csucursal, ctiposaldocategoria, codigocontable,  " +
		":accountingDate, cpersona_compania, cmoneda_oficial, cmoneda_cuenta";
	
	/**
	 * Selects the company's account levels greater than 1 in descending order, so rollUpAllLevels
	 * handles the deepest level first.
	 */
	private static final String HQL = "from Taccountantcodelevelid b where b.pk.cpersona_compania=:cia and b.pk.cnivelcodigocontable>1 order by "
			+ " b.pk.cnivelcodigocontable desc";

	/**
	 * Constructor
	 * @param pCompany Compañía a procesar
	 * @param accountingDate Fecha contable a procesar
	 */
	public RollUpProcess(Integer pCompany, Date accountingDate) throws Exception {
		company = pCompany;
		this.accountingDate = accountingDate;
	}
	
	/**
	 * Elimina los saldos contables diarios desde la fecha contable
	 * @throws Exception error en la base de datos
	 */
	private void deleteMayorAccounts() throws Exception {
		// Every daily balance of the company on or after the accounting date is deleted, so that
		// rerunning the same date does not duplicate rows. Later dates have to be rebuilt.
		SQLQuery query = 
			Helper.getSession().createSQLQuery("delete from TSALDOSCONTABLESDIARIO where fcontable" +
					" >= :date and cpersona_compania = :company ");
		query.setDate("date", accountingDate);
		query.setInteger("company", company);
		query.executeUpdate();
		Helper.flushTransaction();
	}
	
	/**
	 * Mayoriza el primer nivel (los grupo de balance)
	 * @throws Exception errores en la base de datos
	 */
	private void firstLevel() throws Exception {
		// The columns follow SQL_BALANCE's select order: :accountingDate fills fcontable, the
		// official sum fills saldo with its currency in cmoneda, and the account sum fills
		// saldomonedacuenta.
		String sql =
			"INSERT INTO TSALDOSCONTABLESDIARIO ("
			+ "coficina, csucursal, ctiposaldocategoria, codigocontable, fcontable, "
			+ " cpersona_compania, saldo, cmoneda, saldomonedacuenta, cmoneda_cuenta) "
			+ SQL_BALANCE;
		SQLQuery query = 
			Helper.getSession().createSQLQuery(sql);
		// This date sets both the accrual end date and the validity check for the 'ACC' rows in
		// SQL_BALANCE.
		Date nextaccountingDate = FinancialHelper.getInstance().getNextAccountingdate(company, 0, accountingDate);
		query.setDate("accountingDate", accountingDate);
		query.setDate("nextAccountingDate", nextaccountingDate);
		query.setInteger("company", company);
		query.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		query.executeUpdate();
		Helper.flushTransaction();
	}
	
	/**
	 * Mayorizar niveles de mayor a menor
	 * @throws Exception Error en la base de datos
	 */
	public void process() throws Exception {
		// The order is required: the delete clears earlier output from this date on, and
		// first-level rows must exist before any parent level can be summed from them.
		try {
			deleteMayorAccounts();
			TorravioLogger.getLogger().info("Eliminadas las cuentas de Grupo");
			firstLevel();
			TorravioLogger.getLogger().info("Mayorizado el primer Nivel");
			rollUpAllLevels();
			TorravioLogger.getLogger().info("Mayorizados Niveles");
		} catch (Exception e) {
			// A failing rollback is only logged at debug level, so the caller receives the
			// original exception rather than the rollback error.
			try {
				Helper.rollbackTransaction();
			} catch (Exception e1) {
				TorravioLogger.getLogger().debug(e1.getCause());	
			}
			throw e;
		}
	}

	/**
	 * Calcula todos los niveles superiores
	 * @throws Exception error en la base de datos
	 */
	private void rollUpAllLevels() throws Exception {
		UtilHB util = new UtilHB(HQL);
		util.setInteger("cia", company);
		List<Taccountantcodelevelid> list = util.getList();
		// Each level inserts rows under parent codes, and those rows are read back as children
		// when their own level comes up later in the list, so the totals climb level by level.
		for (Iterator<Taccountantcodelevelid> it = list.iterator(); it.hasNext();) {
			Taccountantcodelevelid taccountantcodelevelid = it.next();
			rollUpLevel(taccountantcodelevelid.getPk().getCnivelcodigocontable());
			TorravioLogger.getLogger().info("Mayorizado el Nivel " + taccountantcodelevelid.getPk().getCnivelcodigocontable());
		}
	}

	/**
	 * Mayoriza un nivel de cuentas especificado
	 * @param pLevel Nivel de cuentas a nivelar
	 * @throws Exception Error de base de datos
	 */
	private void rollUpLevel(Integer pLevel) throws Exception {
		// For child codes whose current catalogue entry has the given level, sums their rounded
		// balances for the date into one row per parent code, office, branch, type, company and
		// currency. Codes that are balance groups with a contrary group and suma 'C' stay out of
		// the parent total. Only saldo and cmoneda are filled here.
		String sql =
			"INSERT INTO TSALDOSCONTABLESDIARIO ("
			+ "coficina, csucursal, ctiposaldocategoria, codigocontable, fcontable, "
			+ " cpersona_compania, saldo, cmoneda) "			
			+ "SELECT tsc.coficina, tsc.csucursal, tsc.ctiposaldocategoria, cc.codigocontable_padre, "
			+ " tsc.fcontable, tsc.cpersona_compania, coalesce(sum( round( tsc.saldo, 2 )), 0), tsc.cmoneda FROM TSALDOSCONTABLESDIARIO tsc, "
			+ " TCATALOGOCUENTAS cc WHERE cc.CODIGOCONTABLE = tsc.codigocontable AND "
			+ "cc.CPERSONA_COMPANIA = tsc.CPERSONA_COMPANIA AND "
			+ " cc.FHASTA = :fhasta AND "
			+ "cc.CNIVELCODIGOCONTABLE = :level AND "
			+ "tsc.FCONTABLE = :accountingDate "
			+ " and tsc.codigocontable not in (select cgrupobalance from tgrupobalanceid where " +
					"cgrupobalance_contrario is not null and suma='C') "
			+ " GROUP BY tsc.coficina, tsc.csucursal, tsc.ctiposaldocategoria, cc.codigocontable_padre, tsc.fcontable, "
			+ "tsc.cpersona_compania, tsc.cmoneda ";
		SQLQuery query =
			Helper.getSession().createSQLQuery(sql);
		query.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_DATE);
		query.setInteger("level", pLevel);
		query.setDate("accountingDate", accountingDate);
		// executeUpdate returns the number of inserted rows; zero means no account of this level
		// had a balance on the date.
		TorravioLogger.getLogger().info("Cuentas Mayorizadas " + query.executeUpdate() + " Nivel:" + pLevel);
		Helper.flushTransaction();
	}

}
