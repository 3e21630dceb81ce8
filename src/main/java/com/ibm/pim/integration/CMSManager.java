/*
 * Builds CMS access from a properties file whose path is the configuration value cms_config_file.
 * The file is read anew at each call, so edits take effect without a restart. An unreadable file
 * and a missing entry both become an AustinException naming the file.
 */
package com.ibm.pim.integration;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.util.Configuration;

// Reads the CMS configuration file named by cms_config_file at each call.
public class CMSManager {

  public CMSInstance getCMSInstance() throws AustinException {
    return new CMSInstance(getConfigEntry("server"));
  }

  public List<String> getRepositories() throws AustinException {
    // Splits on commas with any whitespace around them, so "Contracts , Drawings,Archive" gives
    // Contracts, Drawings and Archive.
    return Arrays.asList(getConfigEntry("repositories").split("\\s*,\\s*"));
  }

  private static String getConfigEntry(String name) throws AustinException {
    String file = Configuration.getValue("cms_config_file");
    Properties config = new Properties();
    // A null cms_config_file makes the FileInputStream constructor throw NullPointerException,
    // which is not caught here.
    try (InputStream in = new FileInputStream(file)) {
      config.load(in);
    } catch (IOException e) {
      throw new AustinException("The CMS configuration file " + file + " cannot be read: " + e);
    }
    String value = config.getProperty(name);
    if (value == null) {
      throw new AustinException("The CMS configuration file " + file + " has no " + name);
    }
    return value;
  }
}
