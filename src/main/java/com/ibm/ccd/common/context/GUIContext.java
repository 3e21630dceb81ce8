/*
 * Carries per-session navigation state: a JSP URL to forward to, its parameters, and the current
 * sub-menu number. A forward counts as set only while its URL is non-null. The parameter map is
 * returned live, so callers fill it directly.
 */
package com.ibm.ccd.common.context;

import java.util.HashMap;

public class GUIContext {

  private String jspForwardURL;
  private final HashMap<String, String> jspForwardParams = new HashMap<>();
  private int currentSubMenu;

  public void setJSPForwardURL(String url) {
    jspForwardURL = url;
  }

  public String getJSPForwardURL() {
    return jspForwardURL;
  }

  public boolean isJSPForwardSet() {
    return jspForwardURL != null;
  }

  public HashMap<String, String> getJSPForwardParams() {
    return jspForwardParams;
  }

  public void setCurrentSubMenu(int subMenu) {
    currentSubMenu = subMenu;
  }
}
