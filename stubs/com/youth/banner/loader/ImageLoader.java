// Stand-in for Banner 1.4.x (com.youth.banner), whose 1.x API is not served; see stubs/README.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Makes the view of one banner page and shows an image in it. */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
