/*
 * Loads the properties once, at class initialization, and serves them by key; getValue without a
 * default returns null for a missing key.
 */
package com.ibm.ccd.common.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

// config.properties on the classpath, or the file named by the system property config.file.
public class Configuration {

  private static final Properties values = load();

  private static Properties load() {
    String file = System.getProperty("config.file");
    Properties values = new Properties();
    // config.file must be set before the class is first used; later changes to it are not seen.
    try (InputStream in = file == null
        ? Configuration.class.getResourceAsStream("/config.properties") : new FileInputStream(file)) {
      values.load(in);
    } catch (IOException e) {
      // Rethrowing unchecked fails class initialization, and later uses of the class throw
      // NoClassDefFoundError.
      throw new UncheckedIOException(e);
    }
    return values;
  }

  public static String getValue(String key) {
    return values.getProperty(key);
  }

  public static String getValue(String key, String def) {
    return values.getProperty(key, def);
  }
}
