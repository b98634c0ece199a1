/*
 * Implements the account batch command by writing a warning through the shared logger. It reads
 * neither the request nor the process map.
 */
package com.torravio.accounting.batch.acco;

import com.torravio.batch.helper.ProcessorAccountBatchCommand;
import com.torravio.common.BatchActionBean;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.GeneralRequest;

import java.util.Map;

public class SaveAccrualCommand   implements ProcessorAccountBatchCommand {
	
	@Override
	public void execute(GeneralRequest pGeneralRequest,Map<String, BatchActionBean> mProcess)throws Exception {
		TorravioLogger.getLogger().warn("El metodo SaveAccrualCommand.execute, no realiza nada!! revisar esto..");
	}
}
