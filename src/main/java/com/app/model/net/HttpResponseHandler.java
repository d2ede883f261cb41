package com.app.model.net;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Raw answer handler for HTTPCaller.get(url, headers, handler). By default a response's status,
 * headers and body bytes go to onSuccess; subclasses may take the okhttp response themselves.
 */
public abstract class HttpResponseHandler implements Callback {

    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        okhttp3.Headers h = response.headers();
        Header[] headers = new Header[h.size()];
        for (int i = 0; i < h.size(); i++) {
            headers[i] = new Header(h.name(i), h.value(i));
        }
        byte[] body = response.body() != null ? response.body().bytes() : new byte[0];
        onSuccess(response.code(), headers, body);
    }

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] body);
}
