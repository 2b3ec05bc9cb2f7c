/*
 * Checked exception for a failed operation, carrying a message plus an error code and a sub-code.
 * The message-only constructor leaves the codes at 0 and 1.
 */
package com.talvetor.internet_hospital.server.exception;

/**
 * 操作失败异常类
 * 
 */
public class OperationFailedException extends Exception
{

  private static final long serialVersionUID = -715483855548747866L;

  private int               errorCode        = 0;
  private int               subCode          = 1;

  public OperationFailedException(final String message)
  {
    super(message);
  }

  public OperationFailedException(final String message, final int errorCode, final int subCode)
  {
    // UserRegOperationFailedException reads the sub-code through getSubCode.
    this(message);
    this.errorCode = errorCode;
    this.subCode = subCode;
  }

  public int getSubCode()
  {
    return this.subCode;
  }

}
