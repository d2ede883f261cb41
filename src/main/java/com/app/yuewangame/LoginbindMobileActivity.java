/*
 * Runs the phone-and-SMS-code screen, which either logs in or binds a phone number depending on
 * the "action_type" temp data read through the presenter's controller. onCreateContent inflates
 * the layout, initView finds the views and wires the toolbar, and setupListeners picks the mode.
 * Requesting a code calls sendLoginCode, and the presenter's dismissDialog callback then starts a
 * 60-second resend countdown. Submitting calls loginByPhone, or loginWithForm with the LoginForm
 * screen parameter. Results return through showProfile, showOtherProfile or onRefreshDone, which
 * route to the main screen, an error URL or the multi-account screen. countDownTimer is set by
 * startCountDown and cancelled in onDestroy.
 */
package com.app.yuewangame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.app.activity.YWBaseActivity;
import com.app.controller.ControllerFacade;
import com.app.form.LoginForm;
import com.app.form.UserForm;
import com.app.chat.listener.HyphenateManager;
import com.app.model.RuntimeData;
import com.app.model.protocol.UserDetailP;
import com.app.yuewangame.presenter.LoginPresenter;
import com.app.yuewangame.view.ProfileDetailView;
import com.gyf.immersionbar.ImmersionBar;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.activity.MainActivity;
import com.hyphenate.EMCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class LoginbindMobileActivity extends YWBaseActivity implements OnClickListener, ProfileDetailView, TextWatcher {
    /**
     * Only a default; setupListeners overwrites it from the temp data.
     */
    private String actionType = "login";
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView getCodeText;
    private Button submitButton;
    private ImageButton phoneClearButton;
    private LoginPresenter presenter;
    private CountDownTimer countDownTimer;

    private void setupListeners() {
        submitButton.setClickable(false);
        submitButton.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        phoneClearButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(this);
        codeEdit.addTextChangedListener(this);
        // A null or empty value falls back to "login". Any other value, not just one particular
        // string, switches the screen to bind mode.
        actionType = (String) presenter.getController().getTempData("action_type", true);
        if (TextUtils.isEmpty(actionType)) {
            actionType = "login";
        }
        if (actionType.equals("login")) {
            submitButton.setText("登录");
        } else {
            // Bind mode reveals the extra tip and relabels the submit button; login mode only sets
            // the label.
            findViewById(R.id.tv_bind_tip).setVisibility(View.VISIBLE);
            submitButton.setText("绑定手机");
        }
    }

    private void onBackClick(View i){
        finish();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void initView() {
        phoneEdit = findViewById(R.id.edt_bind_phone);
        codeEdit = findViewById(R.id.edt_bind_code);
        getCodeText = findViewById(R.id.txt_get_code);
        submitButton = findViewById(R.id.btn_bind_submit);
        phoneClearButton = findViewById(R.id.img_bind_phone_clear);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The toolbar's navigation icon closes the screen through onBackClick.
        toolbar.setNavigationOnClickListener(
                (view) -> {
                    onBackClick(view);
                });
        // Must run after the lookups above, because it attaches listeners to these views and reads
        // the mode through the presenter.
        setupListeners();
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    /**
     * Empties both fields, which fires afterTextChanged and so disables submit and hides the phone
     * clear button.
     */
    public void clearInputs() {
        phoneEdit.setText("");
        codeEdit.setText("");
    }

    /**
     * Counts down 60000 ms in 1000 ms steps. Each tick keeps the resend text unclickable and
     * grayed, and onFinish restores the clickable purple "获取验证码" label.
     */
    public void startCountDown() {
        countDownTimer = new CountDownTimer(1 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the seconds, so 59999 ms left shows as 59.
                getCodeText.setText("重发" + "(" + millisUntilFinished / 1000 + ")" + "秒");
                getCodeText.setClickable(false);
                getCodeText.setBackground(getResources().getDrawable(R.drawable.shape_bind_bg_none));
                getCodeText.setTextColor(Color.parseColor("#B6B6B6"));
            }
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onFinish() {
                getCodeText.setText("获取验证码");
                getCodeText.setClickable(true);
                getCodeText.setBackground(getResources().getDrawable(R.drawable.shape_bind_phone_bg));
                getCodeText.setTextColor(Color.parseColor("#AB87FF"));
            }
        }.start();
    }

    @Override
    public LoginPresenter getPresenter() {
        if (presenter == null) {
            presenter = new LoginPresenter(this);
        }
        return presenter;
    }

    /**
     * Opens the multiple-account screen and closes this one.
     */
    @Override
    public void onRefreshDone() {
        goTo(MultipleAccountLoginActivity.class);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void afterTextChanged(Editable s) {
        if (phoneEdit.length() > 0 && codeEdit.length() > 0) {
            submitButton.setBackground(getResources().getDrawable(R.drawable.selector_perfect_btn));
            submitButton.setClickable(true);
        } else {
            submitButton.setBackground(getResources().getDrawable(R.drawable.shape_loginregister_btn));
            submitButton.setClickable(false);
        }
        if (phoneEdit.length() > 0) {
            phoneClearButton.setVisibility(View.VISIBLE);
        } else {
            phoneClearButton.setVisibility(View.GONE);
        }
    }

    /**
     * The presenter calls this after a code has been sent. It starts the resend countdown and
     * shows a success toast.
     */
    @Override
    public void dismissDialog() {
        startCountDown();
        showToast("验证码下发成功");
    }

    /**
     * Routing depends on RuntimeData.isCheckVersion. When it is true, an error URL is opened.
     * Otherwise the user is logged into Hyphenate chat with the numeric id turned into a string
     * and the IM password, and the main screen opens whether that login succeeds or fails.
     */
    @Override
    public void showProfile(UserDetailP userDetailP) {
        if(RuntimeData.getInstance().isCheckVersion()){
            if(!TextUtils.isEmpty(userDetailP.getError_url())){
                ControllerFacade.getAccountController().openUrl(userDetailP.getError_url());
            }else{
                HyphenateManager.getInstance().login2(userDetailP.getId()+"", userDetailP.getIm_password(), new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        goTo(MainActivity.class);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(int i, String s) {
                        // Navigation is posted through runOnUiThread so it runs on the main
                        // thread, whatever thread delivers the error callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                goTo(MainActivity.class);
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
            }
        }else{
            // When the check is off, a positive register room id opens the main screen with that
            // room and click_from "register". In this branch the screen returns RESULT_OK and
            // finishes even after opening an error URL.
            if(TextUtils.isEmpty(userDetailP.getError_url())){
                if(userDetailP.getRegister_room_id()>0){
                    UserForm userForm =new UserForm();
                    userForm.room_id=userDetailP.getRegister_room_id();
                    userForm.click_from = "register";
                    goTo(MainActivity.class,userForm);
                }else{
                    goTo(MainActivity.class);
                }
            }else{
                ControllerFacade.getAccountController().openUrl(userDetailP.getError_url());
            }
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_bind_submit) {
            if (actionType.equals("login")) {
                // Submit is only clickable with both fields filled, so both strings are non-empty
                // here.
                presenter.loginByPhone(phoneEdit.getText().toString(), codeEdit.getText().toString());
            } else {
                // Bind mode expects the screen parameter to be a LoginForm. A different type would
                // throw a ClassCastException at this cast.
                LoginForm loginForm = (LoginForm) getParam();
                presenter.loginWithForm(phoneEdit.getText().toString(), codeEdit.getText().toString(), loginForm);
            }
        } else if (v.getId() == R.id.txt_get_code) {
            // Only a non-empty phone field sends a code. The number is trimmed before sending, and
            // an analytics event tagged with the "src" key is recorded.
            if (phoneEdit.getText().toString().length() > 0) {
                presenter.sendLoginCode(phoneEdit.getText().toString().trim());
                Map<String, String> map = new HashMap<>();
                map.put("src", "获取验证码");
                MobclickAgent.onEvent(getActivity(), "10001", map);
            } else {
                showToast("请输入手机号！");
            }
        } else if (v.getId() == R.id.img_bind_phone_clear) {
            phoneEdit.setText("");
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout has to be set before initView, because initView looks up views with
        // findViewById.
        setContentView(R.layout.activity_login_bindmobile);
        initView();
        super.onCreateContent(savedInstanceState);

        // ImmersionBar pads the toolbar for the status bar, uses dark status icons and lets the
        // layout adjust for the soft keyboard.
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .init();
    }

    @Override
    protected void onDestroy() {
        // Cancels before the base teardown so that no tick or finish callback touches the views of
        // a destroyed screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Works like the non-check branch of showProfile but uses getRoom_id and sets no click_from.
     * It sets RESULT_OK without finishing this screen.
     */
    @Override
    public void showOtherProfile(UserDetailP userDetailP) {
        if (TextUtils.isEmpty(userDetailP.getError_url())) {
            if (userDetailP.getRoom_id() > 0) {
                UserForm userForm = new UserForm();
                userForm.room_id = userDetailP.getRoom_id();
                goTo(MainActivity.class, userForm);
            } else {
                goTo(MainActivity.class);
            }
        } else {
            ControllerFacade.getAccountController().openUrl(userDetailP.getError_url());
        }
        setResult(Activity.RESULT_OK);
    }
}
