/*
 * Turns a caught exception into a Chinese message for the user by checking its type in order, so
 * the first matching branch wins. Operation failures pass their own message through, and anything
 * unmatched gets a generic prefix followed by its message.
 */
package com.talvetor.internet_hospital.server.exception;

import java.io.IOException;
import java.text.ParseException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 异常信息处理类
 * 
 */
public class ExceptionMessages
{
  public static String getErrorMessage(final Exception e)
  {
    // OperationFailedException and its subclasses already carry a message meant for display, so it
    // is returned unchanged.
    if (e instanceof OperationFailedException)
    {
      return e.getMessage();
    }
    else if (e instanceof JSONException)
    {
      return "服务器数据解析失败";
    }
    else if (e instanceof IOException)
    {
      return "网络读取超时";
    }
    else if (e instanceof ClientProtocolException)
    {
      return "网络连接错误";
    }
    else if (e instanceof ParseException)
    {
      return "日期格式出错";
    }
    else
    {
      return "未知错误:" + e.getMessage();
    }
  }
}
