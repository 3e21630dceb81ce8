package com.ibm.pim.integration;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import cms.ContentServer;

public class CMSInstance {

  private final ContentServer server;

  /**
   * Package-private. CMSManager creates it from the configured server folder.
   */
  CMSInstance(String serverFolder) {
    server = new ContentServer(serverFolder);
  }

  /**
   * Exceptions from the server pass through to the caller unchanged.
   */
  public void logon() throws IOException {
    server.logon();
  }

  // Zone name to display label, in the repository's order.
  public Map<String, String> getMetaDataAttributes(String repository) throws IOException {
    return server.getAttributes(repository);
  }

  // Stores the document with its attribute values and returns its content reference.
  public String addDocument(String repository, String fileName, InputStream content,
      Map<String, String> values) throws IOException {
    return server.store(repository, fileName, content, values);
  }
}
