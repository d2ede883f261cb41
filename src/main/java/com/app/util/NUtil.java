/*
 * Keeps a native handle in initState and uses it as the switch for adding the common HTTP fields
 * from HTTPCaller to a URL or to a parameter list. When initState is 0 both helpers add nothing
 * and appendCommonParams returns an empty string. initializeWith runs the native init only while
 * the state is 0. releaseResources releases a non-zero handle and always leaves the state at 0.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;

import java.util.Iterator;
import java.util.List;

public class NUtil {
    /**
     * Any non-zero value counts as initialized; it is passed back to the native release call.
     */
    private static int initState = 1;

    private static native int init(Context context, String str);

    private static native void release(int i);

    private static native String getData(Context context, int i, String str);

    private static native void getData1(Context context, int i, Object obj);

    private static boolean hasDeviceId() {
        return !TextUtils.isEmpty(getDeviceId());
    }

    public static String appendCommonParams(String url) {
        if (initState == 0 || TextUtils.isEmpty(url)) {
            return "";
        }
        StringBuilder result = new StringBuilder(url);
        // Adds '&' when the URL already has a query and '?' otherwise, e.g. "a?x=1" becomes
        // "a?x=1&" followed by the common fields.
        if (url.contains("?")) {
            result.append("&");
        } else {
            result.append("?");
        }
        result.append(HTTPCaller.Instance().getCommonFieldString());
        return result.toString();
    }

    private static String getDeviceId() {
        return CacheStore.getInstance().getString("DEVICE_ID");
    }

    private static NameValuePair findBlankPair(List<NameValuePair> list) {
        NameValuePair tempPair = null;
        Iterator it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            NameValuePair pair = (NameValuePair) it.next();
            // Returns the first pair whose name is the empty string, or null when none matches or
            // the list is empty.
            if (pair.getName().equals("")) {
                tempPair = pair;
                break;
            }
        }
        return tempPair;
    }

    public static void initialize() {
        initializeWith(null);
    }

    public static void initializeWith(String pk) {
        if (initState == 0) {
            // The native init result becomes the new state, so a return of 0 leaves the class
            // uninitialized and lets a later call retry.
            initState = init(RuntimeData.getInstance().getContext(), pk);
        }
    }

    public static void appendCommonFields(List<NameValuePair> parameters) {
        if (initState == 0) {
            return;
        }
        parameters.addAll(HTTPCaller.Instance().getCommonField());
    }

    public static void releaseResources() {
        if (initState != 0) {
            release(initState);
        }
        initState = 0;
    }

    public static native void blurBitMap(Bitmap bitmap, int i);
}
