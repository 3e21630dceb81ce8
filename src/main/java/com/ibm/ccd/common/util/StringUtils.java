package com.ibm.ccd.common.util;

public class StringUtils {

  // def itself, not a copy, when s is null or blank.
  public static String checkString(String s, String def) {
    // A whitespace-only s counts as blank. A non-blank s is returned untrimmed.
    return s == null || s.trim().isEmpty() ? def : s;
  }
}
