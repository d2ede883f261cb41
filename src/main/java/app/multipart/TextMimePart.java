/*
 * MIME part for a named text value with an optional charset. It declares US-ASCII, text/plain and
 * 8bit as defaults. Its constructors pass nulls to BaseMimePart, and every body throws a
 * RuntimeException as written.
 */
package app.multipart;

public class TextMimePart extends BaseMimePart {
  public TextMimePart(java.lang.String name, java.lang.String value, java.lang.String charset) { super(null, null, null, null); throw new RuntimeException("Stub!"); }

  @Override
  protected long getDataLength() { throw new RuntimeException("Stub!"); }

  @Override
  protected void writeData(java.io.OutputStream out) throws java.io.IOException { throw new RuntimeException("Stub!"); }

  @Override
  public void setContentType(java.lang.String contentType) { throw new RuntimeException("Stub!"); }

  /**
   * The two-argument form leaves out the charset.
   */
  public TextMimePart(java.lang.String name, java.lang.String value) { super(null, null, null, null); throw new RuntimeException("Stub!"); }

  public static final java.lang.String DEFAULT_CHARSET = "US-ASCII";

  public static final java.lang.String DEFAULT_CONTENT_TYPE = "text/plain";

  public static final java.lang.String DEFAULT_TRANSFER_ENCODING = "8bit";
}
