/*
 * For every record of the voucher detail table that has both an exchange rate and an
 * official-currency amount, sets the foreign-currency amount to their product and returns the
 * request without further processing.
 */
package com.torravio.accounting.maintenance;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.maintenance.MaintenanceCommand;

public class ForeignCurrencyValue extends MaintenanceCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public Detail executeNormal(Detail pDetail) throws Exception {
		
		Table tblDetail = pDetail.findTableByName("TCOMPROBANTESCONTABLESDETALLE");
		
		for (Record record : tblDetail.getRecords()) {
			// A record that lacks either value keeps its foreign-currency amount as it was.
			if ((record.findFieldByNameCreate("TIPODECAMBIO").getValue() != null) && (record.findFieldByNameCreate("VALORMONEDAOFICIAL").getValue() != null)) {
				
				// Rounded to 6 decimals; 2.5 times 100.00 gives 250.000000.
				record.findFieldByNameCreate("VALORMONEDAEXTRANJERA").setValue(record.findFieldByNameCreate("TIPODECAMBIO").getBigDecimalValue().multiply(record.findFieldByNameCreate("VALORMONEDAOFICIAL").getBigDecimalValue()).setScale(6, java.math.RoundingMode.HALF_UP));
			}
		}
	
		return pDetail;
	}

	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		// Reversal makes no changes.
		return pDetail;
	}
	
	

}
