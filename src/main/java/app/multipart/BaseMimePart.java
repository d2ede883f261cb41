/*
 * Abstract MIME part that adds name, content type, charset and transfer encoding accessors to
 * MimePart. Every constructor and method here throws a RuntimeException, so subclasses such as
 * TextMimePart fail as soon as they are constructed.
 */
package app.multipart;

public abstract class BaseMimePart extends MimePart {
  /**
   * Takes its four values in this order: name, content type, charset, transfer encoding.
   */
  public BaseMimePart(java.lang.String name, java.lang.String contentType, java.lang.String charset, java.lang.String transferEncoding) { throw new RuntimeException("Stub!"); }

  @Override
  public java.lang.String getName() { throw new RuntimeException("Stub!"); }

  @Override
  public java.lang.String getContentType() { throw new RuntimeException("Stub!"); }

  @Override
  public java.lang.String getCharset() { throw new RuntimeException("Stub!"); }

  @Override
  public java.lang.String getTransferEncoding() { throw new RuntimeException("Stub!"); }

  public void setContentType(java.lang.String contentType) { throw new RuntimeException("Stub!"); }

  public void setCharset(java.lang.String charset) { throw new RuntimeException("Stub!"); }

  public void setName(java.lang.String name) { throw new RuntimeException("Stub!"); }

  public void setTransferEncoding(java.lang.String transferEncoding) { throw new RuntimeException("Stub!"); }
}
