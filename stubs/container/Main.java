// Stands in for the servlet container's start: runs Jetty and deploys src/main/webapp with its
// WEB-INF/web.xml. Usage: Main [port], 8080 by default.
package container;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

public class Main {

  public static void main(String[] args) throws Exception {
    start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).join();
  }

  public static Server start(int port) throws Exception {
    WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
    webapp.setParentLoaderPriority(true);

    Server server = new Server(port);
    server.setHandler(webapp);
    server.start();
    return server;
  }
}
