/*
 * Shows toasts on the main thread whatever thread calls. A call made on the main looper shows the
 * toast at once; any other call posts the work to a handler bound to the main looper. Null toasts,
 * null contexts and empty text are dropped without showing anything.
 */
package com.app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows toasts on the main thread, whatever thread asks.
 */
public class ToastUtil {

    /**
     * The handler is bound to the main looper explicitly, so it can be created on any thread when
     * the class loads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(final Toast toast) {
        if (toast == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    toast.show();
                }
            });
        }
    }

    /** duration: Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). */
    public static void show(final Context context, final String text, final int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    // Toast.makeText runs inside the posted task, so the toast is also built on
                    // the main thread.
                    Toast.makeText(context, text, duration).show();
                }
            });
        }
    }

    public static void showToast(Context context, String text, int duration) {
        show(context, text, duration);
    }
}
