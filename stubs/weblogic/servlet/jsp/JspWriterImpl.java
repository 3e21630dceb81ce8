// Stands in for the servlet container's buffered page writer. The response's writer is taken at
// the first flush that has something to write, so a content type set before it still applies.
package weblogic.servlet.jsp;

import java.io.IOException;

import javax.servlet.ServletResponse;
import javax.servlet.jsp.JspWriter;

/**
 * Holds page text in a StringBuilder until a flush or close copies it to the response's writer.
 * Unlike the JSP API, where a buffer size of zero means unbuffered output, this stub keeps such
 * text in memory until the next flush, because flushing an empty buffer writes nothing.
 */
class JspWriterImpl extends JspWriter implements ByteWriter {

  private final ServletResponse response;
  private final StringBuilder buffer = new StringBuilder();
  private boolean flushed;

  JspWriterImpl(ServletResponse response, int bufferSize, boolean autoFlush) {
    super(bufferSize, autoFlush);
    this.response = response;
  }

  public void write(byte[] bytes, String text) throws IOException {
    write(text);
  }

  public void write(char[] chars, int offset, int length) throws IOException {
    if (buffer.length() + length > bufferSize) {
      if (!autoFlush) {
        throw new IOException("JSP buffer overflow");
      }
      flush();
    }
    buffer.append(chars, offset, length);
  }

  public void flush() throws IOException {
    if (buffer.length() > 0) {
      response.getWriter().write(buffer.toString());
      buffer.setLength(0);
      flushed = true;
    }
  }

  public void clear() throws IOException {
    if (flushed) {
      throw new IOException("The JSP buffer was already flushed");
    }
    buffer.setLength(0);
  }

  public void clearBuffer() {
    buffer.setLength(0);
  }

  public void close() throws IOException {
    flush();
  }

  public int getRemaining() {
    return bufferSize - buffer.length();
  }

  public void newLine() throws IOException {
    write("\n");
  }

  public void print(boolean b) throws IOException {
    write(String.valueOf(b));
  }

  public void print(char c) throws IOException {
    write(c);
  }

  public void print(int i) throws IOException {
    write(String.valueOf(i));
  }

  public void print(long l) throws IOException {
    write(String.valueOf(l));
  }

  public void print(float f) throws IOException {
    write(String.valueOf(f));
  }

  public void print(double d) throws IOException {
    write(String.valueOf(d));
  }

  public void print(char[] s) throws IOException {
    write(s);
  }

  public void print(String s) throws IOException {
    write(String.valueOf(s));
  }

  public void print(Object o) throws IOException {
    write(String.valueOf(o));
  }

  public void println() throws IOException {
    newLine();
  }

  public void println(boolean b) throws IOException {
    print(b);
    newLine();
  }

  public void println(char c) throws IOException {
    print(c);
    newLine();
  }

  public void println(int i) throws IOException {
    print(i);
    newLine();
  }

  public void println(long l) throws IOException {
    print(l);
    newLine();
  }

  public void println(float f) throws IOException {
    print(f);
    newLine();
  }

  public void println(double d) throws IOException {
    print(d);
    newLine();
  }

  public void println(char[] s) throws IOException {
    print(s);
    newLine();
  }

  public void println(String s) throws IOException {
    print(s);
    newLine();
  }

  public void println(Object o) throws IOException {
    print(o);
    newLine();
  }
}
