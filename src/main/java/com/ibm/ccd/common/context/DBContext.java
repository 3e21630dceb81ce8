/*
 * Opens JDBC connections to the configured database and keeps one per instance for a transaction.
 * SecurityContext uses open for a short-lived sign-in connection. useTransaction stores the
 * connection that PerfLog.dump writes through via getConnection, so dump needs useTransaction to
 * have run first on that thread. Work on the stored connection is persisted only by commit, and
 * cleanUp closes it.
 */
package com.ibm.ccd.common.context;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.h2.tools.RunScript;

import com.ibm.ccd.common.util.Configuration;

// The database at db_url; schema.sql creates its tables and demo users at the first connection.
public class DBContext {

  private static boolean schemaCreated;
  private Connection connection;

  /**
   * synchronized, so the schema script runs once per class loading even when the first connections
   * are opened at the same time.
   */
  static synchronized Connection open() throws SQLException {
    Connection connection = DriverManager.getConnection(Configuration.getValue("db_url"));
    if (!schemaCreated) {
      RunScript.execute(connection, new InputStreamReader(
          DBContext.class.getResourceAsStream("/schema.sql"), StandardCharsets.UTF_8));
      schemaCreated = true;
    }
    return connection;
  }

  Connection getConnection() {
    return connection;
  }

  public void useTransaction() throws SQLException {
    connection = open();
    // With autocommit off, nothing written through this connection persists until commit.
    connection.setAutoCommit(false);
  }

  public void commit() throws SQLException {
    connection.commit();
  }

  public void rollback() throws SQLException {
    // When no connection is open this does nothing, so rollback can run on any failure path.
    if (connection != null) {
      connection.rollback();
    }
  }

  public void cleanUp() throws SQLException {
    if (connection != null) {
      connection.close();
      // Clearing the field makes later rollback and cleanUp calls do nothing.
      connection = null;
    }
  }
}
