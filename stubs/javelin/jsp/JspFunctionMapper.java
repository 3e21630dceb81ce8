// Stands in for the servlet container's EL function mapper; the pages only fetch it.
package javelin.jsp;

public class JspFunctionMapper {

  public static JspFunctionMapper getInstance() {
    return new JspFunctionMapper();
  }
}
