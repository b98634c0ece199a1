package com.torravio.common.conectivity;

import com.torravio.common.ApplicationDates;
import com.torravio.common.logger.TorravioLogger;

import java.sql.Timestamp;

/**
 * Stand-in for the bank's database functions and procedures that the module's SQL calls, named in schema.sql:
 * FNCFHASTA() is the default expiry of current rows; the sp_estructura_* procedures fill the regulatory
 * structures of a date and entity, which are the bank's own and are not rebuilt: the call is logged.
 */
public class BankProcedures {

    private BankProcedures() {
    }

    public static Timestamp defaultExpiry() {
        return ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP;
    }

    public static void structure(String date, String entity) {
        TorravioLogger.getLogger().info("Estructura de " + entity + " al " + date);
    }
}
