/*
 * Both the normal and the reverse path return the incoming request detail without reading or
 * changing it.
 */
package com.torravio.accounting.maintenance;

import com.torravio.dto.management.Detail;
import com.torravio.processor.maintenance.MaintenanceCommand;

public class AuxiliarAccountCopy extends MaintenanceCommand {
	private  static final long serialVersionUID =1L;
	
	@Override
	public Detail executeNormal(Detail pDetail) throws Exception {
		return pDetail;
	}

	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		return pDetail;
	}

}
