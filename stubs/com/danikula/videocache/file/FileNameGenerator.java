// Stand-in for AndroidVideoCache (com.danikula.videocache), which is not served; see stubs/README.
package com.danikula.videocache.file;

/** Names the cache file kept for a URL. */
public interface FileNameGenerator {
    String generate(String url);
}
