/*
 * Exports one day's rows of the TAT06INTERMEDIA table as "AT06" report lines. The constructor
 * binds the report date and calls delete() on a ReportData for that date and code. fill() then
 * runs one native query for that date and walks the result with a forward cursor. For each row,
 * fillLine and fillLine2 append 32 formatted fields, numbered 0 to 31, to a new ReportLine. Lines
 * collect in the current reportData, which is saved and replaced after every 100 lines, and once
 * more at the end.
 */
package com.torravio.accounting.atomos;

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

/**
 * Uses reportDate both as the query parameter and as field 0 of every line, so one instance covers
 * exactly one date.
 */
public class AT06 implements XLSFiller
{
    private Date reportDate;

    /**
     * delete() runs here, before fill(), and not again inside fill(), so the several ReportData
     * batches that fill() saves for the same date and code do not delete each other.
     */
    public AT06(Date pReportDate) throws Exception
    {
        this.reportDate = pReportDate;
        this.reportData = new ReportData(this.reportDate,"AT06");
        this.reportData.delete();
    }

    /**
     * Holds the current batch of lines. fill() replaces it after every 100 lines, so fillLine
     * always appends to whichever batch is current.
     */
    private ReportData reportData;

    /**
     * COALESCE turns a null issuer id, check digit or coupon formula into 'NA', and PROVISION is
     * rounded to two decimals in SQL. The column order here fixes the numeric indexes that
     * fillLine and fillLine2 read.
     */
    private static final String AT06_SQL = "SELECT FECHA, "
            + "COALESCE(ID_EMISOR,'NA') AS ID_EMISOR, "
            + "COALESCE(DIG_VER,'NA') AS DIG_VER, "
            + "TIPORELACION, "
            + "CODIGO_ORIGEN, "
            + "NOMBRE_EMISOR, "
            + "ID_GRUPO_ECO, "
            + "TIPOEMPRESA, "
            + "TIPOACTIVIDAD, "
            + "CAT_INSTR_ACTUAL, "
            + "COD_TITULO, "
            + "COD_DESTINO, "
            + "COD_SECTOR, "
            + "COD_MONEDA, "
            + "COD_PAIS, "
            + "CALI_RIESGO, "
            + "FVENCIMIENTO, "
            + "FVENTACAMBIO, "
            + "CAT_INST_ORIGEN, "
            + "COALESCE(CUPON_FORMULA,'NA') AS CUPON_FORMULA, "
            + "CUPON_CALCULADO, "
            + "PORCPARTICIPACION, "
            + "VALOR_NOMINAL, "
            + "VALOR_ADQUISICION, "
            + "VALOR_LIBROS, "
            + "VALOR_MERCADO, "
            + "AMORTIZACIONACUMULADA, "
            + "ROUND(PROVISION,2) AS PROVISION, "
            + "DIVIDENDOSRECIBIDOS, "
            + "NOMBRE_GRUPO_ECONOMICO "
            + " FROM TAT06INTERMEDIA WHERE FECHA = :fecha";

    @Override
    public void fill() throws Exception
    {
        // Each scalar is declared in SELECT order with an explicit Hibernate type, so getDate and
        // getBigDecimal at a given index receive the type they expect.
        SQLQuery qry = Helper.createSQLQuery(AT06_SQL);
        qry.addScalar("FECHA",new DateType());
        qry.addScalar("ID_EMISOR",new StringType());
        qry.addScalar("DIG_VER",new StringType());
        qry.addScalar("TIPORELACION",new StringType());
        qry.addScalar("CODIGO_ORIGEN",new StringType());
        qry.addScalar("NOMBRE_EMISOR",new StringType());
        qry.addScalar("ID_GRUPO_ECO",new StringType());
        qry.addScalar("TIPOEMPRESA",new StringType());
        qry.addScalar("TIPOACTIVIDAD",new StringType());
        qry.addScalar("CAT_INSTR_ACTUAL",new StringType());
        qry.addScalar("COD_TITULO",new StringType());
        qry.addScalar("COD_DESTINO",new StringType());
        qry.addScalar("COD_SECTOR",new StringType());
        qry.addScalar("COD_MONEDA",new StringType());
        qry.addScalar("COD_PAIS",new StringType());
        qry.addScalar("CALI_RIESGO",new StringType());
        qry.addScalar("FVENCIMIENTO",new DateType());
        qry.addScalar("FVENTACAMBIO",new DateType());
        qry.addScalar("CAT_INST_ORIGEN",new StringType());
        qry.addScalar("CUPON_FORMULA",new StringType());
        qry.addScalar("CUPON_CALCULADO",new BigDecimalType());
        qry.addScalar("PORCPARTICIPACION",new BigDecimalType());
        qry.addScalar("VALOR_NOMINAL",new BigDecimalType());
        qry.addScalar("VALOR_ADQUISICION",new BigDecimalType());
        qry.addScalar("VALOR_LIBROS",new BigDecimalType());
        qry.addScalar("VALOR_MERCADO",new BigDecimalType());
        qry.addScalar("AMORTIZACIONACUMULADA",new BigDecimalType());
        qry.addScalar("PROVISION",new BigDecimalType());
        qry.addScalar("DIVIDENDOSRECIBIDOS",new BigDecimalType());
        qry.addScalar("NOMBRE_GRUPO_ECONOMICO",new StringType());

        qry.setDate("fecha",this.reportDate);
        // Scrolls instead of listing, so only the current row is held while the lines are built.
        ScrollableResults scroll = qry.scroll();
        try
        {
            long cont = 0;
            while (scroll.next())
            {
                this.fillLine(scroll,cont);
                cont++;
                if (cont%100 == 0)
                {
                    this.reportData.save();
                    this.reportData = new ReportData(this.reportDate,"AT06");
                }
            }
            this.reportData.save();
        }
        finally
        {
            // Closing in finally releases the cursor even when a line fails to format or a save
            // throws.
            scroll.close();
        }
    }

    /**
     * Builds fields 0 to 16 of one line from the current cursor row, then hands the same field
     * list to fillLine2 for fields 17 to 31.
     */
    private void fillLine(ScrollableResults pScroll,long pLine) throws Exception
    {
        ReportLine rl = new ReportLine(pLine);
        List<ReportField> rfl = rl.getFields();
        this.reportData.getLines().add(rl);
        ReportHelper rh = ReportHelper.getInstance();
        // Fields 0 to 2 do not come from the row: the report date, the bank constant and a fixed
        // "NA". Column 0 (FECHA) is never read, because the WHERE clause already makes it equal to
        // reportDate.
        rfl.add(rh.createDateField(0,this.reportDate,"yyyyMMdd"));
        rfl.add(rh.createStringField(1,AtomosConstant.BANK,3));
        rfl.add(rh.createStringField(2,"NA",4)); // Sucursal
        // From here on, output field n takes cursor column n-2, e.g. field 3 takes column 1
        // (ID_EMISOR) and field 16 takes column 14 (COD_PAIS).
        rfl.add(rh.createStringField(3,pScroll.getString(1),30));
        rfl.add(rh.createStringField(4,pScroll.getString(2),2));

        // TIPO RELACION
        String tipoRelacionAux = pScroll.getString(3);
        rfl.add(rh.createStringField(5,tipoRelacionAux,4));
        rfl.add(rh.createStringField(6,pScroll.getString(4),1));
        rfl.add(rh.createStringField(7,pScroll.getString(5),60));
        rfl.add(rh.createStringField(8,pScroll.getString(6),30));
        String tipoEmpresaAux = pScroll.getString(7);
        rfl.add(rh.createStringField(9,tipoEmpresaAux,3));
        rfl.add(rh.createStringField(10,pScroll.getString(8),4));
        // INSTRUMENTO DE INVERSION ACTUAL
        String catInstrActualAux =  AtomosHelper.getInstance().mapInstrumentoInversion( pScroll.getString(9));
        rfl.add(rh.createStringField(11,catInstrActualAux,2));
        rfl.add(rh.createStringField(12,pScroll.getString(10),2));
        rfl.add(rh.createStringField(13,pScroll.getString(11),3));
        rfl.add(rh.createStringField(14,pScroll.getString(12),1));
        //COD MONEDA
        String codMonedaAux =AtomosHelper.getInstance().mapTipoMoneda( pScroll.getString(13));
        rfl.add(rh.createStringField(15,codMonedaAux,3));
        //COD PAIS
        String codPaisAux = AtomosHelper.getInstance().mapRegion( pScroll.getString(14), "E" );
        rfl.add(rh.createStringField(16,codPaisAux,3));

        rfl = fillLine2(pScroll, rfl);
    }

    /**
     * Appends to the list it receives, which is the ReportLine's own field list, so the fields
     * land on the line already queued in reportData.
     */
    private List<ReportField> fillLine2(ScrollableResults pScroll,List<ReportField> pRfl) throws Exception
    {
        List<ReportField> rfl = pRfl;
        ReportHelper rh = ReportHelper.getInstance();
        rfl.add(rh.createStringField(17,pScroll.getString(15),2));

        // A missing maturity or exchange-sale date is written as the text "NA" in a string field,
        // keeping the field position filled instead of emitting an empty date.
        Date aux = (Date) (pScroll.getDate(16));
        if (aux != null)
        {
            rfl.add(rh.createDateField(18,aux,"yyyyMMdd"));
        }
        else
        {
            rfl.add(rh.createStringField(18,"NA",4));
        }
        aux = (Date) (pScroll.getDate(17));
        if (aux != null)
        {
            rfl.add(rh.createDateField(19,aux,"yyyyMMdd"));
        }
        else
        {
            rfl.add(rh.createStringField(19,"NA",4));
        }
        // instrumento inversion origen
        String catInstOrigenAux =  AtomosHelper.getInstance().mapInstrumentoInversion( pScroll.getString(18));
        rfl.add(rh.createStringField(20,catInstOrigenAux,2));
        
        rfl.add(rh.createStringField(21,pScroll.getString(19),30));
        // Fields 22 to 30 take the nine amount columns 20 to 28, from CUPON_CALCULADO through
        // DIVIDENDOSRECIBIDOS. Each passes through validarMayorIgualCero and is formatted with
        // "#0.00", which always shows two decimals, e.g. 5 becomes 5.00.
        rfl.add(rh.createBigDecimalField(22,AtomosValidaciones.validarMayorIgualCero(pScroll.getBigDecimal(20)),"#0.00"));
        rfl.add(rh.createBigDecimalField(23,AtomosValidaciones.validarMayorIgualCero(pScroll.getBigDecimal(21)),"#0.00"));
        rfl.add(rh.createBigDecimalField(24,AtomosValidaciones.validarMayorIgualCero(pScroll.getBigDecimal(22)),"#0.00"));
        rfl.add(rh.createBigDecimalField(25,AtomosValidaciones.validarMayorIgualCero(pScroll.getBigDecimal(23)),"#0.00"));
        rfl.add(rh.createBigDecimalField(26,AtomosValidaciones.validarMayorIgualCero(pScroll.getBigDecimal(24)),"#0.00"));
        rfl.add(rh.createBigDecimalField(27,AtomosValidaciones.validarMayorIgualCero(pScroll.getBigDecimal(25)),"#0.00"));
        rfl.add(rh.createBigDecimalField(28,AtomosValidaciones.validarMayorIgualCero(pScroll.getBigDecimal(26)),"#0.00"));
        rfl.add(rh.createBigDecimalField(29,AtomosValidaciones.validarMayorIgualCero(pScroll.getBigDecimal(27)),"#0.00"));
        rfl.add(rh.createBigDecimalField(30,AtomosValidaciones.validarMayorIgualCero(pScroll.getBigDecimal(28)),"#0.00"));
        // The last field takes column 29, the economic group name, closing the 32 fields numbered
        // 0 to 31.
        rfl.add(rh.createStringField(31,pScroll.getString(29),60));
        return rfl;
    }
}
