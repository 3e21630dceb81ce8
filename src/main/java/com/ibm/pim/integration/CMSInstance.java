package com.ibm.pim.integration;

import java.io.IOException;
import java.util.Map;

import cms.ContentServer;

public class CMSInstance {

  private final ContentServer server;

  CMSInstance(String serverFolder) {
    server = new ContentServer(serverFolder);
  }

  public void logon() throws IOException {
    server.logon();
  }

  // Zone name to display label, in the repository's order.
  public Map<String, String> getMetaDataAttributes(String repository) throws IOException {
    return server.getAttributes(repository);
  }
}
