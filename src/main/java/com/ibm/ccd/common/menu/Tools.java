/*
 * Loads pages.properties once, when the class is first used, and splits an entry into its
 * comma-separated fields.
 */
package com.ibm.ccd.common.menu;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

// The pages table, pages.properties: subMenu=url,page id,Austin-only flag.
public class Tools {

  private static final Properties pages = new Properties();

  static {
    try (InputStream in = Tools.class.getResourceAsStream("/pages.properties")) {
      // A missing resource gives a null stream, on which load throws NullPointerException and
      // class initialization fails.
      pages.load(in);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public static String getURL(int subMenu) {
    return getPage(subMenu)[0];
  }

  public static String[] getPage(int subMenu) {
    // A subMenu with no entry makes split run on null and throw NullPointerException.
    return pages.getProperty(String.valueOf(subMenu)).split(",");
  }
}
