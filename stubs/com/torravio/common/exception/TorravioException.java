package com.torravio.common.exception;

import java.text.MessageFormat;

/** Stand-in for the core system's TorravioException: an unchecked business error with a code and a {n} message pattern, written from this module's callers. */
public class TorravioException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String code;

    public TorravioException(Exception cause) {
        super(cause.getMessage(), cause);
        this.code = cause instanceof TorravioException ? ((TorravioException) cause).getCode() : "GEN999";
    }

    public TorravioException(String code, String message, Object... params) {
        super(MessageFormat.format(message, params));
        this.code = code;
    }

    public TorravioException(String code, String message, Exception cause, Object[] params) {
        super(MessageFormat.format(message, params), cause);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
