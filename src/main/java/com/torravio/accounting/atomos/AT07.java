/*
 * Builds the "AT07" report from accounting balances for one date. The native query joins
 * TAT10INTERMEDIA to TAT10CUENTARUBROS on the accounting code, keeps rows whose FCONTABLE matches
 * the date, and sums book, nominal and market balances plus interest receivable for each distinct
 * combination of rubro, dates and descriptive columns. fill() scrolls that result and turns each
 * group into a ReportLine of 21 fields through fillLine. Lines are saved in batches of 100, with a
 * final save for the remainder.
 */
package com.torravio.accounting.atomos;

import com.torravio.accounting.helper.AccountingProperties;
import com.torravio.accounting.report.ReportData;
import com.torravio.accounting.report.ReportField;
import com.torravio.accounting.report.ReportHelper;
import com.torravio.accounting.report.ReportLine;
import com.torravio.common.Helper;

import java.sql.Date;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;
import org.hibernate.type.BigDecimalType;
import org.hibernate.type.DateType;
import org.hibernate.type.StringType;

public class AT07 implements XLSFiller
{
    private Date reportDate;

    /**
     * Deletes stored data for this date and code once, at construction, before any batch is saved.
     */
    public AT07(Date pReportDate) throws Exception
    {
        this.reportDate = pReportDate;
        this.reportData = new ReportData(this.reportDate,"AT07");
        this.reportData.delete();
    }

    private ReportData reportData;

    /**
     * GROUP BY lists every non-summed column, so each output row is one unique combination and the
     * four SUM columns are its totals. Two source rows differing only in a non-grouped column
     * merge into one line.
     */
    private static final String AT10_SQL = "SELECT "
            + "tcr.CAT10RUBRO, "
            + "ai.FEMISION, "
            + "ai.FADQUISICION , "
            + "ai.FVENCIMIENTO, "
            + "ai.NOMBRECUENTA, "
            + "ai.LOCALIDAD, "
            + "ai.LUGAR, "
            + "ai.BANCORELACION , "
            + "ai.OBLIGACION, "
            + "ai.CALIFICACIONRIESGO, "
            + "ai.GARANTE, "
            + "ai.TICKER, "
            + "ai.CUPON , "
            + "ai.TASA, "
            + "SUM(ai.SALDOLIBROS) SALDO_LIBROS, "
            + "SUM(ai.SALDONOMINAL) SALDO_NOMINAL , "
            + "SUM(ai.SALDOMERCADO) SALDO_MERCADO, "
            + "SUM(ai.INTERESPORCOBRAR) INT_X_COBRAR "
            + "FROM "
            + "TAT10CUENTARUBROS tcr,"
            + "TAT10INTERMEDIA ai "
            + "WHERE "
            + "ai.FCONTABLE   =:fecha "
            + "AND ai.CODIGOCONTABLE=tcr.CODIGOCONTABLE "
            + "GROUP BY tcr.CAT10RUBRO, "
            + "ai.FEMISION , "
            + "ai.FADQUISICION, "
            + "ai.FVENCIMIENTO, "
            + "ai.LOCALIDAD, "
            + "ai.LUGAR, "
            + "ai.NOMBRECUENTA , "
            + "ai.CALIFICACIONRIESGO, "
            + "ai.BANCORELACION, "
            + "ai.OBLIGACION, "
            + "ai.GARANTE , "
            + "ai.TICKER, "
            + "ai.CUPON, "
            + "ai.TASA";

    @Override
    public void fill() throws Exception
    {
        // Scalars follow SELECT order: column 0 is the rubro, 1–3 the dates, 4–12 the text
        // columns, 13 TASA and 14–17 the sums.
        SQLQuery qry = Helper.createSQLQuery(AT10_SQL);
        qry.addScalar("CAT10RUBRO",new StringType());
        qry.addScalar("FEMISION",new DateType());
        qry.addScalar("FADQUISICION",new DateType());
        qry.addScalar("FVENCIMIENTO",new DateType());
        qry.addScalar("NOMBRECUENTA",new StringType());
        qry.addScalar("LOCALIDAD",new StringType());
        qry.addScalar("LUGAR",new StringType());
        qry.addScalar("BANCORELACION",new StringType());
        qry.addScalar("OBLIGACION",new StringType());
        qry.addScalar("CALIFICACIONRIESGO",new StringType());
        qry.addScalar("GARANTE",new StringType());
        qry.addScalar("TICKER",new StringType());
        qry.addScalar("CUPON",new StringType());
        qry.addScalar("TASA",new BigDecimalType());
        qry.addScalar("SALDO_LIBROS",new BigDecimalType());
        qry.addScalar("SALDO_NOMINAL",new BigDecimalType());
        qry.addScalar("SALDO_MERCADO",new BigDecimalType());
        qry.addScalar("INT_X_COBRAR",new BigDecimalType());
        qry.setDate("fecha",this.reportDate);

        // Starts fill() with a fresh batch object, so lines are gathered only from this query run.
        this.reportData = new ReportData(this.reportDate,"AT07");

        ScrollableResults scroll = qry.scroll();
        try
        {
            long cont = 0;
            while (scroll.next())
            {
                this.fillLine(scroll,cont);
                cont++;
                // Same batching as the other reports: for example, 130 groups give one save of 100
                // lines here and one of 30 after the loop.
                if (cont%100 == 0)
                {
                    this.reportData.save();
                    this.reportData = new ReportData(this.reportDate,"AT07");
                }
            }
            this.reportData.save();
        }
        finally
        {
            // Closes the cursor even if building a line or saving a batch throws.
            scroll.close();
        }
    }

    /**
     * Fields 0 to 2 are the report date, the bank code read from the atomos.bankCode property and
     * a fixed "NA". The rest come from the query row, in an order different from the SELECT.
     */
    private void fillLine(ScrollableResults pScroll,long pLine) throws Exception
    {
        ReportLine rl = new ReportLine(pLine);
        List<ReportField> rfl = rl.getFields();
        this.reportData.getLines().add(rl);
        ReportHelper rh = ReportHelper.getInstance();
        rfl.add(rh.createDateField(0,this.reportDate,"yyyyMMdd"));
        rfl.add(rh.createStringField(1,AccountingProperties.getInstance().getValue("atomos.bankCode"),3));
        rfl.add(rh.createStringField(2,"NA",4));
        rfl.add(rh.createStringField(3,pScroll.getString(0),6));
        // Each of the three dates (issue, acquisition, maturity) is written as yyyyMMdd when
        // present. When null, it becomes the text "NA", so fields 4 to 6 always exist.
        Date aux = (Date) (pScroll.getDate(1));
        if (aux != null)
        {
            rfl.add(rh.createDateField(4,aux,"yyyyMMdd"));
        }
        else
        {
            rfl.add(rh.createStringField(4,"NA",4));
        }
        aux = (Date) (pScroll.getDate(2));
        if (aux != null)
        {
            rfl.add(rh.createDateField(5,aux,"yyyyMMdd"));
        }
        else
        {
            rfl.add(rh.createStringField(5,"NA",4));
        }
        aux = (Date) (pScroll.getDate(3));
        if (aux != null)
        {
            rfl.add(rh.createDateField(6,aux,"yyyyMMdd"));
        }
        else
        {
            rfl.add(rh.createStringField(6,"NA",4));
        }
        rfl.add(rh.createStringField(7,pScroll.getString(4),60));
        String localidad = pScroll.getString(5);
        rfl.add(rh.createStringField(8,localidad,1));
        // The region mapping receives the place together with the locality read just above, so the
        // same place can map differently depending on the locality value.
        String reg = AtomosHelper.getInstance().mapRegion(pScroll.getString(6),localidad);
        rfl.add(rh.createStringField(9,reg,3));
        String rel = pScroll.getString(7);
        // Only a bank-relation value of exactly "1" becomes "PR"; any other value becomes "NR".
        rel = (rel.compareTo("1") == 0) ? "PR" : "NR";
        rfl.add(rh.createStringField(10,rel,2));
        rfl.add(rh.createStringField(11,pScroll.getString(8),30));
        rfl.add(rh.createStringField(12,pScroll.getString(9),2));
        rfl.add(rh.createStringField(13,pScroll.getString(10),50));
        // Fields 14 to 16 are the summed book, nominal and market balances, field 17 the book
        // balance (SALDO_LIBROS, index 14) and field 18 the interest receivable.
        rfl.add(rh.createBigDecimalField(14,AtomosValidaciones.validarMayorIgualCero(pScroll.getBigDecimal(14)),"#0.00"));
        rfl.add(rh.createBigDecimalField(15,AtomosValidaciones.validarMayorIgualCero(pScroll.getBigDecimal(15)),"#0.00"));
        rfl.add(rh.createBigDecimalField(16,AtomosValidaciones.validarMayorIgualCero(pScroll.getBigDecimal(16)),"#0.00"));
        rfl.add(rh.createBigDecimalField(17,AtomosValidaciones.validarMayorIgualCero(pScroll.getBigDecimal(14)),"#0.00"));
        rfl.add(rh.createBigDecimalField(18,AtomosValidaciones.validarMayorIgualCero(pScroll.getBigDecimal(17)),"#0.00"));
        // Ticker and coupon (columns 11 and 12) are written after the amounts, as fields 19 and
        // 20.
        rfl.add(rh.createStringField(19,pScroll.getString(11),40));
        rfl.add(rh.createStringField(20,pScroll.getString(12),10));
    }

}
