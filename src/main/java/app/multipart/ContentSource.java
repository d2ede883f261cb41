/*
 * A named source of bytes with a known length that can be opened as an input stream.
 */
package app.multipart;

public interface ContentSource {
  public java.lang.String getName();

  public long getLength();

  public java.io.InputStream openStream() throws java.io.IOException;
}
