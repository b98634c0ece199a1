package com.torravio.common.conectivity;

import java.math.BigDecimal;

/** Stand-in for the Oracle functions that the module's SQL calls and H2 lacks; schema.sql names them as aliases. */
public class OracleFunctions {

    private OracleFunctions() {
    }

    /** TO_NUMBER(text): the number the text holds. */
    public static BigDecimal toNumber(String text) {
        return text == null ? null : new BigDecimal(text.trim());
    }

    /** TO_NUMBER(text, format): the number the text holds, which the format only describes. */
    public static BigDecimal toNumber(String text, String format) {
        return text == null ? null : new BigDecimal(text.trim());
    }
}
