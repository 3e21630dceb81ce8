/*
 * A checked exception carrying only a message, which CMSSubmitServlet shows on the page.
 */
package com.ibm.ccd.common.error;

public class AustinException extends Exception {

  public AustinException(String message) {
    super(message);
  }
}
