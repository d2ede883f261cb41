/*
 * Loads and shows rewarded video ads through the SDK's native loader and reports closes and errors
 * to one callback. The constructor needs AdSdkManager to be initialised already, because it
 * fetches the manager, requests permissions and creates the loader. loadAndShow and loadOnly send
 * the same slot to the shared listener and differ only in the showOnCached flag. When the SDK
 * reports the video cached, the listener shows it at once if that flag is set; otherwise
 * showRewardVideo must be called later. Each load replaces the stored ad.
 */
package app.ad.sdk;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class RewardVideoAdManager {

    private static final String TAG = "TTRewordAdManager";

    private Activity activity;
    private TTAdNative adNative;
    private TTRewardVideoAd rewardVideoAd;

    private boolean showOnCached; // 加载完后是否立即显示
    private RewardAdCallback callback;

    /**
     * Tells the owner when the player closes (onAdClose) and passes a message for load or playback
     * errors (onError3).
     */
    public interface RewardAdCallback {
        void onAdClose();
        void onError3(String err);
    }

    public RewardVideoAdManager(Activity activity, RewardAdCallback callback) {
        this.showOnCached = false;
        this.activity = activity;
        this.callback = callback;

        //step1:获取广告管理对象
        TTAdManager ttAdManager = AdSdkManager.getAdManager();
        //step2:申请部分权限
        AdSdkManager.getAdManager().requestPermissionIfNecessary(activity);

        //step3:创建TTAdNative对象
        adNative = ttAdManager.createAdNative(activity.getApplicationContext());
    }

    private AdSlot buildSlot(RewardAdParams rewardParams) {
        return new AdSlot.Builder()
                .setCodeId(rewardParams.codeId) // 广告代码位ID
                .setSupportDeepLink(true)
                .setRewardName(rewardParams.rewardName) //奖励的名称
                .setRewardAmount(rewardParams.rewardAmount)  //奖励的数量
                .setExpressViewAcceptedSize(500, 500) //期望模板渲染的view大小
                .setUserID("" + rewardParams.userId)//用户id
                .setMediaExtra("media_extra") //扩展参数
                .setOrientation(1) //横竖屏
                .build();
    }

    /**
     * Shared by both load methods: onRewardVideoAdLoad stores the ad and attaches the interaction
     * listener, and onRewardVideoCached decides whether to show it.
     */
    private TTAdNative.RewardVideoAdListener adListener = new TTAdNative.RewardVideoAdListener() {
        @Override
        public void onError(int i, String s) {
            if (callback != null) {
                callback.onError3(s);
            }
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            // Stored before the null check, so a null ad clears the earlier one and
            // showRewardVideo then does nothing.
            rewardVideoAd = ad;
            Log.i(TAG, "onRewardVideoAdLoad");
            if (rewardVideoAd != null) {
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                        if (callback != null) {
                            Log.i("TAG",TAG + " onAdClose");
                            callback.onAdClose();
                        }
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    // Playback errors use the same onError3 as load errors, with a fixed message
                    // instead of one from the SDK.
                    @Override
                    public void onVideoError() {
                        if (callback != null) {
                            callback.onError3("TTReword onVideoError");
                        }
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
            }
        }

        @Override
        public void onRewardVideoCached() {  //Cache to the local callback
            // Only loadAndShow sets the flag, so after loadOnly the cached ad waits for an
            // explicit showRewardVideo call.
            if (showOnCached && rewardVideoAd!=null) {
                showRewardVideo();
            }
        }
    };

    public void loadAndShow(RewardAdParams rewardParams) {
        showOnCached = true;
        AdSlot slot = buildSlot(rewardParams);
        adNative.loadRewardVideoAd(slot, adListener);
    }

    public void loadOnly(RewardAdParams rewardParams) {
        showOnCached = false;
        AdSlot slot = buildSlot(rewardParams);
        adNative.loadRewardVideoAd(slot, adListener);
    }

    public void showRewardVideo() {
        // Does nothing if no ad has loaded.
        if (rewardVideoAd != null)
            rewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "ss_scenes_test");
    }
}
