// Stands in for the servlet container's JSP runtime: the factory of page contexts.
package weblogic.servlet.jsp;

import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.jsp.JspApplicationContext;
import javax.servlet.jsp.JspEngineInfo;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

class JspFactoryImpl extends JspFactory {

  // The writer of the page this thread runs; JspBase flushes it when the page is done.
  static final ThreadLocal<JspWriter> pageWriter = new ThreadLocal<>();

  public PageContext getPageContext(Servlet servlet, ServletRequest request, ServletResponse response,
      String errorPageURL, boolean needsSession, int bufferSize, boolean autoFlush) {
    PageContextImpl pageContext = new PageContextImpl(servlet, request, response,
        new JspWriterImpl(response, bufferSize, autoFlush));
    pageWriter.set(pageContext.getOut());
    return pageContext;
  }

  public void releasePageContext(PageContext pageContext) {
  }

  /**
   * These throw, while a JSP container returns its engine info and application context.
   */
  public JspEngineInfo getEngineInfo() {
    throw new UnsupportedOperationException();
  }

  public JspApplicationContext getJspApplicationContext(ServletContext context) {
    throw new UnsupportedOperationException();
  }
}
