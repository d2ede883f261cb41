/*
 * Runs the registration screen: the user enters a phone number and an SMS code, and the presenter
 * is asked to send the code or to register. A single RegisterB bean collects the mobile number,
 * auth code, a random password and the SMS token across several callbacks. The presenter reports
 * back through the DialogView methods: showDialog stores the returned SMS token on the bean, and
 * dismissDialog moves on to MainActivity.
 */
package com.ixbevan.app.oledu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.RegisterB;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.RegisterPresenter;
import com.ixbevan.app.oledu.view.DialogView;

import app.base.presenter.BasePresenter2;

import java.util.UUID;

public class RegistActivity extends BaseActivity implements View.OnClickListener, DialogView {

    private RegisterPresenter presenter;
    private TextView smsTextView;
    private Button registButton;
    private EditText phoneEdit;
    private EditText smsCodeEdit;
    /**
     * One bean is reused for every attempt, so a token set by showDialog stays on it for later
     * register taps; if register is tapped before any token arrives, sms_token is simply unset.
     */
    private RegisterB registerBean = new RegisterB();

    private void initView() {
        smsTextView = (TextView) findViewById(R.id.tv_sms);
        phoneEdit = (EditText) findViewById(R.id.edt_phone);
        smsCodeEdit = (EditText) findViewById(R.id.edt_sms);
        registButton = (Button) findViewById(R.id.btn_regist);
        smsTextView.setOnClickListener(this);
        registButton.setOnClickListener(this);
    }

    @Override
    protected BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new RegisterPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        // Reads the presenter field directly, so getPresenter must already have run before either
        // view is clicked.
        switch (v.getId()) {
            case R.id.tv_sms:
                presenter.sendSmsCode(phoneEdit.getText().toString());
                break;
            case R.id.btn_regist:
                registerBean.setMobile(phoneEdit.getText().toString());
                registerBean.setAuth_code(smsCodeEdit.getText().toString());
                // Each register tap generates a new random UUID string as the password, so two
                // attempts never send the same one.
                registerBean.setPassword(UUID.randomUUID().toString());
                presenter.register(registerBean);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_regist);
        super.onCreateContent(savedInstanceState);
        initView();
    }

    @Override
    public void showDialog(String token) {
        // Only records the token; nothing is sent until the user taps register.
        registerBean.setSms_token(token);
    }

    @Override
    public void dismissDialog() {
        goTo(MainActivity.class);
    }
}
