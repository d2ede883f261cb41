/*
 * Lets the user bind a phone number by requesting a verification code and then submitting phone,
 * code and an optional password through PhoneBindPresenter, which reports back through the
 * GuideView callbacks this fragment implements. One TextWatcher, shared by all three fields, keeps
 * the submit button and the clear buttons in step with the input. After a code request, a
 * 60-second CountDownTimer locks the get-code label. When binding succeeds, the "from" argument
 * decides whether to open name authentication, finish the host activity, or notify the host
 * through BindCallback and reset the form.
 */
package com.app.yuewangame.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.activity.NameAuthActivity;
import com.app.controller.ControllerFacade;
import com.app.model.protocol.UserDetailP;
import com.app.yuewangame.presenter.PhoneBindPresenter;
import com.app.yuewangame.view.GuideView;
import com.ixbevan.app.oledu.R;
import com.umeng.analytics.MobclickAgent;

import app.base.TitleBarFragment;
import app.base.presenter.BasePresenter2;

import java.util.HashMap;
import java.util.Map;

public class BindPhoneFragment extends TitleBarFragment
        implements GuideView, View.OnClickListener, TextWatcher, View.OnTouchListener{

    private EditText etPhone;

    private EditText etCode;

    private TextView txtGetCode;

    private CountDownTimer countDownTimer;

    private Button btnSubmit;

    /**
     * Created once by createPresenter and called directly by onClick for both requests.
     */
    private PhoneBindPresenter presenter;

    private EditText etPassword;

    private ImageButton btnClearPhone;

    private ImageButton btnClearPassword;

    /**
     * Assigned from the host activity in onAttach and used only when no "from" source was given.
     */
    private BindCallback bindCallback;

    /**
     * Holds the "from" argument, and getString returns null when that key is absent. The
     * TextUtils.isEmpty checks treat null the same as empty.
     */
    private String fromSource="";

    /**
     * Builds the presenter on the first call only, so later calls return the same instance that
     * onClick uses.
     */
    @Override
    protected BasePresenter2 createPresenter() {
        if (presenter == null) {
            presenter = new PhoneBindPresenter(this);
        }
        return presenter;
    }

    /**
     * Records an analytics event and starts the resend countdown, replacing any countdown already
     * running.
     */
    @Override
    public void showFollowList() {
        Map<String, String> map = new HashMap<>();
        map.put("src", "获取验证码");
        MobclickAgent.onEvent(getActivity(), "10001", map);
        startCountDown();
    }

    @Override
    public void requestDataFail(String message) {
        // Empty or null messages are dropped rather than shown as a blank toast.
        if (!TextUtils.isEmpty(message))
            showToast(message);
    }

    /**
     * Picks the success message by whether the password field holds non-blank text, then routes.
     * Source "jocks" without ID-card auth opens NameAuthActivity and closes the host. Any other
     * non-empty source just closes the host. No source keeps the host open, calls onBindFinished
     * and clears the fields.
     */
    @Override
    public void hideGuide() {
        if (!TextUtils.isEmpty(etPassword.getText().toString().trim())) {
            showToast("设置密码成功！");
        } else {
            showToast("绑定成功！");
        }
        if (!TextUtils.isEmpty(fromSource)&&fromSource.equals("jocks")&&!isIdCardAuthed()) {
            goToActivity(NameAuthActivity.class);
            getActivity().finish();
        } else  if(!TextUtils.isEmpty(fromSource)) {
            getActivity().finish();
        } else {
            bindCallback.onBindFinished();
            clearInputs();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement BindCallback, otherwise this cast throws
        // ClassCastException when the fragment attaches.
        bindCallback=(BindCallback)activity;
    }

    /**
     * True only when a cached user detail exists and its id_card_auth equals 1, so a missing
     * detail counts as not authed.
     */
    private boolean isIdCardAuthed() {
        UserDetailP detail=ControllerFacade.getFansController().getUserDetail();
        if(null==detail){
            return false;
        }
        return detail.getId_card_auth() == 1;
    }

    /**
     * Each setText fires afterTextChanged, which then disables submit and hides both clear
     * buttons.
     */
    public void clearInputs(){
        etPhone.setText("");
        etCode.setText("");
        etPassword.setText("");
    }




    /**
     * Cancels any running timer first, so two timers never write the label at once. The label
     * shows whole seconds left; for example, 42700 ms remaining displays 42. The label stays
     * unclickable until onFinish restores its text, background and colour.
     */
    public void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                txtGetCode.setText("重发(" + millisUntilFinished / 1000 + ")秒");
                txtGetCode.setClickable(false);
                txtGetCode.setBackground(getResources().getDrawable(R.drawable.shape_bind_bg_none));
                txtGetCode.setTextColor(Color.parseColor("#B6B6B6"));
            }

            @Override
            public void onFinish() {
                txtGetCode.setText("获取验证码");
                txtGetCode.setClickable(true);
                txtGetCode.setBackground(getResources().getDrawable(R.drawable.shape_bind_phone_bg));
                txtGetCode.setTextColor(Color.parseColor("#F45189"));
            }
        };
        countDownTimer.start();

    }

    private void initViews(View rootView) {

        etPhone = (EditText) rootView.findViewById(R.id.edt_bind_phone);
        etCode = (EditText) rootView.findViewById(R.id.edt_bind_code);
        txtGetCode = (TextView) rootView.findViewById(R.id.txt_get_code);
        btnSubmit = (Button) rootView.findViewById(R.id.btn_bind_submit);
        etPassword = (EditText) rootView.findViewById(R.id.edt_bind_password);
        btnClearPhone = (ImageButton) rootView.findViewById(R.id.img_bind_phone_clear);
        btnClearPassword = (ImageButton) rootView.findViewById(R.id.img_bind_password_clear);
    }

    private void bindListeners() {
        btnSubmit.setOnClickListener(this);
        // This must follow setOnClickListener, because registering a click listener makes the view
        // clickable again. Submit stays disabled until afterTextChanged sees both phone and code.
        btnSubmit.setClickable(false);
        txtGetCode.setOnClickListener(this);
        btnClearPhone.setOnClickListener(this);
        btnClearPassword.setOnClickListener(this);
        etPhone.addTextChangedListener(this);
        etCode.addTextChangedListener(this);
        etPassword.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_bind_submit) {
            // Values are trimmed before sending, and the password may be empty.
            presenter.bindPhone(etCode.getText().toString().trim(),
                    etPhone.getText().toString().trim(),
                    etPassword.getText().toString().trim());
        } else if (v.getId() == R.id.txt_get_code) {
            // The emptiness check uses the untrimmed text, while the request gets the trimmed
            // number.
            if (etPhone.getText().toString().length() > 0) {
                presenter.sendVerifyCode(etPhone.getText().toString().trim());
            } else {
                showToast("请输入手机号！");
            }
        } else if (v.getId() == R.id.img_bind_phone_clear) {
            etPhone.setText("");
        } else if (v.getId() == R.id.img_bind_password_clear) {
            etPassword.setText("");
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bind_phone,
                container, false);
        // Together with onTouch returning true, touches landing on the root are consumed here
        // instead of reaching views underneath.
        rootView.setOnTouchListener(this);
        if(null!=getArguments()){
            // Read before the views are set up; hideGuide later routes on this value.
            fromSource = getArguments().getString("from");
        }

        setRootView(rootView);

        initViews(rootView);

        bindListeners();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so its ticks do not update txtGetCode or call getResources after the
        // view is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Runs for edits in any of the three fields and recomputes every state from scratch, so it
        // does not matter which field changed. Submit needs phone and code non-empty, while the
        // password is optional.
        if (etPhone.length() > 0 && etCode.length() > 0) {
            btnSubmit.setBackground(getResources().getDrawable(R.drawable.selector_perfect_btn));
            btnSubmit.setClickable(true);
        } else {
            btnSubmit.setBackground(getResources().getDrawable(R.drawable.shape_loginregister_btn));
            btnSubmit.setClickable(false);
        }

        if (etPhone.length() > 0) {
            btnClearPhone.setVisibility(View.VISIBLE);
        } else {
            btnClearPhone.setVisibility(View.GONE);
        }

        if (etPassword.length() > 0) {
            btnClearPassword.setVisibility(View.VISIBLE);
        } else {
            btnClearPassword.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Implemented by the host activity; hideGuide calls it after a bind when no "from" source was
     * given.
     */
    public interface BindCallback{
        void onBindFinished();
    }
}
