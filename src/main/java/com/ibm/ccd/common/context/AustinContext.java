/*
 * One AustinContext is created per HTTP session on first use and stored as a session attribute. It
 * groups the sign-in state, forward settings and session access. It depends on HTTPUtils having
 * bound the current request to the thread, since getCurrentContext and the locale fallback read
 * that request. Messages come from the messages bundle in the user's stored locale, or in the
 * request's locale when none is stored.
 */
package com.ibm.ccd.common.context;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import com.ibm.ccd.api.integration.CMSUtils;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.connectivity.common.HTTPUtils;

// The context of a session, kept as one of its attributes.
public class AustinContext {

  private final SecurityContext securityContext = new SecurityContext();
  private final GUIContext guiContext = new GUIContext();
  private final SessionContext sessionContext;

  private AustinContext(HttpSession session) {
    sessionContext = new SessionContext(session);
  }

  // The context of the session of the request bound by HTTPUtils.setRequestCtxToCurrent.
  public static AustinContext getCurrentContext() {
    // getSession(true) creates a session when none exists, so even an unsigned visitor gets a
    // context, with an invalid SecurityContext.
    HttpSession session = HTTPUtils.getCurrentRequest().getSession(true);
    AustinContext context = (AustinContext) session.getAttribute("AustinContext");
    if (context == null) {
      context = new AustinContext(session);
      session.setAttribute("AustinContext", context);
    }
    return context;
  }

  public void initializeContextFromRequest(HttpServletRequest request) throws SQLException {
    // signIn sets the context invalid before querying, so a failed attempt leaves the session
    // invalid even if it was signed in before.
    securityContext.signIn(request.getParameter("company_code"), request.getParameter("username"),
        request.getParameter("password"));
  }

  public LocaleContext getLocaleContext() {
    // The stored locale uses underscores, as in ar_SA, and the replace turns it into the language
    // tag ar-SA. getUserSettingValue ignores the second argument.
    String locale = securityContext.getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, null);
    // With no stored locale, the request's own locale is used, so a bound request must be present.
    return new LocaleContext(locale == null ? HTTPUtils.getCurrentRequest().getLocale()
        : Locale.forLanguageTag(locale.replace('_', '-')));
  }

  public SecurityContext getSecurityContext() {
    return securityContext;
  }

  public GUIContext getGUIContext() {
    return guiContext;
  }

  public SessionContext getSessionContext() {
    return sessionContext;
  }

  /**
   * The URL, page id and Austin-only flag are the first, second and third comma-separated fields
   * of the pages.properties entry for subMenu.
   */
  public String getPageURL(int subMenu) {
    return Tools.getURL(subMenu);
  }

  public String getPageId(int subMenu) {
    return Tools.getPage(subMenu)[1];
  }

  public boolean getPageAustinOnlyFlag(int subMenu) {
    // Only the text true, in any letter case, gives true. An entry with fewer than three fields
    // throws ArrayIndexOutOfBoundsException.
    return Boolean.parseBoolean(Tools.getPage(subMenu)[2]);
  }

  public boolean isAustin() {
    return securityContext.isAustin();
  }

  public void setValid(boolean valid) {
    securityContext.setValid(valid);
  }

  public int getCompanyId() {
    return securityContext.getCompanyId();
  }

  public String getMessage(String key) {
    // getBundle falls back from the user's locale to the base bundle, and getString throws
    // MissingResourceException for an absent key.
    return ResourceBundle.getBundle("messages", getLocaleContext().getLocale()).getString(key);
  }

  public String getJavaScriptMessage(String key) {
    // The message is escaped so it can sit inside a quoted JavaScript string, such as an alert
    // argument.
    return CMSUtils.escapeForJS(getMessage(key));
  }

  public String getErrorMessage(String key, Object[] args) {
    // MessageFormat treats single quotes in the pattern as quoting, so a literal apostrophe in the
    // bundle must be doubled.
    return MessageFormat.format(getMessage(key), args);
  }
}
