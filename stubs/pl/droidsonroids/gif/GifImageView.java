// Stand-in for android-gif-drawable (pl.droidsonroids.gif), whose decoder is native-only; see stubs/README.
package pl.droidsonroids.gif;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** An ImageView that shows GIF resources (android:src or setImageResource) animated. */
public class GifImageView extends ImageView {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applySource(attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applySource(attrs);
    }

    /**
     * Only android:src is read here, so an android:background GIF stays still.
     * setBackgroundResource and setImageURI are left to ImageView, whereas android-gif-drawable's
     * GifImageView animates GIFs set through these too.
     */
    private void applySource(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        int src = attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
        if (src != 0) {
            Drawable gif = gifFor(getResources(), src);
            if (gif != null) {
                super.setImageDrawable(gif);
            }
        }
    }

    @Override
    public void setImageResource(int resId) {
        Drawable gif = gifFor(getResources(), resId);
        if (gif != null) {
            super.setImageDrawable(gif);
        } else {
            super.setImageResource(resId);
        }
    }

    /** A GifDrawable when the resource is a GIF file, else null. */
    static GifDrawable gifFor(Resources res, int resId) {
        if (resId == 0) {
            return null;
        }
        try {
            InputStream in = res.openRawResource(resId);
            byte[] head = new byte[4];
            int n;
            try {
                n = in.read(head);
            } finally {
                in.close();
            }
            if (n == 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
                return new GifDrawable(res, resId);
            }
        } catch (Resources.NotFoundException | IOException e) {
            return null;
        }
        return null;
    }
}
