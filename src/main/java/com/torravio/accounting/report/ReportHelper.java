package com.torravio.accounting.report;

import com.torravio.accounting.math.MathEval;
import com.torravio.common.BeanManager;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

/**
 * Ayuda a realizar tareas de creacion de reportes y campos.
 * 
 * 
 */
public final class ReportHelper {

    /**
     * Lazily created single instance; creation is guarded by the class lock so two threads cannot
     * build two instances.
     */
    private static ReportHelper instance = null;

    public static ReportHelper getInstance() {
        synchronized (ReportHelper.class) {
            if (ReportHelper.instance == null) {
                ReportHelper.instance = new ReportHelper();
            }
        }
        return ReportHelper.instance;
    }

    private ReportHelper() {
        super();
    }
    
    /**
     * Crea un campo para representar un numero grande.
     * 
     * @param pNumber
     *            numero del campo
     * @param pValue
     *            value que contendra el campo
     * @param pFormat
     *            formato del campo
     * @param pValid
     *            indica si es valido
     * @return el campo construido
     * @throws Exception
     *             cuando ocurre algun error que se define en la excepcion
     */
    public ReportField createBigDecimalField(final int pNumber, final BigDecimal pValue, final String pFormat,
            final boolean pValid) throws Exception {
        // A null value gives a field whose value comes from converting null.
        String value = (String) BeanManager.convertObject(pValue, String.class);
        ReportField rf = new ReportField(pNumber, value);
        rf.setFormat(pFormat);
        rf.setDataType(ReportDataType.NUMBER);
        // The result flag is the inverse of pValid, so it is set when the value is reported as not
        // valid.
        rf.setResult(!pValid);
        return rf;
    }

    /**
     * Crea un campo para representar un numero grande.
     * 
     * @param pNumber
     *            numero del campo
     * @param pValue
     *            value que contendra el campo
     * @param pFormat
     *            formato del campo
     * @return el campo construido
     * @throws Exception
     *             cuando ocurre algun error que se define en la excepcion
     */
    public ReportField createBigDecimalField(final int pNumber, final BigDecimal pValue, final String pFormat)
            throws Exception {
        // A null value is passed on with pValid false, which marks the field as a result.
        if (pValue == null) {
            return createBigDecimalField(pNumber, pValue, pFormat, false);
        }
        return createBigDecimalField(pNumber, pValue, pFormat, true);
    }

    /**
     * Crea un campo para representar una fecha.
     * 
     * @param pNumber
     *            numero del campo
     * @param pValue
     *            value de la fecha
     * @param pFormat
     *            formato de la fecha
     * @return el campo construido
     * @throws Exception
     *             cuando ocurre algun error que se define en la excepcion
     */
    public ReportField createDateField(final int pNumber, final java.sql.Date pValue, final String pFormat)
            throws Exception {
        String value = null;
        // With no format the date goes through the generic conversion; with a format a null date
        // leaves the value null.
        if (pFormat == null) {
            value = (String) BeanManager.convertObject(pValue, String.class);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(pFormat);
            if (pValue != null) {
                value = sdf.format(pValue);
            }
        }
        ReportField rf = new ReportField(pNumber, value);
        rf.setDataType(ReportDataType.DATE);
        rf.setFormat(pFormat);
        return rf;
    }

    /**
     * Crea un campo para cierto tipo de dato.
     * 
     * @param pNumber
     *            numero del campo
     * @param pValue
     *            value desde el cual se calculara el contenido
     * @param pClass
     *            tipo de dato a usar
     * @param pFormat
     *            formato a usar
     * @return campo creado
     * @throws Exception
     *             cuando ocurre algun error que se define en la excepcion
     */
    public ReportField createFormulaField(final int pNumber, final String pValue, final Class<?> pClass,
            final String pFormat) throws Exception {
        MathEval me = new MathEval(pValue);
        Object eval = me.evalObject();
        // Dates and timestamps keep their type for conversion; any other result is turned into
        // text first. A null evaluation result throws here.
        if(! (eval instanceof Date) && ! (eval instanceof Timestamp) )
            	eval = eval.toString();
		Object value = BeanManager.convertObject(eval, pClass);
        ReportField rf = new ReportField(pNumber, value.toString());
        if (pFormat != null) {
            rf.setFormat(pFormat);
        }
        // Only numeric results are typed NUMBER; everything else keeps the CHARACTER default, even
        // a converted date.
        if (value instanceof Number) {
            rf.setDataType(ReportDataType.NUMBER);
        }
        return rf;
    }

    /**
     * Crea un campo para representar un numero.
     * 
     * @param pNumber
     *            numero del campo
     * @param pValue
     *            value que contendra el campo
     * @return el campo construido
     * @throws Exception
     *             cuando ocurre algun error que se define en la excepcion
     */
    public ReportField createLongField(final int pNumber, final Long pValue) throws Exception {
        // A null pValue throws here.
        ReportField rf = new ReportField(pNumber, pValue.toString());
        rf.setDataType(ReportDataType.NUMBER);
        return rf;
    }

    /**
     * Crea un campo para uns tring.
     * 
     * @param pNumber
     *            numero de este
     * @param pValue
     *            value de la cadena
     * @param pLongitud
     *            longitud del campo
     * @return campo construido
     * @throws Exception
     *             cuando ocurre algun error que se define en la excepcion
     */
    public ReportField createStringField(final int pNumber, final String pValue, final int pLongitud) throws Exception {
        String value = pValue;
        // Longer strings are cut to pLongitud characters, so "ABCDEF" with length 4 becomes
        // "ABCD"; null stays null.
        if (value != null && value.length() > pLongitud) {
            value = value.substring(0, pLongitud);
        }
        return new ReportField(pNumber, value);
    }

}
