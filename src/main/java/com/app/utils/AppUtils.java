/*
 * Collects static helpers used across the screens: null and empty checks, count, duration and date
 * text, resource and text styling, md5, keyboard and clipboard work, local media files and the
 * course audio player. Time helpers take unix seconds and compare them with now(), which gives
 * milliseconds. The two course play methods first store what plays in RuntimeDataBase through
 * keepPlaying, then drive AudioPlayManager's list, position and playback.
 */
package com.app.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;

import com.app.controller.BaseController;
import com.app.dialog.ExitRoomDialog;
import com.app.model.RuntimeDataBase;
import com.app.model.protocol.bean.CourseWaresB;
import com.app.service.AudioPlayManager;
import com.app.util.FileUtils;
import com.app.util.ZipUtils;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers shared by the screens: null/empty checks, number and time formatting, keyboard,
 * clipboard, files and the course audio player.
 */
public class AppUtils {

    /**
     * Spans in seconds, used for getRelativeTime's thresholds.
     */
    private static final long MINUTE = 60;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    // ---- checks --------------------------------------------------------------------------

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isEmptyList(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmptyString(CharSequence text) {
        // Unlike isEmpty, text made only of whitespace counts as empty here.
        return text == null || text.toString().trim().length() == 0;
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /** Text equality; null equals only null. */
    public static boolean isEqual(CharSequence a, CharSequence b) {
        // Comparing as Strings lets, for example, a String and a StringBuilder with the same
        // characters count as equal.
        return TextUtils.equals(a == null ? null : a.toString(), b == null ? null : b.toString());
    }

    public static boolean isActivityDestroyed(Activity activity) {
        // A null activity counts as destroyed, so callers can skip work with one check.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** Whether the activity of the given class is the one in front: the screen the app last resumed (CoreActivity keeps it). */
    public static boolean isTopActivity(Context context, String className) {
        Activity top = com.app.model.RuntimeData.getInstance().getCurrentActivity();
        // The name is compared with getName(), so it must be the fully qualified class name.
        return top != null && className != null && className.equals(top.getClass().getName());
    }

    public static boolean isVideoFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Lower-casing and cutting off the query let "clip.MP4?t=1" match as mp4.
        String path = url.toLowerCase(Locale.ROOT);
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.endsWith(".mp4") || path.endsWith(".3gp") || path.endsWith(".mov") || path.endsWith(".avi")
                || path.endsWith(".mkv") || path.endsWith(".flv") || path.endsWith(".m3u8") || path.endsWith(".wmv");
    }

    /** Whether the text holds an emoji (a surrogate pair or a symbol from the emoji blocks). */
    public static boolean hasEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Any surrogate counts, so every character outside the Basic Multilingual Plane
            // matches. The two ranges are the Miscellaneous Symbols and Dingbats blocks and the
            // Miscellaneous Symbols and Arrows block.
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || (c >= 0x2B00 && c <= 0x2BFF)) {
                return true;
            }
        }
        return false;
    }

    /** SVGA effects are played on devices from Lollipop on that aren't low on memory. */
    public static boolean canPlaySvga() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        Context context = com.app.model.RuntimeData.getInstance().getContext();
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without a context or the service, the device is taken as able to play.
        return am == null || !am.isLowRamDevice();
    }

    public static boolean initPreferences() {
        return canPlaySvga();
    }

    // ---- numbers and time ----------------------------------------------------------------

    /** 9999 -> "9999", 12345 -> "1.2万", 120000000 -> "1.2亿". */
    public static String formatCount(long count) {
        // Counts below 10000, negatives included, are shown as they are.
        if (count < 10000) {
            return String.valueOf(count);
        }
        if (count < 100000000L) {
            // Example: 12345 / 10000 = 1.2345, shown as "1.2万"; 20000 gives 2.0 and so "2万".
            return trimZero(count / 10000.0) + "万";
        }
        return trimZero(count / 100000000.0) + "亿";
    }

    public static String formatCount(String count) {
        if (TextUtils.isEmpty(count)) {
            return "0";
        }
        try {
            return formatCount(Long.parseLong(count.trim()));
        } catch (NumberFormatException e) {
            // Text that isn't a whole number is returned unchanged.
            return count;
        }
    }

    private static String trimZero(double value) {
        // Flooring to one decimal never rounds up, so 1.99 becomes "1.9" and not "2.0"; a trailing
        // ".0" is then dropped.
        String s = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String formatDuration(long seconds) {
        // Negative input is shown as 00:00. Example: 3725 s gives "1:02:05" and 125 s gives
        // "02:05".
        if (seconds < 0) {
            seconds = 0;
        }
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String formatDuration(float seconds) {
        // The cast truncates toward zero, so 59.9 s shows as "00:59".
        return formatDuration((long) seconds);
    }

    /** A unix time in seconds as "yyyy-MM-dd HH:mm". */
    public static String formatDateTime(long seconds) {
        // Seconds are scaled to milliseconds for Date; the device's locale and time zone apply.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    public static String formatDateTime(String seconds) {
        Long value = parseLong(seconds);
        // Text that doesn't parse is returned unchanged, and null becomes "".
        return value == null ? (seconds == null ? "" : seconds) : formatDateTime(value);
    }

    /** A unix time in seconds against now: 刚刚, N分钟前, N小时前, N天前, then the date. */
    public static String getRelativeTime(long seconds) {
        // now() is in milliseconds, so it is divided down to seconds first. A time in the future
        // gives a negative diff and so "刚刚".
        long diff = now() / 1000 - seconds;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY) {
            // Example: a diff of 7300 s is past an hour but under a day, so 7300 / 3600 = 2 gives
            // "2小时前".
            return diff / HOUR + "小时前";
        }
        if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        // From 30 days on, only the date is shown.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    public static String getRelativeTime(String seconds) {
        Long value = parseLong(seconds);
        return value == null ? (seconds == null ? "" : seconds) : getRelativeTime(value);
    }

    private static Long parseLong(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /** Whether more than interval milliseconds have passed since since (null: never set). */
    public static boolean isTimedOut(long interval, Long since) {
        // Example: with an interval of 1000 and since set 500 ms ago this is false; a null since
        // always counts as timed out.
        return since == null || now() - since > interval;
    }

    // ---- resources and text --------------------------------------------------------------

    /** The drawable ids of a typed array resource, in order. */
    public static int[] getResourceIds(Context context, int arrayRes) {
        TypedArray array = context.getResources().obtainTypedArray(arrayRes);
        int[] ids = new int[array.length()];
        for (int i = 0; i < ids.length; i++) {
            // Entries that aren't resources read as 0.
            ids[i] = array.getResourceId(i, 0);
        }
        // The TypedArray must be recycled after use.
        array.recycle();
        return ids;
    }

    /** The text with every occurrence of target coloured. */
    public static SpannableString highlightText(int color, String text, String target) {
        // A null text gives an empty span, and an empty target leaves the text uncoloured.
        SpannableString span = new SpannableString(text == null ? "" : text);
        if (text == null || TextUtils.isEmpty(target)) {
            return span;
        }
        // Matches don't overlap, because the search resumes after each one: the target "aa" in
        // "aaa" colours only the first two characters.
        int from = text.indexOf(target);
        while (from >= 0) {
            // A new span is made for each match, because setting one span object twice moves it
            // instead of copying it.
            span.setSpan(new ForegroundColorSpan(color), from, from + target.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = text.indexOf(target, from + target.length());
        }
        return span;
    }

    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // null is hashed as the empty string, and any failure gives "" instead of a hash.
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff makes each byte unsigned, giving two lowercase hex digits per
                // byte, 32 in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static void copyToClipboard(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    // ---- screen and keyboard -------------------------------------------------------------

    public static void initScreenSize(Activity activity) {
        if (activity == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        // Fills the static ScreenSize fields from the default display; code that reads them sees
        // these values only after this has run.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        ScreenSize.width = dm.widthPixels;
        ScreenSize.height = dm.heightPixels;
        ScreenSize.screenWidth = dm.widthPixels;
    }

    public static void focusAndShowKeyboard(View view, Context context) {
        // The view takes focus first because showSoftInput acts on the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboardFor(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // With nothing focused there is no window token to hide the keyboard from, so nothing is
        // done.
        if (focus != null) {
            hideKeyboardFor(focus, activity);
        }
    }

    /** Sets the left and right padding of every tab view. */
    public static void setTabPadding(TabLayout tabLayout, int left, int right) {
        // The TabLayout's first child is taken as the strip holding one view per tab; the top and
        // bottom padding are kept.
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            tab.setPadding(left, tab.getPaddingTop(), right, tab.getPaddingBottom());
        }
    }

    public static void requestRecordPermission(Activity activity) {
        // The result comes back to the activity's onRequestPermissionsResult with request code 1.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
    }

    public static void showConfirmDialog(Context context, String prompt, ExitRoomDialog.ExitRoomListener listener) {
        ExitRoomDialog.ExitRoomController controller = new ExitRoomDialog.ExitRoomController(context, listener);
        // An empty prompt leaves the dialog's own text in place.
        if (!TextUtils.isEmpty(prompt)) {
            controller.setPrompt(prompt);
        }
        controller.show();
    }

    /** Opens an app url ("url://..."), e.g. a pay page. */
    public static void submitRequest(String url) {
        BaseController.getAppController().getMainController().openUrl(url);
    }

    // ---- files and media -----------------------------------------------------------------

    /** Where the file at url is cached: the cache dir plus the md5 of the url and its extension. */
    public static String getCachePath(String url) {
        String ext = FileUtils.getFileExtension(url);
        // The extension works with or without its dot: "mp3" and ".mp3" both end the name in
        // ".mp3".
        String name = md5(url) + (TextUtils.isEmpty(ext) ? "" : (ext.startsWith(".") ? ext : "." + ext));
        return FileUtils.getCacheDir() + File.separator + name;
    }

    public static void unzip(String zipPath, String targetDir) {
        try {
            ZipUtils.unzip(zipPath, targetDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Decodes base64 image data into the file; false when that fails. */
    public static boolean saveBase64Image(String base64, String path) {
        OutputStream out = null;
        try {
            // Bad base64 throws IllegalArgumentException, which is caught and gives false.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(bytes);
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The stream is closed whether or not the write succeeded.
            BitmapUtils.closeQuietly(out);
        }
    }

    /** {width, height} of a local image, without decoding its pixels. */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // If the file can't be decoded, both values are -1.
        return new int[]{options.outWidth, options.outHeight};
    }

    /** The first frame of a video (local path or url), or null. */
    public static Bitmap getVideoFrame(String url) {
        // A retriever is made for each call and released in finally.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            setSource(retriever, url);
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    /** Duration of a video (local path or url) as "mm:ss". */
    public static String getVideoDuration(String url) {
        // Milliseconds are truncated to whole seconds, so 65999 ms shows as "01:05".
        return formatDuration(getMediaDurationMs(url) / 1000);
    }

    /** Duration of an audio file in milliseconds. */
    public static long getAudioDuration(String path) {
        return getMediaDurationMs(path);
    }

    private static long getMediaDurationMs(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            setSource(retriever, url);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A file without a duration tag, or any error, gives 0.
            return d == null ? 0 : Long.parseLong(d);
        } catch (Exception e) {
            return 0;
        } finally {
            release(retriever);
        }
    }

    private static void setSource(MediaMetadataRetriever retriever, String url) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            // Network urls use the overload that takes a header map; local paths go to the plain
            // path overload.
            retriever.setDataSource(url, new HashMap<String, String>());
        } else {
            retriever.setDataSource(url);
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            // Release errors are ignored so they can't replace the result in the finally blocks.
            retriever.release();
        } catch (Exception ignored) {
        }
    }

    // ---- course audio --------------------------------------------------------------------

    /** Plays one ware of a course. */
    public static void playAudio(String courseId, String title, CourseWaresB ware, String imageUrl, boolean collected) {
        // The shared play state is written before playback starts.
        keepPlaying(courseId, title, imageUrl, collected);
        AudioPlayManager manager = AudioPlayManager.instance();
        List<CourseWaresB> list = manager.getUrls();
        int index = list == null ? -1 : list.indexOf(ware);
        // If the ware isn't in the current list, as found with equals, the position is left as it
        // was and only play(ware) runs.
        if (index >= 0) {
            manager.setPosition(index);
        }
        manager.play(ware);
    }

    /** Plays a course's wares from index on. */
    public static void playAudioList(String courseId, String title, List<CourseWaresB> wares, String imageUrl,
                                     int index, boolean collected) {
        keepPlaying(courseId, title, imageUrl, collected);
        AudioPlayManager manager = AudioPlayManager.instance();
        // The list is set before the position so that the index applies to these wares.
        manager.setUrls(wares);
        manager.setPosition(index);
        manager.play(wares);
    }

    /** What plays (a classroom's chapter id or a book's id), for the home widget, the notification and the now-playing marks. */
    private static void keepPlaying(String id, String title, String imageUrl, boolean collected) {
        RuntimeDataBase data = RuntimeDataBase.getInstance();
        // Each call overwrites the values set for whatever played before.
        data.setPlayAudioID(id);
        data.setPlayAudioTitle(title);
        data.setPlayImageUrl(imageUrl);
        data.setCollection(collected);
    }

    public static void pauseAudio() {
        AudioPlayManager.instance().pause();
    }

    public static void resumeAudio() {
        AudioPlayManager.instance().resume();
    }
}
