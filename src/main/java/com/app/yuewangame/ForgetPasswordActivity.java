/*
 * Drives a phone, SMS-code and password form that either resets the password or logs in, depending
 * on a click_from value passed in a UserForm. The phone field is prefilled from CacheStore. The
 * get-code button asks RegisterPresenter for a code, and onCodeSent starts a 60-second countdown
 * that keeps that button unclickable. The submit button becomes clickable only while all three
 * fields hold text, and its click packs them with the stored SMS token into a RegisterB. On a
 * successful result, showLoginUser records an analytics event, caches the phone and flags, then
 * opens MainActivity or an error URL.
 */
package com.app.yuewangame;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.app.activity.YWBaseActivity;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.protocol.MobileVerifyCodeP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.RegisterB;
import com.app.util.CacheStore;
import com.app.yuewangame.presenter.RegisterPresenter;
import com.app.yuewangame.view.LoginView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.activity.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

//忘记密码
public class ForgetPasswordActivity extends YWBaseActivity implements View.OnClickListener, LoginView, TextWatcher {
    EditText phoneTxt, codeTxt, passwordTxt;
    Button getCodeButton, loginButton;
    MobileVerifyCodeP verifyCode;
    ImageButton clearPasswordButton;
    RegisterPresenter presenter;
    ImageView finishIcon;
    CountDownTimer countDownTimer;
    RegisterB registerBean;
    private ImageView clearPhoneButton;
    /**
     * Stays empty unless onCreate finds a UserForm parameter; a non-empty value selects the
     * reset_password code type and submitRegister, while an empty value selects the login code
     * type and register.
     */
    private String clickFrom = "";//点击

    private void initView() {
        phoneTxt = findView(R.id.edt_forget_phone);
        codeTxt = findView(R.id.edt_forget_code);
        getCodeButton = findView(R.id.btn_forget_getcode);
        passwordTxt = findView(R.id.edt_forget_password);
        loginButton = findView(R.id.btn_forget_login);
        clearPasswordButton = findView(R.id.img_forget_clear);
        finishIcon = findView(R.id.img_forget_finish);
        clearPhoneButton = findView(R.id.iv_phone_clear);
        //设置监听
        getCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        //输入监听
        phoneTxt.addTextChangedListener(this);
        codeTxt.addTextChangedListener(this);
        passwordTxt.addTextChangedListener(this);
        clearPasswordButton.setOnClickListener(this);
        // Must come after the setOnClickListener call above, because setting a click listener
        // makes a view clickable again.
        loginButton.setClickable(false);
        //关闭
        finishIcon.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        // The phone cached by showLoginUser prefills the field; setText fires afterTextChanged,
        // which shows the clear button but leaves submit unclickable because code and password are
        // still empty.
        String phone = CacheStore.getInstance().getString("phone");
        if (!TextUtils.isEmpty(phone)) {
            phoneTxt.setText(phone);
            phoneTxt.setSelection(phone.length());
        }
        registerBean = new RegisterB();
    }

    //查找控件
    public <T extends View> T findView(int id) {
        // Unchecked cast: the type is taken from the assignment target, so a view of another class
        // fails with ClassCastException at that assignment.
        return (T) findViewById(id);
    }

    @Override
    public RegisterPresenter getPresenter() {
        if (presenter == null) {
            presenter = new RegisterPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showVerifyCode(MobileVerifyCodeP verifyCode) {
        // Kept so a later submit can send its sms_token; an empty error reason counts as success.
        this.verifyCode = verifyCode;
        if (TextUtils.isEmpty(verifyCode.getError_reason())) {
            showToast("验证码已发送，请查收！！！");
        } else {
            showToast(verifyCode.getError_reason());
        }
        requestDataFinish();
    }

    @Override
    public void showLoginUser(UserDetailP authP) {
        HashMap<String, String> eventMaps = new HashMap<>();
        eventMaps.put("src", "忘记密码");
        MobclickAgent.onEvent(this, "10004", eventMaps);
        CacheStore.getInstance().putBoolean("perfect_customer", true);
        CacheStore.getInstance().putInt("third_auth_record", 0);
        // The trimmed phone is what initView reads back to prefill the field next time.
        CacheStore.getInstance().putString("phone", phoneTxt.getText().toString().trim());
        // A non-empty error URL keeps the screen open and opens that URL instead of going to
        // MainActivity.
        if (TextUtils.isEmpty(authP.getError_url())) {
            goTo(MainActivity.class);
            setResult(RESULT_OK);
            finish();
        } else {
            ControllerFacade.getAccountController().openUrl(authP.getError_url());
        }
    }

    @Override
    public void onCodeSent() {
        HashMap<String, String> eventMaps = new HashMap<>();
        eventMaps.put("src", "获取验证码");
        MobclickAgent.onEvent(this, "10001", eventMaps);
        startCountDown();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Uses setClickable rather than setEnabled, so the look comes only from swapping the
        // background drawable.
        if (phoneTxt.length() > 0 && codeTxt.length() > 0 && passwordTxt.length() > 0) {
            loginButton.setBackground(getResources().getDrawable(R.drawable.selector_perfect_btn));
            loginButton.setClickable(true);
        } else {
            loginButton.setBackground(getResources().getDrawable(R.drawable.shape_loginregister_btn));
            loginButton.setClickable(false);
        }
        if (phoneTxt.length() > 0) {
            clearPhoneButton.setVisibility(View.VISIBLE);
        } else {
            clearPhoneButton.setVisibility(View.GONE);
        }
        if (passwordTxt.length() > 0) {
            clearPasswordButton.setVisibility(View.VISIBLE);
        } else {
            clearPasswordButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onLoginDone() {
        // handler comes from the base activity; the 250 ms delay postpones finish on the main
        // thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 250);
    }

    @Override
    public void onClick(View v) {
        String phone = phoneTxt.getText().toString();
        String password = passwordTxt.getText().toString();
        String code = codeTxt.getText().toString();
        switch (v.getId()) {
            case R.id.btn_forget_getcode:
                if (!TextUtils.isEmpty(phone)) {
                    if (!TextUtils.isEmpty(clickFrom)) {
                        // The second argument names the code type the presenter requests; an empty
                        // phone never reaches the presenter and only shows a toast.
                        presenter.requestVerifyCode(phone, "reset_password");
                    } else {
                        presenter.requestVerifyCode(phone, "login");
                    }
                } else {
                    showToast("请输入手机号！");
                }
                break;
            case R.id.btn_forget_login:
                registerBean.setMobile(phone);
                registerBean.setPassword(password);
                registerBean.setAuth_code(code);
                // With no code response yet, for example when the user typed a code without
                // requesting one here, an empty token is sent.
                if (verifyCode != null) {
                    registerBean.setSms_token(verifyCode.getSms_token());
                } else {
                    registerBean.setSms_token("");
                }
                if (!TextUtils.isEmpty(clickFrom)) {
                    presenter.submitRegister(registerBean);
                } else {
                    presenter.register(registerBean);
                }
                break;
            case R.id.img_forget_clear:
                passwordTxt.setText("");
                break;
            case R.id.img_forget_finish:
                finish();
                break;
            case R.id.iv_phone_clear:
                phoneTxt.setText("");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout and initView; without a parameter, clickFrom keeps its empty
        // default and the login path is used.
        if (getParam() != null) {
            UserForm userForm = (UserForm) getParam();
            clickFrom = userForm.click_from;
        }
        setContentView(R.layout.activity_forget_password);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating the button after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {//点击编辑框以外的地方隐藏输入法。
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only touches that no child view consumed reach this method; on a press, the keyboard is
        // hidden from the focused view's window when that window has a token.
        if (event.getAction() == MotionEvent.ACTION_DOWN && this.getCurrentFocus() != null) {
            if (this.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(this.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void requestDataFail(String error) {
        showToast(error);
    }

    public void startCountDown() {
        // Counts 60000 ms in 1000 ms steps; at finish the button gets its label, white text and
        // submit background back and becomes clickable.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onFinish() {
                getCodeButton.setText("获取验证码");
                getCodeButton.setClickable(true);
                getCodeButton.setBackground(getResources().getDrawable(com.app.hx.R.drawable.shape_btn_submit));
                getCodeButton.setTextColor(Color.parseColor("#ffffff"));
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining time, so 45300 ms shows 重发(45)秒; clickable
                // is reset to false on every tick.
                getCodeButton.setText("重发(" + millisUntilFinished / 1000 + ")秒");
                getCodeButton.setClickable(false);
                getCodeButton.setBackground(getResources().getDrawable(R.drawable.shape_verity_code_bg));
                getCodeButton.setTextColor(Color.parseColor("#FF666666"));
            }
        }.start();
    }
}
