/*
 * Removes the CATEGORIASNEGOCIABLE and CATEGORIASNEGOCIABLE2 tables from the detail when their
 * CCUENTA criterion holds no value. Each table is found by alias and removed by that same name.
 * The reverse step leaves the detail untouched.
 */
package com.torravio.accounting.query;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Table;
import com.torravio.processor.maintenance.MaintenanceCommand;

/**
*
*
*Comands for Accounting
*/

public class DeleteTableByRenewalcond extends MaintenanceCommand {
	private static final long serialVersionUID = 1L;
	@Override
	public Detail executeNormal(Detail pDetail) throws Exception {
		
		Table table_negociable= pDetail.findTableByAlias("CATEGORIASNEGOCIABLE");
		if (table_negociable != null) {
			// The CCUENTA criterion is read without a null check, so every such table is expected
			// to carry it.
			Object cuenta = table_negociable.findCriterionByName("CCUENTA").getValue();
			if(cuenta==null)
			{
				pDetail.removeTable("CATEGORIASNEGOCIABLE");
			}
		}
		Table table_negociable2= pDetail.findTableByAlias("CATEGORIASNEGOCIABLE2");
		if (table_negociable2 != null) {
			Object cuenta2 = table_negociable2.findCriterionByName("CCUENTA").getValue();
			if(cuenta2==null)
			{
				pDetail.removeTable("CATEGORIASNEGOCIABLE2");
			}
		}
		return pDetail;
	}

	
	public Detail executeReverse(Detail pDetail) throws Exception
	{
		return pDetail;
	}
}
