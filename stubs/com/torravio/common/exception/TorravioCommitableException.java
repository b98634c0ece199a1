package com.torravio.common.exception;

/** Stand-in for the core system's TorravioCommitableException: the work is committed and the response carries this code and message, written from this module's callers. */
public class TorravioCommitableException extends TorravioException {

    private static final long serialVersionUID = 1L;

    public TorravioCommitableException(String code, String message, Object[] params) {
        super(code, message, params);
    }
}
