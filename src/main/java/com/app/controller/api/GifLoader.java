package com.app.controller.api;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.app.utils.GifDownloadTask;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Downloads an animated GIF (GifDownloadTask), shows it in the view and tells the listener.
 */
public class GifLoader {

    /**
     * Told when a GIF is loaded or fails. Each method hands on to the next name by default, so an
     * implementation overrides the one it cares about.
     */
    public interface GifLoadListener {

        default void onGifLoaded(GifDrawable gifDrawable) {
            onLoaded(gifDrawable);
        }

        default void onLoaded(GifDrawable gifDrawable) {
            onGifReady(gifDrawable);
        }

        default void onGifReady(GifDrawable gifDrawable) {
        }

        default void onLoadFailed() {
            onFailed();
        }

        default void onFailed() {
            onGifLoadFailed();
        }

        default void onGifLoadFailed() {
        }

        /** After a load attempt has been answered, success or not. */
        default void onGifDone() {
        }
    }

    /** Shows the GIF at url in the view, without a listener. */
    public static void displayGif(String url, ImageView imageView) {
        loadGif(url, imageView, null);
    }

    public static void load(String url, ImageView imageView, GifLoadListener listener) {
        loadGif(url, imageView, listener);
    }

    public static void loadGif(String url, final ImageView imageView, final GifLoadListener listener) {
        if (TextUtils.isEmpty(url) || imageView == null) {
            if (listener != null) {
                listener.onLoadFailed();
                listener.onGifDone();
            }
            return;
        }
        new GifDownloadTask(url, new GifDownloadTask.GifLoadListener() {
            @Override
            public void onGifLoaded(GifDrawable gifDrawable) {
                if (gifDrawable != null) {
                    imageView.setImageDrawable(gifDrawable);
                    imageView.setVisibility(View.VISIBLE);
                    if (listener != null) {
                        listener.onGifLoaded(gifDrawable);
                    }
                } else if (listener != null) {
                    listener.onLoadFailed();
                }
                if (listener != null) {
                    listener.onGifDone();
                }
            }
        }).execute();
    }
}
