// Stands in for the servlet container's writer of pre-encoded page text.
package weblogic.servlet.jsp;

import java.io.IOException;

public interface ByteWriter {
  void write(byte[] bytes, String text) throws IOException;
}
