// Stands in for the servlet container's start: runs Jetty, deploys src/main/webapp with its
// WEB-INF/web.xml, and serves the dojo release of the org.webjars:dojo jar, with the shims in
// stubs/dojo, at /js/dojo_toolkit/. Usage: Main [port], 8080 by default.
package container;

import java.io.File;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;

import com.ibm.ccd.common.util.Configuration;

public class Main {

  public static void main(String[] args) throws Exception {
    start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).join();
  }

  public static Server start(int port) throws Exception {
    WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
    webapp.setParentLoaderPriority(true);
    // Uploaded parts are stored under tmp_dir.
    webapp.setTempDirectory(new File(Configuration.getValue("tmp_dir")));
    webapp.setPersistTempDirectory(true);

    // The shims come first, so a file in stubs/dojo hides the jar's file at the same path.
    ResourceHandler dojoFiles = new ResourceHandler();
    dojoFiles.setBaseResource(new ResourceCollection(Resource.newResource("stubs/dojo"),
        Resource.newClassPathResource("META-INF/resources/webjars/dojo/1.10.4")));
    ContextHandler dojo = new ContextHandler("/js/dojo_toolkit");
    dojo.setHandler(dojoFiles);

    Server server = new Server(port);
    server.setHandler(new ContextHandlerCollection(dojo, webapp));
    server.start();
    return server;
  }
}
