/*
 * Wraps the WeChat SDK for web-page sharing and WeChat sign-in, behind a lazily created singleton.
 * Construction copies the app id and secret from the runtime app config into static fields, then
 * creates and registers an IWXAPI. Sign-in starts with sendAuthRequest, which saves the JavaScript
 * callback. loginWithCode then exchanges the authorization code for a token over HTTP, and
 * loginWithThirdParty passes the token, openid and saved callback to the account controller.
 * Sharing builds a web-page message with a JPEG thumbnail shrunk by compressThumb and remembers
 * one callback per scene. onShareResult reports a status to whichever callbacks are pending and
 * clears them.
 */
package wechat;

import com.app.controller.ControllerFacade;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.app.activity.CoreActivity;
import com.app.controller.BaseController;
import com.app.controller.DataCallback;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.WeexCallbackDataB;
import com.app.model.form.PayForm;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.WeiXinToken;
import com.app.util.Logger;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import lib.core.web.JsCallback;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Description 微信分享及微信登录
 */
public class WeChatShare {

    /**
     * Created by the first getInstance call and kept from then on.
     */
    private static WeChatShare instance;
    private Context context;
    private IWXAPI api; // 微信API

    /**
     * These static fields are overwritten from the app config whenever an instance is constructed.
     */
    public static String appId = ""; // 应用ID
    public static String appSecret = ""; // 应用密钥
    /**
     * 32 * 1024 = 32768 bytes is the size the thumbnail loop tries to get under.
     */
    public static final int MAX_THUMB_BYTES = 32 * 1024; // 缩略图压缩后的最大字节数
    private static final int THUMB_SIZE = 150;
    private static final String ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
    private static final String USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo";

    private PayForm payForm = null;

    private WeChatShare(Context context) {
        this.context = context; // 保存上下文对象
        // 应用ID
        appId = RuntimeData.getInstance().getAppConfig().weChatConfig.appid;
        appSecret = RuntimeData.getInstance().getAppConfig().weChatConfig.secret;
        if (api == null) {  // 生成微信API
            api = WXAPIFactory.createWXAPI(context, appId, true);
            // Registering the app id with WeChat lets this API instance send requests such as auth
            // and share.
            api.registerApp(appId); // 注册APPID
        }
    }

    /**
     * Encodes the bitmap as JPEG, lowering quality until it fits MAX_THUMB_BYTES or the quality
     * floor is reached. It then recycles the bitmap, so callers must not use the bitmap they
     * passed in afterwards.
     */
    private byte[] compressThumb(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // 如果缩略图很大，就尝试减少压缩质量
        int quality = 100;
        // Each pass encodes at the current quality, then lowers it by 10, so the passes use 100,
        // 90, down to 20. The loop ends when quality reaches 10, and a result still above the cap
        // is returned as it is.
        while (baos.toByteArray().length > MAX_THUMB_BYTES && quality != 10) {
            baos.reset(); // 清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }

        // 最后回收bitmap
        bitmap.recycle();
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.info("微信分享图片压缩后长度:" + result.length);
        return result;
    }

    /**
     * Only the first caller's context is stored, and contexts passed in later calls are ignored.
     */
    public static WeChatShare getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatShare(context);
        }
        return instance;
    }

    /**
     * 获取微信用户信息
     */
    private void fetchUserInfo(final WeiXinToken weiXinToken) {
        // Asks WeChat for the profile of the given openid, then copies the access token and its
        // expiry onto the returned ThirdLogin.
        requestUserInfo(weiXinToken.getAccess_token(), weiXinToken.getOpenid(),
                new DataCallback<ThirdLogin>() {
                    @Override
                    public void dataCallback(ThirdLogin thirdLogin) {
                        if (thirdLogin != null && weiXinToken != null) {
                            thirdLogin.setAccess_token(weiXinToken.getAccess_token());
                            thirdLogin.setToken_expire_at(weiXinToken.getExpires_in());
                            // An errcode of 0 marks success. Any other code shows errmsg as a
                            // toast, which requires the current activity to be a CoreActivity.
                            if (thirdLogin.getErrcode() == 0) { // 返回用户信息成功
                                thirdLogin.setThird_type_name("weixin");
                            } else {
                                ((CoreActivity) RuntimeData.getInstance().getCurrentActivity())
                                        .showToast(thirdLogin.getErrmsg());
                            }
                        }
                    }
                });
    }

    /**
     * Exchanges the authorization code for an access token, then logs in with it. Every failure is
     * shown as a toast on the current activity, which must be a CoreActivity.
     */
    public void loginWithCode(String code) {
        // 获取code后申请access token，再向服务器请求登录
        requestAccessToken(appId, appSecret, code, new DataCallback<WeiXinToken>() {
            @Override
            public void dataCallback(WeiXinToken token) {
                if (token != null) {
                    // An errcode of 0 means the token request succeeded. Only the token and openid
                    // are forwarded, and loginWithThirdParty fills in the rest.
                    if (token.getErrcode() == 0) {  // 返回access token成功
                        ThirdLogin thirdLogin = new ThirdLogin();
                        thirdLogin.setAccess_token(token.getAccess_token());
                        thirdLogin.setOpenid(token.getOpenid());
                        loginWithThirdParty(thirdLogin);
                    } else {
                        ((CoreActivity) RuntimeData.getInstance().getCurrentActivity()).showToast(token.getErrmsg());
                    }
                } else {
                    ((CoreActivity) RuntimeData.getInstance().getCurrentActivity()).showToast("");
                }
            }
        });
    }


    /**
     * 申请AccessToken
     */
    public void requestAccessToken(String appId, String appSecret, String code, DataCallback<WeiXinToken> callback) {
        // grant_type=authorization_code tells the endpoint to trade the code for an access token
        // together with the user's openid.
        String fullUrl = ACCESS_TOKEN_URL + "?appid=" + appId + "&secret="
                + appSecret + "&code=" + code + "&grant_type=authorization_code";
        // The response is parsed into a WeiXinToken and handed to callback.
        HTTPCaller.Instance().get(WeiXinToken.class, "getWeiXinAccessToken", fullUrl, RuntimeData.getInstance().getHeaders(), callback);
    }

    /**
     * 请求用户信息
     */
    public void requestUserInfo(String accessToken, String openid, DataCallback<ThirdLogin> callback) {
        String fullUrl = USER_INFO_URL + "?access_token=" + accessToken + "&openid=" + openid;
        HTTPCaller.Instance().get(ThirdLogin.class, "getWeiXinUserInfo", fullUrl, RuntimeData.getInstance().getHeaders(), callback);
    }

    /**
     * 是否安装微信客户端
     */
    public boolean isInstalled() {
        // This uses the API registered in the constructor, so it needs an instance from
        // getInstance.
        return api.isWXAppInstalled();
    }

    private JsCallback loginCallback = null;

    public void sendAuthRequest(JsCallback loginCallback) {
        // Each call replaces the stored callback. loginWithThirdParty passes whichever callback
        // was stored last.
        this.loginCallback = loginCallback;
        // 发送鉴权请求
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for permission to read the user's profile, not just the openid.
        req.scope = "snsapi_userinfo";
        // The current time in milliseconds serves as the request identifier.
        req.state = System.currentTimeMillis() + ""; // 用于识别请求
        Logger.debugTag("", req.state + "");
        api.sendReq(req);
    }

    private JsCallback momentsCallback = null;
    private JsCallback friendCallback = null;

    /**
     * mode true shares to Moments, the timeline scene. mode false shares to a chat session.
     */
    public void share(boolean mode, ShareB shareB) {
        // 封装Url
        WXWebpageObject mediaObject = new WXWebpageObject();
        mediaObject.webpageUrl = shareB.url;

        // 封装消息
        WXMediaMessage mediaMessage = new WXMediaMessage(mediaObject);
        mediaMessage.title = shareB.title;
        mediaMessage.description = shareB.content;
        // 封装缩略图
        mediaMessage.thumbData = compressThumb(shareB.getCompress_bitmap());

        // 封装请求
        SendMessageToWX.Req sendMessageToWX = new SendMessageToWX.Req();
        // The time in milliseconds identifies this share request in the SDK's response.
        sendMessageToWX.transaction = String.valueOf(System.currentTimeMillis());
        sendMessageToWX.message = mediaMessage;

        // Only one callback is held per scene, so a second share in the same scene before a result
        // replaces the earlier callback.
        if (mode) {
            momentsCallback = shareB.callback;
        } else {
            friendCallback = shareB.callback;
        }

        // true 发送朋友圈，false 发送给好友
        sendMessageToWX.scene = mode ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        api.sendReq(sendMessageToWX);
    }

    /**
     * Both pending callbacks get the same status and are then cleared, so each fires at most once.
     * If a Moments share and a friend share are both pending, a single result completes both.
     */
    public void onShareResult(int webCode) {
        if (momentsCallback != null) {
            WeexCallbackDataB weexCallbackDataB = new WeexCallbackDataB();
            weexCallbackDataB.setStatus(webCode);
            momentsCallback.invoke("app://share/wx/moments", weexCallbackDataB);
            momentsCallback = null;
        }

        if (friendCallback != null) {
            WeexCallbackDataB weexCallbackDataB = new WeexCallbackDataB();
            weexCallbackDataB.setStatus(webCode);
            friendCallback.invoke("app://share/wx/friend", weexCallbackDataB);
            friendCallback = null;
        }
    }

    /**
     * 使用第三方登录信息向服务器请求登录
     */
    public void loginWithThirdParty(ThirdLogin loginInfo) {
        // Sets the type name and app id here, overwriting whatever the caller set, then logs in
        // with the callback saved by sendAuthRequest.
        loginInfo.setThird_type_name("weixin");
        loginInfo.setAppid(RuntimeData.getInstance().getAppConfig().weChatConfig.appid);
        ControllerFacade.getAccountController().thirdPartyLogin(loginInfo, "app://login/wx", loginCallback);
    }

    /**
     * 下载分享图片线程
     */
    private class ThumbDownloadThread extends Thread {

        private String url;
        private Handler handler;

        public ThumbDownloadThread(String url, Handler handler) {
            this.url = url;
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                // Connects with a 6-second connect timeout and reads the response body as a
                // stream, with caching turned off.
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(6000);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.connect();

                Message message = this.handler.obtainMessage();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 2 decodes at half width and half height. For example, a
                // 1200x800 image becomes 600x400, a quarter of the pixels.
                options.inSampleSize = 2;
                Bitmap bitmap = BitmapFactory.decodeStream(
                        conn.getInputStream(), null, options);
                // 对下载的图片进行压缩
                message.obj = compressThumb(bitmap);
                // 图片下载压缩完毕，将压缩后的图片byte[]经handler发送回主线程中执行
                message.sendToTarget();
            } catch (Exception e) {
                // Any failure is only printed, including a null bitmap from an undecodable stream,
                // which makes compressThumb throw. No message reaches the handler in that case.
                e.printStackTrace();
            }
        }
    }
}
