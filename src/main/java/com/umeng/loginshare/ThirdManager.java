/*
 * Wraps the Umeng SDK for sign-in and sharing behind a lazily created singleton. LoginInfo records
 * the activity and a flag, asks the SDK for the platform's user data and maps it into a ThirdAuthB
 * for the listener. The activity must forward its result through LoginResult, and releaseManager
 * later hides the dialog, releases the SDK and clears the flag. showDialog keeps at most one
 * progress dialog, tied to the activity that started the sign-in. Shares go either through a
 * SharePopwindow or straight to a platform, with a toast for the outcome.
 */
package com.umeng.loginshare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.model.protocol.bean.ShareDetailsP;
import com.app.model.protocol.bean.ThirdAuthB;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Map;

/**
 * Third-party sign-in and sharing (WeChat, QQ, Weibo) through the Umeng SDK, with a progress
 * dialog for the sign-in screens.
 */
public class ThirdManager {
    /**
     * Created on the first call to the synchronized getInstance, so threads racing on that call
     * still get the same instance.
     */
    private static ThirdManager instance;
    private boolean loginThird;
    /**
     * The activity whose sign-in is running; showDialog shows only over it, and releaseManager
     * clears it only for that same activity.
     */
    private Activity loginActivity;
    private ProgressDialog progressDialog;

    public static synchronized ThirdManager getInstance() {
        if (instance == null) {
            instance = new ThirdManager();
        }
        return instance;
    }

    /** Signs in with the platform and hands its token and open id to the listener. */
    public void LoginInfo(final Activity activity, SHARE_MEDIA platform, final LoginListener listener) {
        // Set before the SDK call, so isLoginThrid is already true while the platform's screen is
        // up.
        loginThird = true;
        loginActivity = activity;
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                // Gson maps these property names onto ThirdAuthB; a key missing under both names
                // is added as a JSON null, so that field stays null.
                JsonObject json = new JsonObject();
                json.addProperty("third_name", thirdName(media));
                // Platforms return the token under different keys, so accessToken is tried first
                // and access_token second.
                json.addProperty("access_token", first(data, "accessToken", "access_token"));
                json.addProperty("openid", first(data, "openid", "uid"));
                json.addProperty("appid", first(data, "appid", "unionid"));
                listener.successLogin(new Gson().fromJson(json, ThirdAuthB.class));
            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable t) {
                // Errors and cancels hide the dialog and show a toast, while a completed sign-in
                // leaves the dialog for the caller to hide.
                showDialog(false);
                Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int action) {
                showDialog(false);
                Toast.makeText(activity, "授权取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static String thirdName(SHARE_MEDIA media) {
        // QQ and QZONE both map to qq, SINA maps to sina, and every other platform maps to weixin.
        switch (media) {
            case QQ:
            case QZONE:
                return "qq";
            case SINA:
                return "sina";
            default:
                return "weixin";
        }
    }

    /**
     * Returns data[key], or data[otherKey] when the first is absent or null; for example, {uid=7}
     * looked up with openid and uid gives 7, and null data gives null.
     */
    private static String first(Map<String, String> data, String key, String otherKey) {
        if (data == null) {
            return null;
        }
        String value = data.get(key);
        return value != null ? value : data.get(otherKey);
    }

    /** Passes the result of a platform's sign-in screen on to the SDK. */
    public void LoginResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The SDK learns the outcome of a platform's screen only through this call, so the
        // signing-in activity's onActivityResult has to forward its arguments here.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    /** Revokes this app's authorization with the platform. */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform) {
        UMShareAPI.get(activity).deleteOauth(activity, platform, null);
    }

    public boolean installApp(Activity activity, SHARE_MEDIA platform) {
        return UMShareAPI.get(activity).isInstall(activity, platform);
    }

    /** True once a third-party sign-in has been started and not yet released. */
    public boolean isLoginThrid() {
        return loginThird;
    }

    public void releaseManager(Activity activity) {
        // The dialog is hidden before the SDK is released; the activity reference is dropped only
        // when it is the one that started the sign-in, so releasing another screen keeps the
        // running sign-in's owner.
        showDialog(false);
        UMShareAPI.get(activity).release();
        loginThird = false;
        if (loginActivity == activity) {
            loginActivity = null;
        }
    }

    /** Shows the share panel for a page; each share is reported with the given review type. */
    public void shareFeedInfo(Activity activity, final int reviewType, final ShareDetailsP shareDetails,
                              final ShareListener listener) {
        new SharePopwindow(activity, shareDetails) {
            @Override
            protected void thirdShareReport(int platform, int id, int result) {
                // Only result 1 reaches the listener; failures and cancels are dropped.
                if (result == 1 && listener != null) {
                    listener.shareReport(reviewType, shareDetails.getShare_history_id(), platform);
                }
            }
        }.showSharePop();
    }

    public void shareImg(Activity activity, SHARE_MEDIA platform, Bitmap bitmap) {
        share(activity, new ShareAction(activity).setPlatform(platform).withMedia(new UMImage(activity, bitmap)));
    }

    /** Shares a web page (title, description, image, link) straight to the platform. */
    public void H5_ShareInfo(Activity activity, SHARE_MEDIA platform, ShareDetailsP shareDetails) {
        if (activity == null || shareDetails == null) {
            return;
        }
        UMWeb web = new UMWeb(shareDetails.getUrl());
        web.setTitle(shareDetails.getTitle());
        web.setDescription(shareDetails.getDescription());
        if (!TextUtils.isEmpty(shareDetails.getImage_url())) {
            web.setThumb(new UMImage(activity, shareDetails.getImage_url()));
        }
        share(activity, new ShareAction(activity).setPlatform(platform).withMedia(web));
    }

    /**
     * Used by shareImg and H5_ShareInfo: success and failure each show a toast, and a cancel stays
     * silent.
     */
    private void share(final Activity activity, ShareAction action) {
        action.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onResult(SHARE_MEDIA media) {
                Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable t) {
                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA media) {
            }
        }).share();
    }

    /** Shows or hides the progress dialog over the activity that started the sign-in. */
    public void showDialog(boolean show) {
        if (show) {
            // Nothing is shown without a live sign-in activity, for example after releaseManager
            // has cleared it.
            if (loginActivity == null || loginActivity.isFinishing()) {
                return;
            }
            // A dialog built for an earlier activity is dismissed and replaced, because a dialog
            // appears in its own activity's window.
            if (progressDialog == null || progressDialog.getOwnerActivity() != loginActivity) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = new ProgressDialog(loginActivity);
                progressDialog.setOwnerActivity(loginActivity);
                progressDialog.setMessage("正在登录...");
                // Not cancelable, so the back key can't hide it during a sign-in; only
                // showDialog(false) or releaseManager does.
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        } else if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Dropped after hiding, so the next show builds a new dialog.
            progressDialog = null;
        }
    }
}
