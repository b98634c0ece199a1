/*
 * Loads the lines of an accounting voucher template into the TCOMPROBANTESCONTABLESDETALLE table
 * of a Detail. execute always goes through traerPlantillaUnica, which stores CPLANTILLA in the
 * cTemplate field before calling getData, and getData binds that field, so the two calls must run
 * in that order. getData runs HQL_TEMPLATE one page at a time and hands the scroll to ScrollToPage
 * along with an ordered list of field names. traerPlantillaVarias is a separate path: it runs
 * HQL_SELECT_PLANTILLA over existing vouchers built from the template and copies each row into new
 * records by column index.
 */
package com.torravio.accounting.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.dtoutils.ScrollToPage;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.fin.helper.FinancialParameters;
import com.torravio.processor.query.QueryCommand;

import org.hibernate.ScrollableResults;

public class TemplateQuery extends QueryCommand {
	private static final long serialVersionUID = 1L;
	/**
	 * Template code shared between traerPlantillaUnica and getData; getData reads whatever the
	 * last traerPlantillaUnica call left here, null if none ran.
	 */
	private String cTemplate;

    /**
     * Consulta HQL
     */
    private static final String HQL_SELECT_PLANTILLA =
    		"select a.csucursal, a.coficina,  a.pk.numerocomprobante, a.carea, " +
    		"a.codigocontable, c.nombrecuenta, a.ccuenta,  a.descripcionadicional, " +
    		"a.debitocredito, a.valormonedaoficial, a.cmoneda,  a.tipodecambio, " +
    		"a.valormonedaextranjera, a.pk.scomprobantecontable,  b.ccodigoplantilla " +
    		"from com.torravio.hb.persistence.accounting.Tdetailaccountantvoucher a , " +
    		" com.torravio.hb.persistence.accounting.Taccountantvoucher b,  " +
    		"com.torravio.hb.persistence.accounting.Taccountantaccount c,  " +
    		"com.torravio.hb.persistence.accounting.Taccountingcatalog d " +
    		"where b.pk.numerocomprobante=a.pk.numerocomprobante and " +
    		"c.pk.codigocontable=d.pk.codigocontable " +
    		"and  d.estructuracodigo = a.codigocontable and d.pk.fhasta = " +
    		"a.pk.fhasta and  d.pk.cpersona_compania = a.pk.cpersona_compania " +
    		" and b.ccodigoplantilla = :ccodigoplantilla  " +
    		"and a.pk.fhasta=b.pk.fhasta and a.pk.fhasta=c.pk.fhasta and " +
    		"a.pk.fhasta = :fhasta  ";
    	
 /**
  * Twelve columns whose positions match pColumns in traerPlantillaUnica; branch, office, account
  * name and currency come from correlated subqueries bound to :compania and :fhasta, so a missing
  * lookup yields null for that column instead of dropping the line.
  */
 private static final String HQL_TEMPLATE = 
		"select c.pk.linea, " //0
		+ "c.pk.ccodigoplantilla, " //1
		+ "c.carea, " //2
		+ "c.csucursal, " //3
		+ "(select t.nombre from " +
		"com.torravio.hb.persistence.loc.Tbranch t where " //4
		+ "t.pk.csucursal=c.csucursal and " +
		"t.pk.fhasta=:fhasta and " +
		"t.pk.cpersona_compania=:compania) AS NOMBRE, "
		+ "c.coficina, " //5
		+ "(select t.nombre from" +
		" com.torravio.hb.persistence.loc.Toffice t where " +//6
		"t.pk.coficina=c.coficina and t.pk.fhasta=:fhasta and " +
		"t.pk.cpersona_compania=:compania) AS NOMBREO, "
		+ "c.codigocontable, " //7
		+ "(select t.nombrecuenta from " +
		"com.torravio.hb.persistence.accounting.Taccountantaccount t, " + //8
		"com.torravio.hb.persistence.accounting.Taccountingcatalog t2 " +
		"where t.pk.codigocontable=t2.pk.codigocontable and " +
		"t.pk.fhasta=:fhasta and t.pk.cpersona_compania=:compania " +
		"and t2.estructuracodigo=c.codigocontable and " +
		"t2.pk.cpersona_compania=t.pk.cpersona_compania " +
		"and t2.pk.fhasta=:fhasta) " +
		"AS NOMBRECUENTA, " +
		"c.debitocredito, " +
		"c.valormonedaoficial, " +
		"(select t.cmoneda from " +
		"com.torravio.hb.persistence.accounting.Taccountingcatalog t " +
		"where t.estructuracodigo=c.codigocontable and " +
		"t.pk.fhasta=:fhasta and t.pk.cpersona_compania=:compania) " +
		"AS CMONEDA " +
		"from com.torravio.hb.persistence.accounting.Tvouchertemplatedetail as c " +
		"where c.pk.ccodigoplantilla=:ccodigoplantilla AND c.pk.fhasta=:fhasta ";
    
    /**
     * traerPlantillaVarias is not reached from here.
     */
    public Detail execute(final Detail pDetail) throws Exception {

        return traerPlantillaUnica(pDetail);
    }

    public Detail traerPlantillaVarias(Detail pDetail) throws Exception {

        String plantilla = pDetail.findFieldByNameCreate("CPLANTILLA").getStringValue();

        ScrollableResults sr = getBuscarPlantilla(plantilla);

        /**
         * Comienzo procesamiento de plantilla
         */

        Table tbl = pDetail.findTableByName("TCOMPROBANTESCONTABLESDETALLE");
        // When sr is null the table is still set readonly but its existing records are left
        // untouched.
        tbl.setReadonly(true);

        if (sr != null) {
            // Clears old rows so the table holds only this query's results.
            tbl.clearRecords();

            while (sr.next()) {
                Record rec = new Record();
                // Indexes follow the select order of HQL_SELECT_PLANTILLA; index 14,
                // ccodigoplantilla, is selected but not copied.
                Object[] obj = sr.get();

                rec.findFieldByNameCreate("CSUCURSAL").setValue(obj[0]);
                rec.findFieldByNameCreate("COFICINA").setValue(obj[1]);
                rec.findFieldByNameCreate("NUMEROCOMPROBANTE").setValue(obj[2]);
                rec.findFieldByNameCreate("CAREA").setValue(obj[3]);
                rec.findFieldByNameCreate("CODIGOCONTABLE").setValue(obj[4]);

                // The account name is stored under the joined field name for TCUENTACONTABLE and
                // NOMBRECUENTA, matching the joined names used in pColumns.
                rec.findFieldByNameCreate(BeanManager.joinFields("TCUENTACONTABLE", "NOMBRECUENTA")).setValue(obj[5]);

                rec.findFieldByNameCreate("CCUENTA").setValue(obj[6]);
                rec.findFieldByNameCreate("DESCRIPCIONADICIONAL").setValue(obj[7]);
                rec.findFieldByNameCreate("DEBITOCREDITO").setValue(obj[8]);
                rec.findFieldByNameCreate("VALORMONEDAOFICIAL").setValue(obj[9]);
                rec.findFieldByNameCreate("CMONEDA").setValue(obj[10]);
                rec.findFieldByNameCreate("TIPODECAMBIO").setValue(obj[11]);
                rec.findFieldByNameCreate("VALORMONEDAEXTRANJERA").setValue(obj[12]);

                rec.findFieldByNameCreate("SCOMPROBANTECONTABLE").setValue(obj[13]);
                tbl.addRecord(rec);
            }
        }

        /**
         * Fin PRocessamiento plantilla
         */

        return pDetail;
    }
    /**
     * An empty CPLANTILLA skips all work and returns the Detail unchanged.
     */
    public Detail traerPlantillaUnica(Detail pDetail) throws Exception {
        cTemplate = pDetail.findFieldByNameCreate("CPLANTILLA").getStringValue();
        if (!cTemplate.equals("")) {
        	// The local currency from configuration is set so it can be compared with the CMONEDA
        	// of each line.
        	pDetail.findFieldByNameCreate("CMONEDA_OFICIAL").setValue(FinancialParameters.getConfig().getString("localCurrency"));

            Table structurefield = pDetail.findTableByName("TCOMPROBANTESCONTABLESDETALLE");
            structurefield.setReadonly(true);
            // The voucher header table is optional and is made readonly only when present.
            Table voucherTable = pDetail.findTableByName("TCOMPROBANTESCONTABLES");
            if (voucherTable != null) {
            	voucherTable.setReadonly(true);
            }
            if (structurefield != null) {
                // getData binds the cTemplate set above and the company taken from the Detail.
                ScrollableResults rs = getData(structurefield, pDetail.getCompany());

                /***
                 * Inicio procesamiento de plantilla
                 */

                String[] pColumns = new String[12];
                pColumns[0] = "SCOMPROBANTECONTABLE"; // 0
                pColumns[1] = "CCODIGOPLANTILLA";// 1
                pColumns[2] = "CAREA";// 2
                pColumns[3] = "CSUCURSAL";// 3
                pColumns[4] = "TSUCURSALES+NOMBRE";// 4
                pColumns[5] = "COFICINA";// 5
                pColumns[6] = "TOFICINAS+NOMBRE";// 6
                pColumns[7] = "CODIGOCONTABLE";// 7
                pColumns[8] = "TCUENTACONTABLE+NOMBRECUENTA";// 8
                pColumns[9] = "DEBITOCREDITO";// 9
                pColumns[10] = "VALORMONEDAOFICIAL";// 10
                pColumns[11] = "CMONEDA";
                // The instance is not kept; the scroll, the target table and the column names are
                // all passed to its constructor.
                new ScrollToPage(rs, structurefield, pColumns);
            }

            // Copies the table's paging flag so the client knows whether to ask for another page.
            pDetail.findFieldByNameCreate("HAS_MORE_PAGES").setValue(structurefield.getHasMorePages());
        }

        return pDetail;
    }

    /**
     * Ejecuta la busqueda de la plantilla y devuelve los resultados<br>
     * 
     * 
     * @param plantilla
     * @throws Exception
     */
    private ScrollableResults getBuscarPlantilla(String plantilla) throws Exception {
        // A new UtilHB is built on each call, so no query settings carry over between calls.
        UtilHB utilHB = new UtilHB();

        utilHB.setSentence(HQL_SELECT_PLANTILLA);
        utilHB.setString("ccodigoplantilla", plantilla);
        // Only rows whose fhasta equals ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP are matched.
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        utilHB.setReadonly(true);

        // The caller checks the returned scroll for null before iterating it.
        return utilHB.getScroll();
    }

    /**
     * @param structurefield
     * @throws TorravioException
     */
	public ScrollableResults getData(final Table structurefield, Integer compania) throws Exception {

        // Here the sentence is passed to the constructor, where getBuscarPlantilla uses
        // setSentence.
        UtilHB utilHB = new UtilHB(HQL_TEMPLATE);
        utilHB.setString("ccodigoplantilla", cTemplate);
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        utilHB.setInteger("compania", compania);

        ScrollableResults data = null;
        utilHB.setReadonly(true);
        try {

            // The page number and page size come from the table, so each call returns only the
            // page the client requested.
            utilHB.setPage(structurefield.getPageNumber());
            utilHB.setRecordperpage(structurefield.getRequestedRecords());

            data = utilHB.getScroll();

        } catch (Exception e) {
            // Any failure while paging or scrolling is rethrown as CTA019, with the template code
            // filling the {0} placeholder.
            throw new TorravioException("CTA019", "PLANTILLA {0} NO ENCONTRADA", e, new Object[] { cTemplate });
        }

        return data;
    }
}
