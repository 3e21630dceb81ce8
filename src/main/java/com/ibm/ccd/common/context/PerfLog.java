/*
 * Each thread's ThreadResource owns one PerfLog, which is reused across requests, so reset starts
 * a fresh profile. begin records a start time per name. end appends the elapsed whole milliseconds
 * as one line of the profile. dump inserts the accumulated text as a row of perf_profiles.
 */
package com.ibm.ccd.common.context;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

// Times named sections of a request; dump() stores them as one profile.
public class PerfLog {

  private final Map<String, Long> started = new HashMap<>();
  private final StringBuilder profile = new StringBuilder();

  public void reset() {
    started.clear();
    profile.setLength(0);
  }

  public void begin(String name) {
    // Beginning a name again before its end replaces the earlier start time.
    started.put(name, System.nanoTime());
  }

  public void end(String name) {
    // Removing the start means an end without a begin, or a second end for the same name, appends
    // nothing.
    Long start = started.remove(name);
    if (start != null) {
      // Integer division truncates, so 2,999,999 ns is written as 2 ms.
      profile.append(name).append(": ").append((System.nanoTime() - start) / 1000000).append(" ms\n");
    }
  }

  // Stores the profile through the thread's DBContext and returns its id.
  public int dump() throws SQLException {
    try (PreparedStatement insert = ThreadResource.getResourceForCurrentThread().getDBContext()
        .getConnection().prepareStatement("INSERT INTO perf_profiles (profile) VALUES (?)",
            Statement.RETURN_GENERATED_KEYS)) {
      insert.setString(1, profile.toString());
      insert.executeUpdate();
      // One row is inserted, so the first generated key is its id.
      ResultSet keys = insert.getGeneratedKeys();
      keys.next();
      return keys.getInt(1);
    }
  }
}
