/*
 * install must run first: it stores the application context that the handler and the preference
 * helpers use, and puts Handler in front of the existing default handler. On a crash the handler
 * records the time in shared preferences and, if the config names no restart screen, fills one in
 * from the launcher. It then starts the error activity with two extras and kills the process. The
 * error activity reads those extras back through the getters here and ends with restartApplication
 * or closeApplication, each of which tells the config's listener and kills the process. The config
 * is static shared state and also travels in the intent, so it must be serializable.
 */
package com.app.crash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Catches uncaught exceptions. After a crash the error page (the config's error activity, by
 * default DefaultErrorActivity) opens in a fresh process with the stack trace and the config in
 * its intent, and offers to restart or close the app. Two crashes closer together than the
 * config's minimum time let the crash go to the system instead, to avoid a crash loop.
 */
public final class CrashReportHelper {

    private static final String TAG = "CrashReportHelper";
    /**
     * Keys of the two extras; the error activity reads them through getConfigFromIntent and
     * getStackTraceFromIntent.
     */
    private static final String EXTRA_CONFIG = "com.app.crash.EXTRA_CONFIG";
    private static final String EXTRA_STACK_TRACE = "com.app.crash.EXTRA_STACK_TRACE";
    /**
     * This preferences file holds only the last crash time, in milliseconds since the epoch.
     */
    private static final String PREFS = "crash_report_helper";
    private static final String KEY_LAST_CRASH = "last_crash_timestamp";

    /**
     * Told what the error page does; must be serializable (it travels in the page's intent).
     */
    public interface CrashEventListener extends Serializable {
        void onLaunchErrorActivity();

        void onRestartAppFromErrorActivity();

        void onCloseAppFromErrorActivity();
    }

    /**
     * Read by the handler at crash time, so a setConfig call after install still takes effect.
     */
    private static CaocConfig config = new CaocConfig();
    /**
     * Set by install; crash handling dereferences it, so nothing here works before install.
     */
    private static Context application;

    private CrashReportHelper() {
    }

    public static CaocConfig getConfig() {
        return config;
    }

    public static void setConfig(CaocConfig newConfig) {
        config = newConfig;
    }

    /**
     * Puts the crash handler in front of the existing one.
     */
    public static void install(Context context) {
        if (context == null) {
            return;
        }
        // The application context outlives any activity and can start one with
        // FLAG_ACTIVITY_NEW_TASK.
        application = context.getApplicationContext();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // A second install finds its own Handler in place and stops, so the handler never wraps
        // itself; the context above is still refreshed.
        if (previous instanceof Handler) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new Handler(previous));
    }

    private static final class Handler implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;

        Handler(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            if (config.isEnableLogging()) {
                Log.e(TAG, "App has crashed", throwable);
            }
            // The previous handler, usually the system's, ends the crash as usual; with none,
            // nothing more is done.
            if (!config.isLaunchErrorActivity() || crashedRecently()) {
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
                return;
            }
            // Stored before the error page opens, so a second crash soon after, for example in
            // that page, takes the branch above.
            markCrash();
            if (config.getRestartActivityClass() == null) {
                // Fills the shared config in place; with no launcher found it stays null.
                config.setRestartActivityClass(launchActivityClass());
            }
            Class<? extends Activity> errorActivity = config.getErrorActivityClass() != null
                    ? config.getErrorActivityClass() : DefaultErrorActivity.class;
            StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));
            Intent intent = new Intent(application, errorActivity);
            intent.putExtra(EXTRA_STACK_TRACE, trace.toString());
            // The config goes serialized in the intent, so the error activity, started in a new
            // process, sees these values.
            intent.putExtra(EXTRA_CONFIG, config);
            // CLEAR_TASK with NEW_TASK drops the crashed task's activities, leaving the error page
            // alone in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (config.getEventListener() != null) {
                config.getEventListener().onLaunchErrorActivity();
            }
            application.startActivity(intent);
            // The activity start is queued with the system, which opens the error page in a fresh
            // process after this one dies.
            killCurrentProcess();
        }
    }

    /**
     * The app's launcher screen, which a restart opens when the config names none; null if there is none.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launchActivityClass() {
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        if (launch == null || launch.getComponent() == null) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static boolean crashedRecently() {
        // -1 means no crash is stored; the last > 0 test below excludes it.
        long last = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY_LAST_CRASH, -1);
        long now = new Date().getTime();
        // Last crash at 10,000, now 12,000, minimum 3,000: 2,000 < 3,000, so the crash counts as
        // recent.
        return last > 0 && now - last < config.getMinTimeBetweenCrashesMs();
    }

    private static void markCrash() {
        application.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong(KEY_LAST_CRASH, new Date().getTime()).commit();
    }

    public static CaocConfig getConfigFromIntent(Intent intent) {
        // Falls back to the static config when the intent carries none.
        CaocConfig fromIntent = (CaocConfig) intent.getSerializableExtra(EXTRA_CONFIG);
        return fromIntent != null ? fromIntent : config;
    }

    public static String getStackTraceFromIntent(Intent intent) {
        return intent.getStringExtra(EXTRA_STACK_TRACE);
    }

    /**
     * Build, version, device, time and stack trace as one text.
     */
    public static String getErrorDetailsFromIntent(Context context, Intent intent) {
        StringBuilder details = new StringBuilder();
        String version = "?";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Any failure, such as a missing package, leaves the version as "?".
            version = info.versionName;
        } catch (Exception e) {
            // version stays unknown
        }
        details.append("Build version: ").append(version).append("\n");
        details.append("Current date: ")
                .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())).append("\n");
        details.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append("\n");
        details.append("OS version: Android ").append(Build.VERSION.RELEASE)
                .append(" (SDK ").append(Build.VERSION.SDK_INT).append(")\n\n");
        details.append("Stack trace:\n");
        String trace = getStackTraceFromIntent(intent);
        details.append(trace == null ? "" : trace);
        return details.toString();
    }

    public static void restartApplication(Activity activity, CaocConfig config) {
        Intent intent = new Intent(activity, config.getRestartActivityClass());
        // The flags clear the old task so the restart screen opens fresh in a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (config.getEventListener() != null) {
            config.getEventListener().onRestartAppFromErrorActivity();
        }
        // The restart screen is started by the system after this process is killed.
        activity.finish();
        activity.startActivity(intent);
        killCurrentProcess();
    }

    public static void closeApplication(Activity activity, CaocConfig config) {
        if (config.getEventListener() != null) {
            config.getEventListener().onCloseAppFromErrorActivity();
        }
        activity.finish();
        killCurrentProcess();
    }

    private static void killCurrentProcess() {
        Process.killProcess(Process.myPid());
        // If killProcess returns, exit still ends the VM.
        System.exit(10);
    }
}
