/*
 * Exports current-version accounts from TCUENTA as report lines stored under the code "FI03" for
 * the given date. The accounts are limited to subsystem 04, product group 01, products 101, 102,
 * 201 or 202 and company 2. The constructor sets up the first block and deletes it before anything
 * is filled, so it must run before fill(). fill() scrolls the query rows, and fillLine turns each
 * one into a 12-field ReportLine in the current block. Every 100 lines, fill() saves that block
 * and starts a new one.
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

public class FI03 implements XLSFiller {

    /**
     * Passed to every ReportData block this object creates, so all saved blocks share one date.
     */
    private Date reportDate;

    /**
     * The block that receives new lines; fill() swaps it for a fresh one after each save of 100
     * lines.
     */
    private ReportData reportData;

    /**
     * Each descriptive column comes from a correlated subquery on TPERSONA, TTIPOSIDENTIFICACION,
     * TPRODUCTO or TUSUARIOS, filtered to rows whose FHASTA equals FNCFHASTA() and, for
     * descriptions, language 'ES'. The four amount and rate columns are the literal '0', read as
     * BigDecimal by fill().
     */
    private static final String FI03_SQL = 
		"SELECT TC.CPERSONA_CLIENTE, ( SELECT "+
            "            TP.NOMBRELEGAL FROM TPERSONA TP WHERE "+
            "            TP.CPERSONA=TC.CPERSONA_CLIENTE AND TP.FHASTA=FNCFHASTA() ) "+
    		"    NOMBRE, TC.CCUENTA, ( SELECT TTIP.DESCRIPCION FROM TTIPOSIDENTIFICACION TTIP WHERE "+
            "            TTIP.CTIPOIDENTIFICACION= ( SELECT TP.CTIPOIDENTIFICACION FROM "+
                    "                    TPERSONA TP WHERE "+
                    "                    TP.CPERSONA=TC.CPERSONA_CLIENTE AND TP.FHASTA=FNCFHASTA() ) "+
        		"        AND TTIP.CIDIOMA='ES' AND TTIP.FHASTA=FNCFHASTA() ) "+
    		"    TIPOIDENTIFICACION, ( SELECT TP.IDENTIFICACION FROM TPERSONA TP WHERE "+
            "            TP.CPERSONA=TC.CPERSONA_CLIENTE AND TP.FHASTA=FNCFHASTA() ) "+
    		"    IDENTIFICACION, ( SELECT TPR.DESCRIPCION FROM "+
            "            TPRODUCTO TPR WHERE TPR.CIDIOMA='ES' "+
        	"        AND TPR.CPERSONA_COMPANIA=TC.CPERSONA_COMPANIA AND TPR.CSUBSISTEMA=TC.CSUBSISTEMA "+
        	"        AND TPR.CGRUPOPRODUCTO=TC.CGRUPOPRODUCTO AND TPR.CPRODUCTO=TC.CPRODUCTO "+
        	"        AND TPR.FHASTA=FNCFHASTA() ) PRODUCTO, '0' MONTOORIGINAL, "+
    		"    '0' MONTOACTUAL, '0' TASAINTERESVIGENTE, TC.FAPERTURA, "+
    		"    '0' INTERESESPORPAGAR, ( SELECT TP.NOMBRELEGAL FROM TPERSONA TP WHERE TP.CPERSONA = "+
		        "            ( SELECT TU.CPERSONA FROM TUSUARIOS TU WHERE "+
                    "                    TU.CUSUARIO=TC.CUSUARIO_OFICIALCUENTA "+
                "                AND TU.FHASTA=FNCFHASTA() ) "+
    		"        AND TP.FHASTA=FNCFHASTA() ) OFICIALPANAMA "+
		    "FROM TCUENTA TC "+
		    "WHERE TC.CSUBSISTEMA='04' "+
		    "AND TC.CGRUPOPRODUCTO='01' "+
            "AND TC.CPRODUCTO IN('101','102','201','202') "+ 
		    "AND TC.CPERSONA_COMPANIA=2 "+
		    "AND TC.FHASTA= FNCFHASTA(); ";

    public FI03(Date pReportDate) throws Exception {
        this.reportDate = pReportDate;

        this.reportData = new ReportData(this.reportDate, "FI03");
        // Runs on the block before any line is added, so it precedes everything fill() saves.
        this.reportData.delete();
    }

    @Override
    public void fill() throws Exception {
        SQLQuery qry = Helper.createSQLQuery(FI03.FI03_SQL);
        
        // Each alias must match a column alias in FI03_SQL, and the order of these calls sets the
        // positions fillLine reads.
        qry.addScalar("CPERSONA_CLIENTE", new LongType());
        qry.addScalar("NOMBRE", new StringType());
        qry.addScalar("CCUENTA", new StringType());
        qry.addScalar("TIPOIDENTIFICACION", new StringType());
        qry.addScalar("IDENTIFICACION", new StringType());
        qry.addScalar("PRODUCTO", new StringType());
        qry.addScalar("MONTOORIGINAL", new BigDecimalType());
        qry.addScalar("MONTOACTUAL", new BigDecimalType());
        qry.addScalar("TASAINTERESVIGENTE", new BigDecimalType());
        qry.addScalar("FAPERTURA", new DateType());
        qry.addScalar("INTERESESPORPAGAR", new BigDecimalType());
        qry.addScalar("OFICIALPANAMA", new StringType());

        // Rows are read one at a time from a cursor instead of loaded into a list.
        ScrollableResults scroll = qry.scroll();
        try {
            long cont = 0;
            while (scroll.next()) {
                this.fillLine(scroll,cont);
                cont++;
         
                // Save every 100 lines and continue with a fresh report block
                if ((cont % 100) == 0) {
                    // With 250 rows, blocks are saved when cont reaches 100 and 200, and the last
                    // 50 lines go through the save after the loop.
                    this.reportData.save();
                    this.reportData = new ReportData(this.reportDate, "FI03");
                }
            }
            // Also runs when no rows arrive, or when the count is an exact multiple of 100, saving
            // a block with no lines.
            this.reportData.save();
        } finally {
            // Releases the cursor even when fillLine or a save throws.
            scroll.close();
        }
    }

    /**
     * Copies one row into a new line, reading each value by its position. Positions 0 to 11 follow
     * the addScalar order in fill(), so reordering the scalars shifts every field.
     */
    private void fillLine(ScrollableResults pScroll, long pLine) throws Exception {
        ReportLine rl = new ReportLine(pLine);

        List<ReportField> rfl = rl.getFields();

        // The line joins the current block before its fields are added to its list.
        reportData.getLines().add(rl);

        ReportHelper rh = ReportHelper.getInstance();                   	
		
        // Each field index equals the column position it was read from, and every string field
        // gets 1000 as its length argument.
        rfl.add(rh.createLongField(0, pScroll.getLong(0)));
		rfl.add(rh.createStringField(1, pScroll.getString(1), 1000));
		rfl.add(rh.createStringField(2, pScroll.getString(2), 1000));
		rfl.add(rh.createStringField(3, pScroll.getString(3), 1000));
		rfl.add(rh.createStringField(4, pScroll.getString(4), 1000));
		rfl.add(rh.createStringField(5, pScroll.getString(5), 1000));
		rfl.add(rh.createBigDecimalField(6, pScroll.getBigDecimal(6),"#0.00"));
		rfl.add(rh.createBigDecimalField(7, pScroll.getBigDecimal(7),"#0.00"));
		rfl.add(rh.createBigDecimalField(8, pScroll.getBigDecimal(8),"#0.00"));
		// getDate returns java.util.Date, and the cast holds because DateType yields java.sql.Date
		// values.
		rfl.add(rh.createDateField(9, (Date) pScroll.getDate(9),"yyyyMMdd"));
		rfl.add(rh.createBigDecimalField(10, pScroll.getBigDecimal(10),"#0.00"));
		rfl.add(rh.createStringField(11, pScroll.getString(11), 1000));
    }

}
