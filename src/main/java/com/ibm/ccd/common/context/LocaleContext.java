/*
 * Wraps the locale chosen for a user; only code in this package can create one.
 */
package com.ibm.ccd.common.context;

import java.util.Locale;

public class LocaleContext {

  private final Locale locale;

  LocaleContext(Locale locale) {
    this.locale = locale;
  }

  public Locale getLocale() {
    return locale;
  }
}
