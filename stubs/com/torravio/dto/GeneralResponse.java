package com.torravio.dto;

import java.io.Serializable;

/** Stand-in for the core system's GeneralResponse: the response code and message of a request, written from this module's callers. */
public class GeneralResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String code;
    private final String message;

    public GeneralResponse(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
