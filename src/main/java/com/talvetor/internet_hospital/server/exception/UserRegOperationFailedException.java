/*
 * Registration failure that keeps the OperationFailedException codes, with sub-code 5 read as a
 * duplicate user.
 */
package com.talvetor.internet_hospital.server.exception;

/**
 * 用户注册操作失败异常类
 * 
 */
public class UserRegOperationFailedException extends OperationFailedException
{

  private static final long serialVersionUID = 5811163381954243913L;

  /**
   * Only sub-code 5 counts, so the protected constructor's default sub-code of 1 gives false.
   */
  public boolean isDuplicateUser()
  {
    return getSubCode() == 5;
  }

  protected UserRegOperationFailedException()
  {
    super(null);
  }

  public UserRegOperationFailedException(final String message, final int errorCode, final int subCode)
  {
    super(message, errorCode, subCode);
  }

}
