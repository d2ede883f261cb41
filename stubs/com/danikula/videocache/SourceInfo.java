// Stand-in for AndroidVideoCache (com.danikula.videocache), which is not served; see stubs/README.
package com.danikula.videocache;

/** What is known of a remote source: its URL, length in bytes and MIME type. */
public class SourceInfo {
    public final String url;
    public final long length;
    public final String mime;

    public SourceInfo(String url, long length, String mime) {
        this.url = url;
        this.length = length;
        this.mime = mime;
    }
}
