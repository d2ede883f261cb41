package app.image;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.app.baseproduct.R;

import e.f.a.c_2;
import e.f.a.p.p.h_2;
import e.f.a.s.f_2;

import java.io.File;

/**
 * Process-wide singleton. The private constructor means instances come only from getInstance.
 */
public class ImageLoaderImpl implements ImageLoader {
    private static ImageLoaderImpl instance = null;

    private ImageLoaderImpl() {
    }

    /**
     * Double-checked creation: the second null test inside the lock stops two threads that both
     * saw null from each building an instance.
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

    @Override
    public void loadImage(Activity activity, String url, android.widget.ImageView imageView, int error, int placeholder, int priority) {
        // Remote addresses are loaded as given, anything else is treated as a local file path
        Object model;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            model = url;
        } else {
            model = Uri.fromFile(new File(url));
        }
        // A priority of 0 loads at NORMAL and any other value at IMMEDIATE. url must not be null,
        // since startsWith is called on it above.
        c_2.y(activity).n(model).a((new f_2()).I0(R.mipmap.ip_default_image).M0(priority == 0 ? e.f.a.h_2.NORMAL : e.f.a.h_2.IMMEDIATE).p(h_2.a)).k(imageView);
    }

    @Override
    public void release() {
    }
}
