/*
 * Shows a bottom-sheet share dialog for a piece of content picked by a share type and a target id.
 * On construction it asks the course controller for share info. The reply fills the shared ShareB
 * and sets the commission shown in the title. Each button sets a channel code and then copies a
 * link, opens an invitation card, or shares to WeChat. The WeChat shares first prepare an icon
 * bitmap. When a share finishes, shareCallback reports the channel, the history id and success to
 * the server through recordShare. The SpacerView methods forward to the current activity.
 */
package com.ixbevan.app.oledu.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.SimpleCoreActivity;
import com.app.activity.WebActivity;
import com.app.controller.ControllerFacade;
import com.app.controller.CourseController;
import com.app.controller.DataCallback;
import com.app.controller.UrlController;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.form.WebForm;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.ShareInfoB;
import com.app.utils.AppUtils;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.view.SpacerView;

import common.image.loader.ImageLoader;
import wechat.WeChatShare;
import lib.core.web.JsCallback;

import java.io.ByteArrayOutputStream;

public class ShareDialog2 extends Dialog implements SpacerView {

    /**
     * Taken from RuntimeData's current activity, so the dialog must be built while a
     * SimpleCoreActivity is in front; otherwise the cast throws.
     */
    private SimpleCoreActivity activity;

    private TextView titleText;

    private CourseController controller;
    private ImageLoader imageLoader;
    private Bitmap scaledIcon;
    /**
     * Created in initView and filled in stages: text and url come from loadShareInfo, and the
     * bitmaps come from prepareIcon.
     */
    private ShareB shareData;

    /**
     * Set by the button handlers before a share, so shareCallback reports the channel of the last
     * tapped button.
     */
    private int channel;
    /**
     * Comes from the share-info reply and is used both in the invitation-card url and in
     * recordShare.
     */
    private int historyId;

    private WeChatShare shareHelper = null;

    /**
     * Stays "0" until share info arrives, so the title first reads with a zero commission.
     */
    private String commission = "0";

    /**
     * Uses the bottom_dialog theme by default.
     */
    public ShareDialog2(Context context, int shareType,int targetId) {
        this(context, R.style.bottom_dialog, shareType,targetId);
    }

    public ShareDialog2(Context context, int themeResId, int shareType,int targetId) {
        super(context, themeResId);
        if (controller == null) controller = ControllerFacade.getCourseController();
        initView(shareType,targetId);
        imageLoader = new ImageLoader(-1);
    }

    /**
     * Places the window at the bottom at full width and content height. It then starts the
     * share-info request and wires every share button to one listener.
     */
    @SuppressLint("SetTextI18n")
    private void initView(int shareType,int targetId) {

        activity = (SimpleCoreActivity) RuntimeData.getInstance().getCurrentActivity();
        this.setContentView(R.layout.dialog_share_kaola);
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);

        shareData = new ShareB();
        shareData.callback = shareCallback;
        // The request is asynchronous; the title written below is replaced when the reply arrives.
        loadShareInfo(shareType, targetId);

        titleText = (TextView) findViewById(R.id.tv_share_title);
        titleText.setText(activity.getString(R.string.share) + commission + activity.getString(R.string.share_yuan));
        findViewById(R.id.tv_qq).setOnClickListener(clickListener);
        findViewById(R.id.tv_sina).setOnClickListener(clickListener);
        findViewById(R.id.tv_wechat).setOnClickListener(clickListener);
        findViewById(R.id.tv_qq_space).setOnClickListener(clickListener);
        findViewById(R.id.tv_copy_link).setOnClickListener(clickListener);
        findViewById(R.id.tv_share_cancel).setOnClickListener(clickListener);
        findViewById(R.id.tv_wechat_friend).setOnClickListener(clickListener);
        findViewById(R.id.tv_invitation_card).setOnClickListener(clickListener);
    }

    /**
     * Fills both bitmaps of shareData and then reports true. A url that is empty, or that fails to
     * load, falls back to the launcher icon. The callback therefore always receives true.
     */
    public void prepareIcon(String icon, final DataCallback<Boolean> callback) {
        if (!TextUtils.isEmpty(icon)){
            imageLoader.loadBitmap(icon, new DataCallback<Bitmap>() {
                @Override
                public void dataCallback(Bitmap object) {
                    super.dataCallback(object);
                    if (object != null) {
                        // The compressed thumbnail is a 100x100 scaled copy, while the full image
                        // is kept as it loaded.
                        scaledIcon = Bitmap.createScaledBitmap(object, 100, 100, true);
                        shareData.setImg_bitmap(object);
                        shareData.setCompress_bitmap(scaledIcon);
                        callback.dataCallback(true);
                    } else {
                        prepareDefaultIcon(callback);
                    }
                }
            });
        }else {
            prepareDefaultIcon(callback);
        }
    }

    /**
     * PNG compression is lossless and ignores the quality value 20, so the decoded copy has the
     * same pixels as the launcher icon.
     */
    private void prepareDefaultIcon(DataCallback<Boolean> callback) {
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 20, baos);
        byte[] bytes = baos.toByteArray();
        Bitmap scaledBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        shareData.setImg_bitmap(bitmap);
        shareData.setCompress_bitmap(scaledBitmap);
        callback.dataCallback(true);
    }

    /** 获取分享信息 */
    public void loadShareInfo(int shareType,int targetId) {
        // On success, each non-empty field of the reply overwrites the matching shareData field.
        // Empty fields keep their earlier values.
        controller.loadShareInfo(
                shareType,targetId,
                new DataCallback<ShareInfoB>() {
                    @Override
                    public void dataCallback(ShareInfoB object) {
                        super.dataCallback(object);
                        if (object != null && object.getError_code() == 0) {
                            if (!TextUtils.isEmpty(object.getDescription())) {
                                shareData.content = object.getDescription();
                            }
                            if (!TextUtils.isEmpty(object.getTitle())) {
                                shareData.title = object.getTitle();
                            }
                            if (!TextUtils.isEmpty(object.getUrl())) {
                                shareData.url = object.getUrl();
                            }
                            if (!TextUtils.isEmpty(object.getImage_url())) {
                                shareData.icon = object.getImage_url();
                            }
                            // String.valueOf of an int is never empty, so a successful reply
                            // always sets historyId.
                            if (!TextUtils.isEmpty(String.valueOf(object.getId()))) {
                                historyId =  object.getId();
                            }
                            // The commission is taken whenever both type and commission are
                            // present. Type "1" uses the course share prefix and "2" the series
                            // share prefix. Any other type leaves the title text unchanged.
                            if (!TextUtils.isEmpty(object.getType())&&!TextUtils.isEmpty(object.getCommission())) {
                                commission = object.getCommission();
                                if (object.getType().equals("1")){
                                    titleText.setText(activity.getString(R.string.share) + commission + activity.getString(R.string.share_yuan));
                                }else if (object.getType().equals("2")){
                                    titleText.setText(activity.getString(R.string.series_share) + commission + activity.getString(R.string.share_yuan));
                                }
                            }
                        } else if (object != null) {
                            // A reply with a non-zero error code shows its reason; a null reply
                            // shows a generic failure message.
                            showToast(object.getError_reason());
                        } else {
                            showToast("拉取分享信息失败");
                        }
                    }
                });

    }

    /**
     * Sends 1 for success or 0 for cancel, together with the current historyId and channel. The
     * server's response is not used.
     */
    public void recordShare(int success){
        controller.submitShareResult(historyId, channel , success, new DataCallback<ProductListP>() {
            @Override
            public void dataCallback(ProductListP object) {
                super.dataCallback(object);

            }
        });
    }

    /**
     * Handed to ShareB as its callback. It stores the returned uri and treats status 0 as success,
     * anything else as cancel. Each outcome is recorded through recordShare.
     */
    private JsCallback shareCallback = new JsCallback() {
        @Override
        public void onResult(String s, JSONObject jsonObject) {
            shareData.setUri(s);
            if (0 == jsonObject.getInteger("status")) {
                showToast("分享成功");
                recordShare(1);
            } else {
                showToast("分享取消");
                recordShare(0);
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.tv_copy_link: // 复制链接
                    // The copy-link case sets channel 6 but does not call recordShare itself.
                    channel = 6;
                    AppUtils.copyToClipboard(shareData.url,activity);
                    showToast("已复制到剪切板");
                    break;
                case R.id.tv_invitation_card:
                    String url = "url://m/shares/invitation_card?share_history_id=";
                    url = url.replace("url://", "");
                    url += historyId;
                    url = UrlController.getInstance().getFullUrl(url);
                    channel = 7;

                    WebForm webForm = new WebForm();
                    webForm.setUrl(url);
                    activity.goTo(WebActivity.class,webForm);
                    break;
                // The qq case only records channel 4. The sina and qq-space buttons have no case,
                // so tapping them does nothing here.
                case R.id.tv_qq:
                    channel = 4;
                    break;
                case R.id.tv_share_cancel:
                    dismiss();
                    break;
                case R.id.tv_wechat:
                    // The channel is set before the async icon step, so the share result is
                    // recorded under channel 1.
                    channel =1;
                    prepareIcon(shareData.icon, new DataCallback<Boolean>() {
                        @Override
                        public void dataCallback(Boolean object) {
                            super.dataCallback(object);
                            // The WeChatShare helper is created on first use and reused by both
                            // WeChat buttons.
                            if (null == shareHelper) {
                                shareHelper = WeChatShare.getInstance(activity);
                            }
                            // If WeChat is missing, the user gets a toast and no share starts.
                            if (shareHelper.isInstalled()) {
                                if(null!=shareData) {
                                    shareHelper.share(false,shareData);
                                }else {
                                    showToast(activity.getString(R.string.share_fail));
                                }
                            } else {
                                showToast(R.string.micro_channel_installed);
                            }
                        }
                    });

                    break;
                case R.id.tv_wechat_friend:
                    // This case matches the one above, except that it records channel 2 and passes
                    // true to share.
                    channel =2;
                    prepareIcon(shareData.icon, new DataCallback<Boolean>() {
                        @Override
                        public void dataCallback(Boolean object) {
                            super.dataCallback(object);
                            if (null == shareHelper) {
                                shareHelper = WeChatShare.getInstance(activity);
                            }
                            if (shareHelper.isInstalled()) {
                                if(null!=shareData) {
                                    shareHelper.share(true,shareData);
                                }else {
                                    showToast(activity.getString(R.string.share_fail));
                                }

                            } else {
                                showToast(R.string.micro_channel_installed);
                            }
                        }
                    });
                    break;
            }
        }
    };

    /**
     * The SpacerView methods all delegate to the activity, so the controller's feedback shows up
     * in the host screen.
     */
    @Override
    public void netUnable() {
        activity.netUnable();
    }

    @Override
    public void netUnablePrompt() {
        activity.netUnablePrompt();
    }

    @Override
    public void requestDataFail(String message) {
        activity.requestDataFail(message);
    }

    @Override
    public void requestDataFinish() {
        activity.requestDataFinish();
    }

    @Override
    public void showToast(String text) {
        activity.showToast(text);
    }

    @Override
    public void showToast(int resId) {
        activity.showToast(resId);
    }

    @Override
    public void startRequestData() {
        activity.startRequestData();
    }
}
