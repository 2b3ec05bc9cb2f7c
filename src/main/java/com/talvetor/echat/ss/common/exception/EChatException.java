package com.talvetor.echat.ss.common.exception;

public class EChatException extends Exception {

    private static final long serialVersionUID = 1L;

    private final EChatError error;

    public EChatException(String message, EChatError error) {
        super(message);
        this.error = error;
    }

    public EChatError getError() {
        return error;
    }
}
