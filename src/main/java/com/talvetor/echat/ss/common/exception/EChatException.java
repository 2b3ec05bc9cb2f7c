/*
 * A checked exception whose message ends with the error category in brackets, e.g. "send failed
 * (connect_error)".
 */
package com.talvetor.echat.ss.common.exception;

public class EChatException extends Exception {

    private static final long serialVersionUID = 1L;

    public EChatException(String message, EChatError error) {
        super(message + " (" + error + ")");
    }
}
