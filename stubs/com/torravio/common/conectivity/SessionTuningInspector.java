package com.torravio.common.conectivity;

import org.hibernate.resource.jdbc.spi.StatementInspector;

/**
 * Stand-in for the bank database's session tuning: Oracle's ALTER SESSION SET optimizer_mode, which changes
 * no result, becomes a no-op on H2; every other statement passes unchanged.
 */
public class SessionTuningInspector implements StatementInspector {

    private static final long serialVersionUID = 1L;

    @Override
    public String inspect(String sql) {
        return sql.trim().toUpperCase().startsWith("ALTER SESSION SET OPTIMIZER_MODE") ? "SET @OPTIMIZER_MODE = 0" : sql;
    }
}
