package com.vivatb.sdk;

/** Stand-in for the TBViva ad SDK's error. */
public class TBVivaError {
    private final int errorCode;
    private final String message;

    public TBVivaError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
