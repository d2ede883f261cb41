/*
 * ContentSource built from a name and a byte array. As written, the constructor and all three
 * interface methods throw a RuntimeException when called.
 */
package app.multipart;

public class ByteArrayContentSource implements ContentSource {
  public ByteArrayContentSource(java.lang.String name, byte[] bytes) { throw new RuntimeException("Stub!"); }

  /**
   * @see ContentSource#getName()
   */
  @Override
  public java.lang.String getName() { throw new RuntimeException("Stub!"); }

  /**
   * @see ContentSource#getLength()
   */
  @Override
  public long getLength() { throw new RuntimeException("Stub!"); }

  /**
   * @see ContentSource#openStream()
   */
  @Override
  public java.io.InputStream openStream() { throw new RuntimeException("Stub!"); }
}
