// Stand-in for the Umeng share/sign-in SDK (com.umeng.socialize), which is not served; see stubs/README.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** An image to share: a bitmap or a URL. */
public class UMImage {
    final Bitmap bitmap;
    final String url;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.bitmap = null;
        this.url = url;
    }
}
