/*
 * Routes many alias methods into two private paths. show builds a Glide drawable request with
 * placeholder options and an optional listener, and showRounded adds a center-crop plus
 * rounded-corner transform before calling show. Every view load first passes canLoad, so nothing
 * starts for a null view or a destroyed activity, and options applies the placeholder resource to
 * the loading, error and null-url states only when the resource id is positive. Bitmap loads skip
 * the view path and run on the application context, either blocking or through a callback.
 */
package common.image.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.controller.DataCallback;
import com.app.model.RuntimeData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import lib.common.transform.RoundedCornersTransformation;
import lib.core.image.ImageTransforms;

/**
 * The app's image loader over Glide. The resource given to the constructor is shown while an image
 * loads and when it fails or has no url; 0 or -1 means none.
 */
public class ImageLoader {

    /**
     * Placeholder used by every overload that takes no resource argument; fixed for the life of
     * the loader.
     */
    private final int defaultResId;

    public ImageLoader(int defaultResId) {
        this.defaultResId = defaultResId;
    }

    public static RequestManager with(Context context) {
        // Exposes Glide's request manager for callers that build their own requests, which bypass
        // the placeholder and canLoad rules.
        return Glide.with(context);
    }

    // ---- plain display -------------------------------------------------------------------

    public void displayImage(String url, ImageView imageView) {
        // Most plain aliases end here or in the next overload, so a change to show changes all of
        // them.
        show(url, imageView, defaultResId, null, null);
    }

    public void displayImage(String url, ImageView imageView, int defaultRes) {
        // The caller's resource replaces the loader's default for this call only.
        show(url, imageView, defaultRes, null, null);
    }

    public void displayImage(String url, ImageView imageView, int radius, ImageTransforms.ImageScaleType type,
                             RequestListener<Drawable> listener) {
        // Unlike the other two displayImage overloads, this one rounds the corners, using the
        // loader's default placeholder.
        showRounded(url, imageView, radius, type, defaultResId, listener);
    }

    /**
     * display, load, loadImage and the WithDefault and WithPlaceholder names below are aliases
     * with no behavior of their own.
     */
    public void display(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    public void display(String url, ImageView imageView, int defaultRes) {
        displayImage(url, imageView, defaultRes);
    }

    public void load(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    public void load(String url, ImageView imageView, int defaultRes) {
        displayImage(url, imageView, defaultRes);
    }

    public void load(String url, ImageView imageView, int radius, ImageTransforms.ImageScaleType type,
                     int defaultRes, RequestListener<Drawable> listener) {
        showRounded(url, imageView, radius, type, defaultRes, listener);
    }

    public void loadImage(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    public void loadImage(String url, ImageView imageView, int defaultRes) {
        displayImage(url, imageView, defaultRes);
    }

    public void loadImageWithDefault(String url, ImageView imageView, int defaultRes) {
        displayImage(url, imageView, defaultRes);
    }

    public void displayImageWithDefault(String url, ImageView imageView, int defaultRes) {
        displayImage(url, imageView, defaultRes);
    }

    public void displayWithDefault(String url, ImageView imageView, int defaultRes) {
        displayImage(url, imageView, defaultRes);
    }

    public void displayImageOrDefault(String url, ImageView imageView, int defaultRes) {
        displayImage(url, imageView, defaultRes);
    }

    public void displayWithPlaceholder(String url, ImageView imageView, int placeholder) {
        displayImage(url, imageView, placeholder);
    }

    public void loadWithPlaceholder(String url, ImageView imageView, int placeholder) {
        displayImage(url, imageView, placeholder);
    }

    public void displayImageWithPlaceholder(String url, ImageView imageView, int placeholder) {
        displayImage(url, imageView, placeholder);
    }

    /** size: the longest side in pixels the image is decoded to. */
    public void displayImageWithPlaceholder(String url, ImageView imageView, int placeholder, int size) {
        // This path skips show, so it never takes a listener; override(size) gives Glide one value
        // for width and height, so 200 requests a 200 by 200 target.
        if (!canLoad(imageView)) {
            return;
        }
        Glide.with(imageView).load(url).apply(options(placeholder).override(size)).into(imageView);
    }

    public void displayImageWithCallback(String url, ImageView imageView, int defaultRes,
                                         RequestListener<Drawable> listener) {
        // Glide passes the drawable request to this listener, and a listener that returns true
        // keeps Glide from setting the result on the view.
        show(url, imageView, defaultRes, listener, null);
    }

    public void displayImageWithListener(String url, ImageView imageView, RequestListener<Drawable> listener) {
        show(url, imageView, defaultResId, listener, null);
    }

    /** Without placeholder: the view keeps what it shows until the image arrives. */
    public void displayPlainImage(String url, ImageView imageView) {
        show(url, imageView, 0, null, null);
    }

    public void displayMedal(String url, ImageView imageView) {
        // Passes 0, so no placeholder, error or fallback drawable is set.
        show(url, imageView, 0, null, null);
    }

    public void displayAvatar(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    public void loadLocalImage(String path, ImageView imageView) {
        displayImage(path, imageView);
    }

    // ---- animated (gif/webp) images ------------------------------------------------------

    public void displayDynamicImage(String url, ImageView imageView) {
        // Animated images take the plain path, since a Drawable request lets Glide decode an
        // animated GIF into a drawable that plays.
        displayImage(url, imageView);
    }

    public void loadDynamicImage(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    public void displayPicture(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    // ---- rounded corners -----------------------------------------------------------------

    public void displayRoundedImage(String url, ImageView imageView, int radius, ImageTransforms.ImageScaleType type,
                                    RequestListener<Drawable> listener) {
        // Every rounded name reaches showRounded; those without a resource argument use the
        // loader's default.
        showRounded(url, imageView, radius, type, defaultResId, listener);
    }

    public void displayRoundedImage(String url, ImageView imageView, int radius, ImageTransforms.ImageScaleType type,
                                    int defaultRes, RequestListener<Drawable> listener) {
        showRounded(url, imageView, radius, type, defaultRes, listener);
    }

    public void displayRoundImage(String url, ImageView imageView, int radius, ImageTransforms.ImageScaleType type,
                                  int defaultRes, RequestListener<Drawable> listener) {
        showRounded(url, imageView, radius, type, defaultRes, listener);
    }

    public void loadRoundImage(String url, ImageView imageView, int radius, ImageTransforms.ImageScaleType type) {
        showRounded(url, imageView, radius, type, defaultResId, null);
    }

    public void loadRoundedImage(String url, ImageView imageView, int radius, ImageTransforms.ImageScaleType type) {
        showRounded(url, imageView, radius, type, defaultResId, null);
    }

    public void displayRounded(String url, ImageView imageView, int radius, ImageTransforms.ImageScaleType type) {
        showRounded(url, imageView, radius, type, defaultResId, null);
    }

    // ---- bitmaps -------------------------------------------------------------------------

    /** Blocking load; call off the main thread. Null when the image can't be had. */
    public Bitmap loadBitmap(String url) {
        try {
            // Uses the application context so the load isn't tied to any screen; get() waits for
            // the result, and any failure or interruption is caught and becomes null.
            return Glide.with(appContext()).asBitmap().load(url).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The callback gets the bitmap, or null when loading fails. */
    public void loadBitmap(String url, final DataCallback<Bitmap> callback) {
        // A CustomTarget built with no size loads the image at its original size, so large images
        // are decoded in full.
        Glide.with(appContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (callback != null) {
                    // Glide calls this on the main thread; with a null callback the result is
                    // simply dropped.
                    callback.dataCallback(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (callback != null) {
                    callback.dataCallback(null);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    // ---- internals -----------------------------------------------------------------------

    private void show(String url, ImageView imageView, int defaultRes, RequestListener<Drawable> listener,
                      RequestOptions extra) {
        // A null view, or a view whose context is a destroyed activity, ends the call with no load
        // and no listener call.
        if (!canLoad(imageView)) {
            return;
        }
        RequestOptions options = options(defaultRes);
        if (extra != null) {
            // Extra options are merged on top, so a rounded transform is added alongside the
            // placeholder settings.
            options = options.apply(extra);
        }
        RequestBuilder<Drawable> request = Glide.with(imageView).load(url).apply(options);
        if (listener != null) {
            request = request.listener(listener);
        }
        // into(imageView) also cancels any earlier request on the same view, so a recycled row
        // shows only its latest url.
        request.into(imageView);
    }

    private void showRounded(String url, ImageView imageView, int radius, ImageTransforms.ImageScaleType type,
                             int defaultRes, RequestListener<Drawable> listener) {
        // A null type rounds all four corners; otherwise the type's corner type decides which
        // corners are rounded.
        RoundedCornersTransformation.CornerType corners = type == null
                ? RoundedCornersTransformation.CornerType.ALL : type.toCornerType();
        // CenterCrop runs first so the corners are cut on the cropped image: a 400 by 200 image in
        // a 100 by 100 view is scaled and cropped to 100 by 100 before its corners are rounded.
        RequestOptions rounded = new RequestOptions().transform(new CenterCrop(),
                new RoundedCornersTransformation(radius, corners));
        show(url, imageView, defaultRes, listener, rounded);
    }

    private static RequestOptions options(int defaultRes) {
        RequestOptions options = new RequestOptions();
        // Only a positive id is applied, and that one id serves as placeholder, error and null-url
        // fallback; with defaultRes 0, the options stay empty.
        if (defaultRes > 0) {
            options = options.placeholder(defaultRes).error(defaultRes).fallback(defaultRes);
        }
        return options;
    }

    private static boolean canLoad(ImageView imageView) {
        if (imageView == null) {
            return false;
        }
        Context context = imageView.getContext();
        // A context that is not an activity, such as the application, always passes; only a
        // destroyed activity is refused.
        return !(context instanceof Activity) || !((Activity) context).isDestroyed();
    }

    private static Context appContext() {
        // Bitmap loads depend on RuntimeData already holding a context.
        return RuntimeData.getInstance().getContext().getApplicationContext();
    }
}
