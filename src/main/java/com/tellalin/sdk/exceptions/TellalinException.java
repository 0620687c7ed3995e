package com.tellalin.sdk.exceptions;

public class TellalinException extends Exception {
    public TellalinException(String message) {
        super(message);
    }
}
