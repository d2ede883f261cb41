// Stand-in for android-gif-drawable (pl.droidsonroids.gif), whose decoder is native-only; see stubs/README.
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An animated GIF, decoded in Java (Glide's GIF decoder) frame by frame. Plays on its own once
 * made, loop count from the file unless set; draws the current frame into its bounds.
 */
public class GifDrawable extends Drawable implements Animatable {
    private final StandardGifDecoder decoder;
    /**
     * Frames are stepped on the main thread by this Handler, with the advance runnable also
     * serving as the message token so stop can remove it. android-gif-drawable instead renders
     * frames on a background executor.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final List<AnimationListener> listeners = new CopyOnWriteArrayList<AnimationListener>();
    private Bitmap frame;
    private boolean running;
    private boolean recycled;
    private int loopCount;
    private int loopsDone;
    /** Time into the animation at which the shown frame began. */
    private int framePosition;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (!running || recycled) {
                return;
            }
            showNextFrame();
            if (running) {
                handler.postAtTime(this, this, SystemClock.uptimeMillis() + Math.max(10, decoder.getDelay(decoder.getCurrentFrameIndex())));
            }
        }
    };

    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        this(read(res.openRawResource(id)));
    }

    public GifDrawable(AssetManager assets, String assetName) throws IOException {
        this(read(assets.open(assetName)));
    }

    /**
     * The GIF is decoded here in Java by Glide's decoder, from bytes held fully in memory; the
     * resource and asset constructors read their whole stream first. The library itself decodes
     * natively from its source.
     */
    public GifDrawable(byte[] bytes) throws IOException {
        decoder = new StandardGifDecoder(new Bitmaps());
        int status = decoder.read(bytes);
        if (status != GifDecoder.STATUS_OK || decoder.getFrameCount() <= 0) {
            throw new IOException("not a GIF (status " + status + ")");
        }
        loopCount = decoder.getNetscapeLoopCount() > 0 ? decoder.getNetscapeLoopCount() : 0;
        decoder.advance();
        frame = decoder.getNextFrame();
        framePosition = 0;
        start();
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private void showNextFrame() {
        int previous = decoder.getCurrentFrameIndex();
        framePosition += decoder.getDelay(previous);
        decoder.advance();
        if (decoder.getCurrentFrameIndex() == 0) {
            framePosition = 0;
            int finished = loopsDone++;
            for (AnimationListener listener : listeners) {
                listener.onAnimationCompleted(finished);
            }
            if (loopCount > 0 && loopsDone >= loopCount) {
                running = false;
                return;
            }
        }
        frame = decoder.getNextFrame();
        invalidateSelf();
    }

    @Override
    public void start() {
        if (running || recycled || decoder.getFrameCount() <= 1) {
            return;
        }
        if (loopCount > 0 && loopsDone >= loopCount) {
            return;
        }
        running = true;
        handler.postAtTime(advance, advance, SystemClock.uptimeMillis() + Math.max(10, decoder.getDelay(decoder.getCurrentFrameIndex())));
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacksAndMessages(advance);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public void pause() {
        stop();
    }

    /** Back to the first frame and the first loop, playing. */
    public void reset() {
        if (recycled) {
            return;
        }
        stop();
        decoder.resetFrameIndex();
        decoder.advance();
        frame = decoder.getNextFrame();
        framePosition = 0;
        loopsDone = 0;
        invalidateSelf();
        start();
    }

    /** Shows the frame playing at the given time (ms) into the current loop. */
    public void seekTo(int position) {
        if (recycled || position < 0) {
            return;
        }
        decoder.resetFrameIndex();
        decoder.advance();
        int time = 0;
        while (decoder.getCurrentFrameIndex() < decoder.getFrameCount() - 1
                && time + decoder.getDelay(decoder.getCurrentFrameIndex()) <= position) {
            time += decoder.getDelay(decoder.getCurrentFrameIndex());
            decoder.advance();
        }
        framePosition = time;
        frame = decoder.getNextFrame();
        invalidateSelf();
    }

    public int getDuration() {
        int total = 0;
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            total += decoder.getDelay(i);
        }
        return total;
    }


    /** Plays the frames this many times, 0 for endless. */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public void recycle() {
        stop();
        recycled = true;
        frame = null;
        decoder.clear();
    }

    public boolean isRecycled() {
        return recycled;
    }

    @Override
    public int getIntrinsicWidth() {
        return decoder.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return decoder.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap current = frame;
        if (current != null && !recycled) {
            canvas.drawBitmap(current, null, getBounds(), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (!visible) {
            stop();
        } else if (restart) {
            reset();
        } else {
            start();
        }
        return changed;
    }

    /** Plain allocation for the decoder. */
    private static class Bitmaps implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
