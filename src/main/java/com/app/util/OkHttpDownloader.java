package com.app.util;

import android.net.Uri;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import java.io.IOException;

import l.c0;
import l.e0;
import l.f0;
import l.z;

public class OkHttpDownloader implements Downloader {
    private z client = null;

    public OkHttpDownloader(z client) {
        this.client = client;
    }


    @Override
    public Downloader.Response load(Uri uri, int networkPolicy) throws IOException {
        l.d_2 cacheControl = null;
        if (networkPolicy != 0) {
            if (NetworkPolicy.a(networkPolicy)) {
                cacheControl = l.d_2.o;
            } else {
                l.d_2.a_2 builder = new l.d_2.a_2();
                if (!NetworkPolicy.b(networkPolicy)) {
                    builder.f();
                }
                if (!NetworkPolicy.c(networkPolicy)) {
                    builder.g();
                }
                cacheControl = builder.a();
            }
        }
        c0.a_2 requestBuilder = new c0.a_2().q(uri.toString());
        if (cacheControl != null) {
            requestBuilder.c(cacheControl);
        }
        e0 response = client.a(requestBuilder.b()).execute();
        int responseCode = response.x();
        if (responseCode >= 300) {
            response.n().close();
            throw new Downloader.ResponseException(responseCode + " " + response.m0(), networkPolicy, responseCode);
        }

        boolean fromCache = response.v() != null;
        f0 responseBody = response.n();
        return new Downloader.Response(responseBody.byteStream(), fromCache, responseBody.contentLength());
    }

    @Override
    public void shutdown() {
        l.c_2 cache = client.e();
        if (cache != null) {
            try {
                cache.close();
            } catch (IOException e) {

            }
        }
    }
}
