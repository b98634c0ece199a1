package com.torravio.common.conectivity;

import com.torravio.common.logger.TorravioLogger;

/**
 * Stand-in for the bank's sp_estructura_* database procedures, which fill the regulatory structures of a
 * date and entity; schema.sql names this method as each of them. The structures themselves are the bank's
 * and are not rebuilt: the call is logged.
 */
public class BankProcedures {

    private BankProcedures() {
    }

    public static void structure(String date, String entity) {
        TorravioLogger.getLogger().info("Estructura de " + entity + " al " + date);
    }
}
