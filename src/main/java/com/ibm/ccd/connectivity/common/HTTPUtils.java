/*
 * Binds the request being served to the current thread, so code without the request object, such
 * as AustinContext, can reach it. getCurrentRequest returns null on a thread where nothing was
 * set.
 */
package com.ibm.ccd.connectivity.common;

import javax.servlet.http.HttpServletRequest;

public class HTTPUtils {

  private static final ThreadLocal<HttpServletRequest> currentRequest = new ThreadLocal<>();

  public static void setRequestCtxToCurrent(HttpServletRequest request) {
    currentRequest.set(request);
  }

  public static HttpServletRequest getCurrentRequest() {
    return currentRequest.get();
  }
}
