/*
 * Holds the crash-handling settings: the action after a crash, whether an error screen appears and
 * what it shows, logging, the minimum crash interval, and optional activity classes and an event
 * listener. Fields start with defaults and change through plain setters that do no checks. The
 * nested builder copies the configuration CrashReportHelper currently holds and lets callers edit
 * that copy through chained setters. It writes the copy back only when install is called, so edits
 * stay invisible to the helper until then.
 */
package com.app.crash;

import android.app.Activity;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Modifier;

/**
 * Configuration of the crash handling.
 * <p>
 * Can be built using {@link CaocConfigBuilder}. It is serializable so it can be passed along in an intent.
 */
public class CaocConfig implements Serializable
{

    /**
     * These are the values meant for actionMode, but setActionMode stores any int without checking
     * it against them.
     */
    public static final int MODE_CLOSE = 2;
    public static final int MODE_RESTART = 1;

    public static final int MODE_NONE = 0;

    private int actionMode = MODE_RESTART;
    private boolean launchErrorActivity = true;
    private boolean showErrorDetails = true;
    private boolean showRestartButton = true;
    private boolean enableLogging = false;
    /**
     * Default is 3000 ms, three seconds; it is stored as given, so zero or a negative number is
     * kept unchanged.
     */
    private int minTimeBetweenCrashesMs = 3000;
    /**
     * Boxed so that null can mean no drawable was chosen; DefaultErrorActivity then keeps the
     * layout's own image.
     */
    private Integer errorDrawable = null;
    private Class<? extends Activity> errorActivityClass = null;
    /**
     * When this is null, DefaultErrorActivity's button closes the app instead of restarting it.
     */
    private Class<? extends Activity> restartActivityClass = null;
    /**
     * Must serialize along with this object, which is why the builder rejects inner and anonymous
     * listener classes.
     */
    private CrashReportHelper.CrashEventListener eventListener = null;

    @Nullable
    public CrashReportHelper.CrashEventListener getEventListener()
    {
        return eventListener;
    }

    public int getMinTimeBetweenCrashesMs()
    {
        return minTimeBetweenCrashesMs;
    }

    @Nullable
    public Class<? extends Activity> getRestartActivityClass()
    {
        return restartActivityClass;
    }

    public boolean isLaunchErrorActivity()
    {
        return launchErrorActivity;
    }

    public boolean isShowErrorDetails()
    {
        return showErrorDetails;
    }

    public boolean isShowRestartButton()
    {
        return showRestartButton;
    }

    public boolean isEnableLogging()
    {
        return enableLogging;
    }

    public void setActionMode(int actionMode)
    {
        this.actionMode = actionMode;
    }

    public void setLaunchErrorActivity(boolean launchErrorActivity)
    {
        this.launchErrorActivity = launchErrorActivity;
    }

    public void setErrorActivityClass(@Nullable Class<? extends Activity> errorActivityClass)
    {
        this.errorActivityClass = errorActivityClass;
    }

    public void setErrorDrawable(@Nullable @DrawableRes Integer errorDrawable)
    {
        this.errorDrawable = errorDrawable;
    }

    public void setEventListener(@Nullable CrashReportHelper.CrashEventListener eventListener)
    {
        this.eventListener = eventListener;
    }

    public void setMinTimeBetweenCrashesMs(int minTimeBetweenCrashesMs)
    {
        this.minTimeBetweenCrashesMs = minTimeBetweenCrashesMs;
    }

    public void setRestartActivityClass(@Nullable Class<? extends Activity> restartActivityClass)
    {
        this.restartActivityClass = restartActivityClass;
    }

    public void setShowErrorDetails(boolean showErrorDetails)
    {
        this.showErrorDetails = showErrorDetails;
    }

    public void setShowRestartButton(boolean showRestartButton)
    {
        this.showRestartButton = showRestartButton;
    }

    public void setEnableLogging(boolean enableLogging)
    {
        this.enableLogging = enableLogging;
    }

    /**
     * SOURCE retention means the compiler drops this annotation, so it is absent from class files
     * and invisible to reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface SourceOnlyMarker
    {
    }

    public int getActionMode()
    {
        return actionMode;
    }

    @Nullable
    public Class<? extends Activity> getErrorActivityClass()
    {
        return errorActivityClass;
    }

    @Nullable
    @DrawableRes
    public Integer getErrorDrawable()
    {
        return errorDrawable;
    }

    public static class CaocConfigBuilder
    {

        /**
         * The copy being edited; build hands out this same object.
         */
        private CaocConfig config;

        @NonNull
        public static CaocConfigBuilder newBuilder()
        {
            // instance.config first points at the live configuration only so its values can be
            // read. It is then replaced by the copy, so the live object is never edited through
            // the builder.
            CaocConfigBuilder instance = new CaocConfigBuilder();
            instance.config = CrashReportHelper.getConfig();
            CaocConfig defaultConfig =
                instance.config;

            // Work on a copy of the current configuration
            CaocConfig config = new CaocConfig();
            config.setActionMode(defaultConfig.getActionMode());
            config.setLaunchErrorActivity(defaultConfig.isLaunchErrorActivity());
            config.setShowErrorDetails(defaultConfig.isShowErrorDetails());
            config.setShowRestartButton(defaultConfig.isShowRestartButton());
            config.setEnableLogging(defaultConfig.isEnableLogging());
            config.setMinTimeBetweenCrashesMs(defaultConfig.getMinTimeBetweenCrashesMs());
            // The drawable, the activity classes and the listener are shared by reference with the
            // live configuration, not cloned.
            config.setErrorDrawable(defaultConfig.getErrorDrawable());
            config.setErrorActivityClass(defaultConfig.getErrorActivityClass());
            config.setRestartActivityClass(defaultConfig.getRestartActivityClass());
            config.setEventListener(defaultConfig.getEventListener());
            instance.config = config;
            return instance;
        }

        public void install()
        {
            // Replaces the helper's configuration with this builder's copy; until this call the
            // helper keeps its old object.
            CrashReportHelper.setConfig(config);
        }

        @NonNull
        public CaocConfigBuilder setActionMode(int actionMode)
        {
            // Each builder setter edits the copy and returns this builder, so calls can be chained
            // before build or install.
            this.config.setActionMode(actionMode);
            return this;
        }

        @NonNull
        public CaocConfigBuilder setLaunchErrorActivity(boolean launchErrorActivity)
        {
            this.config.setLaunchErrorActivity(launchErrorActivity);
            return this;
        }

        @NonNull
        public CaocConfigBuilder setErrorActivityClass(
            @Nullable Class<? extends Activity> errorActivityClass
        )
        {
            this.config.setErrorActivityClass(errorActivityClass);
            return this;
        }

        @NonNull
        public CaocConfigBuilder setErrorDrawable(@Nullable @DrawableRes Integer errorDrawable)
        {
            this.config.setErrorDrawable(errorDrawable);
            return this;
        }

        @NonNull
        public CaocConfigBuilder setEventListener(
            @Nullable CrashReportHelper.CrashEventListener eventListener
        )
        {
            // A null listener skips the check and clears any listener. A non-static nested class,
            // such as an anonymous listener created inside an Activity, has an enclosing class and
            // lacks the static modifier, so it is rejected. Such classes hold a hidden reference
            // to their outer instance, which serialization would have to carry along. A top-level
            // class, whose enclosing class is null, passes, and so does a static nested class.
            if (eventListener != null)
            {
                if (eventListener.getClass().getEnclosingClass() != null &&
                    !Modifier.isStatic(eventListener.getClass().getModifiers()))
                {
                    throw new IllegalArgumentException(
                        "The event listener cannot be an inner or anonymous class, because it will need to be " +
                            "serialized. Change it to a class of its own, or make it a static inner class.");
                }
            }
            this.config.setEventListener(eventListener);
            return this;
        }

        @NonNull
        public CaocConfig build()
        {
            // Returns the builder's own object rather than a copy, so builder setters called later
            // still change it.
            return config;
        }

        @NonNull
        public CaocConfigBuilder setMinTimeBetweenCrashesMs(int minTimeBetweenCrashesMs)
        {
            this.config.setMinTimeBetweenCrashesMs(minTimeBetweenCrashesMs);
            return this;
        }

        @NonNull
        public CaocConfigBuilder setRestartActivityClass(
            @Nullable Class<? extends Activity> restartActivityClass
        )
        {
            this.config.setRestartActivityClass(restartActivityClass);
            return this;
        }

        @NonNull
        public CaocConfigBuilder setShowErrorDetails(boolean showErrorDetails)
        {
            this.config.setShowErrorDetails(showErrorDetails);
            return this;
        }

        @NonNull
        public CaocConfigBuilder setShowRestartButton(boolean showRestartButton)
        {
            this.config.setShowRestartButton(showRestartButton);
            return this;
        }

        @NonNull
        public CaocConfigBuilder setEnableLogging(boolean enableLogging)
        {
            this.config.setEnableLogging(enableLogging);
            return this;
        }

    }

}
