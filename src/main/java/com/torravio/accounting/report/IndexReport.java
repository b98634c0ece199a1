package com.torravio.accounting.report;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.FileHelper;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.CalculationBase;
import com.torravio.common.helper.Dates;
import com.torravio.common.helper.XmlHelper;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.common.properties.PropertiesHandler;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.hb.persistence.fin.Tbalancegroupid;
import com.torravio.processor.report.ReportCommand;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reportes de indices CEN
 * 
 */
public class IndexReport extends ReportCommand {

	private Integer company;

	private String user;

	private String terminal;

	private static final String REPORT = "report";

	private static final String BRANCH = "branch";

	private static final String SQL_BRANCH_OFFICE = "and csucursal = :branch and coficina = :office ";

	private static final String OFFICE = "office";

	private static final String COMPANY = "company";

	private static final String PROCESS_DATE = "processDate";

	private static final String EXPIRE_DATE = "expireDate";

	private static final String ORDER = "order";

	private static final String SQL_SELECT = "select * ";

	private static final String SQL_COMPANY = "and a.cpersona_compania = :company ";

	private static final String SQL_TEMPLATE = "where a.cplantillareporte = :report ";

	private List<Date> dates;

	private Boolean regenerate;

    private static final String HQL_GETINFO = "select t.conceptocodigo, sum(t.valor) from com.torravio.hb.persistence.gene.Tindexreport t where t.pk.cplantillareporte = :report and t.pk.cpersona_compania = :company and t.pk.fcontable = :processDate and t.conceptocodigo is not null ";
    private static final String HQL_GROUPBY = "group by t.conceptocodigo order by t.conceptocodigo";
    
    private static final String HQL_AUXILIAR_FIELDS = "select rec.pk.ccampo, rec.valordefault "
        + "from com.torravio.hb.persistence.rep.Trepfieldstructure rec, "
        + "com.torravio.hb.persistence.rep.Trepreport rr, "
        + "com.torravio.hb.persistence.rep.Trepstructurereport rre "
        + "where rr.pk.creporte = :report "
        + "and rec.pk.cestructura = rre.pk.cestructura "
        + "and rre.pk.creporte = rr.pk.creporte "
        + "and rec.pk.fhasta = :expireDate "
        + "and rr.pk.fhasta = :expireDate "
    	+ " and rre.pk.fhasta = :expireDate "
    	+ "and rec.pk.cestructura like :type "
    	+ "order by rec.pk.secuencia";

    private static final String SQL_OPEN_DATES = "select count(*) from com.torravio.hb.persistence.gene.Taccountingdatesubsystem t "
    	+ "where t.pk.fhasta = :expireDate "
    	+ "and t.pk.fcontable <= :reportDate "
    	+ "and t.pk.cpersona_compania = :company "
    	+ "and t.cerrado = 0 "
    	+ "and t.mayorizado = 0";
    
	/**
	 * Obtener el valor de una cuenta en una sucursal y oficina especificas
	 * 
	 * @param processDate Fecha contable de consulta
	 * 
	 * @param account Cuenta contable
	 * 
	 * @param branch Sucursal de consulta
	 * 
	 * @param office Oficinaa de consulta
	 * 
	 * @return Balance
	 */
	private BigDecimal obtainAccountBalance(final Date processDate,
			String account, final BigDecimal branch, final BigDecimal office) {

		String SQL_BALANCE = "select sum(saldo) from tsaldoscontablesdiario where codigocontable = :account and fcontable = :processDate ";

		String SQL_AUX_BALANCE = "select sum(saldomonedaoficial) from tsaldos where ccuenta = :account and codigocontable = :code and :processDate between fdesde and fhasta ";
		
		// A branch of zero means the consolidated report, which sums every branch and office. Any
		// other branch adds the branch and office filter.
		if (branch.compareTo(BigDecimal.ZERO) != 0) {

			SQL_BALANCE += "and csucursal = :branch and coficina = :office ";

			SQL_AUX_BALANCE += "and csucursal = :branch and coficina = :office ";

		}

		SQLQuery select;

		// A code containing ':' has the form code:account and is read from the account balances
		// table, valid over the date range. Without ':' it is read from the daily accounting
		// balance table.
		if (!account.contains(":")) {

			select = Helper.getSession().createSQLQuery(SQL_BALANCE);

			select.setDate("processDate", processDate);

			select.setString("account", account);

		} else {

			select = Helper.getSession().createSQLQuery(SQL_AUX_BALANCE);

			select.setTimestamp("processDate", processDate);

			// Example: "1101:0012" gives code 1101 and account 0012.
			select.setString("code", account
					.substring(0, account.indexOf(':')));

			select.setString("account", account.substring(account.indexOf(':') + 1));

		}

		if (branch.compareTo(BigDecimal.ZERO) != 0) {

			select.setBigDecimal(BRANCH, branch);

			select.setBigDecimal(OFFICE, office);

		}

		BigDecimal balance = (BigDecimal) select.uniqueResult();

		if (balance == null) {

			balance = BigDecimal.ZERO;

		}

		// Sign normalization: when the balance group of the code's first character sums as C, the
		// balance is negated. In the ':' form this first character comes from the accounting code
		// part.
		if (isCreditAccount(account)) {

			balance = balance.multiply(new BigDecimal(-1));

		}

		return balance;

	}

	/**
	 * Obtener el valor de los movimientos en un rango de fechas, en base a una
	 * cuenta contable con leyenda de movimiento.
	 * 
	 * @param processDate
	 *            Fecha contable final
	 * 
	 * @param account
	 *            Leyenda de movimiento
	 * 
	 * @param branch
	 *            Sucursal
	 * 
	 * @param office
	 *            Oficina
	 * 
	 * @return Balance por movimientos
	 * 
	 * @throws Exception
	 *             Generic exception
	 */
	private BigDecimal obtainMovementBalance(final Date processDate,
			String account, final BigDecimal branch, final BigDecimal office)
			throws Exception {

		String SQL_MOVEMENT = "select sum(valormonedacuenta) from tmovimientos m where m.codigocontable like :account and m.debitocredito like :debitCredit and m.fproceso between :initialDate and :processDate ";

		if (branch.compareTo(BigDecimal.ZERO) != 0) {

			SQL_MOVEMENT += "and m.csucursal_origen = :branch and m.coficina_origen = :office";

		}

		// The first character is the debit or credit flag, and the rest is the account prefix that
		// the LIKE matches. For example, "D51" gives debitCredit D and account "51%".
		char debitCredit = account.charAt(0);

		account = account.substring(1, account.length());

		SQLQuery select = Helper.getSession().createSQLQuery(SQL_MOVEMENT);

		select.setDate(PROCESS_DATE, dates.get(0));

		// Movements are summed from processDate up to dates.get(0). This relies on dates being
		// filled before the call, and in the movement flow processDate is the first day of the
		// month and dates.get(0) the reference date.
		select.setDate("initialDate", processDate);

		select.setString("account", account + '%');

		select.setCharacter("debitCredit", debitCredit);

		if (branch.compareTo(BigDecimal.ZERO) != 0) {

			select.setBigDecimal(BRANCH, branch);

			select.setBigDecimal(OFFICE, office);

		}

		BigDecimal balance = (BigDecimal) select.uniqueResult();

		if (balance == null) {

			balance = BigDecimal.ZERO;

		}

		// Credit detection here uses the account after the flag character has been stripped.
		if (isCreditAccount(account)) {

			balance = balance.multiply(new BigDecimal(-1));

		}

		return balance;

	}

	/**
	 * RetornarIndices la variable que se haya configurado, un ej seria
	 * "CAPITAL SOCIAL".
	 * 
	 * @param processDate
	 *            Fecha contable final
	 * 
	 * @param name
	 *            Nombre de la variable
	 * 
	 * @param branch
	 *            Sucursal
	 * 
	 * @param office
	 *            Oficina
	 * 
	 * @return Valor de la variable
	 */

	private BigDecimal obtainVariable(final Date processDate,
			final String name, final BigDecimal branch, final BigDecimal office) {
		// Leemos el valor de la variable externa vigente a la fecha
		String SQL_VALUE = "select valor from tvariablesexternasindices a where a.ccodigovariable = :name and a.cpersona_compania = :company and :processDate between a.fdesde and a.fhasta and a.csucursal = :branch";

		SQLQuery select = Helper.getSession().createSQLQuery(SQL_VALUE);

		select.setString("name", name);

		select.setInteger(COMPANY, company);

		select.setDate(PROCESS_DATE, processDate);

		select.setBigDecimal(BRANCH, branch);

		// The office is bound only when it is null. SQL_VALUE has no :office parameter in any
		// case.
		if (office == null) {

			select.setBigDecimal(OFFICE, office);

		}

		BigDecimal value = (BigDecimal) select.uniqueResult();

		if (value == null) {

			value = BigDecimal.ZERO;

		}

		return value;

	}

	/**
	 * 
	 * Servicio que realiza las operaciones aritmeticas y logicas
	 * 
	 * 
	 * @param operator
	 *            Operacion aritmetica/logica a realizar
	 * 
	 * @param templateIndexSeq
	 *            Indica la secuencia de operaciones
	 * 
	 * @param value
	 *            Valor anterior
	 * 
	 * @param constantValue
	 *            Valor nuevo
	 * 
	 * @return
	 */
	private BigDecimal obtainKParameter(final String operator,
			final BigDecimal templateIndexSeq, final BigDecimal value,
			final BigDecimal constantValue) {

		BigDecimal result = null;

		// Sequence 1 starts the accumulation: it takes the new value and ignores the operator.
		// Later sequences combine the running value with the new one. An unknown operator returns
		// null.
		if (templateIndexSeq.compareTo(BigDecimal.ONE) == 0) {

			result = constantValue;

		} else if (operator.compareTo("+") == 0) {

			result = value.add(constantValue);

		} else if (operator.compareTo("-") == 0) {

			result = value.subtract(constantValue);

		} else if (operator.compareTo("*") == 0) {

			result = value.multiply(constantValue);

		} else if (operator.compareTo("/") == 0) {

			result = BigDecimal.ZERO;

			if (constantValue.compareTo(BigDecimal.ZERO) != 0) {

				// Division is rounded to 2 decimals with HALF_EVEN, and dividing by zero yields
				// zero instead of throwing. For example, 10 / 3 gives 3.33.
				result = value.divide(constantValue, 2,
						RoundingMode.HALF_EVEN);

			}

		}

		return result;

	}

	/**
	 * 
	 * Metodo para obtener el valor de una consulta especifica
	 * 
	 * @param processDate
	 *            Fecha contable final
	 * 
	 * @param queryCode
	 *            Codigo de la consulta
	 * 
	 * @param branch
	 *            Sucursal
	 * 
	 * @param office
	 *            oficina
	 * 
	 * @return Balance por consulta
	 */
	private BigDecimal obtainQueryValue(Date processDate,
			final String queryCode, final BigDecimal branch,
			final BigDecimal office) {

		String SQL_QUERY = "select consulta from tconsultasexternasindices where cpersona_compania= :company and fhasta = :expireDate and ccodigoconsulta=:queryCode";

		SQLQuery select = Helper.getSession().createSQLQuery(SQL_QUERY);

		select.setInteger(COMPANY, company);

		select.setString("queryCode", queryCode);

		select.setTimestamp(EXPIRE_DATE, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

		String query = (String) select.uniqueResult();

		// The stored query runs against the same session with named parameters "1", "2" and "3"
		// for date, branch and office, so the configured SQL must declare exactly those names. It
		// must also return a single numeric value.
		SQLQuery value = Helper.getSession().createSQLQuery(query);

		value.setDate("1", processDate);

		value.setBigDecimal("2", branch);

		value.setBigDecimal("3", office);

		BigDecimal result = (BigDecimal) value.uniqueResult();

		if (result == null) {

			result = BigDecimal.ZERO;

		}

		return result;

	}

	/**
	 * Servicio que realiza las operaciones aritmeticas y logicas
	 * 
	 * @param operator
	 *            Operacion aritmetica/logica a realizar
	 * 
	 * @param templateIndexSec
	 *            Indica la secuencia de operaciones
	 * 
	 * @param value
	 *            Valor anterior
	 * 
	 * @param qValue
	 *            Valor nuevo
	 * 
	 * @return
	 */
	private BigDecimal obtainQParameter(final String operator,
			final BigDecimal templateIndexSec, final BigDecimal value,
			final BigDecimal qValue) {

		BigDecimal result = null;

		if (templateIndexSec.compareTo(BigDecimal.ONE) == 0) {

			result = qValue;

		} else if (operator.compareTo("+") == 0) {

			result = value.add(qValue);

		} else if (operator.compareTo("-") == 0) {

			result = value.subtract(qValue);

		} else if (operator.compareTo("*") == 0) {

			result = value.multiply(qValue);

		} else if (operator.compareTo("/") == 0) {

			result = BigDecimal.ZERO;

			if (qValue.compareTo(BigDecimal.ZERO) != 0) {

				result = value.divide(qValue, 2, RoundingMode.HALF_EVEN);

			}

		}

		return result;

	}

	/**
	 * Servicio que retorna el valor de una linea ya calculada.
	 * 
	 * @param report
	 *            Codigo del reporte
	 * 
	 * @param operator
	 *            Operacion aritmetica/logica a realizar
	 * 
	 * @param processDate
	 *            Fecha contable
	 * 
	 * @param branch
	 *            Sucursal
	 * 
	 * @param office
	 *            Oficina
	 * 
	 * @param parameter
	 *            Parametro
	 * 
	 * @param value
	 *            Valor leido
	 * 
	 * @param templateIndexSec
	 *            Indica la secuencia de operaciones
	 * 
	 * @return
	 */
	private BigDecimal obtainLParameter(final BigDecimal report,
			final String operator, final Date processDate,
			final BigDecimal branch, final BigDecimal office,
			final String parameter, final BigDecimal value,
			final BigDecimal templateIndexSec) {

		BigDecimal result = null;

		String SQL_LINEA = "select valor from treporteindices where cplantillareporte = :report and cpersona_compania = :company and csucursal = :branch and coficina = :office and fcontable = :processDate and linea = :parameter";

		SQLQuery select = Helper.getSession().createSQLQuery(SQL_LINEA);

		select.setBigDecimal(REPORT, report);

		select.setInteger(COMPANY, company);

		select.setBigDecimal(BRANCH, branch);

		select.setBigDecimal(OFFICE, office);

		select.setDate(PROCESS_DATE, processDate);

		select.setString("parameter", parameter);

		BigDecimal line = (BigDecimal) select.uniqueResult();

		if (line == null) {

			line = BigDecimal.ZERO;

		}

		if (templateIndexSec.compareTo(BigDecimal.ONE) == 0) {

			result = line;

		} else if (operator.compareTo("+") == 0) {

			result = value.add(line);

		} else if (operator.compareTo("-") == 0) {

			result = value.subtract(line);

		} else if (operator.compareTo("*") == 0) {

			result = value.multiply(line);

		} else if (operator.compareTo("/") == 0) {

			// The outer check already excludes zero, so the inner check always passes. A zero
			// divisor yields zero.
			if (line != null && line.compareTo(BigDecimal.ZERO) != 0) {

				result = BigDecimal.ZERO;

				if (line.compareTo(BigDecimal.ZERO) != 0) {

					result = value.divide(line, 2, RoundingMode.HALF_EVEN);

				}

			} else {

				result = BigDecimal.ZERO;

			}

		}

		return result;

	}

	/**
	 * Servicio que realiza asignar un valor realizar.
	 * 
	 * @param operator
	 *            Operacion aritmetica/logica a realizar
	 * 
	 * @param parameter
	 *            Parametro
	 * 
	 * @param value
	 *            Valor leido
	 * 
	 * @param templateIndexSec
	 *            Indica la secuencia de operaciones
	 * 
	 * @return
	 */
	private BigDecimal obtainVParameter(final String operator,
			final BigDecimal parameter, final BigDecimal value,
			final BigDecimal templateIndexSec) {

		BigDecimal result = null;

		if (templateIndexSec.compareTo(BigDecimal.ONE) == 0) {

			result = parameter;

		} else if (operator.compareTo("+") == 0) {

			result = value.add(parameter);

		} else if (operator.compareTo("-") == 0) {

			result = value.subtract(parameter);

		} else if (operator.compareTo("*") == 0) {

			result = value.multiply(parameter);

		} else if (operator.compareTo("/") == 0) {

			if (parameter != null && parameter.compareTo(BigDecimal.ZERO) != 0) {

				result = BigDecimal.ZERO;

				if (parameter.compareTo(BigDecimal.ZERO) != 0) {

					result = value.divide(parameter, 2, RoundingMode.HALF_EVEN);

				}

			} else {

				result = BigDecimal.ZERO;

			}

		}

		return result;

	}

	/**
	 * Servicio que retorna el total de los valores agrupados
	 * 
	 * @param report
	 *            Codigo del reporte
	 * 
	 * @param processDate
	 *            Fecha contable
	 * 
	 * @param branch
	 *            Sucursal
	 * 
	 * @param office
	 *            Oficina
	 * 
	 * @param parameter
	 *            Parametro
	 * 
	 * @return
	 */
	private BigDecimal obtainGParameter(final BigDecimal report,
			final Date processDate, final BigDecimal branch,
			final BigDecimal office, final String parameter) {

		String SQL_VALUE = "select sum(valor) from treporteindices where cplantillareporte = :report and cpersona_compania = :company and csucursal = :branch and coficina = :office and fcontable = :processDate and grupo = :parameter";

		SQLQuery select = Helper.getSession().createSQLQuery(SQL_VALUE);

		select.setBigDecimal(REPORT, report);

		select.setInteger(COMPANY, company);

		select.setBigDecimal(BRANCH, branch);

		select.setBigDecimal(OFFICE, office);

		select.setDate(PROCESS_DATE, processDate);

		select.setString("parameter", parameter);

		BigDecimal valor = (BigDecimal) select.uniqueResult();

		if (valor == null) {

			valor = BigDecimal.ZERO;

		}

		return valor;

	}

	/**
	 * Obtener saldo absoluto para un catalogo de cuentas en un rango de fechas
	 * 
	 * @param operator
	 *            Operacion aritmetica/logica a realizar
	 * 
	 * @param processDate
	 *            Fecha contable
	 * 
	 * @param branch
	 *            Sucursal
	 * 
	 * @param office
	 *            Oficina
	 * 
	 * @param account
	 *            Cuenta
	 * 
	 * @param templateIndexSec
	 *            Indica la secuencia de operaciones
	 * 
	 * @param value
	 *            Valor leido
	 * 
	 * @return
	 */
	private BigDecimal obtainAbsCParameter(final String operator,
			final Date processDate, final BigDecimal branch,
			final BigDecimal office, final String account,
			final BigDecimal templateIndexSec, final BigDecimal value) {

		BigDecimal result = obtainCParameter(operator, processDate, branch,
				office, account, templateIndexSec, value);

		// Abs is applied to the combined result after the operator, not only to the account
		// balance.
		return result.abs();

	}

	/**
	 * Obtener un parametro (movimiento o saldo) de un catalogo de cuentas en un
	 * rango de fechas
	 * 
	 * @param operator
	 *            Operacion aritmetica/logica a realizar
	 * 
	 * @param processDate
	 *            Fecha contable
	 * 
	 * @param branch
	 *            Sucursal
	 * 
	 * @param office
	 *            Oficina
	 * 
	 * @param account
	 *            Cuenta
	 * 
	 * @param templateIndexSec
	 *            Indica la secuencia de operaciones
	 * 
	 * @param value
	 *            Valor leido
	 * 
	 * @return
	 */
	private BigDecimal obtainCParameter(final String operator,
			final Date processDate, final BigDecimal branch,
			final BigDecimal office, final String account,
			final BigDecimal templateIndexSec, final BigDecimal value) {

		BigDecimal result;

		// Sequence 1 loads the balance directly. Later sequences fold it into the running value
		// with the operator.
		if (templateIndexSec.compareTo(BigDecimal.ONE) == 0) {

			result = obtainAccountBalance(processDate, account, branch, office);

		} else {

			result = obtainCProcessedValue(operator, processDate, branch,
					office, account, value);

		}

		return result;

	}

	/**
	 * Obtener un parametro (movimiento o saldo) de un catalogo de cuentas en un
	 * rango de fechas
	 * 
	 * @param operator
	 *            Operacion aritmetica/logica a realizar
	 * 
	 * @param processDate
	 *            Fecha contable
	 * 
	 * @param branch
	 *            Sucursal
	 * 
	 * @param office
	 *            Oficina
	 * 
	 * @param account
	 *            Cuenta
	 * 
	 * @param value
	 *            Valor leido
	 */
	private BigDecimal obtainCProcessedValue(final String operator,
			final Date processDate, final BigDecimal branch,
			final BigDecimal office, final String account,
			final BigDecimal value) {

		BigDecimal result = BigDecimal.ZERO;

		// A null operator on a sequence greater than one leaves the result at zero, which discards
		// the running value.
		if (operator != null && operator.compareTo("+") == 0) {

			result = value.add(obtainAccountBalance(processDate, account,
					branch, office));

		} else if (operator != null && operator.compareTo("-") == 0) {

			result = value.subtract(obtainAccountBalance(processDate, account,
					branch, office));

		} else if (operator != null && operator.compareTo("*") == 0) {

			result = value.multiply(obtainAccountBalance(processDate, account,
					branch, office));

		} else if (operator != null && operator.compareTo("/") == 0) {

			BigDecimal balance = obtainAccountBalance(processDate, account,
					branch, office);

			result = balance.compareTo(BigDecimal.ZERO) != 0 ? value.divide(
					balance, 2, RoundingMode.HALF_EVEN) : BigDecimal.ZERO;

		}

		return result;

	}

	/**
	 * Obtener un parametro (movimiento, saldo, etc) con alguna operacion
	 * matematica
	 * 
	 * @param operator
	 *            Operacion aritmetica/logica a realizar
	 * 
	 * @param processDate
	 *            Fecha contable
	 * 
	 * @param branch
	 *            Sucursal
	 * 
	 * @param office
	 *            Oficina
	 * 
	 * @param account
	 *            Cuenta
	 * 
	 * @param templateIndexSec
	 *            Indica la secuencia de operaciones
	 * 
	 * @param value
	 *            Valor leido
	 * 
	 * @return
	 */
	private BigDecimal obtainMParameter(final String operator,
			final Date processDate, final BigDecimal branch,
			final BigDecimal office, final String account,
			final BigDecimal templateIndexSec, final BigDecimal value)
			throws Exception {

		BigDecimal result;

		if (templateIndexSec.compareTo(BigDecimal.ONE) == 0) {

			result = obtainMovementBalance(processDate, account, branch, office);

		} else {

			result = obtainMProcessedValue(operator, processDate, branch,
					office, account, value);

		}

		return result;

	}

	/**
	 * Obtener un parametro (movimiento o saldo) de un catalogo de cuentas en un
	 * rango de fechas
	 * 
	 * @param operator
	 *            Operacion aritmetica/logica a realizar
	 * 
	 * @param processDate
	 *            Fecha contable
	 * 
	 * @param branch
	 *            Sucursal
	 * 
	 * @param office
	 *            Oficina
	 * 
	 * @param account
	 *            Cuenta
	 * 
	 * @param value
	 *            Valor leido
	 * 
	 * @return
	 */
	private BigDecimal obtainMProcessedValue(final String operator,
			final Date processDate, final BigDecimal branch,
			final BigDecimal office, final String account,
			final BigDecimal value) {

		// Movement lines after the first combine an account balance rather than a movement sum.
		// This helper calls obtainAccountBalance, not obtainMovementBalance.
		BigDecimal result = BigDecimal.ZERO;

		if (operator != null && operator.compareTo("+") == 0) {

			result = value.add(obtainAccountBalance(processDate, account,
					branch, office));

		} else if (operator != null && operator.compareTo("-") == 0) {

			result = value.subtract(obtainAccountBalance(processDate, account,
					branch, office));

		} else if (operator != null && operator.compareTo("*") == 0) {

			result = value.multiply(obtainAccountBalance(processDate, account,
					branch, office));

		} else if (operator != null && operator.compareTo("/") == 0) {

			BigDecimal balance = obtainAccountBalance(processDate, account,
					branch, office);

			result = balance.compareTo(BigDecimal.ZERO) != 0 ? value.divide(
					balance, 2, RoundingMode.HALF_EVEN) : BigDecimal.ZERO;

		}

		return result;

	}

	/**
	 * Analisis de los parametros para inserta el valor
	 * 
	 * @param processDate
	 *            Fecha contable
	 * 
	 * @param branch
	 *            Sucursal del analisis
	 * 
	 * @param office
	 *            Oficina del analisis
	 * 
	 * @param report
	 *            Codigo del reporte
	 */
	private void prepareDate(final Date processDate, final BigDecimal branch,
			final BigDecimal office, final BigDecimal report,
			final Boolean regenerate) throws Exception {

		// Rows are read with select *, so the positional indexes used later (f[0], f[2], f[6]
		// through f[12], and d[3], d[7], d[8], d[9]) depend on the table's column order.
		String SQL_FORMAT = "select * from tplantillaindices p where p.fhasta = :expireDate and p.cplantillareporte = :report and p.cpersona_compania = :company order by orden";

		String SQL_DETAIL = "select * from tplantillaindicesdetalle d where d.fhasta = :expireDate and d.cpersona_compania = :company and d.cplantillareporte = :report and d.orden = :order order by splantillaindice";

		String operator = null;

		BigDecimal constantValue = BigDecimal.ZERO;

		String SQL_CONTROL = "select count(*) from treporteindices a where a.cplantillareporte = :report and a.fcontable = :processDate and a.cpersona_compania = :company and a.csucursal = :branch and a.coficina = :office";

		String SQL_DEL_INDEXREPORT = "delete from treporteindices i where i.cplantillareporte = :report and i.fcontable = :processDate and i.cpersona_compania = :company and i.csucursal = :branch and i.coficina = :office";

		SQLQuery control = Helper.getSession().createSQLQuery(SQL_CONTROL);

		control.setBigDecimal(REPORT, report);

		control.setDate(PROCESS_DATE, processDate);

		control.setInteger(COMPANY, company);

		control.setBigDecimal(BRANCH, branch);

		control.setBigDecimal(OFFICE, office);

		BigDecimal controlValue = (BigDecimal) control.uniqueResult();

		// With regenerate set, rows already stored for this key are deleted first. Without it, any
		// existing row for this report, date, branch and office makes the whole date be skipped,
		// so a partial earlier run is never completed.
		if (regenerate && !controlValue.equals(BigDecimal.ZERO)) {

			SQLQuery delete = Helper.getSession().createSQLQuery(
					SQL_DEL_INDEXREPORT);

			delete.setDate(PROCESS_DATE, processDate);

			delete.setInteger(COMPANY, company);

			delete.setBigDecimal(REPORT, report);

			delete.setBigDecimal(BRANCH, branch);

			delete.setBigDecimal(OFFICE, office);

			delete.executeUpdate();

			controlValue = BigDecimal.ZERO;

		}

		// Templates are processed in their order column. L and G lines depend on this ordering
		// because they read rows inserted earlier in the same loop.
		if (controlValue.equals(BigDecimal.ZERO)) {

			SQLQuery format = Helper.getSession().createSQLQuery(SQL_FORMAT);

			format.setInteger(COMPANY, company);

			format.setBigDecimal(REPORT, report);

			format.setTimestamp(EXPIRE_DATE, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

			List<Object[]> formato = format.list();

			for (Object[] f : formato) {

				BigDecimal value = BigDecimal.ZERO;

				String formula = "";

				String title = null;

				SQLQuery detail = Helper.getSession().createSQLQuery(SQL_DETAIL);

				detail.setInteger(COMPANY, company);

				detail.setBigDecimal(REPORT, report);

				detail.setBigDecimal(ORDER, (BigDecimal) f[2]);

				detail.setTimestamp(EXPIRE_DATE, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

				List<Object[]> detalle = detail.list();

				// Each template row restarts with a zero value and an empty formula, so
				// accumulation never crosses lines. The operator is null on each call because it
				// is a local of getInsertValues.
				getInsertValues(processDate, detalle, formula, value, operator,
						branch, office, report, title, constantValue, f);

			}

		}

	}

	/**
	 * Obtiene los datos del formato para compania a insertar en el report
	 * 
	 * @param processDate
	 *            Fecha contable
	 * 
	 * @param detalle
	 *            Detalle del .?.
	 * 
	 * @param formula
	 *            Formula de operaciones aritmeticas/logicas
	 * 
	 * @param value
	 *            Valor
	 * 
	 * @param operator
	 *            Operacion aritmetica/logica a realizar
	 * 
	 * @param branch
	 *            Sucursal
	 * 
	 * @param office
	 *            Oficina
	 * 
	 * @param report
	 *            Codigo del reporte
	 * 
	 * @param title
	 * @param constantValue
	 * @param f
	 */
	private void getInsertValues(final Date processDate,
			final List<Object[]> detalle, String formula, BigDecimal value,
			String operator, final BigDecimal branch, final BigDecimal office,
			final BigDecimal report, String title,
			final BigDecimal constantValue, final Object[] f) throws Exception {

		for (Object[] d : detalle) {

			// K lines contribute their value but add nothing to the formula text. Every other
			// typed line appends its code, plus its trailing operator when one is set.
			if (d[8] != null && ((String) d[8]).compareTo("K") != 0) {

				if (((String) d[9]) != null) {

					if (((String) d[7]) != null) {

						formula += (String) d[7] + (String) d[9];

					}

				} else {

					if ((String) d[7] != null) {

						formula += (String) d[7];

					}

				}

			}

			// The operator handed in here comes from the previous detail line, because d[9] holds
			// the operator that joins this line to the next one. For the first line it is null,
			// which is only harmless because sequence 1 ignores the operator.
			value = getLineValue(processDate, d, value, operator, branch,
					office, report, constantValue);

			// This assignment must come after getLineValue, otherwise each line would be combined
			// using its own operator instead of the one carried over from the previous line.
			operator = (String) d[9];

		}

		insertValues(processDate, report, f, formula, value, branch, office,
				title);

	}

	/**
	 * Obtener el valor de linea
	 * 
	 * @param processDate
	 *            Fecha contable
	 * 
	 * @param d
	 *            Detalle del .?.
	 * 
	 * @param value
	 *            Valor calculado
	 * 
	 * @param operator
	 *            Operacion aritmetica/logica a realizar
	 * 
	 * @param branch
	 *            Sucursal
	 * 
	 * @param office
	 *            Oficina
	 * 
	 * @param report
	 *            Codigo del reporte
	 * 
	 * @param constantValue
	 */
	private BigDecimal getLineValue(final Date processDate, final Object[] d,
			BigDecimal value, final String operator, final BigDecimal branch,
			final BigDecimal office, final BigDecimal report,
			BigDecimal constantValue) throws Exception {

		// Dispatches on the parameter type in d[8]: C, P and N read account balances, M reads
		// movements, A reads absolute balances, G sums a group, L reads an earlier line, T resets
		// to zero, K reads an external variable, Q runs a stored query, and V reads a literal
		// number. Any other type leaves the value unchanged.
		if (d[8] != null && ((String) d[8]).equals("C")) {

			value = obtainCParameter(operator, processDate, branch, office,
					(String) d[7], (BigDecimal) d[3], value);

		} else if (d[8] != null && ((String) d[8]).equals("M")) {

			value = obtainMParameter(operator, processDate, branch, office,
					(String) d[7], (BigDecimal) d[3], value);

		} else if (d[8] != null && ((String) d[8]).equals("A")) {

			value = obtainAbsCParameter(operator, processDate, branch, office,
					(String) d[7], (BigDecimal) d[3], value);

		} else if (d[8] != null && ((String) d[8]).equals("P")) {

			value = obtainCParameter(operator, processDate, branch, office,
					(String) d[7], (BigDecimal) d[3], value);

		} else if (d[8] != null && ((String) d[8]).equals("G")) {

			// G ignores the operator and the running value, so it replaces whatever the line had
			// accumulated so far. Group sums read rows of this same report and date, so those rows
			// must already be inserted, which means they need a lower order.
			value = obtainGParameter(report, processDate, branch, office,
					(String) d[7]);

		} else if (d[8] != null && ((String) d[8]).equals("L")) {

			// L reads a line already stored for this report, date, branch and office. The
			// referenced line must have a lower order, or it reads as zero.
			value = obtainLParameter(report, operator, processDate, branch,
					office, (String) d[7], value, (BigDecimal) d[3]);

		} else if (d[8] != null && ((String) d[8]).equals("T")) {

			// T discards the accumulated value, so everything computed before it on this line is
			// lost.
			value = BigDecimal.ZERO;

		} else if (d[8] != null && ((String) d[8]).equals("K")) {

			constantValue = obtainVariable(processDate, (String) d[7], branch,
					office);

			value = obtainKParameter(operator, (BigDecimal) d[3], value,
					constantValue);

		} else if (d[8] != null && ((String) d[8]).equals("Q")) {

			constantValue = obtainQueryValue(processDate, (String) d[7],
					branch, office);

			value = obtainQParameter(operator, (BigDecimal) d[3], value,
					constantValue);

		} else if (d[8] != null && ((String) d[8]).equals("N")) {

			value = obtainCParameter(operator, processDate, branch, office,
					(String) d[7], (BigDecimal) d[3], value);

			// N negates the whole accumulated value, not only this line's balance. For example, a
			// running 100 plus a balance of 30 stores -130.
			value = value.multiply(new BigDecimal("-1"));

		} else if (d[8] != null && ((String) d[8]).equals("V")) {

			// The V code in d[7] must parse as a number, or the BigDecimal constructor throws
			// NumberFormatException.
			value = obtainVParameter(operator, new BigDecimal(d[7].toString()),
					value, (BigDecimal) d[3]);

		}

		return value;

	}

	/**
	 * Insertamos los valores correspondientes
	 * 
	 * @param processDate
	 *            Fecha contable
	 * 
	 * @param report
	 *            Codigos de plantillas
	 * 
	 * @param f
	 * 
	 * @param formula
	 *            Formula
	 * 
	 * @param value
	 *            Valor calculado
	 * 
	 * @param branch
	 *            Sucursal
	 * 
	 * @param office
	 *            Oficina
	 * 
	 * @param title
	 *            Titulo
	 */
	private void insertValues(final Date processDate, final BigDecimal report,
			final Object[] f, final String formula, final BigDecimal value,
			final BigDecimal branch, final BigDecimal office,
			final String title) {

		String SQL_INS_INDEXREPORT = "insert into treporteindices (cplantillareporte,cusuario,cterminal,cpersona_compania,fcontable,orden,linea,grupo,concepto,formula,valor,csucursal,coficina,titulo,fproceso,ocultar,resultado,formato,conceptocodigo) values (:report,:user,:terminal,:company,:processDate,:order,:line,:group,:concept,:formula,:value,:branch,:office,:tittle,:systemDate,:hide,:result,:format,:conceptCode)";

		SQLQuery insert = Helper.getSession()
				.createSQLQuery(SQL_INS_INDEXREPORT);

		insert.setBigDecimal(REPORT, report);

		insert.setString("user", user);

		insert.setString("terminal", terminal);

		// The company is taken from the template row f[0], not from the company field, although
		// the two match through the template filter.
		insert.setBigDecimal(COMPANY, (BigDecimal) f[0]);

		insert.setDate(PROCESS_DATE, processDate);

		insert.setBigDecimal(ORDER, (BigDecimal) f[2]);

		insert.setString("line", (String) f[6]);

		insert.setString("group", (String) f[7]);

		String concept = (String) f[8];

		// The concept is truncated to 120 characters before the insert. A null concept would throw
		// a NullPointerException here.
		insert.setString("concept", concept.length() > 120 ? concept.substring(
				0, 120) : concept);

		insert.setString("formula", formula);

		insert.setBigDecimal("value", value);

		insert.setBigDecimal(BRANCH, branch);

		insert.setBigDecimal(OFFICE, office);

		insert.setString("tittle", title);

		insert.setDate("systemDate", ApplicationDates.getDBDate());

		insert.setString("hide", (String) f[11]);

		insert.setString("result", (String) f[9]);

		insert.setString("format", (String) f[10]);

		insert.setBigDecimal("conceptCode", (BigDecimal) f[12]);

		insert.executeUpdate();

	}

	/**
	 * Analisis de los parametros Variaciones para inserta el valor
	 * 
	 * @param processDate
	 *            Fecha contable
	 * 
	 * @param nextDate
	 *            Fecha contable inicial
	 * 
	 * @param branch
	 *            Sucursal del analisis
	 * 
	 * @param office
	 *            Oficina del analisis
	 * 
	 * @param report
	 *            Codigo del reporte
	 */
	private void prepareDate(final Date processDate, final Date nextDate,
			final BigDecimal branch, final BigDecimal office,
			final BigDecimal report, final Boolean regenerate) throws Exception {

		String SQL_FORMAT = "select * from tplantillaindices p where p.fhasta = :expireDate and p.cplantillareporte = :report and p.cpersona_compania = :company order by orden";

		String SQL_DETAIL = "select * from tplantillaindicesdetalle d where d.fhasta = :expireDate and d.cpersona_compania = :company and d.cplantillareporte = :report and d.orden = :order order by splantillaindice";

		String operator = null;

		BigDecimal constantValue = BigDecimal.ZERO;

		String SQL_CONTROL = "select count(*) from treporteindices a where a.cplantillareporte = :report and a.fcontable = :processDate and a.cpersona_compania = :company and a.csucursal = :branch and a.coficina = :office";

		String SQL_DEL_INDEXREPORT = "delete from treporteindices i where i.cplantillareporte = :report and i.fcontable = :processDate and i.cpersona_compania = :company and i.csucursal = :branch and i.coficina = :office";

		SQLQuery control = Helper.getSession().createSQLQuery(SQL_CONTROL);

		control.setBigDecimal(REPORT, report);

		control.setDate(PROCESS_DATE, processDate);

		control.setInteger(COMPANY, company);

		control.setBigDecimal(BRANCH, branch);

		control.setBigDecimal(OFFICE, office);

		BigDecimal controlValue = (BigDecimal) control.uniqueResult();

		if (regenerate && !controlValue.equals(BigDecimal.ZERO)) {

			SQLQuery delete = Helper.getSession().createSQLQuery(
					SQL_DEL_INDEXREPORT);

			delete.setDate(PROCESS_DATE, processDate);

			delete.setInteger(COMPANY, company);

			delete.setBigDecimal(REPORT, report);

			delete.setBigDecimal(BRANCH, branch);

			delete.setBigDecimal(OFFICE, office);

			delete.executeUpdate();

			controlValue = BigDecimal.ZERO;

		}

		if (controlValue.equals(BigDecimal.ZERO)) {

			SQLQuery format = Helper.getSession().createSQLQuery(SQL_FORMAT);

			format.setInteger(COMPANY, company);

			format.setBigDecimal(REPORT, report);

			format.setTimestamp(EXPIRE_DATE, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

			List<Object[]> formato = format.list();

			for (Object[] f : formato) {

				BigDecimal value = BigDecimal.ZERO;

				String formula = "";

				String title = null;

				SQLQuery detail = Helper.getSession().createSQLQuery(SQL_DETAIL);

				detail.setInteger(COMPANY, company);

				detail.setBigDecimal(REPORT, report);

				detail.setBigDecimal(ORDER, (BigDecimal) f[2]);

				detail.setTimestamp(EXPIRE_DATE, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

				List<Object[]> detalle = detail.list();

				getInsertValues(processDate, nextDate, detalle, formula, value,
						operator, branch, office, report, title,
						constantValue, f);

			}

		}

	}

	/**
	 * Obtener los datos a insertar
	 * 
	 * @param processDate
	 *            Fecha contable
	 * @param nextDate
	 *            Fecha contable inicial
	 * @param detalle
	 *            Detalle del .?.
	 * @param formula
	 *            Formula de operaciones aritmeticas/logicas
	 * @param value
	 *            Valor
	 * @param operator
	 *            Operacion aritmetica/logica a realizar
	 * @param branch
	 *            Sucursal
	 * @param office
	 *            Oficina
	 * @param report
	 *            Codigo del reporte
	 * @param title
	 *            Titulo
	 * @param constantValue
	 * @param f
	 * 
	 */
	private void getInsertValues(final Date processDate, final Date nextDate,
			final List<Object[]> detalle, String formula, BigDecimal value,
			String operator, final BigDecimal branch, final BigDecimal office,
			final BigDecimal report, String title,
			final BigDecimal constantValue, final Object[] f) throws Exception {

		for (Object[] d : detalle) {

			if (d[8] != null && ((String) d[8]).compareTo("K") != 0) {

				if (((String) d[9]) != null) {

					if (((String) d[7]) != null) {

						// In variance reports the formula text wraps every parameter type except C
						// as type(code), followed by its operator. For example, an M line with
						// code 51 and operator + appends "M(51)+", while a C line appends only
						// "51+".
						formula += (((String) d[8]).compareTo("C") != 0) ? (String) d[8]

								+ "(" + (String) d[7] + ")"

								+ (String) d[9] : (String) d[7] + (String) d[9];

					}

				} else {

					if ((String) d[7] != null) {

						formula += (((String) d[8]).compareTo("C") != 0) ? (String) d[8]

								+ "(" + (String) d[7] + ")"

								: (String) d[7];

					}

				}

			}

			value = getLineValue(processDate, nextDate, d, value, operator,
					branch, office, report, constantValue);

			operator = (String) d[9];

		}

		insertValues(processDate, report, f, formula, value, branch, office,
				title);

	}

	/**
	 * Obtener el valor de la linea
	 * 
	 * @param processDate
	 *            Fecha contable
	 * @param nextDate
	 *            Fecha contable inicial
	 * @param d
	 *            Detalle del .?.
	 * @param value
	 *            Valor
	 * @param operator
	 *            Operacion aritmetica/logica a realizar C
	 * @param branch
	 *            Sucursal
	 * @param office
	 *            Oficina
	 * @param report
	 *            Codigo del reporte
	 * @param constantValue
	 * 
	 * @throws Exception
	 */
	private BigDecimal getLineValue(final Date processDate,
			final Date nextDate, final Object[] d, BigDecimal value,
			final String operator, final BigDecimal branch,
			final BigDecimal office, final BigDecimal report,
			BigDecimal constantValue) throws Exception {

		if (d[8] != null && ((String) d[8]).equals("C")) {

			// Variance line: the same computation runs at processDate and at nextDate, and the
			// line keeps the difference. For example, a balance of 1500 now and 1200 one period
			// earlier stores 300. The running value is passed into both calls, so for a sequence
			// greater than one the earlier value is added to or combined with both sides before
			// the subtraction.
			value = obtainCParameter(operator, processDate, branch, office,
					(String) d[7], (BigDecimal) d[3], value).subtract(
					obtainCParameter(operator, nextDate, branch, office,
							(String) d[7], (BigDecimal) d[3], value));

		} else if (d[8] != null && ((String) d[8]).equals("M")) {

			value = obtainMParameter(operator, processDate, branch, office,
					(String) d[7], (BigDecimal) d[3], value).subtract(
					obtainMParameter(operator, nextDate, branch, office,
							(String) d[7], (BigDecimal) d[3], value));

		} else if (d[8] != null && ((String) d[8]).equals("A")) {

			value = obtainAbsCParameter(operator, processDate, branch, office,
					(String) d[7], (BigDecimal) d[3], value).subtract(
					obtainAbsCParameter(operator, nextDate, branch, office,
							(String) d[7], (BigDecimal) d[3], value));

		} else if (d[8] != null && ((String) d[8]).equals("P")) {

			value = obtainCParameter(operator, processDate, branch, office,
					(String) d[7], (BigDecimal) d[3], value).subtract(
					obtainCParameter(operator, nextDate, branch, office,
							(String) d[7], (BigDecimal) d[3], value));

		} else if (d[8] != null && ((String) d[8]).equals("G")) {

			value = obtainGParameter(report, processDate, branch, office,
					(String) d[7]).subtract(
					obtainGParameter(report, nextDate, branch, office,
							(String) d[7]));

		} else if (d[8] != null && ((String) d[8]).equals("L")) {

			value = obtainLParameter(report, operator, processDate, branch,
					office, (String) d[7], value, (BigDecimal) d[3])
					.subtract(obtainLParameter(report, operator, nextDate,
							branch, office, (String) d[7], value,
							(BigDecimal) d[3]));

		} else if (d[8] != null && ((String) d[8]).equals("T")) {

			value = BigDecimal.ZERO;

		} else if (d[8] != null && ((String) d[8]).equals("K")) {

			constantValue = obtainVariable(processDate, (String) d[7], branch,
					office);

			value = obtainKParameter(operator, (BigDecimal) d[3], value,
					constantValue);

		} else if (d[8] != null && ((String) d[8]).equals("Q")) {

			constantValue = obtainQueryValue(processDate, (String) d[7],
					branch, office);

			value = obtainQParameter(operator, (BigDecimal) d[3], value,
					constantValue);

		} else if (d[8] != null && ((String) d[8]).equals("N")) {

			value = obtainCParameter(operator, processDate, branch, office,
					(String) d[7], (BigDecimal) d[3], value).subtract(
					obtainCParameter(operator, nextDate, branch, office,
							(String) d[7], (BigDecimal) d[3], value));

			// As in the non-variance path, the sign flip applies to the variance difference after
			// the subtraction.
			value = value.multiply(new BigDecimal("-1"));

		} else if (d[8] != null && ((String) d[8]).equals("V")) {

			value = obtainVParameter(operator, new BigDecimal(d[7].toString()),
					value, (BigDecimal) d[3]);

		}

		return value;

	}

	/**
	 * Oobtiene la fecha en base a un periodo hacia atras
	 * 
	 * @param referenceDate
	 *            Fecha referencia del reporte
	 * 
	 * @param frequency
	 *            Frecuencia del reporte
	 * 
	 * @param back
	 *            Variable para indicar si se va para tras o para adelante
	 * 
	 * @return Fecha
	 */

	private Date nextDate(final Date referenceDate, final Integer frequency,
			final Boolean back) throws Exception {

		Dates aux = new Dates(referenceDate, CalculationBase.B365365);

		BigDecimal days = null;
		BigDecimal months = null;

		String SQL_TFREQUENCY = "select numerodias,trunc(numerodias/30) meses from tfrecuenciasid where cfrecuencia = :frequency";

		SQLQuery select = Helper.getSession().createSQLQuery(SQL_TFREQUENCY);

		select.setInteger("frequency", frequency);

		// If several frequency rows are returned, the last one wins. If none are returned, months
		// stays null and the comparison below throws.
		List<Object[]> md = select.list();

		for (Object[] i : md) {

			days = (BigDecimal) BeanManager.convertObject(i[0],
					BigDecimal.class);

			months = (BigDecimal) BeanManager.convertObject(i[1],
					BigDecimal.class);

		}

		// Frequencies of 30 days or more step by whole months and snap to the month end. For
		// example, 90 days gives 3 months, so 31-Mar steps back to 31-Dec. Shorter frequencies
		// step by exact days.
		if (months.compareTo(BigDecimal.ZERO) > 0) {

			if (back) {

				aux.addField(Calendar.MONTH, -months.intValue());

			} else {

				aux.addField(Calendar.MONTH, months.intValue());

			}

			aux.setLastDateOfMonth();

		} else {

			if (back) {

				aux.addField(Calendar.DAY_OF_MONTH, -days.intValue());

			} else {

				aux.addField(Calendar.DAY_OF_MONTH, days.intValue());

			}

		}

		return aux.getDate();

	}

	/**
	 * Generar un reporte por Sucursal/Oficina/Fecha Contable/Codigo Plantilla
	 * debe regenerar?
	 * 
	 * @param codigoplantilla
	 *            Codigo de la plantilla
	 * 
	 * @param referenceDate
	 *            Fecha contable
	 * 
	 * @param period
	 *            Periodo
	 * 
	 * @param frequency
	 *            Frecuencia
	 * 
	 * @param pBranch
	 *            Sucursal actual
	 * 
	 * @param pOffice
	 *            Oficina actual
	 */
	public void generate(final BigDecimal codigoplantilla,
			final Date referenceDate, final int period,
			final int frequency, String pBranch, String pOffice) {

		String SQL_OFFICES = "select csucursal, coficina from toficinassucursal where cpersona_compania = :company and csucursal not in ('0') and csucursal like :branch and coficina like :office";

		SQLQuery offices;

		try {

			offices = Helper.getSession().createSQLQuery(SQL_OFFICES);

			offices.setInteger(COMPANY, company);

			offices.setString(BRANCH, pBranch);

			offices.setString(OFFICE, pOffice);

			ScrollableResults listOffices = offices.scroll();
			
			while (listOffices.next()) {

				BigDecimal currentBranch = (BigDecimal) listOffices.get(0);

				BigDecimal currentOffice = (BigDecimal) listOffices.get(1);

				if (isVarianceReport(codigoplantilla)) {

					// For variance reports, each date is paired with the next older one, so N
					// dates produce N-1 reports. preReport adds one extra period to compensate for
					// this.
					for (int i = 0; i < dates.size() - 1; ++i) {

						Date currentDate = dates.get(i);
						
						Date previousDate = dates.get(i + 1);

						prepareDate(currentDate, previousDate, currentBranch,
								currentOffice, codigoplantilla, regenerate);
						
						TorravioLogger.getLogger().info("REPORTE: " + codigoplantilla +
								" SUCURSAL: " + currentBranch +
								" OFICINA: " + currentOffice +
								" FECHA: " + currentDate.toString()
								);

					}

				} else {

					for (Date generateDate:dates) {

						prepareDate(generateDate, currentBranch, currentOffice,
								codigoplantilla, regenerate);
						
						TorravioLogger.getLogger().info("REPORTE: " + codigoplantilla +
								" SUCURSAL: " + currentBranch +
								" OFICINA: " + currentOffice +
								" FECHA: " + generateDate.toString()
								);

					}

				}

			}

			listOffices.close();

		} catch (Exception e) {

			throw new TorravioException(e);

		}

	}

	/**
	 * Generar un reporte por fechas contables/Codigo Plantilla debe regenerar?
	 * 
	 * @param codigoplantilla
	 *            Codigo de la plantilla
	 * 
	 * @param referenceDate
	 *            Fecha contable
	 * 
	 * @param period
	 *            Periodo
	 * 
	 * @param frequency
	 *            Frecuencia
	 */
	public void generateConsolidated(final BigDecimal codigoplantilla,
			final Date referenceDate, final int period,
			final int frequency) {

		try {

			if (isVarianceReport(codigoplantilla)) {

				for (int i = 0; i < dates.size() - 1; ++i) {

					Date currentDate = dates.get(i);
					Date previousDate = dates.get(i + 1);

					prepareDate(currentDate, previousDate, BigDecimal.ZERO,
							BigDecimal.ZERO, codigoplantilla,
							regenerate);

				}

			} else {

				for (Date generateDate:dates) {

					prepareDate(generateDate, BigDecimal.ZERO,
							BigDecimal.ZERO, codigoplantilla, regenerate);

				}

			}

		} catch (Exception e) {

			throw new TorravioException(e);

		}

	}

	/**
	 * Regenerar los reportes que se ejecutan por movimientos
	 * 
	 * @param codigoplantilla
	 *            Codigo de la plantilla
	 */
	public void generateMovementReport(final BigDecimal codigoplantilla,
			final Date referenceDate, final String pBranch,
			final String pOffice) {

		if (pBranch.compareTo("0") != 0) {

			generateNormalMovementReport(codigoplantilla, referenceDate,
					pBranch, pOffice);

		} else {

			generateConsolidatedMovementReport(codigoplantilla,
					referenceDate);

		}

	}

	private void generateNormalMovementReport(final BigDecimal codigoplantilla,
			final Date referenceDate, final String pBranch,
			final String pOffice) {
		String SQL_OFFICES = "select csucursal, coficina from toficinassucursal where cpersona_compania = :company and csucursal not in ('0') and csucursal like :branch and coficina like :office";

		SQLQuery offices;

		try {

			offices = Helper.getSession().createSQLQuery(SQL_OFFICES);

			offices.setInteger(COMPANY, company);

			offices.setString(BRANCH, pBranch);

			offices.setString(OFFICE, pOffice);

			ScrollableResults listOffices = offices.scroll();
			
			while (listOffices.next()) {

				BigDecimal currentBranch = (BigDecimal) listOffices
						.get(0);

				BigDecimal currentOffice = (BigDecimal) listOffices
						.get(1);

				// The reference date is appended on every office iteration, so dates grows with
				// each office. Only dates.get(0) is read for movement sums.
				dates.add(referenceDate);

				// Movement reports are stored under the first day of the month and sum movements
				// from that day up to the reference date.
				Date generateDate = obtainInitialDate(referenceDate);

				prepareDate(generateDate, currentBranch, currentOffice,
						codigoplantilla, regenerate);
				
				TorravioLogger.getLogger().info("REPORTE: " + codigoplantilla +
						" SUCURSAL: " + currentBranch +
						" OFICINA: " + currentOffice +
						" FECHA: " + generateDate
						);

			}

			listOffices.close();

		} catch (Exception e) {

			throw new TorravioException(e);

		}

	}

	private void generateConsolidatedMovementReport(
			final BigDecimal codigoplantilla, final Date referenceDate) {

		
		try {

			dates.add(referenceDate);

			Date generateDate = obtainInitialDate(referenceDate);

			prepareDate(generateDate, BigDecimal.ZERO,
					BigDecimal.ZERO, codigoplantilla, regenerate);
			
		} catch (Exception e) {

			throw new TorravioException(e);

		}

	}

	/**
	 * Obtener el query de fechas anteriores
	 * 
	 * @param processDate
	 *            Fecha contable
	 * 
	 * @param period
	 *            Periodo
	 * 
	 * @param frequency
	 *            Frecuencia
	 * 
	 * 
	 * @return
	 */
	public String obtainPreviousDates(Date processDate,final Integer period,final Integer frequency)
			throws Exception {

		String query = " and fcontable in(";

		if (dates==null){
		    dates = new ArrayList<Date>();
		}

		// Builds the list of dates, newest first, each one stepped back one frequency from the
		// previous. For example, period 3, monthly, starting at 31-Mar gives 31-Mar, 28-Feb and
		// 31-Jan. The same dates are returned as an IN clause for the report query.
		for (int i = 0; i < period; ++i) {

			if (i != 0) {

				processDate = nextDate(processDate, frequency, true);

				query += ",";

			}

			query += "to_timestamp('" + processDate.toString()
					+ "','yyyy-mm-dd')";

			dates.add(processDate);

		}

		query += ")";

		return query;

	}

	/**
	 * Obtener la fecha inicial del mes
	 * 
	 * @param referenceDate
	 *            Fecha contable inical
	 */
	private Date obtainInitialDate(final Date referenceDate)
			throws Exception {

		Dates initialDate = new Dates(referenceDate);

		initialDate.setField(Calendar.DAY_OF_MONTH, 1);

		return initialDate.getDate();

	}

	/**
	 * Generar el preproceso
	 * 
	 * @param pDetail
	 *            Detalle
	 * 
	 * @return
	 */
	public Detail preReport(Detail pDetail) throws Exception {
		Date referenceDate = pDetail.findFieldByName("R_FECHA").getRealDateValue();

		BigDecimal codigoplantilla = pDetail.findFieldByName("R_CODIGOPLANTILLA").getBigDecimalValue();

		Integer period = pDetail.findFieldByName("R_PERIODOS").getIntegerValue();

		Integer frequency = pDetail.findFieldByName("R_FRECUENCIA").getIntegerValue();

		String office = pDetail.findFieldByName("R_OFICINA").getStringValue();

		String branch = pDetail.findFieldByName("R_SUCURSAL").getStringValue();

		company = pDetail.getCompany();

		user = pDetail.getUser();

		terminal = pDetail.getTerminal();

		//Creo la lista de fechas
		dates = new ArrayList<Date>();

		// Generation is refused while any accounting date up to the report date is still open or
		// not yet posted.
		validateOpenDates(referenceDate);

		// All deletes and inserts for the run commit together. A failure is wrapped in
		// TorravioException before the commit is reached. A new transaction is opened after the
		// commit for the rest of the report flow.
		Helper.beginTransaction();

		// Si regeneramos o no
		regenerate = (pDetail.findFieldByNameCreate("REGENERAR").getIntegerValue()
				.intValue() == 1);

		// A template with any M detail row is treated as a movement report and stored under the
		// first day of the month, regardless of its type.
		if (isMovementReport(codigoplantilla)) {

			pDetail
					.findFieldByNameCreate("R_FECHAS")
					.setValue(
							" and fcontable=to_timestamp('"
									+ obtainInitialDate(referenceDate).toString()
									+ "','yyyy-mm-dd')");

			// Generando el movimiento de los reportes diarios
			generateMovementReport(codigoplantilla, referenceDate, branch,
					office);

		} else {

			// Obtenemos las fechas anteriores
			if (isVarianceReport(codigoplantilla)) {

				// Aumentamos el periodo para las variaciones
				period = period + 1;

			}

			pDetail.findFieldByNameCreate("R_FECHAS").setValue(
					obtainPreviousDates(referenceDate, period, frequency));

			// A branch of "0" selects the consolidated run, stored under branch 0 and office 0.
			// Otherwise each matching office is processed through the LIKE patterns.
			if (branch.compareTo("0") != 0) { // Por sucursal/oficina

				generate(codigoplantilla, referenceDate, period, frequency,
						branch, office);

			} else { // Consolidado

				generateConsolidated(codigoplantilla, referenceDate, period,
						frequency);

			}

		}

		Helper.commitTransaction();

		Helper.beginTransaction();

		return pDetail;

	}

	/**
	 * Leer el catalogo de cuentas par revisar
	 * 
	 * @param account
	 *            Codigo de la cuenta
	 * 
	 * @return
	 */
	private Boolean isCreditAccount(final String account) {

		Boolean creditAccount = false;

		char balanceGroup = account.charAt(0);

		Tbalancegroupid balancegroupid = (Tbalancegroupid) Helper.getBean(
				Tbalancegroupid.class, balanceGroup + "");

		// The balance group is keyed by the first character of the account. A missing group or a
		// sum type other than C keeps the sign.
		if (balancegroupid != null && balancegroupid.getSuma().compareTo("C") == 0) {

			creditAccount = true;

		}

		return creditAccount;

	}

	/**
	 * Determinar si es un reporte de movimiento
	 * 
	 * @param indexReport
	 *            Codigo del reporte
	 */
	private Boolean isMovementReport(final BigDecimal indexReport) {

		Boolean movement = false;

		String SQL_MOVEMENT = "select count(*) from tplantillaindicesdetalle a where a.cplantillareporte = :report and a.cpersona_compania = :company and a.fhasta = :expireDate and a.tipoparametro = 'M'";

		SQLQuery sqlQuery = Helper.getSession().createSQLQuery(SQL_MOVEMENT);

		sqlQuery.setBigDecimal(REPORT, indexReport);

		sqlQuery.setInteger(COMPANY, company);

		sqlQuery.setTimestamp(EXPIRE_DATE, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

		BigDecimal total = (BigDecimal) sqlQuery.uniqueResult();

		if (total.compareTo(BigDecimal.ZERO) != 0) {

			movement = true;

		}

		return movement;

	}

	/**
	 * Determinar si es un reporte variacion.
	 * 
	 * @param indexReport
	 *            Codigo del reporte
	 */
	private Boolean isVarianceReport(final BigDecimal indexReport) {

		Boolean movement = false;

		String SQL_VARIANCE = "select a.ctipoplantillareporte from tcodigosplantillareportesid a where a.cplantillareporte = :report and a.cpersona_compania = :company ";

		SQLQuery sqlQuery = Helper.getSession().createSQLQuery(SQL_VARIANCE);

		sqlQuery.setBigDecimal(REPORT, indexReport);

		sqlQuery.setInteger(COMPANY, company);

		String type = (String) sqlQuery.uniqueResult();

		if (type != null && type.compareTo("V") == 0) {

			movement = true;

		}

		return movement;

	}

	/**
	 * Genera el archivo XML con los valores por concepto del reporte, si se
	 * solicita.
	 * 
	 * @param pDetail
	 *            Detalle
	 * 
	 * @return
	 */
	public Detail postReport(Detail pDetail) throws Exception {

		String officeFilter = pDetail.findFieldByName("R_OFICINA").getStringValue();

		String branchFilter = pDetail.findFieldByName("R_SUCURSAL").getStringValue();

		String sql = HQL_GETINFO;

		sql += "and t.pk.coficina like :office and t.pk.csucursal like :branch ";

		sql += HQL_GROUPBY;

		Field field = pDetail.findFieldByName("GENERARXML");

		Boolean generateXML = field != null && field.getStringValue() != null && field.getStringValue().compareTo("1") == 0;

		Integer report = pDetail.findFieldByName("R_CODIGOPLANTILLA").getIntegerValue();

		if (generateXML) {

			UtilHB utilHB = new UtilHB(sql);

			utilHB.setInteger(REPORT, report);

			utilHB.setInteger(COMPANY, pDetail.getCompany());

			utilHB.setDate(PROCESS_DATE, pDetail.findFieldByName("R_FECHA").getRealDateValue());

			utilHB.setString(OFFICE, officeFilter);

			utilHB.setString(BRANCH, branchFilter);

			ScrollableResults values = utilHB.getScroll();

			createXMLFile(report, values);

		}

		return pDetail;

	}

	private void createXMLFile(Integer report, ScrollableResults values)
			throws Exception {

		DocumentBuilderFactory docFactory = DocumentBuilderFactory
				.newInstance();

		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

		// Creamos el objeto Document
		Document doc = docBuilder.newDocument();

		Element form = doc.createElement("formulario");
		form.setAttribute("version", "0.2");

		doc.appendChild(form);

		Element header = doc.createElement("cabecera");

		form.appendChild(header);

		ScrollableResults headerFields = getAuxiliarFields(report, "C");

		while (headerFields.next()) {

			Element element = doc
					.createElement(headerFields.getString(0).toLowerCase());

			element.appendChild(doc.createTextNode(headerFields.getString(1)));

			header.appendChild(element);

		}

		headerFields.close();

		Element detail = doc.createElement("detalle");

		form.appendChild(detail);

		Map<Integer, Object> fields = new HashMap<Integer, Object>();

		ScrollableResults detailFields = getAuxiliarFields(report, "D");

		while (detailFields.next()) {

			String concept = detailFields.getString(0);

			String value = detailFields.getString(1);

			// Detail field codes must be numeric. Default values are loaded first, so computed
			// concept sums overwrite them for the same key.
			fields.put(Integer.valueOf(concept), value);

		}

		detailFields.close();

		while (values.next()) {

			Integer concept = values.getInteger(0);

			// Sums are rounded up to 2 decimals, away from zero. For example, 1.231 becomes 1.24
			// and -1.231 becomes -1.24.
			BigDecimal value = values.getBigDecimal(1).setScale(2, RoundingMode.UP);

			fields.put(concept, value.toString());

		}

		values.close();

		// The fields are sorted numerically so the campo elements come out in ascending concept
		// order.
		SortedSet<Integer> keys = new TreeSet<Integer>(fields.keySet());

		for (Integer key : keys) {

			Element conceptField = doc.createElement("campo");

			conceptField.setAttribute("numero", key.toString());

			if (fields.get(key) != null) {

				conceptField.appendChild(doc.createTextNode(fields.get(key)
						.toString()));

			}

			detail.appendChild(conceptField);

		}

		String path = PropertiesHandler.getConfig("reports").getString(
				"rutaReportes");

		String others = PropertiesHandler.getConfig("reports").getString(
				"carpetaOtros");

		// The file name is the configured path, then the other-reports folder, then the report
		// code with .xml appended, so the configured values need their own separators.
		FileHelper.writeFile(new File(path + others + report + ".xml").toString(),
				XmlHelper.nodeToString(form));

		TorravioLogger.getLogger().info(
				"Reporte XML guardado como " + path + others + report + ".xml");

	}

	private ScrollableResults getAuxiliarFields(Integer report, String type) {

		UtilHB utilHB = new UtilHB(HQL_AUXILIAR_FIELDS);

		utilHB.setString(REPORT, report.toString());

		utilHB.setTimestamp(EXPIRE_DATE, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

		utilHB.setString("type", type + "%");

		return utilHB.getScroll();

	}

	/**
	 * Valida que todas las fechas esten cerradas hasta la fecha de reporte.
	 * 
	 * @param reportDate
	 */
	private void validateOpenDates(Date reportDate) {

		UtilHB utilHB = new UtilHB(SQL_OPEN_DATES);

		utilHB.setInteger(COMPANY, company);
		
		utilHB.setTimestamp(EXPIRE_DATE, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		
		utilHB.setDate("reportDate", reportDate);
		
		Long registers = (Long) utilHB.getObject();
		
		// The count covers every subsystem date on or before the report date that is neither
		// closed nor posted.
		if (registers > 0) {
			
			throw new TorravioException(
					"CTA047", 
					"LA FECHA {0} Y ANTERIORES TIENEN QUE ESTAR CERRADAS Y MAYORIZADAS", 
					new Object[] { new SimpleDateFormat("dd-MM-yyyy").format(reportDate) });
			
		}
		
	}
	
}
