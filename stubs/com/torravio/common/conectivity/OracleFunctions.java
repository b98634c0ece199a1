package com.torravio.common.conectivity;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;

import org.h2.engine.SessionLocal;
import org.h2.expression.function.ToCharFunction;
import org.h2.jdbc.JdbcConnection;
import org.h2.value.DataType;
import org.h2.value.Value;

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
        // This stub ignores the format, unlike Oracle, which reads the text by it: '1,234' with
        // format '9,999' throws NumberFormatException here.
        return text == null ? null : new BigDecimal(text.trim());
    }

    /** TO_CHAR(value): as TO_CHAR(value, format) without a format. */
    public static String toChar(Connection connection, Value value) throws SQLException {
        return toChar(connection, value, null);
    }

    /**
     * TO_CHAR(value, format): dates and numbers as H2 formats them; a text with a format is read as the number it
     * holds, as Oracle reads it, and any other text is handed back as it is.
     */
    public static String toChar(Connection connection, Value value, String format) throws SQLException {
        int type = value.getValueType();
        if (type == Value.NULL) {
            return null;
        } else if (type >= Value.DATE && type <= Value.TIMESTAMP_TZ) {
            SessionLocal session = (SessionLocal) connection.unwrap(JdbcConnection.class).getSession();
            return ToCharFunction.toCharDateTime(session, value, format, null);
        } else if (type >= Value.TINYINT && type <= Value.DECFLOAT) {
            return ToCharFunction.toChar(value.getBigDecimal(), format, null);
        } else if (format != null && DataType.isCharacterStringType(type)) {
            return ToCharFunction.toChar(new BigDecimal(value.getString().trim()), format, null);
        }
        return value.getString();
    }
}
