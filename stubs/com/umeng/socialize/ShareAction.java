// Stand-in for the Umeng share/sign-in SDK (com.umeng.socialize), which is not served; see stubs/README.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * One share to a platform. The platform app is needed and the Umeng share service is not here,
 * so share() answers onError: "app not installed" or "share service not available".
 */
public class ShareAction {
    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private Object media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final UMShareListener target = callback;
        final SHARE_MEDIA to = platform;
        if (target == null || to == null) {
            return;
        }
        final boolean installed = UMShareAPI.installed(activity, to);
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onStart(to);
                target.onError(to, new IllegalStateException(
                        media == null ? "nothing to share"
                                : installed ? "share service not available" : "2008: " + to + " app not installed"));
            }
        });
    }
}
