/*
 * Lets Picasso load images through an OkHttp client. load maps Picasso's network-policy flags to
 * OkHttp cache control, runs the request synchronously, and returns the body stream together with
 * whether it came from OkHttp's cache. shutdown closes the client's disk cache when there is one.
 */
package com.app.util;

import android.net.Uri;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;

public class OkHttpDownloader implements Downloader {
    private OkHttpClient client = null;

    public OkHttpDownloader(OkHttpClient client) {
        this.client = client;
    }


    @Override
    public Downloader.Response load(Uri uri, int networkPolicy) throws IOException {
        okhttp3.CacheControl cacheControl = null;
        // A policy of 0 adds no cache header, so OkHttp uses its normal cache rules.
        if (networkPolicy != 0) {
            if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
                // Offline-only forces OkHttp to answer from cache; if the cache has no entry,
                // OkHttp returns an error status, which the check below turns into an exception.
                cacheControl = okhttp3.CacheControl.FORCE_CACHE;
            } else {
                okhttp3.CacheControl.Builder builder = new okhttp3.CacheControl.Builder();
                if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
                    builder.noCache();
                }
                if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
                    builder.noStore();
                }
                cacheControl = builder.build();
            }
        }
        Request.Builder requestBuilder = new Request.Builder().url(uri.toString());
        if (cacheControl != null) {
            requestBuilder.cacheControl(cacheControl);
        }
        okhttp3.Response response = client.newCall(requestBuilder.build()).execute();
        int responseCode = response.code();
        // Any status of 300 or above is a failure; the body is closed first so the connection is
        // released before the exception is thrown.
        if (responseCode >= 300) {
            response.body().close();
            throw new Downloader.ResponseException(responseCode + " " + response.message(), networkPolicy, responseCode);
        }

        // True when OkHttp had a cached response, including a conditional request the server
        // confirmed unchanged.
        boolean fromCache = response.cacheResponse() != null;
        ResponseBody responseBody = response.body();
        // contentLength is -1 when the length is unknown; the open stream is handed to Picasso,
        // which reads and closes it.
        return new Downloader.Response(responseBody.byteStream(), fromCache, responseBody.contentLength());
    }

    @Override
    public void shutdown() {
        okhttp3.Cache cache = client.cache();
        if (cache != null) {
            try {
                cache.close();
            } catch (IOException e) {

            }
        }
    }
}
