/*
 * Starts an embedded Jetty server once for the class and drives the upload page, the properties
 * page, sign-in and cmsSubmit.wpc over HTTP. Each HttpClient has its own CookieManager, so it
 * keeps its own session, and signedIn gives a client a signed-in session. The CMS configuration
 * file is written before the class and again after each test, so a test can break it to provoke
 * failures without affecting the next one. profiles counts stored performance profiles by reading
 * the database directly.
 */
package jsp_servlet._ccd_integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ccd.common.util.Configuration;

import container.Main;

// Runs against the server of container.Main, configured by src/test/resources/test.properties.
public class PagesTest {

  private static final String UPLOAD_PAGE = "/ccd_integration/doc_uploader_into_cms.jsp";
  private static final String PROPERTIES_PAGE = "/ccd_integration/doc_uploader_into_cms_properties.jsp";
  /**
   * Text that marks a page showing the login form.
   */
  private static final String LOGIN_FORM = "name=\"trigo_login\"";
  private static final Path CMS_CONFIG = Paths.get("target/test-cms.properties");
  /**
   * Three repositories and the stub folder that holds them; several tests depend on this exact
   * list and order.
   */
  private static final String CMS_SETTINGS = "repositories=Contracts,Drawings,Archive\nserver=stubs/content_server\n";

  private static Server server;
  private static String base;

  @BeforeClass
  public static void start() throws Exception {
    // Written before the server starts so the first request finds it; its path matches the file
    // named in the expected configuration error.
    Files.writeString(CMS_CONFIG, CMS_SETTINGS);
    // Port 0 asks for a free port, and the port actually bound is read from the first connector.
    server = Main.start(0);
    base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
  }

  @AfterClass
  public static void stop() throws Exception {
    server.stop();
  }

  @After
  public void restoreCmsConfig() throws IOException {
    // Puts back the settings that several tests overwrite.
    Files.writeString(CMS_CONFIG, CMS_SETTINGS);
  }

  @Test
  public void uploadPageListsTheRepositoriesOrAlertsWhenTheyCannotBeRead() throws Exception {
    HttpClient admin = signedIn("admin");
    String page = get(admin, UPLOAD_PAGE);
    // The expected markup has two spaces after option, so this assertion depends on the page's
    // exact spacing.
    assertTrue(page.contains("<option  value=\"Contracts\">Contracts</option>"));
    // Repositories must appear in the order of the repositories entry.
    assertTrue(page.indexOf("value=\"Drawings\"") < page.indexOf("value=\"Archive\""));

    // Without a repositories entry, getRepositories throws, and the page reports this in an alert
    // instead of listing options.
    Files.writeString(CMS_CONFIG, "server=stubs/content_server\n");
    page = get(admin, UPLOAD_PAGE);
    assertTrue(page.contains("<script>alert(\"The CMS repositories could not be read"));
    assertFalse(page.contains("<option"));
  }

  @Test
  public void propertiesPageGivesOneFieldPerAttributeOrTheFailure() throws Exception {
    HttpClient admin = signedIn("admin");
    // ACTION=GETPROPERTIES with CMSNAME selects the repository whose attributes become fields
    // named zone_text, in the order of its attributes file.
    String page = get(admin, PROPERTIES_PAGE + "?ACTION=GETPROPERTIES&CMSNAME=Contracts");
    assertTrue(page.contains("<b>Contract number</b>"));
    assertTrue(page.indexOf("name=\"title_text\"") < page.indexOf("name=\"contract_number_text\""));
    assertTrue(page.contains("name=selectedCMS value='Contracts'"));
    // cmsError carries none when the attributes were read.
    assertTrue(page.contains("name=cmsError value='none'"));

    page = get(admin, PROPERTIES_PAGE + "?ACTION=GETPROPERTIES&CMSNAME=Archive");
    // An empty attribute map is reported through cmsError, not as an empty form.
    assertTrue(page.contains("name=cmsError value='This repository has no metadata attributes.'"));
    assertFalse(page.contains("_text\""));

    // An unknown name fails in ContentServer's repository lookup, and the single quotes of its
    // message arrive HTML-escaped as &#39; in the attribute value.
    page = get(admin, PROPERTIES_PAGE + "?ACTION=GETPROPERTIES&CMSNAME=Nope");
    assertTrue(page.contains("name=cmsError value='The content server holds no repository &#39;Nope&#39;'"));

    // A server folder that does not exist makes logon fail before any repository is read.
    Files.writeString(CMS_CONFIG, "repositories=Contracts\nserver=target/no_server\n");
    page = get(admin, PROPERTIES_PAGE + "?ACTION=GETPROPERTIES&CMSNAME=Contracts");
    assertTrue(page.contains("name=cmsError value='The content server at target/no_server cannot be reached'"));
  }

  @Test
  public void signInGoesThroughTheLoginPage() throws Exception {
    HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
    // Without a session, both pages answer with the login form and still with status 200, which
    // send requires.
    assertTrue(get(client, UPLOAD_PAGE).contains(LOGIN_FORM));
    assertTrue(get(client, PROPERTIES_PAGE).contains(LOGIN_FORM));
    // A wrong password leaves the session invalid, so the login form comes back.
    assertTrue(signIn(client, UPLOAD_PAGE, "admin", "wrong").contains(LOGIN_FORM));
    // The correct password signs in, and the same POST shows the upload page.
    assertTrue(signIn(client, UPLOAD_PAGE, "admin", "admin").contains("id=\"dropdownwidget_cms\""));
  }

  @Test
  public void userGrantedNothingGetsTheLoginPage() throws Exception {
    // Each path gets a fresh client, so the second sign-in does not reuse the first session.
    for (String path : new String[] {UPLOAD_PAGE, PROPERTIES_PAGE + "?ACTION=GETPROPERTIES&CMSNAME=Contracts"}) {
      HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
      // guest signs in successfully but is granted nothing, so the page must still be the login
      // form without repository names.
      String page = signIn(client, path, "guest", "guest");
      assertTrue(page.contains(LOGIN_FORM));
      assertFalse(page.contains("Contracts"));
    }
  }

  @Test
  public void failureSendsTheTopWindowToLoginOrShowsAustinTheStackTrace() throws Exception {
    // Without a server entry, getCMSInstance throws on the upload page.
    Files.writeString(CMS_CONFIG, "repositories=Contracts\n");
    String page = get(signedIn("amira"), UPLOAD_PAGE);
    // For amira, whose locale is ar_SA, the top window is sent to the login page carrying that
    // locale.
    assertTrue(page.contains("top.document.location.href = \"/login.html?locale=ar_SA\""));
    assertFalse(page.contains("dropdownwidget_cms"));

    page = get(signedIn("admin"), UPLOAD_PAGE);
    // admin instead sees the exception's class name and message in an error box, with no redirect.
    assertTrue(page.contains("<div class=\"error\"><pre>com.ibm.ccd.common.error.AustinException: "
        + "The CMS configuration file target/test-cms.properties has no server"));
    assertFalse(page.contains("top.document.location.href"));
  }

  @Test
  public void everyRequestStoresOneProfile() throws Exception {
    HttpClient admin = signedIn("admin");
    // Sign-in happens before the first count, so only the GET below can add a profile.
    int before = profiles();
    get(admin, PROPERTIES_PAGE);
    assertEquals(before + 1, profiles());
  }

  @Test
  public void forwardLeftByAFailedSignInIsFollowedOnce() throws Exception {
    HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
    // This request is made by a failed sign-in, so the page wanted is left as a forward.
    String wanted = PROPERTIES_PAGE + "?ACTION=GETPROPERTIES&CMSNAME=Drawings";
    assertTrue(signIn(client, wanted, "admin", "wrong").contains(LOGIN_FORM));
    // The successful sign-in targets the plain properties page, yet it shows Drawings because it
    // follows the forward left earlier.
    assertTrue(signIn(client, PROPERTIES_PAGE, "admin", "admin").contains("name=selectedCMS value='Drawings'"));
    // The forward was used once, so the next request selects no repository.
    assertTrue(get(client, PROPERTIES_PAGE).contains("name=selectedCMS value=''"));
  }

  @Test
  public void bidiUserGetsRightToLeft() throws Exception {
    // amira's locale ar_SA is a right-to-left language and admin's is not, which decides the page
    // direction.
    assertTrue(get(signedIn("amira"), PROPERTIES_PAGE).contains("<html  dir=\"RTL\" >"));
    assertFalse(get(signedIn("admin"), PROPERTIES_PAGE).contains("RTL"));
  }

  @Test
  public void uploadStoresTheDocumentAndHandsBackItsReference() throws Exception {
    HttpClient admin = signedIn("admin");
    // Fields come as name and value pairs. contract_number_text is left out, so its stored value
    // is the empty default.
    String page = upload(admin, "plan.txt", "Contracts", "title_text", "Plan", "author_text", "Ann",
        "form_element_handle", "docref");
    // The reference is the repository plus the doc folder ContentServer created, such as
    // Contracts/doc123, and the page passes it to returnToParent.
    Matcher reference = Pattern.compile("returnToParent\\(\"(Contracts/doc\\d+)\"\\)").matcher(page);
    assertTrue(reference.find());
    assertTrue(page.contains("<div class=\"result\">The document plan.txt was stored in the CMS as "
        + reference.group(1) + ".</div>"));
    assertTrue(page.contains("opener.docref.value = image_name"));
    // The stub keeps each document in a folder named by its reference under the server folder,
    // with the .values file beside it.
    Path document = Paths.get("stubs/content_server", reference.group(1));
    Path values = Paths.get(document + ".values");
    assertEquals("plan text", Files.readString(document.resolve("plan.txt")));
    // Values follow the attributes file order, with the field that was not sent stored as empty.
    assertEquals("title=Plan\nauthor=Ann\ncontract_number=\n", Files.readString(values));
    // The file is deleted before its folder, because Files.delete fails on a folder that is not
    // empty.
    Files.delete(document.resolve("plan.txt"));
    Files.delete(document);
    Files.delete(values);

    // An empty file name sends a part with no content, which the servlet rejects before contacting
    // the content server.
    page = upload(admin, "", "Contracts");
    assertTrue(page.contains("<div class=\"error\"><pre>The local file does not exist.</pre></div>"));
  }

  private static HttpClient signedIn(String user) throws Exception {
    HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
    // Each demo user signs in with its user name as the password; the properties page only serves
    // as the target of the login POST.
    signIn(client, PROPERTIES_PAGE, user, user);
    return client;
  }

  private static String signIn(HttpClient client, String path, String user, String password)
      throws Exception {
    // The form values are not URL-encoded, so user names and passwords here must need no encoding.
    String form = "trigo_login=true&company_code=demo&username=" + user + "&password=" + password;
    return send(client, HttpRequest.newBuilder(URI.create(base + path))
        .header("Content-Type", "application/x-www-form-urlencoded")
        .POST(HttpRequest.BodyPublishers.ofString(form)));
  }

  private static String get(HttpClient client, String path) throws Exception {
    return send(client, HttpRequest.newBuilder(URI.create(base + path)));
  }

  // A multipart POST to cmsSubmit.wpc, as the upload page's form sends it.
  private static String upload(HttpClient client, String fileName, String repository,
      String... fields) throws Exception {
    // Parts are separated by --part, matching the boundary declared in the Content-Type. Each part
    // has a header, a blank line, then its value.
    StringBuilder body = new StringBuilder("--part\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
        + fileName + "\"\r\n\r\n" + (fileName.isEmpty() ? "" : "plan text") + "\r\n");
    body.append("--part\r\nContent-Disposition: form-data; name=\"selectedCMS\"\r\n\r\n" + repository + "\r\n");
    // fields must have an even length; an odd length throws ArrayIndexOutOfBoundsException at
    // fields[i + 1].
    for (int i = 0; i < fields.length; i += 2) {
      body.append("--part\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
          + fields[i + 1] + "\r\n");
    }
    // The closing boundary ends with two dashes.
    body.append("--part--\r\n");
    return send(client, HttpRequest.newBuilder(URI.create(base + "/ccd_integration/cmsSubmit.wpc"))
        .header("Content-Type", "multipart/form-data; boundary=part")
        .POST(HttpRequest.BodyPublishers.ofString(body.toString())));
  }

  private static String send(HttpClient client, HttpRequest.Builder request) throws Exception {
    HttpResponse<String> response = client.send(request.build(), HttpResponse.BodyHandlers.ofString());
    // Every page, the login form and error pages included, is expected with status 200.
    assertEquals(200, response.statusCode());
    return response.body();
  }

  private static int profiles() throws Exception {
    // Opens a separate connection with the same db_url, read through Configuration in the test
    // JVM.
    try (Connection connection = DriverManager.getConnection(Configuration.getValue("db_url"));
        ResultSet count = connection.createStatement().executeQuery("SELECT COUNT(*) FROM perf_profiles")) {
      count.next();
      return count.getInt(1);
    }
  }
}
