/*
 * ContentSource built from a File, optionally with a separate name. Both constructors declare
 * FileNotFoundException, and every body throws a RuntimeException as written.
 */
package app.multipart;

public class FileContentSource implements ContentSource {
  public FileContentSource(java.io.File file) throws java.io.FileNotFoundException { throw new RuntimeException("Stub!"); }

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
  public java.io.InputStream openStream() throws java.io.IOException { throw new RuntimeException("Stub!"); }

  /**
   * Takes an explicit name alongside the file instead of deriving one.
   */
  public FileContentSource(java.lang.String name, java.io.File file) throws java.io.FileNotFoundException { throw new RuntimeException("Stub!"); }
}
