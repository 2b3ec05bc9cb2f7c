/*
 * Checked exception for an invalid SD card state, holding a message and an optional error code
 * that stays 0 when the one-argument constructor is used.
 */
package com.talvetor.internet_hospital.server.exception;

/**
 * sdcard状态非法异常
 * 
 */
public class SDCardCheckException extends Exception
{
  private static final long serialVersionUID = 6102115359903974727L;

  private int               errorCode        = 0;

  public SDCardCheckException(final String message)
  {
    super(message);
  }

  public SDCardCheckException(final String message, final int errorCode)
  {
    this(message);
    this.errorCode = errorCode;
  }
}
