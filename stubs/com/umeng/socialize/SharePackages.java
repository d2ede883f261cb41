// Stand-in for the Umeng share/sign-in SDK (com.umeng.socialize), which is not served; see stubs/README.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Package of the app a platform needs. */
final class SharePackages {
    private SharePackages() {
    }

    static String of(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "com.tencent.mm";
            case QQ:
            case QZONE:
                return "com.tencent.mobileqq";
            default:
                return "com.sina.weibo";
        }
    }
}
