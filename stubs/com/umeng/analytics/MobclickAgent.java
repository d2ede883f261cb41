// Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.umsdk:common). The served jar is built for Android's
// dex tools only: its classes lack the stack map frames a Java VM needs, so loading it fails with a VerifyError here.
// Keeps the events and page visits the app reports in memory instead of sending them to Umeng.
package com.umeng.analytics;

import android.content.Context;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());
    private static final List<String> PAGES = Collections.synchronizedList(new ArrayList<String>());

    public static void onEvent(Context context, String eventId) {
        EVENTS.add(eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        EVENTS.add(eventId + ":" + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        EVENTS.add(values == null || values.isEmpty() ? eventId : eventId + values);
    }

    /** A page shown: stays listed until its onPageEnd. */
    public static void onPageStart(String page) {
        PAGES.add(page);
    }

    public static void onPageEnd(String page) {
        PAGES.remove(page);
    }
}
