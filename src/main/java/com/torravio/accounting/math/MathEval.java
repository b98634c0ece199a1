package com.torravio.accounting.math;

import com.torravio.accounting.math.functions.CFunction;
import com.torravio.accounting.math.functions.KFunction;
import com.torravio.common.logger.TorravioLogger;

import java.math.BigDecimal;

import org.apache.log4j.Logger;
import org.nfunk.jep.JEP;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * Wraps one JEP parser with C and K registered, undeclared variables rejected and implicit
 * multiplication off; constants must be added through setConstant before eval, or the parse fails.
 */
public class MathEval {
	private static final Logger LOG = TorravioLogger.getLogger();
	private JEP parser = new JEP(); // My Math Expression parser
	private String expression;

	/**
	 * 
	 * @param pExpression
	 * @throws Exception
	 */
	public MathEval(String pExpression) throws Exception {
		// Allow some standard constants
		parser.addStandardConstants();

		// Allow some standard functions
		parser.addStandardFunctions();
		
		// Allow some functions
		setFunction("C", new CFunction());
		// Registered after the standard functions, so a standard function of the same name would
		// be replaced by these.
		setFunction("K", new KFunction());

		// Don't allow undeclared variables in the expression. This is to avoid
		// typo errors
		parser.setAllowUndeclared(false);

		// By default the expression is implicitly multiplied. This means that
		// spaces can be used as delimiters when more than one variable is
		// present. Since 2sin(x) is very different to 2*sin(x), we will turn
		// off implicit multiplication
		parser.setImplicitMul(false);
		
		// Assign expression
		expression = pExpression;
	}

	/**
	 * Evaluates the expression and returns the result. 
	 * 
	 * @callgraph
	 * 
	 * @return result
	 * @throws Exception
	 */
	public BigDecimal eval() throws Exception {
		// Parse the expression
		parse();

		// Check to see if there was an error.
		if (parser.hasError()) {
			// Turns a silent parse failure into an exception, so getValue is never read from a
			// failed parse.
			throw new ParseException(parser.getErrorInfo());
		}

		// Get the result and log it
		Double val = parser.getValue();
		// The value passes through a double, so a BigDecimal from C or K loses exact decimal
		// precision here; 0.1 becomes BigDecimal.valueOf(0.1), which is 0.1, but sums of such
		// values can carry binary rounding.
		LOG.debug(val);
		return BigDecimal.valueOf(val.doubleValue());
	}
	

	/**
	 * Evaluates the expression and returns the result. 
	 * 
	 * @callgraph
	 * 
	 * @return result
	 * @throws Exception
	 */
	public Object evalObject() throws Exception {
		// Parse the expression
		parse();

		// Check to see if there was an error.
		if (parser.hasError()) {
			// Same guard as eval; the result here keeps whatever type the expression produced.
			throw new ParseException(parser.getErrorInfo());
		}

		// Get the result
		return parser.getValueAsObject();
	}	
	
	public String getExpression() throws Exception {
		return expression;
	}

	/**
	 * Parsea la expresion matematica
	 * 
	 * @callgraph
	 * 
	 * @throws Exception
	 */
	private void parse() throws Exception {
		// Reparsed on every evaluation, so a setExpression or setConstant made between calls takes
		// effect.
		parser.parseExpression(expression);
	}

	/**
	 * 
	 * @param pName
	 * @param pVal
	 * @throws Exception
	 */
	public void setConstant(String pName, Object pVal) throws Exception {
		parser.addConstant(pName, pVal);
	}

	/**
	 * 
	 * @param expression
	 */
	public void setExpression(String expression) {
		this.expression = expression;
	}

	/**
	 * 
	 * @param pName
	 * @param pCommand
	 */
	public void setFunction(String pName, PostfixMathCommand pCommand) {
		parser.addFunction(pName, pCommand);
	}
}
