// Stands in for the servlet container's URI helper.
package weblogic.utils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HttpParsing {

  public static String makeURI(String uri, String[][] params, String encoding)
      throws UnsupportedEncodingException {
    StringBuilder result = new StringBuilder(uri);
    for (int i = 0; i < params.length; i++) {
      result.append(i == 0 ? '?' : '&').append(URLEncoder.encode(params[i][0], encoding))
          .append('=').append(URLEncoder.encode(params[i][1], encoding));
    }
    return result.toString();
  }
}
