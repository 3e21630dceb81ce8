/*
 * Gives read access to the attributes of the session it was created with.
 */
package com.ibm.ccd.common.context;

import javax.servlet.http.HttpSession;

public class SessionContext {

  private final HttpSession session;

  SessionContext(HttpSession session) {
    this.session = session;
  }

  public Object getFromSession(String name) {
    return session.getAttribute(name);
  }
}
