/*
 * Every request overload funnels into send, which builds the okhttp request and records the call
 * in pending under its url or tag. When okhttp answers, finish removes the call and reports
 * whether it was cancelled, and deliver posts the result to the main looper. Downloads take a
 * separate path: download tracks each call in downloads by target file and streams the body to
 * disk, posting progress to the main thread. downloadFilePause cancels such a call, and the
 * cancellation surfaces as a failure report. The common fields form a third piece of shared state,
 * guarded by the instance lock, while pending and downloads each lock on themselves.
 */
package com.app.model.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.model.RuntimeData;
import com.app.widget.ProgressListener;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP client. Requests run on okhttp's worker threads; a JSON answer is parsed with gson
 * into the protocol class and handed to the DataCallback on the main thread as
 * dataCallback(status, data). A failed call, a non-2xx status or an unreadable body gives null data.
 * Without explicit headers, RuntimeData's headers (x-sid, x-code, ...) are sent.
 */
public class HTTPCaller {

    /**
     * Created lazily by Instance; all callers share this one client, its connection pool and both
     * call maps.
     */
    private static HTTPCaller instance;

    /**
     * Shared by every call, with a 15 s connect timeout and 30 s read and write timeouts.
     */
    private final OkHttpClient client;
    /**
     * Every DataCallback and ProgressListener call is posted through this handler, so UI code may
     * touch views in them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    /**
     * Kept in insertion order and only touched inside synchronized methods.
     */
    private final List<NameValuePair> commonField = new ArrayList<>();
    /** pending calls by url (or tag), for autoCancel */
    private final Map<String, Call> pending = new HashMap<>();
    /** running downloads by file path, for downloadFilePause */
    private final Map<String, Call> downloads = new HashMap<>();

    private HTTPCaller() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Synchronized so two threads racing on first use cannot build two clients.
     */
    public static synchronized HTTPCaller Instance() {
        if (instance == null) {
            instance = new HTTPCaller();
        }
        return instance;
    }

    // ---- common fields ----

    public synchronized void addCommonField(String name, String value) {
        // A pair with the same name has its value replaced in place and keeps its position; for
        // example, adding ("a","1") then ("a","2") leaves one pair, a=2.
        for (NameValuePair pair : commonField) {
            if (pair.getName().equals(name)) {
                pair.setValue(value);
                return;
            }
        }
        commonField.add(new NameValuePair(name, value));
    }

    public synchronized List<NameValuePair> getCommonField() {
        // Only the list is copied, so callers can iterate without the lock, but the pairs are the
        // stored objects and setValue on one changes the common field.
        return new ArrayList<>(commonField);
    }

    /**
     * Joins the pairs as name=value with '&', each side UTF-8 URL-encoded; for example, ("a
     * b","x&y") gives "a+b=x%26y", and an empty list gives "".
     */
    public synchronized String getCommonFieldString() {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : commonField) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(pair.getName())).append('=').append(encode(pair.getValue()));
        }
        return sb.toString();
    }

    // ---- GET ----

    public <T> void get(Class<T> clazz, String url, DataCallback<T> callback) {
        get(clazz, url, callback, false);
    }

    /**
     * The url doubles as the pending key, so with autoCancel a second GET to the same url cancels
     * the first, which then never answers.
     */
    public <T> void get(Class<T> clazz, String url, DataCallback<T> callback, boolean autoCancel) {
        send(clazz, url, url, "GET", null, null, callback, autoCancel);
    }

    /**
     * An empty tag falls back to the url as key. The given headers replace RuntimeData's headers,
     * and without autoCancel an earlier call under the same key still answers.
     */
    public <T> void get(Class<T> clazz, String tag, String url, Header[] headers, DataCallback<T> callback) {
        send(clazz, TextUtils.isEmpty(tag) ? url : tag, url, "GET", null, headers, callback, false);
    }

    /**
     * Raw GET: the handler gets okhttp's answer on a worker thread.
     */
    public void get(String url, Header[] headers, HttpResponseHandler handler) {
        // A bad or null url is reported synchronously to handler.onFailure with a null call. The
        // call is never put in pending, so it cannot be auto-cancelled.
        Call call;
        try {
            Request.Builder rb = new Request.Builder().url(url).get();
            addHeaders(rb, headers);
            call = client.newCall(rb.build());
        } catch (IllegalArgumentException | NullPointerException e) {
            handler.onFailure(null, new IOException(e));
            return;
        }
        call.enqueue(handler);
    }

    /**
     * Blocking GET of the body bytes; null when the call fails.
     */
    public byte[] getSync(String url, Header[] headers) {
        // execute blocks the calling thread until the body is read, so this must run off the main
        // thread.
        Request.Builder rb;
        try {
            rb = new Request.Builder().url(url).get();
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
        addHeaders(rb, headers);
        // Try-with-resources closes the response. A non-2xx status, a missing body and an IO error
        // all give the same null.
        try (Response response = client.newCall(rb.build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return response.body().bytes();
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    // ---- POST ----

    public <T> void post(Class<T> clazz, String url, List<NameValuePair> params, DataCallback<T> callback) {
        post(clazz, url, params, callback, false);
    }

    /**
     * Params go as a url-encoded form; null params send an empty form.
     */
    public <T> void post(Class<T> clazz, String url, List<NameValuePair> params, DataCallback<T> callback, boolean autoCancel) {
        send(clazz, url, url, "POST", formBody(params), null, callback, autoCancel);
    }

    public <T> void post(Class<T> clazz, String tag, String url, Header[] headers, List<NameValuePair> params, DataCallback<T> callback) {
        send(clazz, TextUtils.isEmpty(tag) ? url : tag, url, "POST", formBody(params), headers, callback, false);
    }

    /**
     * Multipart POST: pairs marked as file send the file at their path, the others plain fields.
     */
    public <T> void postFile(Class<T> clazz, String url, List<NameValuePair> params, DataCallback<T> callback) {
        postFile(clazz, url, params, null, null, callback, false);
    }

    /**
     * A pair marked as file whose path is not an existing file is sent as a plain text field
     * holding the path. name and data add an in-memory part that uses name as both the field name
     * and the file name.
     */
    public <T> void postFile(Class<T> clazz, String url, List<NameValuePair> params, String name, byte[] data,
                             DataCallback<T> callback, boolean autoCancel) {
        MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
        int parts = 0;
        if (params != null) {
            for (NameValuePair pair : params) {
                // A null value becomes "", and new File("") is not a file, so such a pair is sent
                // as a plain field.
                String value = pair.getValue() == null ? "" : pair.getValue();
                File file = pair.isFile() ? new File(value) : null;
                if (file != null && file.isFile()) {
                    mb.addFormDataPart(pair.getName(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                } else {
                    mb.addFormDataPart(pair.getName(), value);
                }
                parts++;
            }
        }
        if (name != null && data != null) {
            mb.addFormDataPart(name, name, RequestBody.create(MediaType.parse("application/octet-stream"), data));
            parts++;
        }
        // okhttp's multipart builder throws when it has no parts, so an empty upload is sent as an
        // empty url-encoded form instead.
        RequestBody body = parts == 0 ? formBody(null) : mb.build();
        send(clazz, url, url, "POST", body, null, callback, autoCancel);
    }

    // ---- DELETE ----

    public <T> void delete(Class<T> clazz, String tag, String url, Header[] headers, DataCallback<T> callback) {
        // Sent without a body, with the same tag fallback as the GET and POST overloads that take
        // a tag.
        send(clazz, TextUtils.isEmpty(tag) ? url : tag, url, "DELETE", null, headers, callback, false);
    }

    // ---- downloads ----

    public void downloadFile(String url, String filePath, ProgressListener listener) {
        download(url, filePath, 0, listener);
    }

    /**
     * Goes on with a download from byte offset start (a number as text), appending to the file.
     */
    public void downloadFileWithRange(String url, String filePath, String start, ProgressListener listener) {
        // A null, blank or non-numeric start falls back to 0, which downloads from scratch and
        // overwrites the file; " 1024 " gives 1024.
        long from = 0;
        try {
            from = Long.parseLong(start.trim());
        } catch (NumberFormatException | NullPointerException e) {
            from = 0;
        }
        download(url, filePath, from, listener);
    }

    /**
     * Stops the running download into filePath; what was written so far stays for a range download.
     */
    public void downloadFilePause(String filePath) {
        // The entry is taken out under the lock and cancelled outside it. The cancel then ends in
        // onFailure or in a read exception, and both report onUIProgressFailed.
        Call call;
        synchronized (downloads) {
            call = downloads.remove(filePath);
        }
        if (call != null) {
            call.cancel();
        }
    }

    private void download(String url, final String filePath, final long from, final ProgressListener listener) {
        Request.Builder rb;
        try {
            rb = new Request.Builder().url(url).get();
        } catch (IllegalArgumentException | NullPointerException e) {
            downloadFailed(listener);
            return;
        }
        // The Range header is sent only for a positive offset; offset 0 is a plain full GET.
        if (from > 0) {
            rb.header("Range", "bytes=" + from + "-");
        }
        Call call = client.newCall(rb.build());
        // A second download to the same path replaces this entry, so pausing that path cancels
        // only the newer call.
        synchronized (downloads) {
            downloads.put(filePath, call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                synchronized (downloads) {
                    downloads.remove(filePath);
                }
                downloadFailed(listener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Stays false on an early return or any exception, so the finally block reports
                // failure exactly once for those cases.
                boolean finished = false;
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        return;
                    }
                    // The file is appended only when the server answers 206. A 200 sends the full
                    // body, which overwrites from byte 0. For example, with from=1000, a 206
                    // carrying 500 bytes gives total 1500 and appends, while a 200 carrying 1500
                    // bytes gives already=0 and total 1500.
                    boolean append = from > 0 && response.code() == 206;
                    long already = append ? from : 0;
                    // contentLength is -1 when the server sends no length; a fresh download then
                    // has total -1 and reports percent 0.
                    final long total = already + response.body().contentLength();
                    File file = new File(filePath);
                    // The result of mkdirs is ignored; a folder that cannot be made shows up as an
                    // exception when the stream opens.
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    if (listener != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onUIProgressStart(total);
                            }
                        });
                    }
                    // Speed counts only the bytes of this response, so a resumed download does not
                    // count the earlier part.
                    long startTime = System.currentTimeMillis();
                    long done = already;
                    try (InputStream in = response.body().byteStream();
                         FileOutputStream out = new FileOutputStream(file, append)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            if (listener != null) {
                                // A final copy is captured because done keeps growing. One
                                // Runnable is posted per read of up to 8 KB.
                                final long numBytes = done;
                                // Flooring the time at 1 ms avoids dividing by zero on the first
                                // chunk; 2,000,000 bytes in 4000 ms gives 500000 bytes per second.
                                long ms = Math.max(1, System.currentTimeMillis() - startTime);
                                final float speed = (done - already) * 1000f / ms;
                                final float percent = total > 0 ? (float) done / total : 0f;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onUIProgressChanged(numBytes, total, percent, speed);
                                    }
                                });
                            }
                        }
                    }
                    if (listener != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onUIProgressFinish();
                            }
                        });
                    }
                    // Set only after the finish callback is posted and the streams have closed
                    // without error.
                    finished = true;
                } finally {
                    // Runs on every path: it frees the connection and untracks the path before any
                    // failure report.
                    response.close();
                    synchronized (downloads) {
                        downloads.remove(filePath);
                    }
                    if (!finished) {
                        downloadFailed(listener);
                    }
                }
            }
        });
    }

    /** Tells the listener, on the main thread, that its download failed or was stopped. */
    private void downloadFailed(final ProgressListener listener) {
        // A null listener means the download runs without any progress or failure callbacks.
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUIProgressFailed();
            }
        });
    }

    // ---- internals ----

    private <T> void send(final Class<T> clazz, final String key, String url, String method, RequestBody body,
                          Header[] headers, final DataCallback<T> callback, boolean autoCancel) {
        // okhttp rejects a GET or DELETE with a body and a POST without one by throwing
        // IllegalArgumentException, which turns into dataCallback(-1, null) like a bad url.
        final Call call;
        try {
            Request.Builder rb = new Request.Builder().url(url).method(method, body);
            // Explicit headers replace RuntimeData's set entirely; nothing merges the two.
            addHeaders(rb, headers != null ? headers : RuntimeData.getInstance().getHeaders());
            call = client.newCall(rb.build());
        } catch (IllegalArgumentException | NullPointerException e) {
            deliver(callback, -1, null);
            return;
        }
        // put always replaces the earlier call under this key. The earlier call is cancelled only
        // with autoCancel, and its finish then returns false, so it stays silent.
        synchronized (pending) {
            Call old = pending.put(key, call);
            if (autoCancel && old != null) {
                old.cancel();
            }
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // A network failure is reported as status -1 with null data, unless the call was
                // cancelled.
                if (finish(key, c)) {
                    deliver(callback, -1, null);
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                // The real status is kept even when data stays null; a 500 answer gives
                // dataCallback(500, null), and so does a 200 whose body gson cannot parse.
                int status = response.code();
                T data = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        data = gson.fromJson(response.body().string(), clazz);
                    }
                } catch (Exception e) {
                    data = null;
                } finally {
                    // Closing here frees the pooled connection whether parsing succeeded or threw.
                    response.close();
                }
                if (finish(key, c)) {
                    deliver(callback, status, data);
                }
            }
        });
    }

    /** Drops the call from the pending map; false when it was cancelled (no answer then). */
    private boolean finish(String key, Call c) {
        // The entry is removed only if it still holds this call, so a newer call under the same
        // key stays tracked.
        synchronized (pending) {
            if (pending.get(key) == c) {
                pending.remove(key);
            }
        }
        // Cancelled calls return false, so a call cancelled through autoCancel never reaches its
        // callback.
        return !c.isCanceled();
    }

    private <T> void deliver(final DataCallback<T> callback, final int status, final T data) {
        // A null callback still sends the request; the answer is simply dropped.
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.dataCallback(status, data);
            }
        });
    }

    private static void addHeaders(Request.Builder rb, Header[] headers) {
        if (headers == null) {
            return;
        }
        for (Header h : headers) {
            // Null headers, empty names and null values are skipped instead of failing the whole
            // request.
            if (h != null && !TextUtils.isEmpty(h.getName()) && h.getValue() != null) {
                try {
                    rb.header(h.getName(), h.getValue());
                } catch (IllegalArgumentException e) {
                    // a value okhttp can't send as a header (non-ASCII) is left out
                }
            }
        }
    }

    /**
     * Null names and values become "", so no pair is dropped from the form.
     */
    private static RequestBody formBody(List<NameValuePair> params) {
        FormBody.Builder fb = new FormBody.Builder();
        if (params != null) {
            for (NameValuePair pair : params) {
                fb.add(pair.getName() == null ? "" : pair.getName(), pair.getValue() == null ? "" : pair.getValue());
            }
        }
        return fb.build();
    }

    /**
     * UTF-8 support is required of every Java runtime, so the fallback that returns s unencoded
     * does not run in practice.
     */
    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
