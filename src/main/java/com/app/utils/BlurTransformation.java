/*
 * A Glide bitmap transformation that shrinks the source by the sampling factor and blurs the
 * result with a given radius. transform draws the source, scaled down, into a bitmap taken from
 * the pool, then blurs it with RenderScript and falls back to FastBlur. equals and
 * updateDiskCacheKey both use radius and sampling, so cached results stay separate for each pair
 * of settings.
 */
package com.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation{
    private static String charsetName = "UTF-8";
    private static final String ID = "com.example.glidetest.BlurTransformation";
    private static Charset charset = Charset.forName(charsetName);
    /**
     * These ID bytes, followed by radius and sampling, form the disk cache key.
     */
    private static final byte[] ID_BYTES = ID.getBytes(charset);
    /**
     * The defaults are radius 25 and sampling 1, and sampling 1 keeps the full size.
     */
    private static int DEFAULT_RADIUS = 25;
    private static int DEFAULT_SAMPLING = 1;

    private Context context;
    private com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool;
    private int radius;
    private int sampling;


    public BlurTransformation(Context context) {
        this(context, com.bumptech.glide.Glide.get(context).getBitmapPool(), DEFAULT_RADIUS, DEFAULT_SAMPLING);
    }


    public BlurTransformation(Context context, com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool) {
        this(context, pool, DEFAULT_RADIUS, DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, int radius) {
        this(context, pool, radius, DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, int radius) {
        this(context, com.bumptech.glide.Glide.get(context).getBitmapPool(), radius, DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, int radius, int sampling) {
        this(context, com.bumptech.glide.Glide.get(context).getBitmapPool(), radius, sampling);
    }

    public BlurTransformation(Context context, com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, int radius, int sampling) {
        // Only the application context is kept, so the transformation holds no reference to an
        // activity.
        this.context = context.getApplicationContext();
        // The pool given here is the one transform uses, instead of the pool Glide passes to
        // transform.
        bitmapPool = pool;
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(@NonNull com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Integer division: a 1000x600 source with sampling 4 gives a 250x150 bitmap, and sampling
        // 0 would divide by zero.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        Bitmap bitmap = bitmapPool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling makes the whole source fit the smaller bitmap, and the
        // filter flag smooths the downscaling.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        // RenderScript is tried on API 18 and above. An RSRuntimeException there, or an older API
        // level, switches to FastBlur.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                bitmap = jp.wasabeef.glide.transformations.internal.RSBlur.blur(context, bitmap, radius);
            } catch (RSRuntimeException e) {
                bitmap = jp.wasabeef.glide.transformations.internal.FastBlur.blur(bitmap, radius, true);
            }
        } else {
            bitmap = jp.wasabeef.glide.transformations.internal.FastBlur.blur(bitmap, radius, true);
        }

        // The bitmap is returned at its scaled size; outWidth and outHeight are not used.
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        // Instances compare equal only when radius and sampling match. All share one hash.
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return -1101041951;
    }

    @Override
    public void updateDiskCacheKey( MessageDigest messageDigest) {
        // The key changes with radius or sampling, for example "25_1" for the defaults.
        messageDigest.update(ID_BYTES);
        messageDigest.update((radius + "_" + sampling).getBytes(charset));
    }
}
