// Stands in for the servlet container's type; this host never asks a page whether it is stale.
package weblogic.servlet.jsp;

public interface StaleChecker {
  boolean isResourceStale(String resource, long timestamp, String release, String timeZone);
}
