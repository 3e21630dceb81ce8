/*
 * Maps each thread to the page URL it last registered, until it unregisters. The ConcurrentHashMap
 * lets threads register at the same time.
 */
package com.ibm.ccd.common.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Which page each running thread serves.
public class FuzaoThread {

  private static final Map<Thread, String> pages = new ConcurrentHashMap<>();

  public static void registerJSP(String pageURL) {
    pages.put(Thread.currentThread(), pageURL);
  }

  public static void unregisterThread() {
    pages.remove(Thread.currentThread());
  }
}
