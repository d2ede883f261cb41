/*
 * Every load goes through request(), which takes the one Picasso shared by all loaders and adds
 * each NetworkPolicy whose bit is set in this loader's mode. Finished results reach callers
 * through answer(), which turns Picasso's success or error into true or false for a DataCallback.
 * Methods with a delay flag run through later(), and the rounded() transformation serves both the
 * circle and the corner-radius loads. Loaders are cached by mode, so two callers asking for the
 * same mode share one loader and its pending list.
 */
package com.app.controller.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.app.controller.DataCallback;
import com.app.controller.ImageController;
import com.app.model.RuntimeData;
import com.app.util.OkHttpDownloader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.internal.FastBlur;
import lib.core.image.ImageTransforms;
import okhttp3.OkHttpClient;

/**
 * The app's ImageController over Picasso, fetching through OkHttpDownloader. An instance made with a mode
 * applies the Picasso network policies whose bits are set in it (the same bits OkHttpDownloader reads).
 */
public class PicassoImageLoader implements ImageController {

    /**
     * One loader per mode value; getInstance() is mode 0, so it and getInstanceWithMode(0) return
     * the same object.
     */
    private static final Map<Integer, PicassoImageLoader> instances = new HashMap<>();
    /**
     * Shared by every loader whatever its mode; built on first use by picasso().
     */
    private static Picasso picasso;
    private final int mode;
    /**
     * Each Target added by loadBitmap leaves this list in its own load or fail callback.
     */
    private final List<Target> pending = new ArrayList<>();

    private PicassoImageLoader(int mode) {
        this.mode = mode;
    }

    public static ImageController getInstance() {
        return getInstanceWithMode(0);
    }

    /**
     * Synchronized because the HashMap is read and filled here from any thread.
     */
    public static synchronized ImageController getInstanceWithMode(int mode) {
        PicassoImageLoader loader = instances.get(mode);
        if (loader == null) {
            loader = new PicassoImageLoader(mode);
            instances.put(mode, loader);
        }
        return loader;
    }

    /**
     * Built lazily from the RuntimeData context, so that context must be set before the first
     * load.
     */
    private static synchronized Picasso picasso() {
        if (picasso == null) {
            Context context = RuntimeData.getInstance().getContext();
            picasso = new Picasso.Builder(context).downloader(new OkHttpDownloader(new OkHttpClient())).build();
        }
        return picasso;
    }

    private RequestCreator request(String path) {
        // Picasso rejects an empty path string, while null is accepted and loads no image.
        RequestCreator creator = picasso().load(TextUtils.isEmpty(path) ? null : path);
        for (NetworkPolicy policy : NetworkPolicy.values()) {
            // Bit i of mode picks the policy with ordinal i: mode 3 (binary 11) adds NO_CACHE and
            // NO_STORE, and mode 0 adds none.
            if ((mode & (1 << policy.ordinal())) != 0) {
                creator.networkPolicy(policy);
            }
        }
        return creator;
    }

    /**
     * A null callback makes both outcomes do nothing.
     */
    private static Callback answer(final DataCallback<Boolean> callback) {
        return new Callback() {
            @Override
            public void onSuccess() {
                if (callback != null) callback.dataCallback(true);
            }

            @Override
            public void onError() {
                if (callback != null) callback.dataCallback(false);
            }
        };
    }

    /** Rounds the corners of the loaded picture; radius -1 makes a circle. */
    private static Transformation rounded(final int radius) {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                // For a circle, the source is first cut to its centred square: a 300x200 bitmap
                // gives side 200, cropped from x 50, y 0.
                int side = Math.min(source.getWidth(), source.getHeight());
                Bitmap src = radius < 0 ? Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side) : source;
                // Picasso requires a transformation to recycle its input when it returns a
                // different bitmap.
                if (src != source) source.recycle();
                Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                // Half the side (100 for side 200) turns the rounded rectangle into a circle;
                // otherwise the radius is in pixels.
                float r = radius < 0 ? side / 2f : radius;
                new Canvas(out).drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), r, r, paint);
                if (out != src) src.recycle();
                return out;
            }

            @Override
            public String key() {
                // Picasso builds its cache key from this, so each radius is cached apart.
                return "rounded" + radius;
            }
        };
    }

    /**
     * With delay the work is posted to run later on the main thread; without it, it runs now on
     * the caller's thread, which must be the main thread for into().
     */
    private static void later(boolean delay, Runnable work) {
        if (delay) {
            new Handler(Looper.getMainLooper()).post(work);
        } else {
            work.run();
        }
    }

    @Override
    public Bitmap decodeBitmap(String imagePath) {
        // Decodes now on the calling thread; an empty path gives null, and so does a file
        // BitmapFactory cannot decode.
        return TextUtils.isEmpty(imagePath) ? null : BitmapFactory.decodeFile(imagePath);
    }

    @Override
    public void loadImageSimple(String path, ImageView imageView) {
        request(path).into(imageView);
    }

    @Override
    public void loadImageCircle(final String path, final ImageView imageView, boolean delay) {
        later(delay, () -> request(path).transform(rounded(-1)).into(imageView));
    }

    @Override
    public void loadImageWithPlaceholder(String path, ImageView imageView, int placeholderId, DataCallback<Boolean> callback) {
        RequestCreator creator = request(path);
        // Only a positive resource id is used, and then for both the loading and the error image.
        if (placeholderId > 0) creator.placeholder(placeholderId).error(placeholderId);
        creator.into(imageView, answer(callback));
    }

    @Override
    public void loadImageWithCallback(final String path, final ImageView imageView, boolean delay, final DataCallback<Boolean> callback) {
        later(delay, () -> request(path).into(imageView, answer(callback)));
    }

    @Override
    public void loadImageWithRadius(final String path, final ImageView imageView, boolean delay, final int radius, final DataCallback<Boolean> callback) {
        later(delay, () -> request(path).transform(rounded(radius)).into(imageView, answer(callback)));
    }

    @Override
    public void loadImageSized(String path, ImageView imageView, int height, int width, DataCallback<Boolean> callback) {
        // Height comes before width here, while resize takes width first; centerCrop fills that
        // size and cuts off the overflow.
        request(path).resize(width, height).centerCrop().into(imageView, answer(callback));
    }

    @Override
    public void loadBitmap(String path, final DataCallback<Bitmap> callback) {
        // The callback gets the bitmap, or null on failure, and is called without a null check.
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                pending.remove(this);
                callback.dataCallback(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                pending.remove(this);
                callback.dataCallback(null);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // Picasso holds targets weakly: keep it until it answers.
        pending.add(target);
        // The target is added first because Picasso may answer at once from its memory cache,
        // inside into().
        request(path).into(target);
    }

    @Override
    public Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        // The context is not used; a null bitmap gives null.
        return bitmap == null ? null : FastBlur.blur(bitmap, radius, false);
    }

    @Override
    public void loadImageWithTransform(String path, ImageView imageView, int placeholderId, ImageTransforms.ImageScaleType scaleType, int radius, DataCallback<Boolean> callback) {
        RequestCreator creator = request(path);
        if (placeholderId > 0) creator.placeholder(placeholderId).error(placeholderId);
        // Radius 0 leaves the corners square, a negative radius makes a circle, and a positive one
        // rounds the corners.
        if (radius != 0) creator.transform(rounded(radius));
        creator.into(imageView, answer(callback));
    }

    @Override
    public void loadImageFit(String path, ImageView imageView) {
        // fit() waits until the view is measured and scales to its bounds; centerInside keeps the
        // whole image visible.
        request(path).fit().centerInside().into(imageView);
    }
}
