/*
 * Holds mutable static server settings: logging and API-key check flags, the API key, and a base
 * URL that resolveUrl prefixes to relative paths.
 */
package com.talvetor.internet_hospital.server.util;

/**
 * 服务器配置
 * 
 */
public class ServerConfig
{
  private static final String BASE = "https://api.hospital.example";

  public static boolean   logDebug  = true;
  public static boolean   apiKeyCheck  = true;

  public static String    apiKey = "VRgTPqvNnV/k8VfPfQzh4Vdp23hjC58cS0j1JzJzQJ7QHLDWp2KtOQF1XjN+f+Gc44DOY96YtuWVnQe/OB5Jt+Dz1k7SGHYKhZwDTYUWQJc/CgyIpcEIZqXKFj0kCauIqEw5dFi8xmmBu0hki6lxcHlNaxmDtEC/OjCs74vaCy6=";

  public static String baseUrl       = BASE;

  /**
   * 以"/"开头的相对路径拼接到baseUrl之后，其余原样返回
   */
  public static String resolveUrl(final String url)
  {
    // For example, "/user/login" becomes baseUrl + "/user/login", while full URLs and null come
    // back unchanged.
    if ((url != null) && url.startsWith("/"))
    {
      return baseUrl + url;
    }

    return url;
  }
}
