package com.torravio.batch.helper;

import com.torravio.common.BatchActionBean;
import com.torravio.dto.GeneralRequest;

import java.util.Map;

/** Stand-in for the core system's ProcessorAccountBatchCommand: a step of a batch run for one account, written from this module's callers. */
public interface ProcessorAccountBatchCommand {

    void execute(GeneralRequest request, Map<String, BatchActionBean> actions) throws Exception;
}
