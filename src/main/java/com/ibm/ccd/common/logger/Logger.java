/*
 * Wraps a java.util.logging logger; error logs at SEVERE together with the throwable.
 */
package com.ibm.ccd.common.logger;

import java.util.logging.Level;

public class Logger {

  private final java.util.logging.Logger logger;

  private Logger(java.util.logging.Logger logger) {
    this.logger = logger;
  }

  public static Logger getLogger(String name) {
    return new Logger(java.util.logging.Logger.getLogger(name));
  }

  public void error(Object message, Throwable t) {
    // String.valueOf turns a null message into the text null.
    logger.log(Level.SEVERE, String.valueOf(message), t);
  }
}
