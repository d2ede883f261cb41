/*
 * Glide bitmap transformation whose rounding depends on the corner type. TOP gives the radius to
 * the two upper corners and zero to the lower ones, and ALL rounds every corner with one radius.
 * equals, hashCode and updateDiskCacheKey all combine the radius with the corner type, so Glide's
 * memory and disk caches keep results of different settings apart.
 */
package lib.common.transform;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds all corners or only the top two corners of a bitmap.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    public enum CornerType {
        ALL, TOP
    }

    private static final String ID = "lib.common.transform.RoundedCornersTransformation";

    private final int radius;
    private final CornerType cornerType;

    public RoundedCornersTransformation(int radius, CornerType cornerType) {
        this.radius = radius;
        // A null corner type falls back to ALL, so hashCode and the cache key never see null.
        this.cornerType = cornerType == null ? CornerType.ALL : cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        if (cornerType == CornerType.TOP) {
            // Glide takes the four radii as top-left, top-right, bottom-right and bottom-left, so
            // only the upper pair is rounded.
            return TransformationUtils.roundedCorners(pool, toTransform, radius, radius, 0, 0);
        }
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation
                && ((RoundedCornersTransformation) o).radius == radius
                && ((RoundedCornersTransformation) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 10 + cornerType.ordinal();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + cornerType).getBytes(Charset.forName("UTF-8")));
    }
}
