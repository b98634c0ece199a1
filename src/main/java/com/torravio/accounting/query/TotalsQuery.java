/*
 * Computes running debit and credit totals for a voucher being edited and writes them into the
 * request detail as DEBITOSML and CREDITOSML, plus TOTALML, DEBITOSME and CREDITOSME in one case.
 * execute reads the voucher number and the optional template code. It counts the template's lines
 * and the voucher's lines, which are the stored ones plus, except under transaction 3024, the
 * records in the request's TCOMPROBANTESCONTABLESDETALLE table. It then picks one of five cases
 * from which keys are present and whether the two counts match. Each case combines sums from
 * stored voucher lines, template lines and request records, and each private helper runs one HQL
 * aggregate through a fresh read-only UtilHB.
 */
package com.torravio.accounting.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.hb.persistence.accounting.Tdetailaccountantvoucher;
import com.torravio.hb.persistence.accounting.TdetailaccountantvoucherKey;
import com.torravio.processor.query.QueryCommand;

import java.math.BigDecimal;

/**
 * Its only fields are static final query strings, so every call to execute works on its own locals
 * and keeps nothing between requests.
 */
public class TotalsQuery extends QueryCommand {
	


	/**
	 * These fragments are concatenated in order into the voucher queries below, and their named
	 * parameters are the names the helpers bind.
	 */
	private static final String HQL_COMPANY = 
			"and t.pk.cpersona_compania = :company ";

	private static final String HQL_FHASTA = 
			"and t.pk.fhasta = :expireDate ";
	
	private static final String HQL_NUMEROCOMPROBANTE = 
			"where t.pk.numerocomprobante = :numerocomprobante ";
	
	private static final String HQL_TDETAILACCOUNTANTVOUCHER = 
			"com.torravio.hb.persistence.accounting.Tdetailaccountantvoucher t ";
	
	private static final String HQL_SUM = 
			"select sum(t.valormonedaoficial) from ";
	
	private static final String COMPANY = 
			"company";
	
	private static final String NUMEROCOMPROBANTE = 
			"numerocomprobante";
	
	 /**
	  * The fragment that starts with where must stay first among the filters, since the rest start
	  * with and; each fragment keeps its trailing space so the next one does not run into it. The
	  * result sums official-currency amounts of stored voucher lines for one debitocredito value.
	  */
	 public static final String HQL_TOTALDEBITOCREDITO = HQL_SUM +  HQL_TDETAILACCOUNTANTVOUCHER + HQL_NUMEROCOMPROBANTE + HQL_FHASTA + HQL_COMPANY + "and t.debitocredito = :debitocredito";
	
	 /**
	  * Same filters without the side filter, so lines of either side are summed together.
	  */
	 public static final String HQL_TOTAL = HQL_SUM +  HQL_TDETAILACCOUNTANTVOUCHER + HQL_NUMEROCOMPROBANTE + HQL_FHASTA + HQL_COMPANY;
	 
	 /**
	  * Sums the foreign-currency amount instead of the official one, with the same filters as
	  * HQL_TOTALDEBITOCREDITO.
	  */
	 public static final String HQL_TOTALDCMONEDA = 
				"select sum(t.valormonedaextranjera) from " + HQL_TDETAILACCOUNTANTVOUCHER + HQL_NUMEROCOMPROBANTE + HQL_FHASTA + HQL_COMPANY + "and t.debitocredito = :debitocredito";
				 
	 /**
	  * Template counterpart: sums the official-currency amount of every template line of one side.
	  */
	 public static final String HQL_TOTALDEBITOCREDITOPLANTILLA = 
				"select sum(t.valormonedaoficial) from com.torravio.hb.persistence.accounting.Tvouchertemplatedetail t where t.pk.ccodigoplantilla = :ccodigoplantilla and t.pk.fhasta = :fhasta and t.pk.cpersona_compania = :company and t.debitocredito = :debitocredito";
	
	 /**
	  * execute compares this template line count with the voucher line count to choose a case.
	  */
	 public static final String HQL_REGISTROSPLANTILLA = 
				"select count(t.pk.linea) from com.torravio.hb.persistence.accounting.Tvouchertemplatedetail t where t.pk.ccodigoplantilla = :ccodigoplantilla and t.pk.fhasta = :fhasta and t.pk.cpersona_compania = :company";
	
	 /**
	  * Counts the voucher lines already stored under the default expiry timestamp.
	  */
	 public static final String HQL_REGISTROSCOMPROBANTE = 
				"select count(t.pk.scomprobantecontable) from com.torravio.hb.persistence.accounting.Tdetailaccountantvoucher t where t.pk.numerocomprobante = :numerocomprobante and t.pk.fhasta = :expireDate and t.pk.cpersona_compania = :company";
	 
	 /**
	  * Like HQL_TOTALDEBITOCREDITOPLANTILLA but only over template lines whose linea is strictly
	  * greater than the bound.
	  */
	 public static final String HQL_TOTALDEBITOCREDITOPLANTILLAREGISTROS = 
				"select sum(t.valormonedaoficial) from com.torravio.hb.persistence.accounting.Tvouchertemplatedetail t where t.pk.ccodigoplantilla = :ccodigoplantilla and t.pk.fhasta = :fhasta and t.pk.cpersona_compania = :company and t.debitocredito = :debitocredito and t.pk.linea > :linea";

	 /**
	  * Falls into at most one of five cases. If none applies, for example with no template and no
	  * voucher number, or with no template and zero voucher lines, detail is returned with no
	  * totals set.
	  */
	 @Override
	    public Detail execute(Detail detail) throws Exception {
	        
			// bdDebitmlAux and bdCreditAux hold either one record's amount or a template subtotal,
			// depending on the case. debmel and credmel are foreign-currency totals in the first
			// case but per-record official amounts in the second and fourth.
			BigDecimal bdDebitmlAux=BigDecimal.ZERO;
			BigDecimal bdCreditAux=BigDecimal.ZERO;
			BigDecimal debmel=BigDecimal.ZERO;
			BigDecimal credmel=BigDecimal.ZERO;
			BigDecimal total = BigDecimal.ZERO;
			BigDecimal dml = BigDecimal.ZERO;
			BigDecimal cml = BigDecimal.ZERO;
			
            // A null nc selects the template-only cases below, and validateRecordsNumbersCount
            // then reports zero stored lines.
            Long nc =  detail.findFieldByName("F2Numero").getLongValue();
            Field cplantilla = detail.findFieldByName("CPLANTILLA") ;
	        // A missing CPLANTILLA field and a field with no value both give a null template code.
	        String plantilla = ((cplantilla !=null) && (cplantilla.getStringValue() != null)) ? cplantilla.getStringValue(): null;
	        
	        // Template line count, or 0 when there is no template.
	        Long registros = this.validateRecordsNumbers(plantilla,detail.getCompany());
	        
	        Integer tot = detail.findTableByName("TCOMPROBANTESCONTABLESDETALLE").getRecordCount();
	        String transaccion = detail.getTransaction();
	        // Stored lines plus the request's records, except under transaction 3024, where only
	        // stored lines count. Example: 3 stored lines and 2 request records give 5 outside
	        // 3024 and 3 under it.
	        Long suma = (transaccion.compareTo("3024")!=0) ? this.validateRecordsNumbersCount(nc,detail.getCompany()) + tot :
	        this.validateRecordsNumbersCount(nc,detail.getCompany());
	        
	        String debito="D";
	        String credito="C";
	        // Template lines after this position are not yet in the voucher
	        Integer linea=(Integer) BeanManager.convertObject(suma,Integer.class) ; 
	        
	        // Case 1, voucher and template with equal counts: starts from the stored sums and adds
	        // the request records. Example: 3 stored, 2 in the request and a 5-line template give
	        // suma 5, which equals registros.
	        if(nc!=null && registros.equals(suma) && plantilla!=null){
	        	dml=obtaintotaldcml(nc,detail.getCompany(),debito);
	        	cml=obtaintotaldcml(nc,detail.getCompany(),credito);
	        	total=obtaintotalml(nc,detail.getCompany());
	        	debmel=obtaintotaldcme(nc,detail.getCompany(),debito);
	        	credmel=obtaintotaldcme(nc,detail.getCompany(),credito);
	        	
	         
	         for (Record rec : detail.findTableByName("TCOMPROBANTESCONTABLESDETALLE").getRecords() ) {
	        	 String debitoCredito= rec.findFieldByNameCreate("DEBITOCREDITO").getStringValue();
	        	 Integer secuencia=rec.findFieldByNameCreate("SCOMPROBANTECONTABLE").getIntegerValue();
	        	 // The key uses the same company, voucher number and expiry timestamp that the
	        	 // stored-sum queries filter on. A record that is found was already counted in dml
	        	 // or cml, so it is not counted twice.
	        	 TdetailaccountantvoucherKey detailKey = new TdetailaccountantvoucherKey(detail.getCompany(), nc,secuencia, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
	          Tdetailaccountantvoucher storedDetail=(Tdetailaccountantvoucher) Helper.getBean(Tdetailaccountantvoucher.class, detailKey);
	          
	          // Only lines not yet stored are added to the stored totals
	          if(storedDetail==null){
	        	  // Any DEBITOCREDITO value other than "D" goes to the credit side, and a null
	        	  // amount counts as zero.
	        	  if(debitoCredito.compareTo(debito)==0){
		        	  	bdDebitmlAux = rec.findFieldByNameCreate("VALORMONEDAOFICIAL").getBigDecimalValue()!=null
		        							? rec.findFieldByNameCreate("VALORMONEDAOFICIAL").getBigDecimalValue()
		        							: BigDecimal.ZERO;
		              	dml=dml.add(bdDebitmlAux);
		              	debmel=debmel.add(rec.findFieldByNameCreate("VALORMONEDAEXTRANJERA").getBigDecimalValue()!=null
										?rec.findFieldByNameCreate("VALORMONEDAEXTRANJERA").getBigDecimalValue()
										:BigDecimal.ZERO);
	        	  }else{
	              	bdCreditAux = rec.findFieldByNameCreate("VALORMONEDAOFICIAL").getBigDecimalValue()!=null
	              						? rec.findFieldByNameCreate("VALORMONEDAOFICIAL").getBigDecimalValue()
	              						: BigDecimal.ZERO ;
	              	cml=cml.add(bdCreditAux);
	              	credmel=credmel.add(rec.findFieldByNameCreate("VALORMONEDAEXTRANJERA").getBigDecimalValue()!=null
									?rec.findFieldByNameCreate("VALORMONEDAEXTRANJERA").getBigDecimalValue()
									:BigDecimal.ZERO );
	        	  }
	          }
	         }
	         
	         // Only this case publishes TOTALML and the foreign-currency totals. TOTALML comes
	         // from stored lines alone, without the request records added above.
	         detail.findFieldByNameCreate("DEBITOSML").setValue(dml);
	 		 detail.findFieldByNameCreate("CREDITOSML").setValue(cml);
	 		 detail.findFieldByNameCreate("TOTALML").setValue(total);
	 		 detail.findFieldByNameCreate("DEBITOSME").setValue(debmel);
	 		 detail.findFieldByNameCreate("CREDITOSME").setValue(credmel);
	         
	     }else if (nc!=null && !registros.equals(suma) && plantilla!=null){
	        	dml=obtaintotaldcml(nc,detail.getCompany(),debito);
		        bdDebitmlAux=obtaintotaldcmlplantilla(plantilla,detail.getCompany(),debito,linea);
		        cml=obtaintotaldcml(nc,detail.getCompany(),credito);
		        bdCreditAux=obtaintotaldcmlplantilla(plantilla,detail.getCompany(),credito,linea);
		        for (Record rec : detail.findTableByName("TCOMPROBANTESCONTABLESDETALLE").getRecords() ) {
		           String debitoCredito= rec.findFieldByNameCreate("DEBITOCREDITO").getStringValue();
		           if(debitoCredito.compareTo(debito)==0){
		        	    debmel=rec.findFieldByNameCreate("VALORMONEDAOFICIAL").getBigDecimalValue()!=null
											? rec.findFieldByNameCreate("VALORMONEDAOFICIAL").getBigDecimalValue()
											: BigDecimal.ZERO;
		        	    dml=dml.add(debmel);	
		        	}else{
		        		credmel=rec.findFieldByNameCreate("VALORMONEDAOFICIAL").getBigDecimalValue()!=null
											? rec.findFieldByNameCreate("VALORMONEDAOFICIAL").getBigDecimalValue()
											: BigDecimal.ZERO;
		        	   cml=cml.add(credmel);
		        	}
		        }
		         detail.findFieldByNameCreate("DEBITOSML").setValue(dml.add(bdDebitmlAux));
		 		 detail.findFieldByNameCreate("CREDITOSML").setValue(cml.add(bdCreditAux));
		 		 
		 }else if(nc==null && plantilla!=null && registros.equals(suma)){ 
	        	
		    	// Case 3, no voucher number with equal counts: totals come from the whole template
		    	// and the request records are not summed. Here suma is the request record count,
		    	// or 0 under 3024.
		    	dml=obtaintotaldcplantilla(plantilla,detail.getCompany(),debito);
		    	detail.findFieldByNameCreate("DEBITOSML").setValue(dml);
		    	cml=obtaintotaldcplantilla(plantilla,detail.getCompany(),credito);
	            detail.findFieldByNameCreate("CREDITOSML").setValue(cml);	     	
	     }else if(nc==null && plantilla!=null && !registros.equals(suma)){
		    	
	     	    // Case 4, no voucher number with different counts: template lines past linea,
	     	    // which here is the request record count, plus every request record. Example: 2
	     	    // records against a 5-line template add the template lines with linea above 2.
	     	    dml=obtaintotaldcmlplantilla(plantilla,detail.getCompany(),debito,linea);
	            cml=obtaintotaldcmlplantilla(plantilla,detail.getCompany(),credito,linea);
	            
	            for (Record rec : detail.findTableByName("TCOMPROBANTESCONTABLESDETALLE").getRecords() ) {
	                  
	    	           String debitoCredito= rec.findFieldByNameCreate("DEBITOCREDITO").getStringValue();
	    	           if(debitoCredito.compareTo(debito)==0){
	    	        	    debmel=rec.findFieldByNameCreate("VALORMONEDAOFICIAL").getBigDecimalValue()!=null
    					? rec.findFieldByNameCreate("VALORMONEDAOFICIAL").getBigDecimalValue()
    					: BigDecimal.ZERO;
    	        	    dml=dml.add(debmel);	
    	        	}else{
    	        		credmel=rec.findFieldByNameCreate("VALORMONEDAOFICIAL").getBigDecimalValue()!=null
    					? rec.findFieldByNameCreate("VALORMONEDAOFICIAL").getBigDecimalValue()
    					: BigDecimal.ZERO;
    	        		cml=cml.add(credmel);
    	        	}
	            }
	           detail.findFieldByNameCreate("DEBITOSML").setValue(dml);
	           detail.findFieldByNameCreate("CREDITOSML").setValue(cml);
	      
	    }else if(nc!=null && plantilla==null && !registros.equals(suma)){
	    	// Case 5, voucher without template: stored totals only. registros is 0 here, so this
	    	// case runs whenever the voucher line count is nonzero.
	    	dml=obtaintotaldcml(nc,detail.getCompany(),debito);
	    	cml=obtaintotaldcml(nc,detail.getCompany(),credito);
	    	
	    	detail.findFieldByNameCreate("DEBITOSML").setValue(dml);
	 		detail.findFieldByNameCreate("CREDITOSML").setValue(cml);
	 		
	    }
	        // The same detail instance is returned, changed in place.
	        return detail;
		}
	 
	 	/**
	 	 * Sums one side, "D" or "C", of the stored voucher lines. A sum over no rows yields null,
	 	 * which becomes zero here.
	 	 */
	 	private BigDecimal obtaintotaldcml(Long numerocomprobante,Integer company,String dc){
	        Object total = null;
	        UtilHB utilHB = new UtilHB();
	        utilHB.setSentence(TotalsQuery.HQL_TOTALDEBITOCREDITO);
	        utilHB.setLong("numerocomprobante", numerocomprobante);
	        utilHB.setInteger("company", company);
	        utilHB.setTimestamp("expireDate", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
	        utilHB.setString("debitocredito", dc);
	        utilHB.setReadonly(true);
	        total=utilHB.getObject()!=null?utilHB.getObject():BigDecimal.ZERO;
	        return (BigDecimal)total;
	        
	 	}
	 	
	 	/**
	 	 * Returns null when no template code is given, but execute calls it only where plantilla
	 	 * is non-null, so the null never reaches add.
	 	 */
	 	private BigDecimal obtaintotaldcmlplantilla(String ccodigoplantilla,Integer company,String dc,Integer linea){
	        Object total = null;
	        if(ccodigoplantilla!=null){
	        UtilHB utilHB = new UtilHB();
	        utilHB.setSentence(TotalsQuery.HQL_TOTALDEBITOCREDITOPLANTILLAREGISTROS);
	        utilHB.setString("ccodigoplantilla", ccodigoplantilla);
	        utilHB.setInteger("company", company);
	        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
	        utilHB.setString("debitocredito", dc);
	        // linea binds the strict lower bound in t.pk.linea > :linea.
	        utilHB.setInteger("linea", linea);
	        utilHB.setReadonly(true);
	        total=utilHB.getObject()!=null?utilHB.getObject():BigDecimal.ZERO;
	        return (BigDecimal)total;
	        }else return (BigDecimal)total;
	 	}
	 	
	 	
		/**
		 * Sums both sides of the stored lines; execute uses it only for TOTALML.
		 */
		private BigDecimal obtaintotalml(Long numerocomprobante,Integer company){
	        Object total = null;
	        UtilHB utilHB = new UtilHB();
	        utilHB.setSentence(TotalsQuery.HQL_TOTAL);
	        utilHB.setLong("numerocomprobante", numerocomprobante);
	        utilHB.setInteger("company", company);
	        utilHB.setTimestamp("expireDate", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
	        utilHB.setReadonly(true);
	        total=utilHB.getObject()!=null?utilHB.getObject():BigDecimal.ZERO;
	        return (BigDecimal)total;
	 	}
		
		/**
		 * Foreign-currency counterpart of obtaintotaldcml.
		 */
		private BigDecimal obtaintotaldcme(Long numerocomprobante,Integer company,String dc){
	        Object total = null;
	        UtilHB utilHB = new UtilHB();
	        utilHB.setSentence(TotalsQuery.HQL_TOTALDCMONEDA);
	        utilHB.setLong("numerocomprobante", numerocomprobante);
	        utilHB.setInteger("company", company);
	        utilHB.setTimestamp("expireDate", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
	        utilHB.setString("debitocredito", dc);
	        utilHB.setReadonly(true);
	        total=utilHB.getObject()!=null?utilHB.getObject():BigDecimal.ZERO;
	        return (BigDecimal)total;
	        
	 	}
		
		/**
		 * Whole-template sum of one side, with no line bound.
		 */
		private BigDecimal obtaintotaldcplantilla(String ccodigoplantilla,Integer company,String dc){
	        Object total = null;
	        UtilHB utilHB = new UtilHB();
	        utilHB.setSentence(TotalsQuery.HQL_TOTALDEBITOCREDITOPLANTILLA);
	        utilHB.setString("ccodigoplantilla", ccodigoplantilla);
	        utilHB.setInteger("company", company);
	        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
	        utilHB.setString("debitocredito", dc);
	        utilHB.setReadonly(true);
	        total=utilHB.getObject()!=null?utilHB.getObject():BigDecimal.ZERO;
	        return (BigDecimal)total;
	 	 }
		
		/**
		 * Returns 0L without querying when there is no template, so registros then equals suma
		 * only when suma is 0. The cast relies on the count query yielding a Long.
		 */
		private Long validateRecordsNumbers(String ccodigoplantilla,Integer company) throws Exception {

			Object total = 0L;
			if (ccodigoplantilla!=null){
			UtilHB utilHB = new UtilHB();
			utilHB.setSentence(TotalsQuery.HQL_REGISTROSPLANTILLA);
			utilHB.setString("ccodigoplantilla", ccodigoplantilla);
			utilHB.setInteger("company", company);
			utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			utilHB.setReadonly(true);
			total=utilHB.getObject();
			return (Long)total;
			}else return (Long)total;
		}
		
		/**
		 * Stored line count of the voucher, or 0L without querying when there is no voucher
		 * number.
		 */
		private Long validateRecordsNumbersCount(Long numerocomprobante,Integer company) throws Exception {

			Object total = 0L;
			if (numerocomprobante!=null){	
			UtilHB utilHB = new UtilHB();
			utilHB.setSentence(TotalsQuery.HQL_REGISTROSCOMPROBANTE);
			utilHB.setLong("numerocomprobante", numerocomprobante);
			utilHB.setInteger("company", company);
			utilHB.setTimestamp("expireDate", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			utilHB.setReadonly(true);
			total=utilHB.getObject();
			return (Long)total;
			}else return (Long)total;
		}
	

}
