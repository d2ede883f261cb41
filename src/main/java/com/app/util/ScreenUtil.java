/*
 * Gathers static helpers for screen size and unit conversion, "mm:ss" time text, random ints,
 * facts about the installed app, device and network, a few actions (toast, clipboard, installer,
 * settings, screen redraw) and splitting url file names. Many methods are aliases that forward to
 * one implementation: the dp conversions go to dp2px, the time formats to formatTime and the
 * network checks to isNetworkAvailable. Methods that take no context read the shared context, or
 * the current activity, from RuntimeData. The restart and relaunch flags go to a preferences file
 * of their own, apart from CacheStore's.
 */
package com.app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Toast;

import com.app.model.RuntimeData;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Screen sizes and unit conversion, time formatting, random draws and facts about the app,
 * device and network.
 */
public class ScreenUtil {

    /** Width in px of the design drafts that scaleSize/toScreenPx take sizes from. */
    private static final float DESIGN_WIDTH = 750f;
    /**
     * Name of the private preferences file that setRestartFlag and setRelaunchFlag write to.
     */
    private static final String FLAGS = "app_flags";
    /**
     * One shared generator serves every randomInt call.
     */
    private static final Random RANDOM = new Random();

    // ---- screen --------------------------------------------------------------------------

    public static int getScreenWidth() {
        // Resources.getSystem() works without a context; the overloads below read the metrics of
        // the given context instead.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int dp2px(Context context, float dp) {
        // applyDimension multiplies by the density, and the cast truncates: 3 dp at density 1.5 is
        // 4.5, giving 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int toPixels(Context context, float dp) {
        return dp2px(context, dp);
    }

    /** A size from the 750 px wide design, scaled to this screen's width. */
    public static int scaleSize(Context context, float designPx) {
        // Example: 100 design px on a 1080 px wide screen gives 100 * 1080 / 750 = 144.
        return Math.round(designPx * getScreenWidth(context) / DESIGN_WIDTH);
    }

    public static int toScreenPx(Context context, float designPx) {
        return scaleSize(context, designPx);
    }

    // ---- time ----------------------------------------------------------------------------

    /** Seconds as "mm:ss" ("h:mm:ss" from an hour on). */
    public static String formatTime(long seconds) {
        // Negative input is shown as 00:00.
        if (seconds < 0) {
            seconds = 0;
        }
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        // Example: 3725 s is 1 h, 2 min and 5 s, giving "1:02:05"; 125 s gives "02:05". Locale.US
        // keeps the digits ASCII whatever the device language.
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String formatSeconds(long seconds) {
        return formatTime(seconds);
    }

    public static String formatDuration(long seconds) {
        return formatTime(seconds);
    }

    public static String formatAudioTime(long seconds) {
        return formatTime(seconds);
    }

    // ---- random --------------------------------------------------------------------------

    /** A random int from min to max, both included. */
    public static int randomInt(int min, int max) {
        // nextInt needs a positive bound, so max must not be below min. Example: randomInt(3, 5)
        // draws nextInt(3), which gives 0 to 2, then adds 3.
        return min + RANDOM.nextInt(max - min + 1);
    }

    public static int randomInRange(int min, int max) {
        return randomInt(min, max);
    }

    // ---- app -----------------------------------------------------------------------------

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // Both version getters read the app's own package and return "" or 0 if it can't be found.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The "UMENG_CHANNEL" meta-data of the app, or "". */
    public static String getChannel(Context context) {
        // Meta-data values written as numbers come back as Integer, so the value goes through
        // String.valueOf instead of a cast.
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("UMENG_CHANNEL");
                return channel == null ? "" : String.valueOf(channel);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Reached when the app has no meta-data at all or its own package can't be found.
        return "";
    }

    public static int getSdkVersion(Context context) {
        return Build.VERSION.SDK_INT;
    }

    public static int getDeviceType(Context context) {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Any failure, not only a missing package, counts as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            // Without the service or the process list, the app is taken to be in the background.
            return true;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named after the package is checked. It counts as foreground only at
            // IMPORTANCE_FOREGROUND, so any other importance returns true.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    /** From Android O on a background app may not start services. */
    public static boolean isServiceBlocked(Context context) {
        // Below O this is always false, whatever the app's state.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isAppInBackground(context);
    }

    public static String getTopActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // Asks for a single task, the one in front; an empty answer or a missing top activity
        // gives "".
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        ComponentName top = tasks.get(0).topActivity;
        return top.getClassName();
    }

    public static boolean isLoggedIn(Context context) {
        // Logged in means RuntimeData holds a non-empty sid; the context is not used.
        return !TextUtils.isEmpty(RuntimeData.getInstance().getSid());
    }

    public static void setRestartFlag(Context context, boolean restart) {
        flags(context).edit().putBoolean("restart", restart).apply();
    }

    public static void setRelaunchFlag(Context context, boolean relaunch) {
        flags(context).edit().putBoolean("relaunch", relaunch).apply();
    }

    private static SharedPreferences flags(Context context) {
        return context.getSharedPreferences(FLAGS, Context.MODE_PRIVATE);
    }

    /** Redraws the current screen so tabs built from a newly downloaded theme show. */
    public static void reloadDynamicTabs() {
        final Activity activity = RuntimeData.getInstance().getCurrentActivity();
        // Nothing happens without a current activity, or when that activity is already finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // runOnUiThread runs this at once on the UI thread and posts it from any other
                    // thread; recreate() rebuilds the activity so its views are made anew.
                    activity.recreate();
                }
            });
        }
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void copyToClipboard(Context context, String label, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }

    /** Opens the system installer for the downloaded apk. */
    public static void installApk(Context context, String fileName) {
        File file = new File(fileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer, and the read grant lets the
        // installer open the file.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // A failure to start the installer is printed and otherwise ignored.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openNetworkSetting() {
        Context context = RuntimeData.getInstance().getContext();
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // The shared context may be the application's, which can only start an activity in a new
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // ---- device and network --------------------------------------------------------------

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Errors from reading the id are caught, so callers get "" instead of an exception.
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** The subscriber id; slot is the SIM slot (only the default SIM is read). */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(int slot, Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Counts as available only when there is an active network and it reports being connected.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    // ---- urls ----------------------------------------------------------------------------

    /** The last path segment of url without its extension. */
    public static String getNameForUrl(String url) {
        String name = lastSegment(url);
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading dot, so ".hidden" is returned whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The extension of url's last path segment without the dot, or "". */
    public static String getExtensionForUrl(String url) {
        String name = lastSegment(url);
        int dot = name.lastIndexOf('.');
        // The same rule applies here: "b.mp3" gives "mp3", while "b" and ".hidden" give "".
        return dot > 0 ? name.substring(dot + 1) : "";
    }

    private static String lastSegment(String url) {
        if (url == null) {
            return "";
        }
        int end = url.length();
        // The query is cut off first, so a '/' or '.' inside it is not taken for part of the path.
        int q = url.indexOf('?');
        if (q >= 0) {
            end = q;
        }
        String path = url.substring(0, end);
        // With no '/', lastIndexOf gives -1 and the whole path is returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
