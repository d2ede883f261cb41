/*
 * Shows a GIF as a transparent animation, either from a file already in the cache directory or
 * after downloading it with OkHttp. setUrl normalizes the URL and calls downloadGif, which loads a
 * cached copy right away or streams the body to disk on OkHttp's background thread and then posts
 * loadMovie to the view's handler. loadMovie decodes the file into the shared movie field, sizes
 * the view and starts drawRunnable, which redraws the frame and reschedules itself. The
 * TextureView listener callbacks restart that loop when a texture appears and cancel it when the
 * texture goes away, and path, movie and zoom are state shared across these steps.
 */
package com.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.ViewGroup;

import com.app.download.FileNameUtil;
import com.app.util.FileUtils;
import com.app.util.Logger;
import com.app.util.UrlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

/**
 * Plays a GIF on a non-opaque TextureView. The Movie is decoded from a local file and redrawn
 * about every 66 ms through the handler until the surface texture is destroyed.
 */
public class GifSurfaceView extends TextureView implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener {
    private static final String TAG = "XX";
    /**
     * Used in place of the movie's duration when it reports zero or less, so the modulo in
     * drawRunnable never divides by zero.
     */
    private static final int DEFAULT_DURATION = 500;
    /**
     * Absolute path of the GIF file; written on OkHttp's callback thread after a download, and
     * read by loadMovie on the handler's thread.
     */
    private String path;
    /**
     * Created in init with the no-argument constructor, so it is bound to the looper of the thread
     * that builds the view.
     */
    private Handler handler;
    /**
     * Stays null until a decode succeeds; drawRunnable dereferences it unchecked, so the loop is
     * posted only after movie is non-null.
     */
    private Movie movie;


    public String getPath() {
        return path;
    }

    /**
     * Builds the target as savePath plus the file name derived from the URL; an existing file
     * counts as a cache hit and is decoded synchronously on the calling thread.
     */
    public void downloadGif(String url, final String savePath) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        final String fileName = FileNameUtil.getFileName(url);
        final File file_F = new File(savePath, fileName);
        if (file_F.exists()) {
            path = file_F.getAbsolutePath();
            loadMovie();
        } else {
            Request s = new Request.
                    Builder()
                    .url(url)
                    .build();
            client.newCall(s).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.errorTag(TAG, e.toString());
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len;
                    FileOutputStream fos = null;
                    long current, total;
                    current = 0;
                    try {
                        // On an unsuccessful status the file is never opened, so nothing is
                        // written and the exists() check stays false.
                        if (!response.isSuccessful()) {
                            Logger.errorTag(TAG, "code------>" + response.code());
                            response.close();
                            return;
                        }
                        // Used only for logging; OkHttp reports -1 when the length is unknown.
                        total = response.body().contentLength();//获取总长度
                        Logger.verboseTag(TAG, "total------>" + total);
                        is = response.body().byteStream();
                        fos = new FileOutputStream(file_F);
                        while ((len = is.read(buf)) != -1) {
                            current += len;
                            fos.write(buf, 0, len);
                            Logger.verboseTag(TAG, "current------>" + current);
                        }
                        fos.flush();
                        // path is set only after the whole body has been written and flushed.
                        path = file_F.getAbsolutePath();
                        // onResponse runs off the main thread, so decoding, setMeasuredDimension
                        // and starting the draw loop are handed to the handler.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadMovie();
                            }
                        });
                        Logger.infoTag(TAG, "gif路径:" + path);
                    } catch (IOException e) {
                        Logger.errorTag(TAG, e.toString());
                        // Removes the partial file so a later call does not mistake a truncated
                        // GIF for a cached one.
                        file_F.delete();
                    } finally {
                        try {
                            if (is != null)
                                is.close();
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                            Logger.errorTag(TAG, e.toString());
                        }
                    }
                }
            });
        }
    }

    /**
     * Uses the app cache directory as the save location, so repeated URLs mapping to the same file
     * name reuse the download.
     */
    public void setUrl(final String url) {
        this.downloadGif(UrlUtils.normalize(url), FileUtils.getCacheDir());
    }


    /**
     * Only stores the path; nothing is decoded or drawn until loadMovie runs.
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Draws one frame, then reposts itself after 66 ms (about 15 frames per second), even when
     * lockCanvas returns null, so the loop keeps running until its callbacks are removed.
     */
    private Runnable drawRunnable = new Runnable() {

        @Override
        public void run() {
            Canvas canvas = lockCanvas();
            if (canvas != null) {
                int duration = movie.duration();
                if (movie.duration() <= 0) {
                    Logger.errorTag(TAG, "movie.duration()为0!");
                    duration = DEFAULT_DURATION;
                }
                // The view is non-opaque, so the old frame must be cleared to transparent or
                // frames would pile up.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                canvas.save();
                // Fits the GIF to the view height on every frame, replacing any value from
                // setZoom; a 300 px tall view with a 100 px GIF gives zoom 3.
                zoom = (float) getHeight() / movie.height();
                canvas.scale(zoom, zoom);
                // Offsets are in scaled units: a 600 px wide view at zoom 3 is 200 units, so a
                // 100-unit GIF starts at 50, leaving 150 px on each side.
                movie.draw(canvas, (getWidth() / zoom - movie.width()) * 0.5f, (getHeight() / zoom - movie.height()) * 0.5f);
                // Playback follows the wall clock: with a 1000 ms duration the frame time is
                // current millis mod 1000, and it applies to the next draw.
                movie.setTime((int) (System.currentTimeMillis() % duration));
                canvas.restore();//恢复之前保存的状态，防止绘制时画布混乱
                ViewGroup parent = (ViewGroup) getParent();
                unlockCanvasAndPost(canvas);
            }
            handler.postDelayed(drawRunnable, 66);
        }
    };
    private float zoom=1;

    public GifSurfaceView(Context context) {
        super(context);
        init();
    }

    public GifSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GifSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Registers the view as its own texture listener and turns off opacity so transparent GIF
     * pixels show what lies behind.
     */
    private void init() {
        handler = new Handler();
        setSurfaceTextureListener(this);
        setOpaque(false);
    }

    /**
     * Only affects the size set in loadMovie; the first drawn frame recomputes zoom from the
     * height.
     */
    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    /**
     * Does nothing for a null or empty path; a failed decode leaves movie null and cancels any
     * pending draw.
     */
    private void loadMovie() {
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                FileInputStream fis = new FileInputStream(file);
                try {
                    movie = Movie.decodeStream(fis);
                } finally {
                    // Closes the stream even when decodeStream throws.
                    fis.close();
                }
                if (movie == null) {
                    handler.removeCallbacks(drawRunnable);
                    return;
                }
                int width = movie.width();
                int height = movie.height();
                // Sizes the view as GIF size times zoom, e.g. 100x80 at zoom 2 gives 200x160.
                setMeasuredDimension((int) (width * zoom), (int) (height * zoom));
                Logger.infoTag(TAG, "gif时长:" + movie.duration() + "宽高:" + width + "," + height);
                handler.post(drawRunnable);
            } catch (IOException e) {
                Logger.errorTag(TAG, e.toString());
            }
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        handler.removeCallbacks(drawRunnable);
    }

    /**
     * Restarts drawing for an already decoded movie; removing first keeps only one copy of the
     * loop queued.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (movie != null) {
            handler.removeCallbacks(drawRunnable);
            handler.post(drawRunnable);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Stops the loop so no further lockCanvas calls are made on the destroyed texture.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        handler.removeCallbacks(drawRunnable);
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
