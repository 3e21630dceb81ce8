/*
 * Gives each thread its own PerfLog and DBContext. They are created on the thread's first call and
 * kept for the thread's life, so a pooled thread reuses them across requests.
 */
package com.ibm.ccd.common.context;

public class ThreadResource {

  private static final ThreadLocal<ThreadResource> resources =
      ThreadLocal.withInitial(ThreadResource::new);

  private final PerfLog perfLog = new PerfLog();
  private final DBContext dbContext = new DBContext();

  public static ThreadResource getResourceForCurrentThread() {
    return resources.get();
  }

  public PerfLog getPerfLog() {
    return perfLog;
  }

  public DBContext getDBContext() {
    return dbContext;
  }
}
