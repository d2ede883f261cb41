// Stand-in for the Aliyun phone-number sign-in SDK (com.mobile.auth.gatewayauth), which is not served; no carrier here, so tokens fail; see stubs/README.
package com.mobile.auth.gatewayauth;

/** Looks of the sign-in page; kept for the page, which cannot open without a carrier. */
public class AuthUIConfig {
    public static class Builder {
        private final AuthUIConfig config = new AuthUIConfig();

        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder setAppPrivacyColor(int baseColor, int color) { return this; }
        public Builder setNavHidden(boolean hidden) { return this; }
        public Builder setLogoHidden(boolean hidden) { return this; }
        public Builder setSloganHidden(boolean hidden) { return this; }
        public Builder setSwitchAccHidden(boolean hidden) { return this; }
        public Builder setPrivacyState(boolean checked) { return this; }
        public Builder setCheckboxHidden(boolean hidden) { return this; }
        public Builder setLightColor(boolean light) { return this; }
        public Builder setStatusBarColor(int color) { return this; }
        public Builder setStatusBarUIFlag(int flag) { return this; }
        public Builder setWebNavTextSize(int size) { return this; }
        public Builder setNumberSize(int size) { return this; }
        public Builder setNumberColor(int color) { return this; }
        public Builder setVendorPrivacyPrefix(String prefix) { return this; }
        public Builder setVendorPrivacySuffix(String suffix) { return this; }
        public Builder setLogoImgPath(String path) { return this; }
        public Builder setLogBtnBackgroundPath(String path) { return this; }
        public Builder setScreenOrientation(int orientation) { return this; }

        public AuthUIConfig create() {
            return config;
        }
    }
}
