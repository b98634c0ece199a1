package com.torravio.accounting.mis.process;

import com.torravio.accounting.helper.AccountingHelper;
import com.torravio.accounting.mis.MISHelper;
import com.torravio.accounting.mis.MISKeyDTOImp;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.TransportBean;
import com.torravio.common.financial.acco.BalanceTransport;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.hb.persistence.accounting.Taccountantcode;
import com.torravio.hb.persistence.accounting.Taccountingcatalog;
import com.torravio.hb.persistence.mis.TAccountingBalance;
import com.torravio.hb.persistence.mis.TAccountingBalanceKey;
import com.torravio.hb.persistence.mis.TOFbalance;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.NonUniqueObjectException;
import org.hibernate.SQLQuery;

/**
 * 
 * 
 * Clase que procesa los grupos de una cuenta cuando se realiza una corrida
 * 
 */
public class AccountantRollUp
{

	private String accountCode;

	private BigDecimal value;

	private BigDecimal dayAccrual;

	private Integer company;

	private List<String> modifiedGroupAccounts = new ArrayList<String>();

	private TOFbalance modified;

	private Taccountantcode accountantCode;

	/**
	 * Constructor para una cuenta contable por grupo
	 * @param pAccountCode Cuenta contable con la subcuenta
	 * @param pValue Valor a poner
	 * @param pDayAccrual Valor de acumulacion del dia
	 * @param pCompany Empresa en la que se corre
	 * @param pModified Balance modificado que sirve de base para los grupos
	 * @param pAccountantcode Codigo contable con las fechas de vigencia
	 */
	public AccountantRollUp(String pAccountCode, BigDecimal pValue,
			BigDecimal pDayAccrual, Integer pCompany, TOFbalance pModified,
			Taccountantcode pAccountantcode) throws Exception
	{
		this.accountCode = pAccountCode;
		this.value = pValue;
		this.dayAccrual = pDayAccrual;
		this.company = pCompany;
		this.modified = pModified;
		this.accountantCode = pAccountantcode;
		/* Encuentra los grupos y los llena */
		this.findGroupAccounts();
		TorravioLogger.getLogger().debug(this.modifiedGroupAccounts);
	}

	/* Elimina registros de la tabla del balance desde una fecha dada */
	private int deleteFutureRecords(BalanceTransport pBalance) throws Exception
	{
		Class<?> c = pBalance.getClass();
		// The table is read from a public static TABLE_NAME field of the balance class; a class
		// without it throws here.
		String table = (String) c.getField("TABLE_NAME").get(c);
		String sql = MessageFormat.format(
				"delete from {0} where fcontable>=:fcontable and "
						+ " codigocontable=:ctaContable ", table);
		SQLQuery q = Helper.createSQLQuery(sql);
		// Deletes rows of this accounting code dated on or after this record's date.
		q.setDate("fcontable", (Date) BeanManager.getBeanAttributeValue(pBalance, "pk.fcontable"));
		q.setString("ctaContable",
				(String) BeanManager.getBeanAttributeValue(pBalance, "pk.codigocontable"));
		return q.executeUpdate();
	}

	/**
	 * Walks the catalog from the account up through its parents, collecting every ancestor but not
	 * the account itself; stops at a missing catalog record or a null parent. A cycle in the
	 * catalog would loop forever.
	 */
	private void findGroupAccounts() throws Exception
	{
		/* Establece el codigo de la cuenta contable */
		String parent = this.accountCode;

		do
		{
			Taccountingcatalog cat = AccountingHelper.getInstance()
					.getAccountigCatalogRecord(parent, this.company);
			parent = cat != null ? cat.getCodigocontable_padre() : null;

			/* Lo agrega a la lista a modificar */
			if (parent != null)
			{
				this.modifiedGroupAccounts.add(parent);
			}
		}
		while (parent != null);
	}

	/**
	 * Metodo <code>process</code>
	 */
	public void process() throws Exception
	{
		for (String account : this.modifiedGroupAccounts)
		{
			this.processAccount(account);
		}
	}

	/**
	 * Metodo <code>processAccount</code>
	 * @param pAccount
	 */
	private void processAccount(String pAccount) throws Exception
	{
		// Works on a copy so the shared base balance keeps its own account code for the next
		// group.
		TOFbalance mod = (TOFbalance) this.modified.cloneMe();
		/* Cambia la cuenta contable */
		mod.getPk().setCodigocontable(pAccount);
		/* Consulta la cuenta para los grupo */
		MISKeyDTOImp miskDTO = (MISKeyDTOImp) MISHelper.getInstance()
				.fillMISKeyDTORollUp(mod);

		/* Obtiene el mis balance */
		TAccountingBalance accbal = MISHelper.getInstance().findMisAccountingBalance(
				miskDTO);
		TAccountingBalanceKey k = accbal.getPk();
		List<BalanceTransport> data = new ArrayList<BalanceTransport>();
		// Balance category SAL adds the value to the saldo; other categories accumulate it with
		// the day's accrual.
		if (k.getCtiposaldocategoria().compareTo("SAL") == 0)
		{
			/* Siempre agrega el saldo y luego lo persiste */
			data = MISHelper.getInstance().addAndPopulateMisBalance(accbal,
					this.accountantCode.getPk().getFinicial(),
					this.accountantCode.getFfinal(), this.value);
		}
		else
		{
			data = MISHelper.getInstance().acumMisValBalance(accbal,
					this.accountantCode.getPk().getFinicial(),
					this.accountantCode.getFfinal(), this.value, this.dayAccrual);
		}
		/* Se persiste el data */
		this.save(data);
		TorravioLogger.getLogger().debug(accbal.getPk());
	}

	/**
	 * Metodo <code>save</code>
	 * @param pBalanceList
	 */
	private void save(List<BalanceTransport> pBalanceList) throws Exception
	{
		for (BalanceTransport balanceTransport : pBalanceList)
		{
			BigDecimal balance = (BigDecimal) BeanManager.getBeanAttributeValue(balanceTransport,
					"saldo");
			// A null saldo ends saving: later-dated rows for this code are deleted and the rest of
			// the list is skipped.
			if (balance != null)
			{
				try
				{
					// A NonUniqueObjectException means the session already holds this row; its
					// values are copied onto that instance, which the flush below writes.
					Helper.saveOrUpdate((TransportBean) balanceTransport);
				}
				catch (NonUniqueObjectException e)
				{
					Helper.getSession().merge(balanceTransport);
				}
			}
			else
			{
				/* No necesario seguir procesando */
				deleteFutureRecords(balanceTransport);
				// Entries after the first null saldo are neither saved nor examined.
				break;
			}
		}
		/* Al actualizar hace el flush explicito */
		Helper.flushTransaction();
	}
}
