/*
 * Exports one day's rows of TAT08INTERMEDIA as "AT08" report lines. The constructor calls delete()
 * on stored data for the date and code. fill() scrolls the date's rows, and fillLine writes 18
 * fields per row into the current batch, which is saved after every 100 lines and once at the end.
 * A subsidiaria flag, shared between fill() and fillLine, sets field 2. It switches from "NA" to
 * "NR" only in one case, checked in fill() before that row is written.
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

public class AT08 implements XLSFiller
{
    private Date reportDate;

    public AT08(Date pReportDate) throws Exception
    {
        this.reportDate = pReportDate;
        this.reportData = new ReportData(this.reportDate,"AT08");
        this.reportData.delete();
    }

    private ReportData reportData;

    /**
     * Only COD_SUCURSAL is coalesced to 'NA' in SQL. The column order sets the indexes fillLine
     * reads, and FECHA at index 0 is not written.
     */
    private static final String AT08_SQL = "SELECT "
            + "FECHA, "
            + "COD_RUBRO, "
            + "NUM_UBICACION, "
            + "TIPO_OPERACION, "
            + "COALESCE(COD_SUCURSAL,'NA') AS COD_SUCURSAL, "
            + "COD_TRANSACCION, "
            + "ORIGEN, "
            + "NOM_CLIENTE, "
            + "ID_CLIENTE, "
            + "COD_PAIS_CLIE, "
            + "NOM_EJECUTOR, "
            + "RUC_EJEC, "
            + "COD_PAIS_EJEC, "
            + "RESPONSABLE, "
            + "CARGO, "
            + "MONTO "
            + "FROM TAT08INTERMEDIA WHERE FECHA = :fecha";

    @Override
    public void fill() throws Exception
    {
        SQLQuery qry = Helper.createSQLQuery(AT08_SQL);
        qry.addScalar("FECHA",new DateType());
        qry.addScalar("COD_RUBRO",new StringType());
        qry.addScalar("NUM_UBICACION",new StringType());
        qry.addScalar("TIPO_OPERACION",new StringType());
        qry.addScalar("COD_SUCURSAL",new StringType());
        qry.addScalar("COD_TRANSACCION",new StringType());
        qry.addScalar("ORIGEN",new StringType());
        qry.addScalar("NOM_CLIENTE",new StringType());
        qry.addScalar("ID_CLIENTE",new StringType());
        qry.addScalar("COD_PAIS_CLIE",new StringType());
        qry.addScalar("NOM_EJECUTOR",new StringType());
        qry.addScalar("RUC_EJEC",new StringType());
        qry.addScalar("COD_PAIS_EJEC",new StringType());
        qry.addScalar("RESPONSABLE",new StringType());
        qry.addScalar("CARGO",new StringType());
        qry.addScalar("MONTO",new BigDecimalType());

        qry.setDate("fecha",this.reportDate);
        ScrollableResults scroll = qry.scroll();
        try
        {
            long cont = 0;
            while (scroll.next())
            {
                // a single placeholder row without rubro marks the report as having no subsidiary data
                if (scroll.isLast() && (cont == 0) && (scroll.getString(1).compareTo("NA") == 0))
                {
                    this.subsidiaria = "NR";
                }
                // The flag is set before fillLine runs, so the single qualifying line already
                // carries "NR".
                this.fillLine(scroll,cont);
                cont++;
                if (cont%100 == 0)
                {
                    // After each 100th line the batch is saved and a new one started, e.g. 230
                    // rows produce saves of 100, 100 and then 30.
                    this.reportData.save();
                    this.reportData = new ReportData(this.reportDate,"AT08");
                }
            }
            this.reportData.save();
        }
        finally
        {
            // Closes the cursor whether the loop completes or throws.
            scroll.close();
        }
    }

    /**
     * Field 2 value for every line. It starts as "NA" and changes only through the single-row
     * check in fill().
     */
    private String subsidiaria="NA";
    
    private void fillLine(ScrollableResults pScroll,long pLine) throws Exception
    {
        ReportLine rl = new ReportLine(pLine);
        List<ReportField> rfl = rl.getFields();
        this.reportData.getLines().add(rl);

        ReportHelper rh = ReportHelper.getInstance();
        // Field 0 is reportDate rather than the row's FECHA, and field 1 is the configured bank
        // code.
        rfl.add(rh.createDateField(0,this.reportDate,"yyyyMMdd"));
        rfl.add(rh.createStringField(1,AccountingProperties.getInstance().getValue("atomos.bankCode"),3));
        rfl.add(rh.createStringField(2,this.subsidiaria,4));
        // Output field n takes cursor column n-2 throughout, from field 3 (COD_RUBRO, column 1) to
        // field 17 (MONTO, column 15).
        rfl.add(rh.createStringField(3,pScroll.getString(1),4));
        rfl.add(rh.createStringField(4,pScroll.getString(2),60));
        rfl.add(rh.createStringField(5,pScroll.getString(3),1));
        rfl.add(rh.createStringField(6,pScroll.getString(4),4));
        rfl.add(rh.createStringField(7,pScroll.getString(5),2));
        rfl.add(rh.createStringField(8,pScroll.getString(6),1));
        rfl.add(rh.createStringField(9,pScroll.getString(7),80));
        rfl.add(rh.createStringField(10,pScroll.getString(8),30));
        rfl.add(rh.createStringField(11,pScroll.getString(9),3));
        rfl.add(rh.createStringField(12,pScroll.getString(10),80));
        rfl.add(rh.createStringField(13,pScroll.getString(11),30));
        rfl.add(rh.createStringField(14,pScroll.getString(12),3));
        rfl.add(rh.createStringField(15,pScroll.getString(13),80));
        rfl.add(rh.createStringField(16,pScroll.getString(14),60));
        // The amount passes through validarMayorIgualCero and is formatted with two decimals, e.g.
        // 12.5 becomes 12.50.
        rfl.add(rh.createBigDecimalField(17,AtomosValidaciones.validarMayorIgualCero(pScroll.getBigDecimal(15)),"#0.00"));
    }
}
