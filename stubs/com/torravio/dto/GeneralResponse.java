package com.torravio.dto;

/** Stand-in for the core system's GeneralResponse: the response code and message of a request, written from this module's callers. */
public class GeneralResponse {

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
