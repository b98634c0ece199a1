/*
 * Finds the longest prefix of the first TCUENTACONTABLE record's CODIGOCONTABLE that equals a
 * balance group id. It adds that prefix to the detail as the CHECKDIGIT field. The detail is
 * returned without that field when the table is missing or empty, when the code is empty, or when
 * no prefix matches.
 */
package com.torravio.accounting.query;

import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.fin.Tbalancegroupid;
import com.torravio.processor.query.QueryCommand;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
*
*Comands for Accounting
*
*/
public class CheckDigitAccountingCode extends QueryCommand
{
	private static final long serialVersionUID = 1L;

	private static final String HQL_CGRUPOBALANCE = "from Tbalancegroupid";

	public Detail execute(Detail pDetail) throws Exception
	{
		Table tabla = pDetail.findTableByName("TCUENTACONTABLE");
		if (tabla != null)
		{
			Record record = new Record();
			// An empty table returns at once, before the first record is read.
			if(!tabla.getRecords().iterator().hasNext())
				return pDetail;
			record = tabla.getRecords().iterator().next();
			Field fcodconta = null;
			fcodconta = record.findFieldByName("CODIGOCONTABLE");
			if(fcodconta!=null &&  StringUtils.isNotEmpty(fcodconta.getStringValue())){
				String ccodigo = fcodconta.getStringValue();
				List<Tbalancegroupid> cods= this.checkBalance(HQL_CGRUPOBALANCE);
				String cod = null;
				String longest = null;
					for(Tbalancegroupid tbalancegroupid : cods){
						cod = ccodigo;
						// The loop drops one trailing character per pass, and each group restarts
						// from the full code; code "1105" against group "11" tries "1105", then
						// "110", then "11", and matches there.
						for(int i=cod.length(); i>0; i--){
							if(cod.equals(tbalancegroupid.getPk())){
								// The longest matching prefix wins, whatever the group list order.
								if(longest == null || cod.length() > longest.length())
									longest = cod;
								break;
							}
							cod = cod.substring(0, cod.length()-1);
						}

					}
				if(longest != null){
					Field digit = new Field("CHECKDIGIT");
					digit.setValue(longest);
					pDetail.addField(digit);
				}
		   		}


			}
		return pDetail;
	}


	/**
	 * Loads every row the HQL selects, read-only, with no parameters bound.
	 */
	public List<Tbalancegroupid> checkBalance(String hql) throws Exception
	{
		UtilHB uHb = new UtilHB(hql);
		uHb.setReadonly(true);
		return (List<Tbalancegroupid>)uHb.getList(false);
	}
}
