// Stand-in for the Umeng share/sign-in SDK (com.umeng.socialize), which is not served; see stubs/README.
package com.umeng.socialize.bean;

/** Share and sign-in platforms. */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
