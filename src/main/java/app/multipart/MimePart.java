package app.multipart;

import java.io.IOException;
import java.io.OutputStream;

/**
 * One part of a multipart body: its name and headers (content type, charset, transfer encoding),
 * and its body, given by length and written to a stream.
 */
public abstract class MimePart {

    public abstract String getName();

    public abstract String getContentType();

    public abstract String getCharset();

    public abstract String getTransferEncoding();

    protected abstract long getDataLength() throws IOException;

    protected abstract void writeData(OutputStream out) throws IOException;
}
