/*
 * Computes official-currency debit and credit totals for a voucher and writes them to DEBITOSML
 * and CREDITOSML. It starts from the sums of the stored voucher lines and adds the template lines
 * whose linea lies past the number of stored lines. Unlike TotalsQuery, it takes a single path
 * every time and ignores the request's detail records.
 */
package com.torravio.accounting.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.processor.query.QueryCommand;

import java.math.BigDecimal;

public class TotalsQueryTamplate extends QueryCommand {
	   
	
	 public static final String HQL_TOTALDEBITOCREDITO = 
	 "select sum(t.valormonedaoficial) from com.torravio.hb.persistence.accounting.Tdetailaccountantvoucher t where t.pk.numerocomprobante = :numerocomprobante and t.pk.fhasta = :expireDate and t.pk.cpersona_compania = :company and t.debitocredito = :debitocredito";
	 
	 public static final String HQL_SECUENCIA = 
	 "select count(t.pk.scomprobantecontable) from com.torravio.hb.persistence.accounting.Tdetailaccountantvoucher t where t.pk.numerocomprobante = :numerocomprobante and t.pk.fhasta = :expireDate and t.pk.cpersona_compania = :company ";
	 
	 public static final String HQL_TOTALDEBITOCREDITOPLANTILLAREGISTROS = 
			"select sum(t.valormonedaoficial) from com.torravio.hb.persistence.accounting.Tvouchertemplatedetail t where t.pk.ccodigoplantilla = :ccodigoplantilla and t.pk.fhasta = :fhasta and t.pk.cpersona_compania = :company and t.debitocredito = :debitocredito and t.pk.linea > :linea";
	 
	 /**
	  * Example: stored debits of 100 on 3 stored lines, plus template debit lines with linea above
	  * 3 summing 40, give DEBITOSML 140. With no template, only the stored totals are written.
	  */
	 public Detail execute(Detail detail) throws Exception {
	        
		 String debito="D";
	     String credito="C";
		 BigDecimal dml=BigDecimal.ZERO;
		 BigDecimal cml=BigDecimal.ZERO;
	
         Long nc =  detail.findFieldByName("F2Numero").getLongValue();
         Field cplantilla = detail.findFieldByName("CPLANTILLA") ;
         String plantilla = ((cplantilla !=null) && (cplantilla.getStringValue() != null)) ? cplantilla.getStringValue(): null;
         
	     dml=obtaintotaldcml(nc,detail.getCompany(),debito);
	     cml=obtaintotaldcml(nc,detail.getCompany(),credito);
	        
	     // The stored line count becomes the linea bound, so template lines up to that position
	     // are not added again.
	     Long suma=this.obtainsecuence(nc,detail.getCompany());
	     // Template lines after the stored ones are added on top
	     Integer linea=(Integer) BeanManager.convertObject(suma,Integer.class) ; 
	        	
	     dml=dml.add(obtaintotaldcmlplantilla(plantilla,detail.getCompany(),debito,linea));
	     cml=cml.add(obtaintotaldcmlplantilla(plantilla,detail.getCompany(),credito,linea));
	        
	     detail.findFieldByNameCreate("DEBITOSML").setValue(dml);
         detail.findFieldByNameCreate("CREDITOSML").setValue(cml);	     
         
         return detail;
		}
	 	
	 
	 	/**
	 	 * Sums one side of the stored voucher lines, and a sum over no rows becomes zero.
	 	 */
	 	private BigDecimal obtaintotaldcml(Long numerocomprobante,Integer company,String dc){
	        Object total = null;
	        UtilHB utilHB = new UtilHB();
	        utilHB.setSentence(TotalsQueryTamplate.HQL_TOTALDEBITOCREDITO);
	        utilHB.setLong("numerocomprobante", numerocomprobante);
	        utilHB.setInteger("company", company);
	        utilHB.setTimestamp("expireDate", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
	        utilHB.setString("debitocredito", dc);
	        utilHB.setReadonly(true);
	        total=utilHB.getObject()!=null?utilHB.getObject():BigDecimal.ZERO;
	        return (BigDecimal)total;
	        
	 	}
	 	
		
		/**
		 * Counts the voucher's stored lines, filtered by the same keys and timestamp as the sums.
		 */
		private Long obtainsecuence(Long numerocomprobante,Integer company) {

			Object secuencia = 0L;
			UtilHB utilHB = new UtilHB();
			utilHB.setSentence(TotalsQueryTamplate.HQL_SECUENCIA);
			utilHB.setLong("numerocomprobante", numerocomprobante);
			utilHB.setInteger("company", company);
			utilHB.setTimestamp("expireDate", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			utilHB.setReadonly(true);
			secuencia=utilHB.getObject()!=null?utilHB.getObject():BigDecimal.ZERO;
			return (Long)secuencia;
		}
		
		/**
		 * Returns zero without querying when there is no template, so execute can add the result
		 * unconditionally. Otherwise it sums one side's template lines whose linea is above the
		 * bound.
		 */
		private BigDecimal obtaintotaldcmlplantilla(String ccodigoplantilla,Integer company,String dc,Integer linea){
	       Object total = null;
	       if(ccodigoplantilla!=null){
		   UtilHB utilHB = new UtilHB();
	       utilHB.setSentence(TotalsQueryTamplate.HQL_TOTALDEBITOCREDITOPLANTILLAREGISTROS);
	       utilHB.setString("ccodigoplantilla", ccodigoplantilla);
	       utilHB.setInteger("company", company);
	       utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
	       utilHB.setString("debitocredito", dc);
	       utilHB.setInteger("linea", linea);
	       utilHB.setReadonly(true);
	       total=utilHB.getObject()!=null?utilHB.getObject():BigDecimal.ZERO;
	       return (BigDecimal)total;
	       }else return BigDecimal.ZERO;
		}
	

}
