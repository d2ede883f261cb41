// Stand-in for StatusBarLightMode (spa.lyh.cn.statusbarlightmode), which is not served; see stubs/README.
package spa.lyh.cn.statusbarlightmode;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Gives every activity created after init the configured status bar colour, with dark icons
 * when that colour is light, unless the configuration disables it. destory stops it.
 */
public class ImmersionMode {
    private static final ImmersionMode INSTANCE = new ImmersionMode();
    private ImmersionConfiguration configuration;
    private Application application;

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            apply(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    private ImmersionMode() {
    }

    public static ImmersionMode getInstance() {
        return INSTANCE;
    }

    public void init(ImmersionConfiguration configuration) {
        destory();
        this.configuration = configuration;
        if (configuration.context instanceof Application) {
            application = (Application) configuration.context;
            application.registerActivityLifecycleCallbacks(callbacks);
        }
    }

    public void destory() {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(callbacks);
            application = null;
        }
    }

    void apply(Activity activity) {
        if (configuration == null || configuration.enable != ImmersionConfiguration.ENABLE
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        int color = configuration.statusBarColorRes == 0 ? Color.WHITE
                : activity.getResources().getColor(configuration.statusBarColorRes, activity.getTheme());
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        if (luminance > 0.5) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
