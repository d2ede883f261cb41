/*
 * Formats millisecond durations as minutes and seconds, reads a hidden system property by
 * reflection to test the build display id, and asks ActivityManager whether a service is running
 * or whether the top task holds more than one activity.
 */
package com.app.utils;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

public class SystemUtils {
    /**
     * Replaces the mm and ss tokens in the pattern. Minutes are not wrapped at 60: 3725000 ms
     * gives m=62 and s=5, so "mm:ss" becomes "62:05".
     */
    public static String formatTime(String pattern, long milli) {
        int m = (int) (milli / (60 * 1000));
        int s = (int) ((milli / 1000) % 60);
        String mm = String.format(Locale.getDefault(), "%02d", m);
        String ss = String.format(Locale.getDefault(), "%02d", s);
        return pattern.replace("mm", mm).replace("ss", ss);
    }

    private static String getSystemProperty(String propName) {
        String line;
        try {
            Class systemClass = Class.forName("android.os.SystemProperties");
            Method method = systemClass.getDeclaredMethod("get",String.class);
            // get is static, so the receiver passed to invoke is ignored; any reflection failure
            // gives null.
            line = (String) method.invoke(systemClass,propName);
        } catch (Throwable ex) {
            ex.printStackTrace();
            line = null;
        }
        return line;
    }

    /**
     * 是否Flyme
     *
     * @return
     */
    public static boolean isFlyme() {
        String displayId = getSystemProperty("ro.build.display.id");
        // A case-insensitive substring test on the display id; a null or empty id gives false.
        if (!TextUtils.isEmpty(displayId) && displayId.toLowerCase().contains("flyme")) {
            return true;
        }
        return false;
    }

    /**
     * 服务是否在运行
     *
     * @param context
     * @param serviceClass
     * @return
     */
    public static boolean isServiceRunning(Context context, Class<? extends Service> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matches on the fully qualified class name of each running service.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 当前运行的activity任务是否大于1
     *
     * @param context
     * @return
     */
    public static boolean hasMultipleActivities(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the top task and assumes the returned list is not empty.
        List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(1);
        return taskInfoList.get(0).numActivities > 1;
    }
}
