/*
 * Drives an SMS-code phone login screen that also offers WeChat, QQ and Sina third-party entry
 * points. Text watchers on the phone and code fields turn the get-code and login buttons on and
 * off. Clicks validate the phone number and pass requests to a lazily created LoginPresenter.
 * Outcomes come back through the UserDetailView callbacks: hideUserDetail reports a sent code and
 * starts a 60-second resend countdown, and showUserDetail signs in to the Hyphenate chat if needed
 * before moving to MainActivity. Third-party authorization results return through onActivityResult
 * to ThirdManager.
 */
package com.ixbevan.app.oledu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.BaseActivity;
import com.app.controller.ControllerFacade;
import com.app.chat.listener.HyphenateManager;
import com.app.model.RuntimeData;
import com.app.model.RuntimeDataBase;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.ThirdAuthB;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.view.UserDetailView;
import com.ixbevan.app.oledu.presenter.LoginPresenter;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.umeng.loginshare.LoginListener;
import com.umeng.loginshare.ThirdManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

import lib.core.web.JsCallback;
import app.base.presenter.BasePresenter2;

import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements UserDetailView, View.OnClickListener {
    /**
     * Created once in getPresenter; login() and onClick read this field directly, so it must
     * already be set by the time they run.
     */
    private LoginPresenter presenter = null;
    private ImageView closeImage;
    private EditText accountEdit;
    private TextView goWxLoginText;
    private ImageView qqImage;
    private ImageView sinaImage;
    private TextView goLoginText;
    private TextView wxLoginText;
    /**
     * Panel holding the third-party login; tv_go_login hides it and shows phoneLayout instead.
     */
    private View wxLayout;
    private TextView protocolText;

    private TextView loginText;

    private View phoneLayout;

    private EditText verificationEdit;
    private TextView getVerifyText;

    /**
     * Static helper that makes the field focusable in touch mode, gives it focus and asks the
     * window to keep the soft keyboard shown. It is used after requesting an SMS code so the user
     * can type the code at once.
     */
    public static void focusInput(LoginActivity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();  // 设置焦点
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Applies the same phone rules as the get-code button (non-empty, exactly 11 characters) and
     * also requires a non-empty code. It stops with a toast at the first failure, and only then
     * shows progress and sends the login request. Example: "1381234567" (10 digits) stops with the
     * length toast.
     */
    private void login() {
        final String mobile = accountEdit.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showToast("手机号不能为空");
            return;
        }
        if (mobile.length() != 11) {
            showToast("手机号长度错误");
            return;
        }
        final String code = verificationEdit.getText().toString();
        if (TextUtils.isEmpty(code)) {
            showToast("验证码不能为空");
            return;
        }
        showProgress("正在登陆");
        presenter.loginWithSmsCode(mobile, code);
    }

    /**
     * Attached to accountEdit, so s is the phone text. The get-code button is active only when the
     * text has 11 characters and matches a mobile-number pattern: a leading 1, a second digit from
     * 3 to 9, then digits. Example: "13812345678" turns it pink-red and clickable, while
     * "12812345678" or any shorter text greys it out. The activity parameter is not used.
     */
    public void bindPhoneWatcher(final LoginActivity activity, EditText twoEditText) {
        twoEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // On its own the pattern accepts 7 to 11 characters (1 + 1 + 1 + 4..8); the length
                // check below narrows this to exactly 11.
                Pattern pattern = Pattern.compile("^1[3|4|5|6|7|8|9][0-9]\\d{4,8}$");
                boolean isMatch = pattern.matcher(accountEdit.getText().toString()).matches();
                if (s.length() == 11 && isMatch) {
                    getVerifyText.setClickable(true);
                    getVerifyText.setTextColor(0xFFFF818B);
                } else {
                    getVerifyText.setClickable(false);
                    getVerifyText.setTextColor(0xFF999999);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Every edit of the code field first disables the login button. afterTextChanged re-enables it
     * only when both fields are non-empty and the code has at least 4 characters, so "123" leaves
     * it disabled and "1234" enables it. Edits to the phone field alone do not touch the login
     * button.
     */
    public void bindCodeWatcher(final LoginActivity activity, EditText twoEditText) {
        twoEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                loginText.setBackgroundResource(R.drawable.shape_login_null);
                loginText.setClickable(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(verificationEdit.getText().toString()) &&
                        !TextUtils.isEmpty(accountEdit.getText().toString()) &&
                        verificationEdit.getText().length() > 3) {
                    loginText.setClickable(true);
                    loginText.setBackgroundResource(R.drawable.selector_button_maincolor_circle);
                }
            }
        });

    }

    /**
     * Looks up every view, routes their clicks to onClick and installs the two text watchers.
     */
    @Override
    protected void addViewAction() {
        super.addViewAction();

        closeImage = (ImageView) findViewById(R.id.imgView_close);
        accountEdit = (EditText) findViewById(R.id.edt_account);
        goWxLoginText = (TextView) findViewById(R.id.tv_go_wxlogin);
        qqImage = (ImageView) findViewById(R.id.img_login_qq);
        sinaImage = (ImageView) findViewById(R.id.img_login_sina);
        goLoginText = (TextView) findViewById(R.id.tv_go_login);
        wxLoginText = (TextView) findViewById(R.id.tv_wxlogin);
        wxLayout = findViewById(R.id.ll_wx);
        protocolText = (TextView) findViewById(R.id.txt_protocol);
        phoneLayout = findViewById(R.id.ll_phone);
        loginText = (TextView) findViewById(R.id.tv_login);
        verificationEdit = (EditText) findViewById(R.id.txt_verification);
        getVerifyText = (TextView) findViewById(R.id.txt_login_getverify);

        setTitle("登录");
        showLeftBack(this);

        // The HTML renders the consent prefix in grey and the agreement name underlined in darker
        // text; tapping anywhere on the text opens the agreement.
        protocolText.setText(Html.fromHtml("<font color=" + "#FF666666" + ">注册表示同意" +
                "<u><font color=" + "#FF2A2A2A" + ">用户协议和隐私政策"));
        protocolText.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        goWxLoginText.setOnClickListener(this);
        qqImage.setOnClickListener(this);
        sinaImage.setOnClickListener(this);
        goLoginText.setOnClickListener(this);
        wxLoginText.setOnClickListener(this);
        getVerifyText.setOnClickListener(this);
        loginText.setOnClickListener(this);
        // Must come after setOnClickListener, which on Android marks a view clickable. Reversing
        // the order would leave the button active while the phone field is empty.
        getVerifyText.setClickable(false);
        getVerifyText.setTextColor(0xFF999999);

        bindPhoneWatcher(this, accountEdit);
        bindCodeWatcher(this, verificationEdit);

        // For the same ordering reason, login starts disabled with the empty-state background
        // until the code watcher enables it.
        loginText.setBackgroundResource(R.drawable.shape_login_null);
        loginText.setClickable(false);

    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base call so any setup the base performs can find the
        // views.
        setContentView(R.layout.activity_login);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected BasePresenter2 getPresenter() {
        // Lazy creation keeps a single presenter instance for the life of the activity.
        if (null == presenter) {
            presenter = new LoginPresenter(this);
        }
        return presenter;
    }

    private JsCallback loginCallback = new JsCallback() {
        @Override
        public void onCallback(String url, JSONObject responseObject) {
            RuntimeData.getInstance().setLoginStatus(true);
            RuntimeDataBase.getInstance().setLoginStatus(true);
            finish();
        }
    };

    /**
     * Receives the logged-in user's detail. If the chat client has no earlier session, it logs in
     * to chat with the user id as a string and the chat password from the detail, then opens
     * MainActivity. With an existing session it goes straight to MainActivity. Both paths finish
     * this screen, so back does not return to login.
     */
    @Override
    public void showUserDetail(UserDetailP p) {
        if (!EMClient.getInstance().isLoggedInBefore()) {
            HyphenateManager.getInstance().login2(p.getId() + "", p.getIm_password(), new EMCallBack() {
                @Override
                public void onSuccess() {
                    goTo(MainActivity.class);
                    finish();
                }

                @Override
                public void onError(int i, String s) {
                    // As after the other logins, a failed chat login does not block entry;
                    // MainActivity signs in to the chat again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            goTo(MainActivity.class);
                            finish();
                        }
                    });
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });

        } else {
            goTo(MainActivity.class);
            finish();
        }
    }

    /**
     * Reports a sent code and locks the get-code button for 60 seconds, ticking once a second.
     * Example: with 59000 ms left the label reads "59秒". When the countdown ends, the button is
     * re-enabled only if the phone field still holds 11 characters; otherwise it stays disabled
     * and grey.
     */
    @Override
    public void hideUserDetail() {
        showToast("发送验证码成功");
        getVerifyText.setTextColor(Color.parseColor("#9B9B9B"));
        getVerifyText.setEnabled(false);
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getVerifyText.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                if (accountEdit.getText().toString().length()==11) {
                    getVerifyText.setText("获取验证码");
                    getVerifyText.setEnabled(true);
                    getVerifyText.setTextColor(Color.parseColor("#FF818B"));
                } else {
                    getVerifyText.setText("获取验证码");
                    getVerifyText.setEnabled(false);
                    getVerifyText.setTextColor(Color.parseColor("#999999"));
                }
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 451 is handled here: RESULT_OK closes this screen, and any other result
        // leaves it open. All other request codes go to ThirdManager, which completes the QQ,
        // WeChat or Sina authorization started in onClick.
        if (requestCode == 451) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else {
            ThirdManager.getInstance().LoginResult(this, requestCode, resultCode, data);
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches each wired view by its id.
        int id = v.getId();
        // Left title button and its arrow, both wired up by showLeftBack(this).
        if (id == R.id.view_top_left || id == R.id.iv_top_left) {
            finish();
        } else if (id == R.id.txt_login_getverify) {
            String mobile = accountEdit.getText().toString();
            if (TextUtils.isEmpty(mobile)) {
                showToast("手机号不能为空");
                return;
            }
            if (mobile.length() != 11) {
                showToast("手机号长度错误");
                return;
            }
            presenter.requestSmsCode(mobile);
            focusInput(LoginActivity.this, verificationEdit);

        } else if (id == R.id.tv_login) {
            login();

        } else if (id == R.id.imgView_close) {
            // Clearing the text fires the phone watcher, which greys out the get-code button
            // again.
            accountEdit.setText("");
            accountEdit.setHint("请输入账号");

        } else if (id == R.id.tv_wxlogin) {
            // Both WeChat entries start the same authorization. On success only a toast is shown,
            // and the result data comes back through onActivityResult.
            ThirdManager.getInstance().LoginInfo(this, SHARE_MEDIA.WEIXIN, new LoginListener() {
                @Override
                public void successLogin(ThirdAuthB bean) {
                    showToast("授权成功");
                }
            });

        } else if (id == R.id.txt_protocol) {
            ControllerFacade.getAccountController().openUrl("url://m/product_channels/reg_agreement");

        } else if (id == R.id.tv_go_login) {
            // Switches from the WeChat panel to the phone-and-code panel.
            phoneLayout.setVisibility(View.VISIBLE);
            wxLayout.setVisibility(View.GONE);

        } else if (id == R.id.tv_go_wxlogin) {
            ThirdManager.getInstance().LoginInfo(this, SHARE_MEDIA.WEIXIN, new LoginListener() {
                @Override
                public void successLogin(ThirdAuthB bean) {
                    showToast("授权成功");
                }
            });

        } else if (id == R.id.img_login_qq) {
            // QQ and Sina follow the same pattern, each with its own platform constant.
            ThirdManager.getInstance().LoginInfo(this, SHARE_MEDIA.QQ, new LoginListener() {
                @Override
                public void successLogin(ThirdAuthB bean) {
                    showToast("授权成功");
                }
            });

        } else if (id == R.id.img_login_sina) {
            ThirdManager.getInstance().LoginInfo(this, SHARE_MEDIA.SINA, new LoginListener() {
                @Override
                public void successLogin(ThirdAuthB bean) {
                    showToast("授权成功");
                }
            });

        }
    }

}
