/*
 * Builds the FI01 report for a date, with one line per movement account of the current catalog
 * version for company 2, its description and that day's balance. The constructor calls delete on a
 * ReportData for the date and code. fill then streams the query and turns each row into a
 * ReportLine through fillLine. It saves the collected ReportData every 100 lines and starts a new
 * one. fillLine appends to whichever ReportData is current, so it only makes sense when called
 * from fill.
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
import org.hibernate.type.StringType;

/**
 *
 * catalogo de cuentas
 *
 */
public class FI01 implements XLSFiller {

    private Date reportDate;
    private ReportData reportData;

    /**
     * The left join keeps catalog accounts that have no balance row on :date, and COALESCE shows
     * their balance as 0. Only rows with movimiento '1' at the :fhasta version are listed, ordered
     * by account code.
     */
    private static final String FI01_SQL="SELECT " +
            "cc.CODIGOCONTABLE, " +
            "( SELECT " +
            "            c.NOMBRECUENTA " +
            "FROM TCUENTACONTABLE c " +
            "WHERE " +
            "            c.CODIGOCONTABLE=cc.CODIGOCONTABLE " +
            "        AND c.CPERSONA_COMPANIA=cc.CPERSONA_COMPANIA" +
            " AND c.FHASTA=cc.FHASTA )" +
            "     DESCRIPCION, " +
            "COALESCE(sc.SALDO,0) SALDO " +
            "FROM TCATALOGOCUENTAS cc " +
            "LEFT OUTER JOIN TSALDOSCONTABLESDIARIO sc " +
            "ON sc.CODIGOCONTABLE=cc.CODIGOCONTABLE " +
            "AND sc.FCONTABLE=:date " +
            "AND sc.CPERSONA_COMPANIA=cc.CPERSONA_COMPANIA " +
            "WHERE " +
            "    cc.FHASTA=:fhasta " +
            "AND cc.movimiento='1' " +
            "AND cc.CPERSONA_COMPANIA=:cia " +
            "ORDER BY " +
            "    cc.CODIGOCONTABLE";

    public FI01(Date pReportDate) throws Exception {
        reportDate=pReportDate;
        reportData=new ReportData(reportDate, "FI01");
        reportData.delete();
    }

    @Override
    public void fill() throws Exception {
    SQLQuery qry=Helper.createSQLQuery(FI01_SQL);
    qry.addScalar("CODIGOCONTABLE", new StringType());
    qry.addScalar("DESCRIPCION", new StringType());
    qry.addScalar("SALDO", new BigDecimalType());
    qry.setDate("date", reportDate);
    qry.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
    qry.setInteger("cia", 2);

    ScrollableResults scroll=qry.scroll();

    try {
        long cont=0;
        while (scroll.next()) {
        fillLine(scroll, cont);
        cont++;

            if ((cont%100)==0) {
                reportData.save();
                reportData=new ReportData(reportDate, "FI01");
            }
        }

        // Saves the last partial batch. When the row count is a multiple of 100, including zero,
        // this saves a ReportData with no lines.
        reportData.save();
        } finally {
            // Closing the cursor in finally releases it even when fillLine or a save throws.
            scroll.close();
        }
    }

    private void fillLine(ScrollableResults pScroll, long pLine) throws Exception {
    ReportLine rl=new ReportLine(pLine);
    List<ReportField> rfl=rl.getFields();
    reportData.getLines().add(rl);
    ReportHelper rh=ReportHelper.getInstance();

    // Field positions 0 to 2 follow the column order of the query, and string fields are given a
    // width of 1000.
    rfl.add(rh.createStringField(0, pScroll.getString(0), 1000)); //CODIGOCONTABLE
    rfl.add(rh.createStringField(1, pScroll.getString(1), 1000)); //DESCRIPCION
    rfl.add(rh.createBigDecimalField(2, pScroll.getBigDecimal(2), "#0.00")); //SALDO
    }

}
