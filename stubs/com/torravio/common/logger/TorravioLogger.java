package com.torravio.common.logger;

import org.apache.log4j.Logger;

/** Stand-in for the core system's TorravioLogger: the application's log4j logger, written from this module's callers. */
public class TorravioLogger {

    private TorravioLogger() {
    }

    public static Logger getLogger() {
        return Logger.getLogger("com.torravio");
    }
}
