/*
 * Maintenance command whose normal path calls start on a new
 * ExchangeDifferentialAdjustmentProcessor built from the detail and returns the same detail at
 * once; the reverse path returns the detail without doing anything.
 */
package com.torravio.accounting.maintenance;

import com.torravio.dto.management.Detail;
import com.torravio.processor.maintenance.MaintenanceCommand;

public class ExchangeDifferentialAdjustmentCommand extends MaintenanceCommand{

	@Override
	public Detail executeNormal(Detail pDetail) throws Exception {
		ExchangeDifferentialAdjustmentProcessor edap = new ExchangeDifferentialAdjustmentProcessor(pDetail);
		edap.start();
		return pDetail;
	}

	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		return pDetail;
	}

}
