/*
 * A shared constant naming the UTF-8 charset.
 */
package com.ibm.ccd.common.util;

public class Const {
  public static final String CHARSET_VALUE = "UTF-8";
}
