/*
 * Runs the login screen, which offers a one-tap carrier login, QQ, WeChat and Weibo logins, and a
 * phone login. onCreateContent binds the views, then builds the one-tap helper and its token
 * listener in setupAuthSdk, then wires the clicks and creates the privacy dialog. Every login path
 * first requires the terms checkbox to be ticked. Results come back through LoginPresenter2 into
 * the ProfileView callbacks, which then open MainActivity, a bind-mobile page or an error URL.
 * Pages started with request code 451 close this activity when they return RESULT_OK.
 */
package com.ixbevan.app.oledu.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.activity.YWBaseActivity;
import com.app.controller.ControllerFacade;
import com.app.dialog.PrivacyPolicyDialog;
import com.app.form.UserForm;
import com.app.chat.listener.HyphenateManager;
import com.app.model.RuntimeData;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.ThirdAuthB;
import com.app.util.CacheStore;
import com.app.utils.AppUtils;
import com.app.yuewangame.LoginRegistActivity;
import com.app.yuewangame.LoginbindMobileActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.LoginPresenter2;
import com.ixbevan.app.oledu.view.ProfileView;
import com.hyphenate.EMCallBack;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.umeng.loginshare.LoginListener;
import com.umeng.loginshare.ThirdManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.base.presenter.BasePresenter2;
import framework.core.task.TaskExecutor;
import framework.core.task.TokenUploader;

/**
 * 第三方授权流程
 */
public class ThirdAuthActivity extends YWBaseActivity implements ProfileView, View.OnClickListener {

    /**
     * Created lazily by getPresenter and used for all login calls and for temp data on the app
     * controller.
     */
    private LoginPresenter2 mPresenter;
    private Button btnLogin;
    private ImageView qqLogin, wxLogin, weiBoLogin;
    private ImageView mTextOtherMethod;
    private TextView txtTerms;
    private CheckBox checkBox;
    private TextView txtYinsi;
    private TextView tvBack;
    private View layoutMenuItem;
    // 记住登录方式，1：微信 2：QQ 3：微博 4：手机
    private int loginType = 0;
    private TextView txtRecord1;
    private TextView txtRecord2;
    private TextView txtRecord3;
    private TextView txtRecord4;

    // 一键登录 授权管理器
    private PhoneNumberAuthHelper mAuthHelper;
    // 获取 token 的监听
    private TokenResultListener mTokenResultListener;

    //一键登录按钮上次点击的时间戳，用于判断快速连续点击
    private long lastClickTime4Third = 0;

    /**
     * Never read or written in this class.
     */
    private Object thirdAuthData;
    private TextView tvLabel;
    private View statusView;
    private PrivacyPolicyDialog dialog;

    /**
     * Marks the action as a login in temp data before opening the bind-mobile page. Request code
     * 451 makes onActivityResult finish this screen when that page returns RESULT_OK.
     */
    private void goToBindMobileLogin() {
        mPresenter.getAppController().putTempData("action_type", "login");
        goToForResult(LoginbindMobileActivity.class, 451);
    }

    /**
     * Each social icon carries its SHARE_MEDIA as a tag. onClick casts the tag back to choose the
     * platform, so the icons share one handler.
     */
    private void bindClickListeners() {
        btnLogin.setOnClickListener(this);
        qqLogin.setTag(SHARE_MEDIA.QQ);
        weiBoLogin.setTag(SHARE_MEDIA.SINA);
        wxLogin.setTag(SHARE_MEDIA.WEIXIN);
        qqLogin.setOnClickListener(this);
        weiBoLogin.setOnClickListener(this);
        wxLogin.setOnClickListener(this);

        txtYinsi.setOnClickListener(this);
        txtTerms.setOnClickListener(this);
        mTextOtherMethod.setOnClickListener(this);
        tvBack.setOnClickListener(this);
    }

    /* 自定义授权页面 UI 效果 */
    private void configAuthUi() {
        // Clears earlier XML and view configs first, so that repeated calls do not stack extra
        // layouts on the auth page.
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();
        int sdk_int = Build.VERSION.SDK_INT;
        // Android 8.0 使用单独的屏幕方向
        int orientation;
        // API level 26 gets SCREEN_ORIENTATION_BEHIND, and every other level gets sensor portrait.
        // This follows the Android 8.0 rule in the comment above.
        if (sdk_int == 26) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }

        //设置自定义UI布局
        mAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.custom_full_port, new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        // In the custom layout, the back button only closes the auth page. The
                        // switch button closes it and then falls back to the bind-mobile flow.
                        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mAuthHelper.quitLoginPage();
                            }
                        });
                        findViewById(R.id.tv_switch).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mAuthHelper.quitLoginPage();
                                goToBindMobileLogin();
                            }
                        });
                    }
                }).build());
        //AuthUIConfig的隐私语自定义
        mAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setAppPrivacyOne("用户协议", RuntimeData.getInstance().getURL("/m/product_channels/user_agreement") + "?" + RuntimeData.getInstance().getCommonFieldString())
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#002E00"))
                .setNavHidden(true)
                .setLogoHidden(true)
                .setSloganHidden(true)
                .setSwitchAccHidden(true)
                .setPrivacyState(false)
                .setCheckboxHidden(false)
                .setLightColor(true)
                .setStatusBarColor(Color.TRANSPARENT)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                .setWebNavTextSize(20)
                .setNumberSize(20)
                .setNumberColor(Color.WHITE)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setLogoImgPath("ic_launcher")
                .setLogBtnBackgroundPath("shape_third_login")
                .setScreenOrientation(orientation)
                .create());
    }


    private void setTermsText() {
        // Colours the user-terms phrase inside the existing terms text, so the layout's text must
        // already contain that string resource.
        int color_target = getResources().getColor(R.color.color_sure_dialog);

        txtTerms.setText(AppUtils.highlightText(color_target, txtTerms.getText().toString(), getString(R.string.string_third_user_terms)));
    }

    /**
     * 请求获取登录Token, 获取的过程中会启动授权页
     */
    private void startTokenRequest() {
        // Fetches the helper again with the application context and the listener stored by
        // setupAuthSdk. setupAuthSdk must therefore have run first, or the listener here is null.
        mAuthHelper = PhoneNumberAuthHelper.getInstance(getApplicationContext(), mTokenResultListener);
        // 请求取号和拉起授权页
        requestLoginToken(1000 * 5);
    }

    /**
     * Must run right after setContentView, because every field here comes from findViewById on
     * activity_thirdauth.
     */
    private void initView() {
        statusView = findViewById(R.id.statusView);
        btnLogin = (Button) findViewById(R.id.btn_login);
        tvLabel = (TextView) findViewById(R.id.txt_third_tag);
        tvBack = findViewById(R.id.tv_regist_check);
        layoutMenuItem = findViewById(R.id.layout_third_login_menu);
        qqLogin = (ImageView) findViewById(R.id.txt_qq_login);
        weiBoLogin = (ImageView) findViewById(R.id.txt_weibo_login);
        wxLogin = (ImageView) findViewById(R.id.txt_wx_login);
        mTextOtherMethod = (ImageView) findViewById(R.id.txt_phone_login);
        txtTerms = (TextView) findViewById(R.id.txt_third_terms);
        checkBox = (CheckBox) findViewById(R.id.check_box);
        txtYinsi = (TextView) findViewById(R.id.txt_yinsi_terms);
        txtRecord1 = findViewById(R.id.txt_record_1);
        txtRecord2 = findViewById(R.id.txt_record_2);
        txtRecord3 = findViewById(R.id.txt_record_3);
        txtRecord4 = findViewById(R.id.txt_record_4);
        loginType = CacheStore.getInstance().getInt("third_auth_record");
        Log.d("record", "==" + loginType);
        // Shows only the marker that matches the cached type, from 1 (WeChat) to 4 (phone). A
        // value of 0 or any other value shows no marker.
        if (loginType == 1) {
            txtRecord1.setVisibility(View.VISIBLE);

        } else if (loginType == 2) {
            txtRecord2.setVisibility(View.VISIBLE);

        } else if (loginType == 3) {
            txtRecord3.setVisibility(View.VISIBLE);

        } else if (loginType == 4) {
            txtRecord4.setVisibility(View.VISIBLE);

        }
        // Tapping this label reveals the social-login menu. The social icons ignore taps until the
        // menu is visible.
        tvLabel.setOnClickListener(this);
    }


    @Override
    public void showProfileError(String msg) {
        // Treats the message as a URL to open, then closes the login screen.
        ControllerFacade.getAccountController().openUrl(msg);
        finish();
    }

    /**
     * 获取登录的token
     *
     * @param timeOut 超时数值
     */
    public void requestLoginToken(int timeOut) {
        mAuthHelper.getLoginToken(this, timeOut); //在 TokenResultListener 的 onTokenSuccess 或者 onTokenFailed 回调中返回登录token 或失败原因。
        // The progress indicator stays up until a token callback calls hideProgress.
        showProgress("正在唤起授权页");
    }


    public void uploadLoginToken(final String token) {
        // 在后台处理 token，完成后在主线程关闭授权页
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                TokenUploader.upload(token);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAuthHelper.quitLoginPage();
                    }
                });
            }
        });
    }

    /**
     * 配置 SDK
     */
    public void setupAuthSdk(String secert) {
        // Keeps the listener in mTokenResultListener so that startTokenRequest can fetch the
        // helper again with the same callbacks.
        mAuthHelper = PhoneNumberAuthHelper.getInstance(this, mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(final String s) {
                hideProgress();
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // Only code 600000 triggers an action. Its token is both uploaded and sent to
                    // mPresenter.login. Code 600001 is only logged, and other codes are ignored.
                    if ("600001".equals(tokenRet.getCode())) {
                        Log.i("TAG", "唤起授权页成功：" + s);
                    }
                    if ("600000".equals(tokenRet.getCode())) {
                        Log.i("TAG", "获取token成功：" + s);
                        uploadLoginToken(tokenRet.getToken());
                        mPresenter.login(tokenRet.getToken());

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onTokenFailed(String s) {
                Log.e(TAG, "获取token失败：" + s);
                hideProgress();
                // Any token failure, including the timeout, falls back to the bind-mobile login
                // page.
                goToBindMobileLogin();
            }
        });

        mAuthHelper.getReporter().setLoggerEnable(true);
        //设置sdk的密钥
        mAuthHelper.setAuthSDKInfo(secert);

        // Must run after setAuthSDKInfo, because configAuthUi uses the helper assigned just above.
        configAuthUi();
    }

    @Override
    public void showProfileDetail(UserDetailP detail) {
        // A detail result leads to the bind-mobile page rather than the main screen.
        goToBindMobileLogin();
    }

    @Override
    public void hideProfile() {
        ThirdManager.getInstance().showDialog(false);
        // Clears the task stack, so pressing back from MainActivity cannot return to this login
        // screen.
        goTo(MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
    }

    @Override
    protected BasePresenter2 getPresenter() {
        if (mPresenter == null) {
            mPresenter = new LoginPresenter2(this);
        }
        return mPresenter;
    }

    @Override
    public void showProfileSummary(final UserDetailP profile) {
        ThirdManager.getInstance().showDialog(false);

        // In check-version mode, only the Hyphenate IM login is tried. Success, error or a missing
        // IM password all end in MainActivity with RESULT_OK.
        if (RuntimeData.getInstance().isCheckVersion()) {
            //审核版本，只走环信登陆
            if (TextUtils.isEmpty(profile.getIm_password())) {
                goTo(MainActivity.class);
                setResult(RESULT_OK);
                finish();
            } else {
                HyphenateManager.getInstance().login2(profile.getId() + "", profile.getIm_password(), new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        goTo(MainActivity.class);
                        setResult(RESULT_OK);
                        finish();

                    }

                    @Override
                    public void onError(int i, String s) {
                        // The error callback posts the navigation to the UI thread before starting
                        // the activity and finishing.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                goTo(MainActivity.class);
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
            }
        } else {
            // An empty error URL means success. A positive register_room_id, for example 12, is
            // carried in a UserForm with click_from "register", so MainActivity can open that
            // room.
            if (TextUtils.isEmpty(profile.getError_url())) {
                if (profile.getRegister_room_id() > 0) {
                    UserForm form = new UserForm();
                    form.room_id = profile.getRegister_room_id();
                    form.click_from = "register";
                    goTo(MainActivity.class, form);
                } else {
                    goTo(MainActivity.class);
                }
                setResult(RESULT_OK);
                finish();
            } else {
                // A non-empty error URL is opened in place of the main screen, yet the result is
                // still RESULT_OK.
                ControllerFacade.getAccountController().openUrl(profile.getError_url());
                setResult(RESULT_OK);
                finish();
            }
        }


    }

    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 451 is shared by the bind-mobile and phone-login pages, so a RESULT_OK from either
        // closes this screen. Every other result goes to ThirdManager so the social SDK can finish
        // its own auth round trip.
        if (requestCode == 451 && resultCode == RESULT_OK) {
            finish();
        } else {
            ThirdManager.getInstance().LoginResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_login) {
            // An unticked checkbox shows the privacy dialog instead of logging in. The isAdded
            // check stops a second copy when the user taps twice.
            if (!checkBox.isChecked()) {
                if (!dialog.isAdded())
                    dialog.show(getSupportFragmentManager(), "LoginPricyDialog");
                return;
            }
            boolean isFastClick = false;

            // A click within 2500 ms of the last accepted click counts as a repeat. For example,
            // clicks at t=10000 and t=12000 differ by 2000, so the second one goes to bind-mobile
            // login.
            if (lastClickTime4Third != 0 && (System.currentTimeMillis() - lastClickTime4Third) <= 2500) {
                isFastClick = true;

            }
            if (isFastClick) {
                goToBindMobileLogin();
            } else {
                if (mAuthHelper != null) {
                    showProgress("", false);
                    startTokenRequest();
                }
                // The timestamp updates only on an accepted click, so a repeated tap does not
                // restart the 2500 ms window.
                lastClickTime4Third = System.currentTimeMillis();
            }
            // The button is disabled in both branches. onResume enables it again when the user
            // comes back to this screen.
            btnLogin.setClickable(false);
        } else if (id == R.id.txt_qq_login || id == R.id.txt_weibo_login || id == R.id.txt_wx_login) {

            if (!checkBox.isChecked()) {
                if (!dialog.isAdded())
                    dialog.show(getSupportFragmentManager(), "LoginPricyDialog");
                return;
            }
            // Social icons do nothing until the hidden menu has been revealed through the label
            // click.
            if (layoutMenuItem.getVisibility() != View.VISIBLE) {
                return;
            }
            // Sets loginType and the "not installed" toast text for the platform. An unmatched tag
            // would leave toastTitle null.
            SHARE_MEDIA loginform = (SHARE_MEDIA) v.getTag();
            String toastTitle = null;
            if (loginform.equals(SHARE_MEDIA.WEIXIN)) {
                loginType = 1;
                toastTitle = "请先安装微信";
            } else if (loginform.equals(SHARE_MEDIA.QQ)) {
                loginType = 2;
                toastTitle = "请先安装QQ";
            } else if (loginform.equals(SHARE_MEDIA.SINA)) {
                loginType = 3;
                toastTitle = "请先安装微博";
            }
            // The SDK login starts only when the platform app is installed. Otherwise only a long
            // toast is shown.
            boolean isInstallApp = ThirdManager.getInstance().installApp(ThirdAuthActivity.this, loginform);
            if (isInstallApp) {
                ThirdManager.getInstance().LoginInfo(this, (SHARE_MEDIA) v.getTag(), new LoginListener() {
                    @Override
                    public void successLogin(ThirdAuthB thirdAuth) {
                        // Shows ThirdManager's dialog before the presenter request.
                        // requestDataFail, hideProfile and showProfileSummary hide it again.
                        ThirdManager.getInstance().showDialog(true);
                        mPresenter.thirdPartyLogin(thirdAuth, loginType);
                    }
                });
            } else {
                Toast.makeText(this.getApplicationContext(), toastTitle, Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.txt_yinsi_terms) {
            ControllerFacade.getAccountController().openWebPage("/m/product_channels/privacy_agreement", true);
        } else if (id == R.id.txt_third_terms) {
            ControllerFacade.getAccountController().openWebPage("/m/product_channels/user_agreement", true);
        } else if (id == R.id.txt_phone_login) {
            if (!checkBox.isChecked()) {
                if (!dialog.isAdded())
                    dialog.show(getSupportFragmentManager(), "LoginPricyDialog");
                return;
            }
            // Records the phone type and disables the icon until onResume. A double tap therefore
            // cannot open the phone-login page twice.
            loginType = 4;
            mPresenter.getAppController().putTempData("action_type", "login");
            goToForResult(LoginRegistActivity.class, 451);
            mTextOtherMethod.setClickable(false);
        } else if (id == R.id.txt_third_tag) {
            layoutMenuItem.setVisibility(View.VISIBLE);
        } else if (id == R.id.tv_regist_check) {
            // The text next to the checkbox toggles it, giving a larger tap target.
            checkBox.setChecked(!checkBox.isChecked());
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before super.onCreateContent and initView, so the views exist when
        // they are looked up.
        setContentView(R.layout.activity_thirdauth);
        super.onCreateContent(savedInstanceState);
        initView();

        // The status bar spacer view comes from the layout bound in initView, so this call must
        // follow it.
        ImmersionBar.with(this)
                .statusBarView(R.id.statusView)
                .statusBarDarkFont(true).init();
        String sdk_str = "YOUR_AUTH_SDK_SECRET";
        // Creates mAuthHelper. The btn_login branch of onClick only starts a token request when
        // this helper is not null.
        setupAuthSdk(sdk_str);

        bindClickListeners();
        // The dialog is built after the listeners are bound. Clicks can only arrive once
        // onCreateContent has returned, so it already exists by then.
        dialog = new PrivacyPolicyDialog();
        dialog.setAgreeListener(new PrivacyPolicyDialog.AgreeListener() {
            @Override
            public void onAgree() {
                // Agreeing in the dialog only ticks the box, so the user must tap the login option
                // again to continue.
                checkBox.setChecked(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets ThirdManager drop its hold on this activity when the screen is destroyed.
        ThirdManager.getInstance().releaseManager(ThirdAuthActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes the setClickable(false) calls from onClick, so the buttons work again after
        // returning from another page or from the auth page.
        btnLogin.setClickable(true);
        mTextOtherMethod.setClickable(true);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void requestDataFail(String error) {
        // Shows the error as a toast and hides the dialog opened in successLogin, leaving the user
        // on this screen to try again.
        showToast(error);
        ThirdManager.getInstance().showDialog(false);

    }

}
