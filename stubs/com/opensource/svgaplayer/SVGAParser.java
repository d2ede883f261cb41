// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer), which is not served; see stubs/README.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Decodes SVGA files in the background and answers on the main thread. Downloaded files are kept
 * in the app's cache directory, so a URL is fetched once.
 */
public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * cacheKey is ignored in this stub, so a stream is decoded afresh on each call; the library
     * uses the key to cache the result.
     */
    public void parse(final InputStream inputStream, String cacheKey, final ParseCompletion callback,
                      final boolean closeInputStream) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    deliver(SVGAVideoEntity.decode(SVGAVideoEntity.readAll(inputStream)), callback);
                } catch (IOException e) {
                    deliver(null, callback);
                } finally {
                    if (closeInputStream) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                            // already unusable
                        }
                    }
                }
            }
        }).start();
    }

    public void parse(final URL url, final ParseCompletion callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File cached = new File(new File(context.getCacheDir(), "svga"),
                            Integer.toHexString(url.toString().hashCode()) + ".svga");
                    if (!cached.isFile()) {
                        download(url, cached);
                    }
                    InputStream in = new FileInputStream(cached);
                    try {
                        deliver(SVGAVideoEntity.decode(SVGAVideoEntity.readAll(in)), callback);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    deliver(null, callback);
                }
            }
        }).start();
    }

    private static void download(URL url, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        File dir = target.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File partial = new File(target.getPath() + ".part");
        InputStream in = connection.getInputStream();
        try {
            FileOutputStream out = new FileOutputStream(partial);
            try {
                out.write(SVGAVideoEntity.readAll(in));
            } finally {
                out.close();
            }
        } finally {
            in.close();
            connection.disconnect();
        }
        if (!partial.renameTo(target)) {
            throw new IOException("cannot store " + target);
        }
    }

    private void deliver(final SVGAVideoEntity entity, final ParseCompletion callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (entity != null) {
                    callback.onComplete(entity);
                } else {
                    callback.onError();
                }
            }
        });
    }
}
