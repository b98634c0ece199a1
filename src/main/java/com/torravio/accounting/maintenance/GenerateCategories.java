/*
 * Creates one balance category for an accounting code as soon as an instance is built. It draws
 * the next name from the balance group's prefix sequence and stores the advanced counter. It then
 * saves the category id, its language-specific description row and its detail row that links it to
 * the accounting code. Callers then read the generated name and group through the getters, so each
 * instance uses up exactly one sequence number.
 */
package com.torravio.accounting.maintenance;

import com.torravio.accounting.helper.AccountingHelper;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.hb.persistence.accounting.Tcategoryprefixsequence;
import com.torravio.hb.persistence.fin.Tbalancegroupid;
import com.torravio.hb.persistence.fin.Tcategories;
import com.torravio.hb.persistence.fin.TcategoriesKey;
import com.torravio.hb.persistence.fin.Tcategoriesid;
import com.torravio.hb.persistence.fin.TcategoriesidKey;
import com.torravio.hb.persistence.fin.Tcategorydetail;
import com.torravio.hb.persistence.fin.TcategorydetailKey;

import java.text.DecimalFormat;

/**
 * Generacion de categorias automatica para el catalogo de cuentas
 * Una categoria representa una cuenta.
 * Modelo de nombre: prefijo del grupo de balance seguido de la secuencia con al menos tres digitos
 */
public class GenerateCategories {
	
	private String accountingCode; //Codigo de la cuenta
	private String accountingGroup; //Grupo Contable
	private String description; //Descripcion Generica de la categoria
	private String categoryName; //Nombre de la categoria
	private Integer company; // Company actual
	private String language;
	/**
	 * getName waits while this flag is true; in this class it is only ever set to false.
	 */
	private boolean monitor = false;
	

	public GenerateCategories(String accountingCode,String pAccountingGroup, String pDescription,Integer pCompany,String pLanguage) throws Exception {
		this.accountingCode= accountingCode;
		accountingGroup = pAccountingGroup;
		description = pDescription;
		company = pCompany;
		language = pLanguage;
		// The name has to exist before prepareCategory runs, because every key it builds contains
		// categoryName.
		categoryName = getName();
		
		prepareCategory();

	}

	public String getAccountingCode(){
		return accountingCode;
	}
	
	public String getAccountingGroup(){
		return accountingGroup;
	}
	
	public String getCategoryName(){
		return categoryName;
	}
	/**
	 * Metodo que proporciona el nombre masivo
	 * sincronizado
	 * @return String con el nombre de categoria
	 * @throws Exception
	 */

	synchronized private String getName() throws Exception {
		while (monitor){
			wait();
		}
		while (monitor){
			wait();
		}
		// A balance group without a prefix sequence row raises ACC001 before any name is issued.
		Tcategoryprefixsequence seq = AccountingHelper.getInstance().getCategoryPrefixSequence(accountingGroup);
		if (seq == null) {
			throw new TorravioException("ACC001", "EL PREFIJO DE CATEGORIAS PARA EL GRUPO DE BALANCE {0} NO ENCONTRADO",new Object[]{accountingGroup});
		}
		Integer val = seq.getSecuenciacategoria();
		// The counter is zero-padded to at least three digits: prefix "P" with counter 7 gives
		// "P007", while counter 1234 gives "P1234".
		String name = seq.getPrefijocategoria() + new DecimalFormat("000").format(val);
		val++;
		// The counter after incrementing must not exceed the cap; with a cap of 999 and a counter
		// of 999, the next value 1000 is over it, so ACC002 is thrown, that name is not issued and
		// the stored counter stays unchanged.
		if (val>seq.getSecuenciatope()){
			throw new TorravioException("ACC002", "EL PREFIJO {0} DE CATEGORIAS HA LLEGADO AL MAXIMO",new Object[]{seq.getPrefijocategoria()});	
		}
		seq.setSecuenciacategoria(val);
		// The counter is stored only after the cap check has passed, so the next instance gets the
		// following number.
		Helper.update(seq);
		
		return name;
	}


	private void prepareCategory() throws Exception{
		TcategoriesidKey catIdk = new TcategoriesidKey(categoryName, accountingGroup, company);
		Tcategoriesid catId = new Tcategoriesid(catIdk);
		// Saves the id row, then the description row, then the detail row, all keyed by the
		// generated name, group and company.
		Helper.save(catId);

		TcategoriesKey catK = new TcategoriesKey(categoryName, accountingGroup, company,language,ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		Tcategories cat = new Tcategories(catK, ApplicationDates.getDBTimestamp(), description);
		Helper.save(cat);
		
		Helper.save(prepareCategoryDetail());
	}
	
	private Tcategorydetail prepareCategoryDetail() throws Exception {
		
		TcategorydetailKey catDetK = new TcategorydetailKey(categoryName, accountingGroup, company);
		// Links the category to the accounting code; the two "0" values are passed to the detail
		// constructor as they are.
		Tcategorydetail catDet = new Tcategorydetail(catDetK, accountingCode,"0","0"); 
		
		catDet.setActualizasaldoenlinea("1"); 
		catDet.setRegistraensaldos("1");	
		catDet.setCtiposaldocategoria("SAL"); //Tipo de categoria: saldo
		
		Tbalancegroupid tbalancegroupid	= (Tbalancegroupid) Helper.getBean(Tbalancegroupid.class, accountingGroup);
		// When the balance group's year-end close flag is "1", the category may not carry a
		// negative balance; otherwise that field keeps whatever the constructor set.
		if(tbalancegroupid != null && tbalancegroupid.getCierreejercicio() != null && tbalancegroupid.getCierreejercicio().compareTo("1") == 0 ){
			catDet.setPermitesaldonegativo("0");
		}
		return catDet;
	}

	public void setAccountingCode(String accountingCode) {
		// The rows were already saved in the constructor, so a later change here does not reach
		// them.
		this.accountingCode = accountingCode;
	}


	
}
