// Stands in for the servlet container's JSP runtime: the page context the pages use.
package weblogic.servlet.jsp;

import java.io.IOException;
import java.util.Enumeration;

import javax.el.ELContext;
import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.el.ExpressionEvaluator;
import javax.servlet.jsp.el.VariableResolver;

/**
 * Hands the page its request, response, servlet and writer, and forwards through the request's
 * dispatcher. Unlike the JSP API, it keeps no page-scope attributes: every attribute, include and
 * expression-language method throws UnsupportedOperationException.
 */
class PageContextImpl extends PageContext {

  private final Servlet servlet;
  private final ServletRequest request;
  private final ServletResponse response;
  private final JspWriter out;

  PageContextImpl(Servlet servlet, ServletRequest request, ServletResponse response, JspWriter out) {
    this.servlet = servlet;
    this.request = request;
    this.response = response;
    this.out = out;
  }

  public JspWriter getOut() {
    return out;
  }

  public void forward(String path) throws ServletException, IOException {
    request.getRequestDispatcher(path).forward(request, response);
  }

  public void handlePageException(Exception e) throws ServletException {
    handlePageException((Throwable) e);
  }

  /**
   * Every throwable is wrapped in a ServletException. The JSP API forwards to the page's error
   * page when one is set, but this stub never sees one, since getPageContext drops that argument.
   */
  public void handlePageException(Throwable t) throws ServletException {
    throw new ServletException(t);
  }

  public HttpSession getSession() {
    return ((HttpServletRequest) request).getSession(false);
  }

  public Object getPage() {
    return servlet;
  }

  public ServletRequest getRequest() {
    return request;
  }

  public ServletResponse getResponse() {
    return response;
  }

  public ServletConfig getServletConfig() {
    return servlet.getServletConfig();
  }

  public ServletContext getServletContext() {
    return servlet.getServletConfig().getServletContext();
  }

  public void initialize(Servlet servlet, ServletRequest request, ServletResponse response,
      String errorPageURL, boolean needsSession, int bufferSize, boolean autoFlush) {
    throw new UnsupportedOperationException();
  }

  public void release() {
  }

  public Exception getException() {
    throw new UnsupportedOperationException();
  }

  public void include(String path) {
    throw new UnsupportedOperationException();
  }

  public void include(String path, boolean flush) {
    throw new UnsupportedOperationException();
  }

  public void setAttribute(String name, Object value) {
    throw new UnsupportedOperationException();
  }

  public void setAttribute(String name, Object value, int scope) {
    throw new UnsupportedOperationException();
  }

  public Object getAttribute(String name) {
    throw new UnsupportedOperationException();
  }

  public Object getAttribute(String name, int scope) {
    throw new UnsupportedOperationException();
  }

  public Object findAttribute(String name) {
    throw new UnsupportedOperationException();
  }

  public void removeAttribute(String name) {
    throw new UnsupportedOperationException();
  }

  public void removeAttribute(String name, int scope) {
    throw new UnsupportedOperationException();
  }

  public int getAttributesScope(String name) {
    throw new UnsupportedOperationException();
  }

  public Enumeration<String> getAttributeNamesInScope(int scope) {
    throw new UnsupportedOperationException();
  }

  public ExpressionEvaluator getExpressionEvaluator() {
    throw new UnsupportedOperationException();
  }

  public VariableResolver getVariableResolver() {
    throw new UnsupportedOperationException();
  }

  public ELContext getELContext() {
    throw new UnsupportedOperationException();
  }
}
