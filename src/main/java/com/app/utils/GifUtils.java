package com.app.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * The loading GIF of list screens, and the round avatar bitmaps put into gift animations.
 */
public class GifUtils {

    /** Shows the view's loading GIF (set in its layout) and starts it. */
    public static void loadGif(Activity activity, ImageView gifView) {
        if (gifView == null || activity == null || activity.isFinishing()) {
            return;
        }
        gifView.setVisibility(View.VISIBLE);
        Drawable drawable = gifView.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    public static void showLoadingGif(Activity activity, ImageView gifView) {
        loadGif(activity, gifView);
    }

    public static void showGif(Activity activity, ImageView gifView) {
        loadGif(activity, gifView);
    }

    /** A round copy of the bitmap (the centre square, cut to a circle). */
    public static Bitmap convertBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }
}
