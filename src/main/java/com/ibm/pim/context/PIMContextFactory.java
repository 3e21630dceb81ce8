/*
 * Returns a new context on each call; all of them share one CMSManager.
 */
package com.ibm.pim.context;

import com.ibm.ccd.api.context.DefaultContextImpl;

public class PIMContextFactory {

  public static DefaultContextImpl getCurrentContext() {
    return new DefaultContextImpl();
  }
}
