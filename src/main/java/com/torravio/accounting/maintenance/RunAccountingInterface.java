/*
 * Starts AccountingInterfaceThread and marks the request successful with code 0 straight away,
 * without waiting for what the thread does.
 */
package com.torravio.accounting.maintenance;

import com.torravio.dto.GeneralResponse;
import com.torravio.dto.management.Detail;
import com.torravio.processor.maintenance.MaintenanceCommand;

public class RunAccountingInterface extends MaintenanceCommand {

	private static final long serialVersionUID = 1L;

	public Detail executeNormal(Detail pDetail) throws Exception {
        AccountingInterfaceThread accoInterThread = new AccountingInterfaceThread(pDetail); 
        accoInterThread.start();
        
        GeneralResponse generalResponse = new GeneralResponse("0", "TRANSACCION REALIZADA CORRECTAMENTE ");
		pDetail.setResponse(generalResponse);
		
		return pDetail;
	}

	/**
	 * Reversal does nothing and returns null rather than the request.
	 */
	public Detail executeReverse(Detail pDetail) throws Exception {
		return null;
	}

}
