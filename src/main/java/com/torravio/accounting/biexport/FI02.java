/*
 * Builds the FI02 report: one line per current loan account of company 2. Each line holds client,
 * identification, amount, summed rate, opening and due dates, country and product descriptions,
 * installment type, status, risk rating and term. The constructor calls delete on the ReportData
 * for the date and code. fill runs FI02_SQL through a cursor and hands each row to fillLine, which
 * appends a 21-field ReportLine to the current ReportData. Every 100 lines the batch is saved and
 * a new ReportData started, and the rest is saved at the end.
 */
package com.torravio.accounting.biexport;

import com.torravio.accounting.atomos.XLSFiller;
import com.torravio.accounting.report.ReportData;
import com.torravio.accounting.report.ReportField;
import com.torravio.accounting.report.ReportHelper;
import com.torravio.accounting.report.ReportLine;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;

import java.sql.Date;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;
import org.hibernate.type.BigDecimalType;
import org.hibernate.type.DateType;
import org.hibernate.type.LongType;
import org.hibernate.type.StringType;

/**
 *
 * prestamos (colocaciones) por cliente
 *
 */
public class FI02 implements XLSFiller {

    /**
     * Used only as the key of each ReportData. The query binds no date, so the rows reflect the
     * current versions whatever date is given.
     */
    private Date reportDate;
    /**
     * The batch being filled; fill replaces it after each save of 100 lines.
     */
    private ReportData reportData;

    /**
     * One row per current loan account of the company. tcuenta and tpersona are joined at the same
     * FHASTA version. Both joins are outer, so a loan with no matching account or person still
     * appears, with nulls in those columns. TASA adds up all category rates of the account and is
     * null when it has none.
     * Country, product group and product descriptions are the 'ES' rows of the matching version.
     * GARANTIA, LINEAFINACIERA, INVERSION, TIPOPRESTAMO and PROVISION are fixed single-blank
     * columns.
     */
    private static final String FI02_SQL="SELECT " +
            "c.CPERSONA_CLIENTE , " +
            "p.NOMBRELEGAL , " +
            "    cc.CCUENTA, " +
            "p.CTIPOIDENTIFICACION, " +
            "p.IDENTIFICACION, " +
            "cc.MONTOPRESTAMO, " +
            "    ( SELECT SUM(cct.TASA) " +
            "FROM " +
            "            TCUENTACATEGORIASTASAS cct " +
            "WHERE cct.CCUENTA=cc.CCUENTA " +
            "        AND cct.CPERSONA_COMPANIA=cc.CPERSONA_COMPANIA " +
            "AND cct.FHASTA=cc.FHASTA " +
            "    ) " +
            "TASA, " +
            "cc.FAPERTURA, " +
            "cc.FVENCIMIENTO, " +
            "( SELECT " +
            "            a.DESCRIPCION " +
            "FROM tpaises a " +
            "WHERE " +
            "            a.cpais=p.cpais " +
            "AND a.fhasta=c.fhasta " +
            "AND a.cidioma='ES' " +
            "    ) " +
            "PAIS, " +
            "( SELECT gp.DESCRIPCION " +
            "FROM TGRUPOSPRODUCTO gp " +
            "WHERE gp.CIDIOMA='ES' " +
            "        AND gp.FHASTA=c.FHASTA " +
            "AND gp.CSUBSISTEMA=c.CSUBSISTEMA " +
            "        AND gp.CPERSONA_COMPANIA=cc.CPERSONA_COMPANIA " +
            "        AND gp.CGRUPOPRODUCTO=c.CGRUPOPRODUCTO " +
            ") " +
            "GPRODUCTO, " +
            "( " +
            "        SELECT gp.DESCRIPCION " +
            "FROM TPRODUCTO gp " +
            "        WHERE gp.CIDIOMA='ES' " +
            "AND gp.FHASTA=c.FHASTA " +
            "        AND gp.CSUBSISTEMA=c.CSUBSISTEMA " +
            "AND gp.CPERSONA_COMPANIA=cc.CPERSONA_COMPANIA " +
            "        AND gp.CGRUPOPRODUCTO=c.CGRUPOPRODUCTO " +
            "AND gp.CPRODUCTO=c.CPRODUCTO " +
            ") " +
            "    PRODUCTO, " +
            "CAST(' 'AS VARCHAR(1)) GARANTIA, " +
            "    CAST(' 'AS VARCHAR(1)) LINEAFINACIERA, " +
            "CAST(' 'AS VARCHAR(1)) INVERSION, " +
            "    CAST(' 'AS VARCHAR(1)) TIPOPRESTAMO, " +
            "( SELECT CTIPOCUOTA " +
            "        FROM TPRODUCTOCOLOCACIONES pc " +
            "WHERE " +
            "            pc.CPERSONA_COMPANIA=cc.CPERSONA_COMPANIA " +
            "AND pc.CSUBSISTEMA=c.CSUBSISTEMA " +
            "        AND pc.CGRUPOPRODUCTO=c.CGRUPOPRODUCTO " +
            "AND pc.CPRODUCTO=c.CPRODUCTO " +
            "        AND pc.FHASTA=cc.FHASTA " +
            ") " +
            "AMORTIZACION, " +
            "c.CESTATUSCUENTA, " +
            "    c.CCALIFICACIONRIESGO, " +
            "cc.PLAZO, " +
            "CAST(' 'AS VARCHAR(1)) PROVISION " +
            "FROM " +
            "    TCUENTACOLOCACIONES cc " +
            "LEFT OUTER JOIN tcuenta c " +
            "ON c.CCUENTA=cc.CCUENTA " +
            "AND c.FHASTA=cc.FHASTA " +
            "AND c.CPERSONA_COMPANIA=cc.CPERSONA_COMPANIA " +
            "LEFT OUTER JOIN tpersona p " +
            "ON p.CPERSONA=c.CPERSONA_CLIENTE " +
            "AND p.FHASTA=c.FHASTA " +
            "WHERE cc.FHASTA=:fhasta " +
            "AND cc.CPERSONA_COMPANIA=:cia";

    public FI02(Date pReportDate) throws Exception {
    reportDate=pReportDate;
    reportData=new ReportData(reportDate, "FI02");
    // The delete call runs when the object is constructed, before fill is ever called.
    reportData.delete();
    }

    @Override
    public void fill() throws Exception {
        // Each addScalar name must match a column alias in FI02_SQL, and the order of the
        // declarations fixes the positions fillLine reads, from CPERSONA_CLIENTE at 0 to PROVISION
        // at 20. Adding or moving a column means changing the query, this list and the indexes in
        // fillLine together.
        SQLQuery qry=Helper.createSQLQuery(FI02_SQL);
        qry.addScalar("CPERSONA_CLIENTE", new LongType());
        qry.addScalar("NOMBRELEGAL", new StringType());
        qry.addScalar("CCUENTA", new StringType());
        qry.addScalar("CTIPOIDENTIFICACION", new StringType());
        qry.addScalar("IDENTIFICACION", new StringType());
        qry.addScalar("MONTOPRESTAMO", new BigDecimalType());
        qry.addScalar("TASA", new BigDecimalType());
        qry.addScalar("FAPERTURA", new DateType());
        qry.addScalar("FVENCIMIENTO", new DateType());
        qry.addScalar("PAIS", new StringType());
        qry.addScalar("GPRODUCTO", new StringType());
        qry.addScalar("PRODUCTO", new StringType());
        qry.addScalar("GARANTIA", new StringType());
        qry.addScalar("LINEAFINACIERA", new StringType());
        qry.addScalar("INVERSION", new StringType());
        qry.addScalar("TIPOPRESTAMO", new StringType());
        qry.addScalar("AMORTIZACION", new StringType());
        qry.addScalar("CESTATUSCUENTA", new StringType());
        qry.addScalar("CCALIFICACIONRIESGO", new StringType());
        qry.addScalar("PLAZO", new BigDecimalType());
        qry.addScalar("PROVISION", new StringType());
        // Only :fhasta and :cia are bound; unlike FI01 there is no date parameter, so reportDate
        // does not filter rows.
        qry.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        qry.setInteger("cia", 2);

        // Uses the default scroll mode, and the finally block closes the cursor even if a line or
        // a save fails.
        ScrollableResults scroll=qry.scroll();

        try {
        	// Line numbers keep counting across batches: once cont reaches 100 the batch is saved,
        	// and the next row, numbered 100, starts a new ReportData.
        	long cont=0;
            while (scroll.next()) {
	            fillLine(scroll, cont);
	            cont++;
	
	            if ((cont%100)==0) {
	                reportData.save();
	                reportData=new ReportData(reportDate, "FI02");
	            }
            }

            // Saves the final partial batch. With zero rows or an exact multiple of 100, this
            // ReportData has no lines.
            reportData.save();
        } finally {
            scroll.close();
        }
    }

    /**
     * The new ReportLine is attached to the current ReportData first and its field list is filled
     * afterwards. Field index i mirrors scalar position i from fill.
     */
    private void fillLine(ScrollableResults pScroll, long pLine) throws Exception {
    ReportLine rl=new ReportLine(pLine);
    List<ReportField> rfl=rl.getFields();
    reportData.getLines().add(rl);
    ReportHelper rh=ReportHelper.getInstance();

    // The client and person columns come from outer joins, so for a loan with no matching tcuenta
    // or tpersona row these getters return null.
    rfl.add(rh.createLongField(0, pScroll.getLong(0))); //CPERSONA_CLIENTE
    rfl.add(rh.createStringField(1, pScroll.getString(1), 1000)); //NOMBRELEGAL
    rfl.add(rh.createStringField(2, pScroll.getString(2), 1000)); //CCUENTA
    rfl.add(rh.createStringField(3, pScroll.getString(3), 1000)); //CTIPOIDENTIFICACION
    rfl.add(rh.createStringField(4, pScroll.getString(4), 1000)); //IDENTIFICACION
    rfl.add(rh.createBigDecimalField(5, pScroll.getBigDecimal(5), "#0.00")); //MONTOPRESTAMO
    rfl.add(rh.createBigDecimalField(6, pScroll.getBigDecimal(6), "#0.00")); //TASA
    // The cast relies on Hibernate's DateType giving java.sql.Date values. The yyyyMMdd pattern
    // writes the date as four year digits, then two month and two day digits, with no separators.
    rfl.add(rh.createDateField(7, (Date) pScroll.getDate(7), "yyyyMMdd")); //FAPERTURA
    rfl.add(rh.createDateField(8, (Date) pScroll.getDate(8), "yyyyMMdd")); //FVENCIMIENTO

    rfl.add(rh.createStringField(9, pScroll.getString(9), 1000)); //PAIS
    rfl.add(rh.createStringField(10, pScroll.getString(10), 1000)); //GPRODUCTO
    rfl.add(rh.createStringField(11, pScroll.getString(11), 1000)); //PRODUCTO
    // Positions 12 to 15 are the fixed blank columns of the query, so each holds a single space.
    rfl.add(rh.createStringField(12, pScroll.getString(12), 1000)); //GARANTIA
    rfl.add(rh.createStringField(13, pScroll.getString(13), 1000)); //LINEAFINACIERA
    rfl.add(rh.createStringField(14, pScroll.getString(14), 1000)); //INVERSION
    rfl.add(rh.createStringField(15, pScroll.getString(15), 1000)); //TIPOPRESTAMO
    // AMORTIZACION is the CTIPOCUOTA of the product's TPRODUCTOCOLOCACIONES row at the loan's
    // version, or null when no row matches.
    rfl.add(rh.createStringField(16, pScroll.getString(16), 1000)); //AMORTIZACION
    rfl.add(rh.createStringField(17, pScroll.getString(17), 1000)); //CESTATUSCUENTA
    rfl.add(rh.createStringField(18, pScroll.getString(18), 1000)); //CCALIFICACIONRIESGO
    // PLAZO uses the pattern "#0.00", which keeps at least one integer digit and
    // two decimals, so 7 is shown as 7.00.
    rfl.add(rh.createBigDecimalField(19, pScroll.getBigDecimal(19), "#0.00")); //PLAZO
    // PROVISION is likewise a fixed single blank from the query.
    rfl.add(rh.createStringField(20, pScroll.getString(20), 1000)); //PROVISION
    }

}
