package com.torravio.accounting.mis.process;

import com.torravio.accounting.helper.AccountingHelper;
import com.torravio.accounting.helper.AccountingProperties;
import com.torravio.accounting.mis.MISHelper;
import com.torravio.common.Helper;
import com.torravio.common.helper.Constant;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.hb.persistence.accounting.Taccountantcode;
import com.torravio.hb.persistence.accounting.Taccountingcatalog;
import com.torravio.hb.persistence.mis.Tofficialbalance;
import com.torravio.hb.persistence.mis.TofficialbalanceKey;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 
 * Clase que procesa los grupos de una cuenta cuando se realiza una corrida
 *         matrix
 * 
 */
public class AccountantRollUpMatrix
{

	private String accountCode;

	private BigDecimal value;

	private BigDecimal dayAccrual;

	private Integer company;

	private List<String> modifiedGroupAccounts = new ArrayList<String>();

	private Tofficialbalance modified;

	/**
	 * Auxiliary account code read from properties, used as the key to find each group's official
	 * balance.
	 */
	private String auxiliarGroup;

	private Taccountantcode accountantCode;

	/**
	 * Constructor para una cuenta contable por grupo
	 * @param pAccountCode Cuenta contable con la subcuenta
	 * @param pValue Valor a poner
	 * @param pDayAccrual Valor de acumulacion del dia
	 * @param pCompany Empresa en la que se corre
	 * @param pModified Balance oficial modificado que sirve de base para los grupos
	 * @param pAccountantcode Codigo contable con las fechas de vigencia
	 */
	public AccountantRollUpMatrix(String pAccountCode, BigDecimal pValue,
			BigDecimal pDayAccrual, Integer pCompany, Tofficialbalance pModified,
			Taccountantcode pAccountantcode) throws Exception
	{
		this.accountCode = pAccountCode;
		this.value = pValue;
		this.dayAccrual = pDayAccrual;
		this.company = pCompany;
		this.modified = pModified;
		this.accountantCode = pAccountantcode;
		/* cuenta contable que corresponde a los grupos */
		this.auxiliarGroup = AccountingProperties.getInstance().getStringValue(
				"accounting.group.auxiliar");
		/* Encuentra los grupos y los llena */
		this.findGroupAccounts();
		TorravioLogger.getLogger().debug(this.modifiedGroupAccounts);
	}

	/**
	 * Collects all ancestor accounts of accountCode via the catalog's parent links, excluding the
	 * account itself; a catalog cycle would never end.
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
		// Every group reuses the base balance's category, period, balance group and branch; only
		// the account changes.
		TofficialbalanceKey k = this.modified.getPk();
		/* Consulta los datos del official balance */
		Tofficialbalance official = MISHelper.getInstance().findOfficialBalance(
				this.auxiliarGroup, Constant.BD_SUBACCOUNT,
				k.getCtiposaldocategoria(), this.company,
				k.getCperiodo(), k.getCgrupobalance(), pAccount,
				k.getCsucursal());
		// SAL categories add the value; others accumulate it together with the day's accrual.
		if (k.getCtiposaldocategoria().compareTo("SAL") == 0)
		{
			/* Siempre agrega el saldo y luego lo persiste */
			MISHelper.getInstance().addAndPopulateMisBean(official,
					this.accountantCode.getPk().getFinicial(),
					this.accountantCode.getFfinal(), this.value);
		}
		else
		{
			// The official bean is modified in place and then saved below, unlike the
			// list-returning variant.
			MISHelper.getInstance().acumAndPopulateMisBean(official,
					this.accountantCode.getPk().getFinicial(),
					this.accountantCode.getFfinal(), this.value, this.dayAccrual);
		}
		/* Se persiste el data */
		Helper.saveOrUpdate(official);
		TorravioLogger.getLogger().debug(official.getPk());
	}
}
