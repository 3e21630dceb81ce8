// Stands in for the servlet container's base class of compiled JSP pages.
package weblogic.servlet.jsp;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.HttpJspPage;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;

public abstract class JspBase extends HttpServlet implements HttpJspPage {

  static {
    JspFactory.setDefaultFactory(new JspFactoryImpl());
  }

  /**
   * Unlike a JSP container, nothing here calls jspInit or jspDestroy.
   */
  public void jspInit() {
  }

  public void jspDestroy() {
  }

  // A forward runs another page on this thread, so the writer of the page around it is kept.
  protected void service(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    JspWriter outer = JspFactoryImpl.pageWriter.get();
    try {
      _jspService(request, response);
      JspFactoryImpl.pageWriter.get().flush();
    } finally {
      JspFactoryImpl.pageWriter.set(outer);
    }
  }
}
