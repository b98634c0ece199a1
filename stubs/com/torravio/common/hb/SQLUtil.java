package com.torravio.common.hb;

/** Stand-in for the core system's SQLUtil: SQL condition fragments, written from this module's callers. */
public class SQLUtil {

    private static final SQLUtil INSTANCE = new SQLUtil();

    public static SQLUtil getInstance() {
        return INSTANCE;
    }

    /** "column operator :parameter", after " and " when asked. */
    public String format(boolean and, String column, String parameter, String operator) {
        return (and ? " and " : " ") + column + " " + operator + " " + parameter;
    }
}
