/*
 * Downloads a GIF on a background thread, then decodes it on the UI thread and hands the drawable
 * to a listener.
 */
package com.app.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.app.model.net.HTTPCaller;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class GifDownloadTask extends AsyncTask<String, String, byte[]> {
    private String url;
    private GifLoadListener listener;

    public GifDownloadTask(String url, GifLoadListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected byte[] doInBackground(String... strings) {
        // Uses the url given to the constructor and ignores the execute arguments; an empty url
        // yields null.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return HTTPCaller.Instance().getSync(url, null);

    }

    @Override
    protected void onPostExecute(byte[] gifdata) {
        // With null data the listener is never called, while a decode failure or out-of-memory
        // error reports null to it.
        if (gifdata != null) {
            try {
                GifDrawable drawable = new GifDrawable(gifdata);
                listener.onGifLoaded(drawable);
            } catch (IOException | OutOfMemoryError e) {
                e.printStackTrace();
                listener.onGifLoaded(null);

            }
        }

    }


    public interface GifLoadListener {

        void onGifLoaded(GifDrawable gifDrawable);
    }


}
