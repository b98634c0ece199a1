/*
 * Exports every current-version row of TCUENTAINVERSIONES as report lines stored under the code
 * "FI04" for the given date. Each row holds the issue and maturity dates, the issuer's legal name
 * and a set of amounts and rates. The constructor sets up the first block and deletes it, and then
 * fill() scrolls the rows. fillLine turns each row into a 15-field ReportLine, and fill() saves
 * the block and starts a new one every 100 lines.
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
import org.hibernate.type.StringType;

public class FI04 implements XLSFiller {

    private Date reportDate;

    /**
     * The block that receives new lines, replaced after each save.
     */
    private ReportData reportData;

    /**
     * Only NOMBREEMISOR comes from a subquery, the issuer's TPERSONA row with FHASTA equal to
     * FNCFHASTA(). COSTO and PRECIOCOMPRA are the literal '0', and all other values come straight
     * from the investment row.
     */
    private static final String FI04_SQL = 
		"SELECT INV.CCUENTA, INV.FEMISION, "+
	    "    INV.FVENCIMIENTO, ( SELECT TP.NOMBRELEGAL FROM "+
            "            TPERSONA TP WHERE TP.CPERSONA=INV.CPERSONA_EMISOR "+
        "        AND TP.FHASTA=FNCFHASTA() ) NOMBREEMISOR, INV.VALORNOMINAL, "+
    	"    '0' COSTO, INV.VALORMERCADO, INV.VALORNOMINAL, '0' PRECIOCOMPRA, "+
    	"    INV.VALORPRIMA, INV.VALORDESCUENTO, INV.INTERESACUMULADO, INV.INTERES, "+
    	"    INV.TASA, INV.TASAEFECTIVA FROM TCUENTAINVERSIONES INV WHERE INV.FHASTA=FNCFHASTA();";
		

    public FI04(Date pReportDate) throws Exception {
        this.reportDate = pReportDate;

        this.reportData = new ReportData(this.reportDate, "FI04");
        // Runs before any line is added, so it precedes everything fill() saves.
        this.reportData.delete();
    }

    @Override
    public void fill() throws Exception {
        SQLQuery qry = Helper.createSQLQuery(FI04.FI04_SQL);
        
        // The order of these calls fixes positions 0 to 14, which fillLine reads by index.
        qry.addScalar("CCUENTA", new StringType());
        qry.addScalar("FEMISION", new DateType());
        qry.addScalar("FVENCIMIENTO", new DateType());
        qry.addScalar("NOMBREEMISOR", new StringType());
        qry.addScalar("VALORNOMINAL", new BigDecimalType());
        qry.addScalar("COSTO", new BigDecimalType());
        qry.addScalar("VALORMERCADO", new BigDecimalType());
        qry.addScalar("VALORNOMINAL", new BigDecimalType());
        qry.addScalar("PRECIOCOMPRA", new BigDecimalType());
        qry.addScalar("VALORPRIMA", new BigDecimalType());
        qry.addScalar("VALORDESCUENTO", new BigDecimalType());
        qry.addScalar("INTERESACUMULADO", new BigDecimalType());
        qry.addScalar("INTERES", new BigDecimalType());
        qry.addScalar("TASA", new BigDecimalType());
        qry.addScalar("TASAEFECTIVA", new BigDecimalType());

        // The cursor yields rows one at a time, so memory use depends on the 100-line block size,
        // not on the row count.
        ScrollableResults scroll = qry.scroll();
        try {
            long cont = 0;
            while (scroll.next()) {
                this.fillLine(scroll,cont);
                cont++;
         
                // Save every 100 lines and continue with a fresh report block
                if ((cont % 100) == 0) {
                    // For 150 rows, one save happens here at cont 100, and the last 50 lines are
                    // saved after the loop.
                    this.reportData.save();
                    this.reportData = new ReportData(this.reportDate, "FI04");
                }
            }
            // Runs even with zero rows, saving the still-empty block set up by the constructor.
            this.reportData.save();
        } finally {
            // Closes the cursor even when a fill or save throws.
            scroll.close();
        }
    }

    /**
     * Reads the row by position, from 0 to 14, in the same order as the scalars in fill(). Any
     * change there has to be mirrored here.
     */
    private void fillLine(ScrollableResults pScroll, long pLine) throws Exception {
        ReportLine rl = new ReportLine(pLine);

        List<ReportField> rfl = rl.getFields();

        reportData.getLines().add(rl);

        ReportHelper rh = ReportHelper.getInstance();                   	
		
        rfl.add(rh.createStringField(0, pScroll.getString(0), 1000));
		// The cast relies on DateType returning java.sql.Date, and both dates use the pattern
		// yyyyMMdd.
		rfl.add(rh.createDateField(1, (Date) pScroll.getDate(1),"yyyyMMdd"));
		rfl.add(rh.createDateField(2, (Date) pScroll.getDate(2),"yyyyMMdd"));
		rfl.add(rh.createStringField(3, pScroll.getString(3), 1000));
		// Positions 4 to 14 are all BigDecimal and share the pattern "#0.00".
		rfl.add(rh.createBigDecimalField(4, pScroll.getBigDecimal(4),"#0.00"));
		rfl.add(rh.createBigDecimalField(5, pScroll.getBigDecimal(5),"#0.00"));
		rfl.add(rh.createBigDecimalField(6, pScroll.getBigDecimal(6),"#0.00"));
		rfl.add(rh.createBigDecimalField(7, pScroll.getBigDecimal(7),"#0.00"));
		rfl.add(rh.createBigDecimalField(8, pScroll.getBigDecimal(8),"#0.00"));
		rfl.add(rh.createBigDecimalField(9, pScroll.getBigDecimal(9),"#0.00"));
		rfl.add(rh.createBigDecimalField(10, pScroll.getBigDecimal(10),"#0.00"));
		rfl.add(rh.createBigDecimalField(11, pScroll.getBigDecimal(11),"#0.00"));
		rfl.add(rh.createBigDecimalField(12, pScroll.getBigDecimal(12),"#0.00"));
		rfl.add(rh.createBigDecimalField(13, pScroll.getBigDecimal(13),"#0.00"));
		rfl.add(rh.createBigDecimalField(14, pScroll.getBigDecimal(14),"#0.00"));
    }

}
