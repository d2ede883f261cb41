/*
 * Both with and from hand back Glide's RequestManager for the given context, so either name can
 * start the same load-into-view chain.
 */
package image.request;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Entry point for one-off Glide requests: ImageRequests.with(context).load(url).into(view).
 */
public class ImageRequests {

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static RequestManager from(Context context) {
        return Glide.with(context);
    }
}
