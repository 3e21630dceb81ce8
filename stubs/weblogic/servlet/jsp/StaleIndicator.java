// Stands in for the servlet container's type; this host never asks a page whether it is stale.
package weblogic.servlet.jsp;

public interface StaleIndicator {
  boolean _isStale();
}
