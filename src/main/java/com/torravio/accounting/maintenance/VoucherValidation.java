package com.torravio.accounting.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.accounting.Tdetailaccountantvoucher;
import com.torravio.hb.persistence.accounting.TdetailaccountantvoucherKey;
import com.torravio.hb.persistence.fin.Tbalancegroupid;
import com.torravio.hb.persistence.loc.Tofficeid;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.math.BigDecimal;
import java.util.List;

/**
 * Mantenimientos TCOMPROBANTESCONTABLES - TCOMPROBANTESCONTABLESDETALLE
 * @see MaintenanceCommand
 */
public class VoucherValidation extends MaintenanceCommand
{
    public static final String HQL_TOTAL = "select sum(t.valormonedaoficial) "
            + "from com.torravio.hb.persistence.accounting.Tdetailaccountantvoucher t "
            + "where t.pk.numerocomprobante = :numerocomprobante "
            + "and t.pk.fhasta = :expireDate " + "and t.pk.cpersona_compania = :company "
            + "and t.debitocredito = :debitocredito";

    public static final String HQL_REGISTROSPLANTILLA = "select count(t.pk.linea) "
            + "from com.torravio.hb.persistence.accounting.Tvouchertemplatedetail t "
            + "where t.pk.ccodigoplantilla = :ccodigoplantilla " + "and t.pk.fhasta = :fhasta "
            + "and t.pk.cpersona_compania = :company";

    public static final String HQL_REGISTROSCOMPROBANTE = "select count(t.pk.scomprobantecontable) "
            + "from com.torravio.hb.persistence.accounting.Tdetailaccountantvoucher t "
            + "where t.pk.numerocomprobante = :numerocomprobante " + "and t.pk.fhasta = :expireDate "
            + "and t.pk.cpersona_compania = :company";

    private static final String HQL_OPOSEDACCOUNTS = "from com.torravio.hb.persistence.fin.Tbalancegroupid t where t.cgrupobalance_contrario is not null";
    private static final String HQL_OFFICES = "from com.torravio.hb.persistence.loc.Tofficeid t where t.pk.cpersona_compania = :cia";
    
    private Detail detail;
    private BigDecimal debits = BigDecimal.ZERO;
    private BigDecimal credits = BigDecimal.ZERO;
    private BigDecimal diferencia;
    
	private static final long serialVersionUID = 1L;

    public Detail executeNormal(Detail pDetail) throws Exception
    {
        // Kept in a field because the helper methods read the company from it.
        this.detail = pDetail;
       
        Table tblDetail = pDetail.findTableByName("TCOMPROBANTESCONTABLESDETALLE");
        Table tblAccountantvoucher = pDetail.findTableByName("TCOMPROBANTESCONTABLES");
        // Both the detail and the header tables must be present; otherwise the detail is returned
        // unchanged.
        if (tblDetail != null && tblAccountantvoucher != null) {
        tblDetail.setReadonly(false);
        
        //Obtiene la cabecera del comprobante
        Table tblHeader = pDetail.findTableByName("TCOMPROBANTESCONTABLES");
        tblHeader.setReadonly(false);

        //Obtengo el numero de registros del detalle
        Long registrosdetail = (Long) BeanManager.convertObject(pDetail.findTableByName(
                "TCOMPROBANTESCONTABLESDETALLE").getRecordCount(), Long.class);
        
        //Obtiene el codigo de la plantilla
        Field fplantilla = detail.findFieldByName("CPLANTILLA");
        String plantilla = fplantilla != null ? fplantilla.getStringValue() : null;
        
        if (verifyCorrect(tblHeader, registrosdetail, plantilla, tblDetail)) {
            validate(tblDetail, tblHeader, tblAccountantvoucher);
        }
        
        // The opposite-group check runs even when the template count check fails, and throws
        // FIN086 on the first office and group that does not match.
        opposedValidator(pDetail, tblDetail);
        
        }
        return detail;
    }

	public Detail executeReverse(Detail pDetail) throws Exception
    {
        // The reverse operation makes no changes and returns the detail stored by the last
        // executeNormal.
        return detail;
    }

    /**
     * Validacion que calcula las sumatorias de credito y debito para saber si es cuadrado
     * @param pVoucherDetail Tabla de detalle
     * @param pHeader Cabecera del comprobante
     * @param pAccountantvoucher Tabla de cabecera contable
     * @throws Exception
     */
    private void validate(Table pVoucherDetail, Table pHeader,Table pAccountantvoucher) throws Exception
    {
        // Empty records are removed before summing so they add nothing to either side.
        pVoucherDetail.clearEmptyRecords();
        
        //Obtiene el numero de comprobante de la tabla header
        Field numero = pHeader.findRecordByNumber(0).findFieldByName("NUMEROCOMPROBANTE");
        Long numerocomprobante = numero != null && numero.getLongValue() != null ? numero.getLongValue() : null;
        
        if (numerocomprobante == null) {
	        //Calcula las sumatorias
	        for(Record rec:pVoucherDetail.getRecords())
	        {
	            String dc = rec.findFieldByNameCreate("DEBITOCREDITO").getStringValue();
	            // Anything other than "D" counts as credit here, unlike validateDetail, which
	            // ignores codes other than "D" and "C".
	            if (dc.compareTo("D")==0)
	                debits=debits.add(rec.findFieldByNameCreate("VALORMONEDAOFICIAL").getBigDecimalValue());
	            else
	                credits=credits.add(rec.findFieldByNameCreate("VALORMONEDAOFICIAL").getBigDecimalValue());
	        }
        } else { 
        	// For a saved voucher the totals start from the persisted rows and validateDetail then
        	// adds only the edits, so the in-memory sums are not counted twice.
        	debits = obtaintotal(numerocomprobante, detail.getCompany(), "D");
        	credits = obtaintotal(numerocomprobante, detail.getCompany(), "C");
        	validateDetail(pVoucherDetail, numerocomprobante);
        }
        
        //Si el credito es diferente al debito coloca campo cuadrado = 0
        //si las sumatorias son iguales coloca cuadrado=1
        if (debits.compareTo(credits) != 0)
        {
            for (Record record:pAccountantvoucher.getRecords())
                record.findFieldByName("CUADRADO").setValue("0");
        }
        else if (debits.compareTo(credits) == 0)
        {
            for (Record record:pAccountantvoucher.getRecords())
                record.findFieldByName("CUADRADO").setValue("1");
        }
    }
    
    // Suma al debito o credito los valores del detalle; si el registro ya existe solo la diferencia con el valor anterior
    private void validateDetail(Table pVoucherDetail, Long numerocomprobante) throws Exception {
    	String dc;
		Integer scomprobante;
		for(Record rec:pVoucherDetail.getRecords())
        {
            dc = rec.findFieldByNameCreate("DEBITOCREDITO").getStringValue();
            scomprobante = rec.findFieldByNameCreate("SCOMPROBANTECONTABLE").getIntegerValue();
            
            TdetailaccountantvoucherKey tdk = new TdetailaccountantvoucherKey(detail.getCompany(),numerocomprobante,scomprobante,ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
            Tdetailaccountantvoucher td = (Tdetailaccountantvoucher)Helper.getBean(Tdetailaccountantvoucher.class, tdk);
            
            if (rec.findFieldByName("VALORMONEDAOFICIAL").getOldValue() != null 
            		&& rec.findFieldByName("VALORMONEDAOFICIAL").getValue() != null) {
            	// When a stored row exists only the change against the previous value is added,
            	// because obtaintotal already counted the stored amount; e.g. stored 100, new 130
            	// adds 30. Without a stored row the whole new value is added.
            	diferencia = td != null ? rec.findFieldByName("VALORMONEDAOFICIAL").getBigDecimalValue()
            			.subtract(new BigDecimal(rec.findFieldByName("VALORMONEDAOFICIAL").
            			getOldValue().toString())) : rec.findFieldByName("VALORMONEDAOFICIAL").getBigDecimalValue();
            	
            	if (dc.compareTo("D")==0)
                    debits=debits.add(diferencia);
                else if (dc.compareTo("C")==0)
                    credits=credits.add(diferencia);
            	
            } else {
	            if (dc.compareTo("D")==0)
	                debits=debits.add(rec.findFieldByNameCreate("VALORMONEDAOFICIAL").getBigDecimalValue());
	            else
	                credits=credits.add(rec.findFieldByNameCreate("VALORMONEDAOFICIAL").getBigDecimalValue());
	            }
        }
    }
    
    /**
     * Verifica que el número de registros del detalle y la plantilla sean iguales
     * @param pHeader
     * @param registrosdetail
     * @param ccodigoplantilla
     * @param tblDetail
     * @return Retorna un true si el comprobante ya esta cuadrado o si el numero de registros es igual
     * @throws Exception
     */
    private boolean verifyCorrect(Table pHeader, Long registrosdetail, String ccodigoplantilla, Table tblDetail) throws Exception
    {
    	Long numerocomprobante;
    	Long registros;
    	boolean verify = false;
        
    	//Obtener el indicador de cuadrado de la cabecera
        String value= pHeader.getRecords().iterator().next().findFieldByNameCreate("CUADRADO").getStringValue();
		// A header already marked balanced skips the template count check entirely.
		if(value != null && value.compareTo("1")==0) {
			verify = true;
		} else {
			
	        //Obtiene el numero de registros de la plantilla
	        registros = validateRecordsNumbers(ccodigoplantilla,detail.getCompany());
	        
	        //Obtiene el numero de comprobante de la tabla header
	        Field numero = pHeader.findRecordByNumber(0).findFieldByName("NUMEROCOMPROBANTE");
	        numerocomprobante = numero != null && numero.getLongValue() != null ? numero.getLongValue() : null;
	        
	        //Verifica el numero de registros del detalle con los de la plantilla
	        verify = verifyVoucher(verify, numerocomprobante, registros, registrosdetail, tblDetail);
		}
		
        return verify;
    }
    
    // Verifica el comprobante
    private Boolean verifyVoucher(Boolean verify, Long numerocomprobante, Long registros, Long registrosdetail, Table tblDetail) throws Exception {
    	// A saved voucher whose counts differ from the template may still pass once stored rows
    	// are counted; a new voucher with differing counts keeps the incoming flag.
    	if (numerocomprobante != null && !registros.equals(registrosdetail)) {
    		verify = verifyBucle(verify, numerocomprobante, registros, registrosdetail, tblDetail);
    	} else if (numerocomprobante == null && registros.equals(registrosdetail)) {
    		verify = true;
    	} else if (numerocomprobante != null && registros.equals(registrosdetail)) {
    		verify = true;
    	}
    	
    	return verify;
    }
    
    // Compara los registros guardados del comprobante (mas los del detalle si son nuevos) con los de la plantilla
    private Boolean verifyBucle(Boolean verify, Long numerocomprobante, Long registros, Long registrosdetail, Table tblDetail) throws Exception {
    	Integer scomprobante;
    	Long registroscomprobante = validateRecordsNumbersCount(numerocomprobante, detail.getCompany());
    	
		for (Record record : tblDetail.getRecords()) {
    		scomprobante = record.findFieldByNameCreate("SCOMPROBANTECONTABLE").getIntegerValue();
    		TdetailaccountantvoucherKey tdk = new TdetailaccountantvoucherKey(detail.getCompany(),numerocomprobante,scomprobante,ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
    		Tdetailaccountantvoucher td = (Tdetailaccountantvoucher)Helper.getBean(Tdetailaccountantvoucher.class, tdk);
    		
    		// A detail row with no stored counterpart is new and adds one to the stored count; a
    		// row that is already stored is counted there.
    		registroscomprobante += td == null ? 1 : 0;
    	}
		// The stored rows and the new ones together are compared with the template once.
		verify = registroscomprobante.equals(registros);
		
		return verify;
    }
    
    /**
     * Obtiene el numero de registros de la plantilla
     * @param ccodigoplantilla Codigo de la plantilla
     * @param company Codigo de la compania
     * @return Retona un long con el numero de registros
     * @throws Exception
     */
    private Long validateRecordsNumbers(String ccodigoplantilla,Integer company) throws Exception
    {
        UtilHB utilHB = new UtilHB() ;
        utilHB.setSentence(HQL_REGISTROSPLANTILLA);
        utilHB.setString("ccodigoplantilla", ccodigoplantilla);
        utilHB.setInteger("company", company);
        utilHB.setTimestamp("fhasta",ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        utilHB.setReadonly(true);
        Object total = utilHB.getObject();
        return (Long) total;
    }
    
    /**
     * Obtiene el numero de registros del comprobante
     * @param numerocomprobante Numero del comprobante
     * @param company Codigo de la compania
     * @return Retona un long con el numero de registros
     * @throws Exception
     */
    private Long validateRecordsNumbersCount(Long numerocomprobante, Integer company) throws Exception
    {
        UtilHB utilHB = new UtilHB() ;
        utilHB.setSentence(HQL_REGISTROSCOMPROBANTE);
        utilHB.setLong("numerocomprobante", numerocomprobante);
        utilHB.setInteger("company", company);
        utilHB.setTimestamp("expireDate",ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        utilHB.setReadonly(true);
        Object total = utilHB.getObject();
        return (Long) total;
    }
    
    // Obtiene el total
    private BigDecimal obtaintotal(Long numerocomprobante, Integer company, String debitocredito) {
    	UtilHB utilHB = new UtilHB() ;
        utilHB.setSentence(HQL_TOTAL);
        utilHB.setLong("numerocomprobante", numerocomprobante);
        utilHB.setInteger("company", company);
        utilHB.setTimestamp("expireDate",ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        utilHB.setString("debitocredito", debitocredito);
        utilHB.setReadonly(true);
        Object total = utilHB.getObject();
        // The sum is null when no row matches, so an empty side counts as zero.
        return total == null ? BigDecimal.ZERO : (BigDecimal) total;
    }
    
    /**
     * Valida la conciliación de cuentas contrarias
     */
    private void opposedValidator(Detail pDetail, Table tblDetail) throws Exception
    {    	
    	UtilHB utilhb = new UtilHB(HQL_OFFICES);
		utilhb.setInteger("cia", pDetail.getCompany());
		List<Tofficeid> offices = utilhb.getList(false);
    	
		for (Tofficeid office : offices) {
			validateOpposedByOffice(office.getPk().getCoficina(), tblDetail);
		}
    }
    
    /**
     * Valida que la suma de las cuentas haga equivalencia con las cuentas contrarias
     */
    private void validateOpposedByOffice(Integer office, Table tblDetail) {
		UtilHB utilhb = new UtilHB(HQL_OPOSEDACCOUNTS);
		// The opposite-group list is read once per office, with no company filter.
		List<Tbalancegroupid> groups = utilhb.getList(false);
		
		for (Tbalancegroupid group: groups) {
			BigDecimal balanceGroup = getGroupValue(office, tblDetail, group.getPk(), group.getSuma());
			// The opposite group is summed with the other side as positive, so a debit-normal
			// group of 500 must match a credit-normal opposite group of 500 in the same office.
			BigDecimal balanceGroupOposed = getGroupValue(office, tblDetail, group.getCgrupobalance_contrario(), group.getSuma().compareTo("D") == 0 ? "C" : "D");
			if (balanceGroup.compareTo(balanceGroupOposed) != 0) {
				throw new TorravioException("FIN086", "ECUACION CONTABLE NO SE CUMPLE=>{0}: OFICINA-SUCURSAL({1}) V={2}<= =>{3}: OFICINA-SUCURSAL({4}) V={5}<=", 
						new Object[]	{group.getPk(), office, balanceGroup, 
										 group.getCgrupobalance_contrario(), office, balanceGroupOposed});
			}
		}
	}
    
    /**
     * Retorna el valor del grupo balanceado
     * @return <BigDecimal>
     */
    private BigDecimal getGroupValue(Integer office, Table tblDetail, String balanceGroup, String suma) {
    	BigDecimal value = BigDecimal.ZERO;
    	
    	for (Record rec : tblDetail.getRecords()) {
			Field recordOffice = rec.findFieldByName("COFICINA");
			Field accountingCode = rec.findFieldByName("CODIGOCONTABLE");
			
			if (recordOffice.getIntegerValue().compareTo(office) == 0) {
				// Accounting codes are matched by prefix, so every account under the balance group
				// is included.
				if (accountingCode.getStringValue().startsWith(balanceGroup)) {
					try {
						BigDecimal recordValue = rec.findFieldByName("VALORMONEDAOFICIAL").getBigDecimalValue();
						String recordDebitCredit = rec.findFieldByName("DEBITOCREDITO").getStringValue();
						
						// Values on the group's own side add and the other side subtracts; e.g.
						// suma "D" with D 100 and C 30 gives 70.
						value = value.add(suma.compareTo(recordDebitCredit) == 0 ? recordValue : recordValue.multiply(new BigDecimal("-1")));
						
					} catch (Exception ex) {
						TorravioLogger.getLogger().warn(ex.toString());
					}
					
				}
			}
		}
    	
		return value;
	}
}
