/*
 * A checked exception that carries only a message, separate from the JVM's OutOfMemoryError.
 */
package com.talvetor.internet_hospital.common;

public class OutOfMemoryException extends Exception {


    private static final long serialVersionUID = -7695178921669434872L;

    public OutOfMemoryException(String msg){
        super(msg);
    }



}
