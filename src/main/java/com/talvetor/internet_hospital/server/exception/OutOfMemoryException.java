/*
 * Checked exception with no message or code, distinct from the JVM's OutOfMemoryError.
 */
package com.talvetor.internet_hospital.server.exception;

public class OutOfMemoryException extends Exception
{
  private static final long serialVersionUID = -7695178921669434872L;

  public OutOfMemoryException()
  {
    super();
  }
}
