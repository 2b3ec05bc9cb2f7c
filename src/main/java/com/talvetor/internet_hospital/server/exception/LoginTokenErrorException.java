/*
 * Login token failure as an OperationFailedException subtype, so ExceptionMessages shows its
 * message unchanged.
 */
package com.talvetor.internet_hospital.server.exception;

/**
 * token错误
 * 
 */
public class LoginTokenErrorException extends OperationFailedException
{

  private static final long serialVersionUID = -3195062298288422820L;

  public LoginTokenErrorException(final String message)
  {
    super(message);
  }
}
