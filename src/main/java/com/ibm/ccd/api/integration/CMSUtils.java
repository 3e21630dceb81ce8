/*
 * Static string helpers: a blank-to-default check, escaping for JavaScript literals, and plain
 * replacement.
 */
package com.ibm.ccd.api.integration;

import com.ibm.ccd.common.util.StringUtils;

public class CMSUtils {

  public static String checkString(String s, String def) {
    return StringUtils.checkString(s, def);
  }

  // For a JavaScript string literal in either quotes.
  public static String escapeForJS(String s) {
    // Backslashes are doubled first; if this were done later, the backslashes added by the other
    // replacements would be doubled too.
    return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'").replace("\r", "\\r")
        .replace("\n", "\\n");
  }

  public static String replaceString(String s, String from, String to) {
    return s.replace(from, to);
  }
}
