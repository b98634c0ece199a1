package com.torravio.batch.helper;

import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.GeneralRequest;
import com.torravio.dto.batch.BatchRequest;

import java.math.BigDecimal;

import org.apache.log4j.Logger;
import org.hibernate.ScrollableResults;

/**
 * Stand-in for the core system's AbstractBatchProcessorCommand: a batch driver that loads in prepare the
 * accounts to process into rSet (rows of account and company); the host then runs the per-account steps on
 * each and calls finish. Written from this module's callers.
 */
public abstract class AbstractBatchProcessorCommand {

    protected final Logger LOG = TorravioLogger.getLogger();

    protected ScrollableResults rSet;

    public abstract void prepare(GeneralRequest request) throws Exception;

    public abstract void finish() throws Exception;

    /** The rows prepare loaded. */
    public ScrollableResults getRSet() {
        return rSet;
    }

    /** Logs the run and the number of accounts it processes. */
    protected void registerlog(BatchRequest batch, BigDecimal count, GeneralRequest request) {
        LOG.info("Proceso " + request.getSubsystem() + "-" + request.getTransaction() + " del " + batch.getAccountingdate()
                + ": " + count + " cuentas");
    }
}
