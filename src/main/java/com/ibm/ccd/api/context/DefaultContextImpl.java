/*
 * Hands out one CMSManager, which every instance shares through a static field.
 */
package com.ibm.ccd.api.context;

import com.ibm.pim.integration.CMSManager;

public class DefaultContextImpl {

  private static final CMSManager cmsManager = new CMSManager();

  public CMSManager getCMSManager() {
    return cmsManager;
  }
}
