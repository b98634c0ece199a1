package com.torravio.batch.helper;

import com.torravio.dto.batch.BatchRequest;

/** Stand-in for the core system's TemporalBatchCommand: a step of a batch run over the whole date, written from this module's callers. */
public interface TemporalBatchCommand {

    void execute(BatchRequest request) throws Exception;
}
