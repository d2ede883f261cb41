// Stand-in for StatusBarLightMode (spa.lyh.cn.statusbarlightmode), which is not served; see stubs/README.
package spa.lyh.cn.statusbarlightmode;

import android.content.Context;

/** Status bar look applied to every activity: on or off, and its colour (a colour resource). */
public class ImmersionConfiguration {
    public static final int ENABLE = 100;
    public static final int DISABLE = 101;

    final Context context;
    final int enable;
    final int statusBarColorRes;

    private ImmersionConfiguration(Builder builder) {
        context = builder.context;
        enable = builder.enable;
        statusBarColorRes = builder.statusBarColorRes;
    }

    public static class Builder {
        private final Context context;
        private int enable = ENABLE;
        private int statusBarColorRes;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        /** ENABLE or DISABLE. */
        public Builder enableImmersionMode(int enable) {
            this.enable = enable;
            return this;
        }

        public Builder setColor(int colorRes) {
            statusBarColorRes = colorRes;
            return this;
        }

        public ImmersionConfiguration build() {
            return new ImmersionConfiguration(this);
        }
    }
}
