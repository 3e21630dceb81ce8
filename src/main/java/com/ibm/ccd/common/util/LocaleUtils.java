/*
 * Tells whether a locale's language is written right to left, judged by its language code; iw is
 * Java's older code for Hebrew.
 */
package com.ibm.ccd.common.util;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LocaleUtils {

  private static final List<String> BIDI_LANGUAGES = Arrays.asList("ar", "he", "iw", "fa", "ur");

  public static boolean isBidiRegion(Locale locale) {
    return BIDI_LANGUAGES.contains(locale.getLanguage());
  }
}
