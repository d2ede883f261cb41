/*
 * Loads a full-screen splash ad, places its view into the caller's container and maps SDK events
 * onto a two-method callback. Load errors and a null ad go to onError4. A load timeout, a skip and
 * the end of the countdown all go to onAdClose, so the caller can treat each one as the signal to
 * move on. AdSdkManager must be initialised first, or getAdManager throws.
 */
package app.ad.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.app.util.ScreenUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

public class SplashAdLoader {

    /**
     * @param adLayout 广告显示的容器
     * @param codeId  广告id
     */
    public static void loadSplash(final Activity activity, final ViewGroup adLayout, final String codeId, final SplashAdCallback callback) {

        //step2:创建TTAdNative对象
        TTAdManager ttAdManager = AdSdkManager.getAdManager();
        TTAdNative adNative = ttAdManager.createAdNative(activity);

        //获取屏幕的宽高
        float expressWidth = ScreenUtil.getScreenWidth(activity);
        // Screen size from ScreenUtil, cast to int below as the accepted image size.
        float expressHeight = ScreenUtil.getScreenHeight(activity);


        //step4:创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize((int)expressWidth, (int)expressHeight)
                .build();

        // The trailing 3000 is the timeout argument for the load. If it runs out, onTimeout fires
        // and is reported as a close, not as an error.
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                if  (callback != null) {
                    callback.onError4(message);
                }
            }

            @Override
            public void onTimeout() {
                if  (callback != null) {
                    callback.onAdClose();
                }

            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                //获取SplashView
                if(ad == null){
                    if (callback != null) {
                        callback.onError4("onSplashAdLoad ttSplashAd null");
                    }
                    return;
                }
                View view = ad.getSplashView();

                //step6:把SplashView 添加到ViewGroup中
                if (adLayout != null && !activity.isFinishing()) {
                    // Clears earlier content so the splash view is the container's only child.
                    adLayout.removeAllViews();
                    adLayout.addView(view);
                }
                //step7:设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onAdSkip() {
                        if (callback != null) {
                            callback.onAdClose();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        if (callback != null) {
                            callback.onAdClose();
                        }
                    }
                });

            }
        }, 3000);
    }

    public interface SplashAdCallback {
        void onError4(String err);
        void onAdClose();
    }
}
