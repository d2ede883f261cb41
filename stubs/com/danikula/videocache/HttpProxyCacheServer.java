// Stand-in for AndroidVideoCache (com.danikula.videocache), which is not served; see stubs/README.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Caches remote media on disk. getProxyUrl answers the cached file when the whole file is there;
 * otherwise it answers the original URL and fetches the file into the cache in the background,
 * so the next play is local. The cache is trimmed, oldest first, to the maximum size.
 */
public class HttpProxyCacheServer {
    private final File cacheRoot;
    private final long maxCacheSize;
    private final FileNameGenerator fileNameGenerator;
    private final ExecutorService downloads = Executors.newSingleThreadExecutor();
    private final Set<String> pending = Collections.synchronizedSet(new HashSet<String>());

    private HttpProxyCacheServer(Builder builder) {
        this.cacheRoot = builder.cacheRoot;
        this.maxCacheSize = builder.maxCacheSize;
        this.fileNameGenerator = builder.fileNameGenerator;
    }

    public String getProxyUrl(final String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        final File cached = new File(cacheRoot, fileNameGenerator.generate(url));
        if (cached.isFile()) {
            cached.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(cached).toString();
        }
        if (pending.add(url)) {
            downloads.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        fetch(url, cached);
                        trim();
                    } catch (IOException e) {
                        // left uncached; the next call tries again
                    } finally {
                        pending.remove(url);
                    }
                }
            });
        }
        return url;
    }

    private void fetch(String url, File target) throws IOException {
        if (!cacheRoot.isDirectory() && !cacheRoot.mkdirs()) {
            throw new IOException("cannot create " + cacheRoot);
        }
        File partial = new File(target.getPath() + ".download");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(partial);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        if (!partial.renameTo(target)) {
            partial.delete();
            throw new IOException("cannot store " + target);
        }
    }

    private void trim() {
        File[] files = cacheRoot.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        for (File f : files) {
            if (total <= maxCacheSize) {
                break;
            }
            long length = f.length();
            if (!f.getName().endsWith(".download") && f.delete()) {
                total -= length;
            }
        }
    }

    public static final class Builder {
        private File cacheRoot;
        private long maxCacheSize = 512L * 1024 * 1024;
        private FileNameGenerator fileNameGenerator = new FileNameGenerator() {
            @Override
            public String generate(String url) {
                return Integer.toHexString(url.hashCode());
            }
        };

        public Builder(Context context) {
            cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            cacheRoot = file;
            return this;
        }

        public Builder maxCacheSize(long maxSize) {
            maxCacheSize = maxSize;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator generator) {
            fileNameGenerator = generator;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
