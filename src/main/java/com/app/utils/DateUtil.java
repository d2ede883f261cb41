/*
 * Converts between yyyy-MM-dd HH:mm strings, Date objects and second-based timestamps held in
 * Integer, cuts the date and time parts out of such strings, and runs a callback after a delay.
 * Every formatter is created per call, with the default time zone and locale.
 */
package com.app.utils;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.app.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 关于时间的工具类
 *
 */

public class DateUtil {

    /**
     * The pattern shared by parseDateTime and formatDateTime.
     */
    public static final String SIMPLE_DATE_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * Returns null when the text does not match the pattern.
     */
    public static Date parseDateTime(String text) {
        Date date = null;
        SimpleDateFormat df = new SimpleDateFormat(SIMPLE_DATE_FORMAT);
        try {
            date = df.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Returns the first 10 characters, which is the yyyy-MM-dd part of the pattern; the input must
     * be at least that long.
     */
    public static String getDatePart(String fullDate) {
        if (TextUtils.isEmpty(fullDate)) {
            return "";
        }
        return fullDate.substring(0, 10);
    }

    public static String formatDate(Integer time) {
        String dateString = "";
        if (time != null) {
            // The cast to long before multiplying keeps large second counts from overflowing int
            // when they are turned into milliseconds. A null time gives an empty string.
            Long dateTime = ((long) time) * 1000;
            String simpleDateFormat = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(simpleDateFormat);
            if (time != null) {
                try {
                    dateString = sdf.format(dateTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return dateString;
    }

    /**
     * Trims first, then keeps everything from index 10. For a full 16-character value this is the
     * time with its leading space, for example " HH:mm".
     */
    public static String getTimePart(String fullDate) {
        if (TextUtils.isEmpty(fullDate)) {
            return "";
        }
        return fullDate.trim().substring(10);
    }

    /**
     * onPrepare runs at once on the calling thread. A new thread then sleeps and posts the result
     * to the UI thread, unless the activity has been destroyed by then.
     */
    public static void runAfterDelay(final Activity activity, final int delayMillis, final DialogCallback callback) {
        callback.onPrepare();

        new Thread(new Runnable() {

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void run() {
                try {
                    Thread.sleep(delayMillis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Logger.infoTag("XX测试", "页面暂缓操作出错：" + e);
                    if (AppUtils.isActivityDestroyed(activity)) {
                        Logger.infoTag("XX测试", "页面销毁");
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            callback.onCancel();
                        }
                    });
                }

                if (AppUtils.isActivityDestroyed(activity)) {
                    Logger.infoTag("XX测试", "页面销毁");
                    return;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        callback.onComplete();
                    }
                });
            }
        }).start();

    }

    /**
     * 把秒级时间戳转换为日期时间字符串
     */
    public static String formatDateTime(Integer time) {
        // Works like formatDate but also includes the hour and minute.
        String dateString = "";
        if (time != null) {
            Long dateTime = ((long) time) * 1000;
            String simpleDateFormat = SIMPLE_DATE_FORMAT;
            SimpleDateFormat sdf = new SimpleDateFormat(simpleDateFormat);
            if (time != null) {
                try {
                    dateString = sdf.format(dateTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return dateString;
    }

    /**
     * 把Date转换为时间戳
     *
     * @param date
     * @return
     */
    public static Integer toTimestamp(Date date) {
        if (date == null) {
            return null;
        }
        // Dividing by 1000 drops the milliseconds; intValue then wraps any value above
        // Integer.MAX_VALUE seconds.
        Long timestamp = date.getTime() / 1000;
        return timestamp.intValue();
    }

    /**
     * runAfterDelay calls onPrepare on the caller's thread, and onComplete and onCancel on the UI
     * thread.
     */
    public interface DialogCallback{
        public void onPrepare();
        public void onComplete();
        public void onCancel();
    }
}
