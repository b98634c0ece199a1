package com.torravio.common.exception;

/** Stand-in for the core system's ExceptionHandler: the message a user is shown for an exception, written from this module's callers. */
public class ExceptionHandler {

    private final Exception exception;

    public ExceptionHandler(Exception exception, String language) {
        this.exception = exception;
    }

    public Throwable getException() {
        return exception;
    }

    /** A business error's code and message, or the message of any other exception. */
    public String getUserMessage() {
        if (exception instanceof TorravioException) {
            TorravioException business = (TorravioException) exception;
            return business.getCode() + " " + business.getMessage();
        }
        return String.valueOf(exception.getMessage());
    }
}
