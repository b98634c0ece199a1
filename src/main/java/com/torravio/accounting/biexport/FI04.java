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
 * Builds one report from the query below, one line per row, and saves it in blocks of 100 lines.
 */
public class FI04 implements XLSFiller {

    private Date reportDate;

    private ReportData reportData;

    private static final String FI04_SQL = 
		"SELECT INV.CCUENTA, INV.FEMISION, "+
	    "    INV.FVENCIMIENTO, ( SELECT TP.NOMBRELEGAL FROM "+
            "            TPERSONA TP WHERE TP.CPERSONA=INV.CPERSONA_EMISOR "+
        "        AND TP.FHASTA=FNCFHASTA() ) NOMBREEMISOR, INV.VALORNOMINAL, "+
    	"    '0' COSTO, INV.VALORMERCADO, INV.VALORNOMINAL, '0' PRECIOCOMPRA, "+
    	"    INV.VALORPRIMA, INV.VALORDESCUENTO, INV.INTERESACUMULADO, INV.INTERES, "+
    	"    INV.TASA, INV.TASAEFECTIVA FROM TCUENTAINVERSIONES INV WHERE INV.FHASTA=FNCFHASTA();";
		

    /**
     * Existing report data for this date is deleted as soon as the object is constructed, before
     * fill() is called.
     */
    public FI04(Date pReportDate) throws Exception {
        this.reportDate = pReportDate;

        this.reportData = new ReportData(this.reportDate, "FI02");
        this.reportData.delete();
    }

    @Override
    public void fill() throws Exception {
        // Each addScalar name must appear as a column alias in the SQL. Its position in this list
        // is the index fillLine reads.
        SQLQuery qry = Helper.createSQLQuery(FI04.FI04_SQL);
        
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
        qry.addScalar("PROVISION", new BigDecimalType());
        
        // Bound by name, so the SQL must contain "date", "fhasta" and "cia" as named parameters.

        // Rows are streamed through a scroll, so only the current block of up to 100 lines is held
        // in memory.
        ScrollableResults scroll = qry.scroll();
        try {
            long cont = 0;
            while (scroll.next()) {
                // Numbering starts at 0 and carries on across blocks. For example, the first line
                // after the first save is number 100.
                this.fillLine(scroll,cont);
                cont++;
         
                // Save every 100 lines and continue with a fresh report block
                if ((cont % 100) == 0) {
                    // The save runs after cont reaches 100, 200 and so on, and a new block then
                    // collects the following lines.
                    this.reportData.save();
                    this.reportData = new ReportData(this.reportDate, "FI01");
                }
            }
            // The remaining lines are saved here. This block is empty when there are no rows or
            // when the count is a multiple of 100.
            this.reportData.save();
        } finally {
            // Closing in finally releases the scroll even when a line or a save fails. Blocks
            // saved earlier remain stored.
            scroll.close();
        }
    }

    /**
     * Reads the row by position, from 0 to 20, in the same order as the scalars in fill(). Any
     * change there has to be mirrored here.
     */
    private void fillLine(ScrollableResults pScroll, long pLine) throws Exception {
        ReportLine rl = new ReportLine(pLine);

        List<ReportField> rfl = rl.getFields();

        reportData.getLines().add(rl);

        ReportHelper rh = ReportHelper.getInstance();                   	
		
        rfl.add(rh.createLongField(0, pScroll.getLong(0)));
		rfl.add(rh.createStringField(1, pScroll.getString(1), 1000));
		rfl.add(rh.createStringField(2, pScroll.getString(2), 1000));
		rfl.add(rh.createStringField(3, pScroll.getString(3), 1000));
		rfl.add(rh.createStringField(4, pScroll.getString(4), 1000));
		rfl.add(rh.createBigDecimalField(5, pScroll.getBigDecimal(5),"#0.00"));
		rfl.add(rh.createBigDecimalField(6, pScroll.getBigDecimal(6),"#0.00"));
		// Dates are written as eight digits in year, month, day order. Decimals use "#0.00".
		rfl.add(rh.createDateField(7, (Date) pScroll.getDate(7),"yyyyMMdd"));
		rfl.add(rh.createDateField(8, (Date) pScroll.getDate(8),"yyyyMMdd"));
		rfl.add(rh.createStringField(9, pScroll.getString(9), 1000));
		rfl.add(rh.createStringField(10, pScroll.getString(10), 1000));
		rfl.add(rh.createStringField(11, pScroll.getString(11), 1000));
		rfl.add(rh.createStringField(12, pScroll.getString(12), 1000));
		rfl.add(rh.createStringField(13, pScroll.getString(13), 1000));
		rfl.add(rh.createStringField(14, pScroll.getString(14), 1000));
		rfl.add(rh.createStringField(15, pScroll.getString(15), 1000));
		rfl.add(rh.createStringField(16, pScroll.getString(16), 1000));
		rfl.add(rh.createStringField(17, pScroll.getString(17), 1000));
		rfl.add(rh.createStringField(18, pScroll.getString(18), 1000));
		rfl.add(rh.createBigDecimalField(19, pScroll.getBigDecimal(19),"#0.00"));
		rfl.add(rh.createBigDecimalField(20, pScroll.getBigDecimal(20),"#0.00"));
    }

}
