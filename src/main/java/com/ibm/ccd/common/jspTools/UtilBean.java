/*
 * Builds HTML snippets: error and result boxes with escaped text, and a submit button.
 */
package com.ibm.ccd.common.jspTools;

public class UtilBean {

  public static String showError(String text) {
    return "<div class=\"error\"><pre>" + escapeHtml(text) + "</pre></div>";
  }

  public static String showResult(String text) {
    return "<div class=\"result\">" + escapeHtml(text) + "</div>";
  }

  public static String getSubmitButtonJS(String labelHtml, String attributes, boolean disabled,
      String id) {
    // labelHtml, attributes and id go in unescaped, so callers must pass ready HTML.
    return "<button type=\"submit\" " + attributes + (disabled ? " disabled" : "")
        + (id == null ? "" : " id=\"" + id + "\"") + ">" + labelHtml + "</button>";
  }

  private static String escapeHtml(String text) {
    // & is replaced first so that entities added by the later replacements are not escaped again.
    // Null becomes the text null, and single quotes are left as they are.
    return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;");
  }
}
