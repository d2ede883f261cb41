/*
 * Glide-backed singleton implementation of ImageLoader. loadImage chooses a remote URL or a local
 * file Uri from the url prefix, then lets Glide load it into the view. Glide caches on disk with
 * DiskCacheStrategy.ALL and uses a fixed placeholder image. The class holds no state besides the
 * instance, so release has nothing to free.
 */
package app.image;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.app.baseproduct.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class ImageLoaderImpl implements ImageLoader {
    private static ImageLoaderImpl instance = null;

    private ImageLoaderImpl() {
    }

    /**
     * Uses double-checked locking, so concurrent first calls create only one instance.
     */
    public static ImageLoaderImpl getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderImpl.class) {
                if (instance == null) {
                    instance = new ImageLoaderImpl();
                }
            }
        }
        return instance;
    }

    /**
     * url must not be null, because startsWith is called on it. For example, "/sdcard/a.jpg"
     * becomes a file Uri. The placeholder is always R.mipmap.ip_default_image. Priority 0 maps to
     * NORMAL and any other value to IMMEDIATE.
     */
    @Override
    public void loadImage(Activity activity, String url, android.widget.ImageView imageView, int error, int placeholder, int priority) {
        // Remote addresses are loaded as given, anything else is treated as a local file path
        Object model;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            model = url;
        } else {
            model = Uri.fromFile(new File(url));
        }
        Glide.with(activity).load(model).apply((new RequestOptions()).placeholder(R.mipmap.ip_default_image).priority(priority == 0 ? com.bumptech.glide.Priority.NORMAL : com.bumptech.glide.Priority.IMMEDIATE).diskCacheStrategy(DiskCacheStrategy.ALL)).into(imageView);
    }

    /**
     * Empty, because Glide manages request lifetimes through the Activity passed to with().
     */
    @Override
    public void release() {
    }
}
