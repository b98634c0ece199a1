package com.torravio.uci.client;

import com.torravio.common.logger.TorravioLogger;

/** Stand-in for the core system's UCILogger: logs through the module's logger, written from this module's callers. */
public class UCILogger {

    private static final UCILogger INSTANCE = new UCILogger();

    public static UCILogger getInstance() {
        return INSTANCE;
    }

    public void info(String message) {
        TorravioLogger.getLogger().info(message);
    }
}
