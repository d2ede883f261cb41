/*
 * Runs the phone-and-password login screen. onCreate builds the views, attaches the click and text
 * listeners, fills the phone field from the cached "phone" value, and then builds a dropdown of
 * earlier numbers backed by the presenter. Text changes in either field decide whether the login
 * button is clickable, and a tap on it passes both strings to LoginPresenter2.login. The presenter
 * reports back through the RetryView callbacks. These open the main, profile-completion or tag
 * screen, or an error URL. Before leaving through showRetry or refreshUi, the trimmed phone is
 * written back to the cache.
 */
package com.app.yuewangame;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.protocol.UserDetailP;
import com.app.util.CacheStore;
import com.app.yuewangame.adapter.PhoneLoginAdapter;
import com.app.yuewangame.presenter.LoginPresenter2;
import com.app.yuewangame.view.RetryView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.activity.MainActivity;
import com.ixbevan.app.oledu.activity.PerfectCustomerActivity;
import com.umeng.analytics.MobclickAgent;

public class LoginRegistActivity extends YWBaseActivity implements OnClickListener, RetryView, TextWatcher {
    TextView registerText;
    EditText phoneEdit;
    EditText passwordEdit;
    Button loginButton;
    TextView forgetPasswordText;
    ImageButton clearPasswordButton;
    LoginPresenter2 presenter;

    private void initView() {
        setTitle("手机密码登录");
        findViewById(R.id.img_login_finish).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        registerText = findView(R.id.txt_login_phone_register);
        phoneEdit = findView(R.id.edt_login_phone);
        passwordEdit = findView(R.id.edt_login_password);
        loginButton = findView(R.id.btn_login);
        forgetPasswordText = findView(R.id.txt_forget_password);
        clearPasswordButton = findView(R.id.img_login_clear);
        phoneClearView = findView(R.id.iv_phone_clear);
        morePhoneView = findView(R.id.iv_more_phone);
        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        // The button starts unclickable, and only afterTextChanged turns it on once both fields
        // hold text.
        loginButton.setClickable(false);
        phoneEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);
        clearPasswordButton.setOnClickListener(this);
        phoneClearView.setOnClickListener(this);
        morePhoneView.setOnClickListener(this);
        // The text listeners are already attached, so filling the cached number here fires
        // afterTextChanged and shows the phone clear icon. setSelection then puts the cursor after
        // the last digit.
        String phone = CacheStore.getInstance().getString("phone");
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
            phoneEdit.setSelection(phone.length());
        }
    }


    /**
     * The unchecked cast lets each caller assign the result to its own View subtype. A mismatched
     * type only fails, with a ClassCastException, at the assignment.
     */
    private <T extends View> T findView(int id) {
        return (T)findViewById(id);
    }
    private PopupWindow phonePopup;
    private ImageView phoneClearView;
    private ImageView morePhoneView;
    private PhoneLoginAdapter phoneAdapter;


    /**
     * Creates the presenter lazily on the first call and returns that same instance on every later
     * call.
     */
    @Override
    public LoginPresenter2 getPresenter() {
        if(presenter == null) {
            presenter = new LoginPresenter2(this);
        }
        return presenter;
    }

    /**
     * Builds the number dropdown once. It is focusable so its list takes touches.
     * Outside-touchable together with a background drawable lets a tap outside dismiss it.
     */
    public void initPopupWindow() {
            View popup = getLayoutInflater().inflate(R.layout.pop_login, null);
            ListView listView = (ListView) popup.findViewById(R.id.lv_pop_phone);
        // The adapter receives whatever the presenter field holds at this moment.
        phoneAdapter = new PhoneLoginAdapter(this, presenter);
            listView.setAdapter(phoneAdapter);
            phonePopup = new PopupWindow(popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            phonePopup.setOutsideTouchable(true);
            phonePopup.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Closes the dropdown and puts the chosen number into the phone field with the cursor at the
     * end. A null or empty number leaves the field as it was.
     */
    @Override
    public void showFailure(String userPhone) {
        phonePopup.dismiss();
        if (!TextUtils.isEmpty(userPhone)) {
            phoneEdit.setText(userPhone);
            phoneEdit.setSelection(userPhone.length());
        }
    }

    /**
     * Refreshes the dropdown list after the history changes, and closes the dropdown once the
     * history holds no entries.
     */
    @Override
    public void hideKeyboard() {
        phoneAdapter.notifyDataSetChanged();
        if (presenter.getHistory().size() == 0) {
            phonePopup.dismiss();
        }
    }

    /**
     * Stores 4 under "third_auth_record" before routing. With no error URL it opens the main
     * screen, returns RESULT_OK and finishes. Otherwise it opens the URL and this screen stays
     * open.
     */
    @Override
    public void showUserInfo(UserDetailP userDetailP) {
        CacheStore.getInstance().putInt("third_auth_record", 4);
        if(TextUtils.isEmpty(userDetailP.getError_url())){
            goTo(MainActivity.class);
            setResult(RESULT_OK);
            finish();
        }else{
            ControllerFacade.getAccountController().openUrl(userDetailP.getError_url());
        }
    }

    /**
     * Both fields are read before the switch, but only the login case uses them. Clearing a field
     * here fires afterTextChanged, which disables login and, for the phone field, hides its clear
     * icon.
     */
    @Override
    public void onClick(View view) {
        String phone = phoneEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        switch (view.getId()) {
            case R.id.img_login_clear:
                passwordEdit.setText("");
                break;
            case R.id.iv_phone_clear:
                phoneEdit.setText("");
                break;
            case R.id.iv_more_phone:
                phonePopup.showAsDropDown(morePhoneView);
                break;
            case R.id.txt_forget_password:
                goTo(ForgetPasswordActivity.class);
                break;
            case R.id.btn_login:
                // The button is only clickable when both fields are non-empty, so login receives
                // non-empty strings, though they are not trimmed.
                presenter.login(phone, password);
                break;
            default:
                break;
        }
    }

    /**
     * Caches the trimmed phone so this screen can prefill it next time, then opens the
     * profile-completion screen and finishes with RESULT_OK.
     */
    @Override
    public void showRetry() {
        CacheStore.getInstance().putString("phone", phoneEdit.getText().toString().trim());
        UserForm form = new UserForm();
        form.user_id = 0;
        goTo(PerfectCustomerActivity.class);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Shows the failure text, then hides the progress indicator left from the request.
     */
    @Override
    public void requestDataFail(String content) {
        showToast(content);
        hideProgress();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
    }

    /**
     * Same cache step as showRetry, but it routes to the tag screen instead.
     */
    @Override
    public void refreshUi() {
        CacheStore.getInstance().putString("phone", phoneEdit.getText().toString().trim());
        goTo(AddTagActivity.class);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The activity watches both fields, so this runs after any edit to either one. It ignores the
     * argument and reads both lengths directly. For example, phone "138" with an empty password
     * gives the gray background, an unclickable button and a visible phone clear icon.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (phoneEdit.length() > 0 && passwordEdit.length() > 0) {
            loginButton.setBackground(getResources().getDrawable(R.drawable.selector_perfect_btn));
            loginButton.setClickable(true);
        } else {
            loginButton.setBackground(getResources().getDrawable(R.drawable.shape_loginregister_btn));
            loginButton.setClickable(false);
        }
        if (phoneEdit.length() > 0) {
            phoneClearView.setVisibility(View.VISIBLE);
        } else {
            phoneClearView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentStatusbar();
        setContentView(R.layout.activity_login_regist);
        // The same "login" analytics event is sent here and again in onDestroy.
        MobclickAgent.onEvent(this, "login");
        initView();
        initPopupWindow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MobclickAgent.onEvent(this, "login");
    }

    /**
     * On a touch-down that reaches the activity, because no child view consumed it, hides the soft
     * keyboard from the focused view's window. The null checks cover a screen with no focused view
     * or a view not yet attached. The base result is still returned.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.getCurrentFocus() != null) {
                if (this.getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.onTouchEvent(event);
    }

}
