/*
 * Serializable contract that loads a URL into an ImageView with error, placeholder and priority
 * values, and releases its resources.
 */
package app.image;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    void loadImage(Activity activity, String url, android.widget.ImageView imageView, int error, int placeholder, int priority);

    void release();
}
