/*
 * Shows the account and security settings: the bound phone number in masked form, plus entries for
 * binding a phone or setting a new password. Phone binding appears as a BindPhoneFragment laid
 * over the settings inside fl_account_security. switchFragment shows that fragment and records it
 * in currentFragment, and popFragment hides it again or closes the screen. When the screen is
 * opened with a click_from value, it goes straight to the binding fragment and back closes the
 * activity. BindPhoneFragment reports completion through onBindFinished, which refreshes the
 * masked number and hasBoundPhone.
 */
package com.app.yuewangame;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.activity.YWBaseActivity;
import com.app.controller.api.ApiServiceImpl;
import com.app.form.UserForm;
import com.app.model.protocol.UserDetailP;
import com.app.widget.DialogManager;
import com.app.yuewangame.fragment.BindPhoneFragment;
import com.ixbevan.app.oledu.R;

/**
 * 账号与安全
 */

public class AccountSecurityActivity extends YWBaseActivity implements View.OnClickListener, BindPhoneFragment.BindCallback {

    /**
     * Empty unless the launching UserForm carries click_from. A non-empty value switches the
     * screen into direct-binding mode and is passed to the fragment as its "from" argument.
     */
    private String clickFrom = "";
    /**
     * The fragment last shown. It stays set after being hidden, so popFragment checks isHidden to
     * tell whether the settings list is already visible.
     */
    private Fragment currentFragment;
    private FragmentTransaction fragmentTransaction;
    private BindPhoneFragment securityFragment;
    private UserDetailP userDetail;
    private LinearLayout bindPhoneLayout;
    private LinearLayout newPwdLayout;
    private TextView bindPhoneText;

    /**
     * Decides whether the password entry opens ForgetPasswordActivity and whether binding is
     * offered. It is refreshed from the user detail on create and after binding.
     */
    private boolean hasBoundPhone = false;

    /**
     * Fragment tags use the class's simple name, so an instance already held by the
     * FragmentManager, such as one re-added after recreation, replaces the passed one.
     * commitAllowingStateLoss lets the switch run even after state has been saved, but the change
     * can then be lost if the activity is recreated.
     */
    private void switchFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment child = fm.findFragmentByTag(fragment.getClass().getSimpleName());
        if (child != null)
            fragment = child;
        if (!TextUtils.isEmpty(clickFrom)) {
            Bundle b = new Bundle();
            b.putString("from", clickFrom);
            fragment.setArguments(b);
        }
        // Only a visible current fragment is hidden. The target is shown if it is already added;
        // otherwise it is added once under its tag.
        if (currentFragment != null && !currentFragment.isHidden()) {
            fragmentTransaction.hide(currentFragment);
        }

        if (fragment.isAdded()) {
            fragmentTransaction.show(fragment);
        } else {
            fragmentTransaction.add(R.id.fl_account_security, fragment, fragment.getClass().getSimpleName());
        }
        fragmentTransaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    /**
     * Returns the fragment registered under the class's simple name, or a new instance from the
     * no-arg constructor. If instantiation throws, the exception is printed and null is returned.
     */
    protected Fragment findOrCreateFragment(Class clazz) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(clazz.getSimpleName());
        if (fragment != null)
            return fragment;
        try {
            fragment = (Fragment) clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return fragment;
    }

    /**
     * With no fragment showing, back finishes the activity. Otherwise the binding inputs are
     * cleared and the fragment is hidden, so the next back press finishes. It always clears
     * securityFragment, the only fragment this screen switches to.
     */
    public void popFragment() {
        if (null == currentFragment || currentFragment.isHidden()) {
            finish();
        } else {
            securityFragment.clearInputs();
            getSupportFragmentManager().beginTransaction().hide(currentFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View view) {
        // Binding is offered only when no phone is bound. The password entry also needs a bound
        // phone and otherwise shows the same binding prompt.
        if (view.getId() == R.id.layout_setting_bind_phone) {
            if (hasBoundPhone) {
                showToast("你已经绑定过手机号了");
            } else {
                DialogManager.getInstance().showGroupDialog(this, "提示", "您还未绑定手机号！绑定后可以直接使用手机号登录和找回密码", "取消", "立即绑定", "#FFFF3D80", new DialogManager.DialogActionListener() {
                    @Override
                    public void sureListener() {
                        // The title is cleared because the binding fragment covers the settings
                        // page. The back button restores it.
                        setTitle("");
                        switchFragment(securityFragment);
                    }

                    @Override
                    public void cancleListener() {

                    }

                    @Override
                    public void customListener(Object o) {

                    }
                });
            }
        } else if (view.getId() == R.id.layout_setting_new_pwd) {
            if (hasBoundPhone) {
                UserForm userForm = new UserForm();
                // Tells ForgetPasswordActivity that it was opened from this screen.
                userForm.click_from = "account_security";
                goTo(ForgetPasswordActivity.class, userForm);
            } else {
                DialogManager.getInstance().showGroupDialog(this, "提示", "您还未绑定手机号！绑定后可以直接使用手机号登录和找回密码", "取消", "立即绑定", "#FFFF3D80", new DialogManager.DialogActionListener() {
                    @Override
                    public void sureListener() {
                        setTitle("");
                        switchFragment(securityFragment);
                    }

                    @Override
                    public void cancleListener() {

                    }

                    @Override
                    public void customListener(Object o) {

                    }
                });
            }
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_security);
        super.onCreateContent(savedInstanceState);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (getParam() != null) {
            clickFrom = ((UserForm)getParam()).click_from;
        }
        //绑定手机
        securityFragment = new BindPhoneFragment();
        // In direct-binding mode the settings list is skipped and the fragment is shown at once.
        if (!TextUtils.isEmpty(clickFrom)) {
            setTitle("");
            switchFragment(securityFragment);
        } else {
            setTitle("账号与安全");
        }
        setLeftPic(R.drawable.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In direct-binding mode, back leaves the screen. Otherwise it hides the fragment,
                // or finishes if none is showing, and restores the title. In both cases the soft
                // keyboard is then closed using the tapped view's window.
                if(!TextUtils.isEmpty(clickFrom)) {
                    finish();
                }else{
                    popFragment();
                    setTitle("账号与安全");
                }
                InputMethodManager imm = (InputMethodManager)  v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm!=null){
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

            }
        });

        bindPhoneLayout = (LinearLayout) findViewById(R.id.layout_setting_bind_phone);
        bindPhoneText = (TextView) findViewById(R.id.txt_bind_phone);
        newPwdLayout = (LinearLayout) findViewById(R.id.layout_setting_new_pwd);

        bindPhoneLayout.setOnClickListener(this);
        newPwdLayout.setOnClickListener(this);

        // The number is masked as its first three characters, four asterisks, then everything from
        // index 7, so "13812345678" becomes "138****5678". An empty mobile shows the unbound label
        // instead.
        userDetail = ApiServiceImpl.getInstance().getUserDetail();
        if (!TextUtils.isEmpty(userDetail.getMobile())) {
            String mobile = userDetail.getMobile();
            mobile = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
            bindPhoneText.setText(mobile);
            hasBoundPhone = true;
        } else {
            bindPhoneText.setText("未绑定");
            hasBoundPhone = false;
        }

    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the full class name written by onSaveInstanceState and resolves the fragment by
        // tag or creates it. If the fragment comes back hidden, switchFragment shows it again and
        // makes it current.
        String fraCurrent = savedInstanceState.getString("account_fragment");
        if (!TextUtils.isEmpty(fraCurrent)) {
            try {
                currentFragment = findOrCreateFragment(Class.forName(fraCurrent));
                if (currentFragment.isHidden()) {
                    switchFragment(currentFragment);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (currentFragment != null) {
            // The full class name is saved because Class.forName needs it, while fragment tags use
            // the simple name.
            outState.putString("account_fragment", currentFragment.getClass().getName());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * A touch-down that reaches the activity hides the soft keyboard of the focused view. The
     * event is still passed on to the base handler.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * BindPhoneFragment calls this after binding. It hides the fragment and re-reads the user
     * detail so that the masked number and hasBoundPhone show the new phone, using the same
     * masking as onCreateContent.
     */
    @Override
    public void onBindFinished() {
        popFragment();
        userDetail = ApiServiceImpl.getInstance().getUserDetail();
        if (!TextUtils.isEmpty(userDetail.getMobile())) {
            String mobile = userDetail.getMobile();
            mobile = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
            bindPhoneText.setText(mobile);
            hasBoundPhone = true;
        } else {
            bindPhoneText.setText("未绑定");
            hasBoundPhone = false;
        }
    }

}
