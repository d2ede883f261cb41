// Stand-in for StatusBarLightMode (spa.lyh.cn.statusbarlightmode), which is not served; see stubs/README.
package spa.lyh.cn.statusbarlightmode;

import android.content.Context;

/** Status bar look applied to every activity: colour (a colour resource) and its alpha 0-255. */
public class ImmersionConfiguration {
    final Context context;
    final int statusBarAlpha;
    final int statusBarColorRes;

    private ImmersionConfiguration(Builder builder) {
        context = builder.context;
        statusBarAlpha = builder.statusBarAlpha;
        statusBarColorRes = builder.statusBarColorRes;
    }

    public static class Builder {
        private final Context context;
        private int statusBarAlpha = 255;
        private int statusBarColorRes;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setStatusBarAlpha(int alpha) {
            statusBarAlpha = Math.max(0, Math.min(255, alpha));
            return this;
        }

        public Builder setStatusBarColor(int colorRes) {
            statusBarColorRes = colorRes;
            return this;
        }

        public ImmersionConfiguration build() {
            return new ImmersionConfiguration(this);
        }
    }
}
