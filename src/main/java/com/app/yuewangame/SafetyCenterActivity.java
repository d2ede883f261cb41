/*
 * Shows the account safety screen: it asks the presenter to load the user detail, then fills in
 * the bound-phone row and the device-model switch from it. Taps on the rows go to phone binding,
 * the password screen, the id_card_auths page, the parent_monitor page or DeFriendListActivity.
 * The view callbacks showDetail, showStatus and setEnabled update the views and the cached user
 * detail. Before code changes the switch, it sets the switch's tag so the listener skips passing
 * that change to the presenter. newBind makes the next resume reload the detail after a visit to
 * the bind page.
 */
package com.app.yuewangame;

import com.app.controller.ControllerFacade;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.controller.api.ApiServiceImpl;
import com.app.form.UserForm;
import com.app.chat.R;
import com.app.model.RuntimeData;
import com.app.model.protocol.UserDetailP;
import com.app.util.Logger;
import com.app.widget.DialogManager;
import com.app.yuewangame.view.DetailStatusView;
import com.app.yuewangame.presenter.UserSettingsPresenter;
import com.suke.widget.SwitchButton;

/**
 * 安全中心界面
 */
public class SafetyCenterActivity extends YWBaseActivity implements View.OnClickListener, DetailStatusView {

    /**
     * Its tag is 0 at start, HIDE_PHONE_TAG when the next change comes from code and must be
     * skipped, and SHOW_PHONE_TAG once that change has been consumed.
     */
    private SwitchButton phoneSignSwitch;
    /**
     * Cached user detail; taken from ApiServiceImpl on resume while still null, and replaced by
     * each showDetail result.
     */
    private UserDetailP userDetail;
    private UserSettingsPresenter presenter;
    private LinearLayout bindPhoneLayout;
    private TextView phoneText;
    private TextView bindPhoneText;
    private LinearLayout newPwdLayout;
    private LinearLayout certificationLayout;
    private LinearLayout parentsModeLayout;

    /**
     * Makes the first onResume load the user detail, while later resumes reload only after a bind
     * attempt.
     */
    private boolean firstResume = true;
    private static final int SHOW_PHONE_TAG = 10000;
    private static final int HIDE_PHONE_TAG = 10086;
    private TextView titleText;
    private LinearLayout defriendLayout;
    /**
     * Set by showDetail; decides whether the password row opens the reset screen or the bind
     * prompt.
     */
    private boolean hasPhone = false;    //判断是否绑定有手机号
    /**
     * Set before the bind page is opened and cleared by the next onResume, which then reloads the
     * detail.
     */
    private boolean newBind = false;    //判断绑定成功返回手机号已绑定状态

    private void onBackClicked(View view) {
        finish();
    }

    private void initData() {
        titleText.setText("安全中心");
        setLeftPic(R.drawable.icon_back_finish, (view) -> onBackClicked(view));
    }

    private void initView() {
        presenter = new UserSettingsPresenter(this);
        titleText = findViewById(R.id.txt_top_center);
        phoneSignSwitch = findViewById(com.ixbevan.app.oledu.R.id.sb_phone_sign);
        // A neutral starting tag, so the first toggle the user makes is passed to the presenter.
        phoneSignSwitch.setTag(0);
        bindPhoneLayout = findViewById(com.ixbevan.app.oledu.R.id.layout_setting_bind_phone);
        bindPhoneLayout.setOnClickListener(this);
        phoneText = findViewById(com.ixbevan.app.oledu.R.id.tv_phone);
        bindPhoneText = findViewById(com.ixbevan.app.oledu.R.id.txt_bind_phone);
        newPwdLayout = findViewById(com.ixbevan.app.oledu.R.id.layout_setting_new_pwd);
        newPwdLayout.setOnClickListener(this);
        certificationLayout = findViewById(com.ixbevan.app.oledu.R.id.layout_certification);
        certificationLayout.setOnClickListener(this);
        parentsModeLayout = findViewById(com.ixbevan.app.oledu.R.id.layout_parentsmode);
        parentsModeLayout.setOnClickListener(this);
        defriendLayout = findViewById(com.ixbevan.app.oledu.R.id.layout_setting_defriend_list);
        defriendLayout.setOnClickListener(this);
        phoneSignSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                Logger.debugTag("XX", "是否显示手机型号:" + isChecked);
                // 由代码设置的状态变化只消耗标记，不提交到服务端
                if (phoneSignSwitch.getTag() != null && (int) phoneSignSwitch.getTag() == HIDE_PHONE_TAG) {
                    phoneSignSwitch.setTag(SHOW_PHONE_TAG);
                } else {
                    // Changes made while the tag is 0 or SHOW_PHONE_TAG reach here, e.g. the user
                    // turning the switch on sends setHideDeviceModel(true).
                    presenter.setHideDeviceModel(isChecked);
                }
            }
        });

        // In check-version mode the certification row is hidden.
        if (RuntimeData.getInstance().isCheckVersion()) {
            certificationLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showStatus(String result, boolean enable, int phoneFlag) {
        requestDataFail(result);
        // Only a phoneFlag of 1 touches the switch; the HIDE tag is set first so that
        // setChecked(enable) is not passed back to the presenter.
        if (phoneFlag == 1) {
            phoneSignSwitch.setTag(HIDE_PHONE_TAG);
            phoneSignSwitch.setChecked(enable);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.ixbevan.app.oledu.R.id.layout_setting_bind_phone: // 手机号设置
                // Marks that the detail must be reloaded when this screen resumes after the bind
                // page.
                newBind = true;
                ControllerFacade.getAccountController().openUrl("url://m/users/bind_mobile");
                break;

            case com.ixbevan.app.oledu.R.id.layout_setting_new_pwd: // 密码修改
                // Without a bound phone the user is offered binding instead of the password
                // screen.
                if (hasPhone) {
                    UserForm userForm = new UserForm();
                    userForm.click_from = "account_security";
                    goTo(ForgetPasswordActivity.class, userForm);
                } else {
                    DialogManager.getInstance().showGroupDialog(this, "提示", "您还未绑定手机号！绑定后可以直接使用手机号登录和找回密码", "取消", "立即绑定", "#FFFF3D80", new DialogManager.DialogActionListener() {
                        @Override
                        public void sureListener() {
                            // Same reload marker as the bind row, since this choice also leads to
                            // the bind page.
                            newBind = true;
                            ControllerFacade.getAccountController().openUrl("url://m/users/bind_mobile");
                        }

                        @Override
                        public void cancleListener() {

                        }

                        @Override
                        public void customListener(Object custom) {

                        }
                    });
                }
                break;
            case com.ixbevan.app.oledu.R.id.layout_certification:  //认证
                ControllerFacade.getAccountController().openWebPage("m/id_card_auths", true);
                break;

            case com.ixbevan.app.oledu.R.id.layout_parentsmode:
                ControllerFacade.getAccountController().openWebPage("m/users/parent_monitor", true);
                break;
            case com.ixbevan.app.oledu.R.id.layout_setting_defriend_list:
                goTo(DeFriendListActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initView must run before
        // initData, which uses titleText.
        setContentView(com.ixbevan.app.oledu.R.layout.activity_safety_center);
        initView();
        initData();
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Example: the first open loads the detail, returning from the password screen loads
        // nothing, and returning after tapping the bind row loads again because newBind is true,
        // then clears it.
        if (firstResume) {
            firstResume = false;
            // Falls back to the user detail held by ApiServiceImpl when showDetail has not
            // supplied one yet.
            if (userDetail == null) {
                userDetail = ApiServiceImpl.getInstance().getUserDetail();
            }
            presenter.loadUserInfo(userDetail.getUid());
        } else if (newBind) {
            newBind = false;
            if (userDetail == null) {
                userDetail = ApiServiceImpl.getInstance().getUserDetail();
            }
            presenter.loadUserInfo(userDetail.getUid());
        }
    }

    @Override
    public void setEnabled(boolean isHide) {
        // Nothing is stored until a detail has been loaded.
        if (userDetail == null) {
            return;
        }
        if (isHide) {
            // Hidden is stored as 2 and shown as 1, both on this screen's copy and on the detail
            // ApiServiceImpl returns.
            userDetail.setHide_device_model(2);
            ApiServiceImpl.getInstance().getUserDetail().setHide_device_model(2);
            Logger.infoTag("XX", "设备显示状态2:" + userDetail.getHide_device_model());
        } else {
            userDetail.setHide_device_model(1);
            ApiServiceImpl.getInstance().getUserDetail().setHide_device_model(1);
            Logger.infoTag("XX", "设备显示状态3:" + userDetail.getHide_device_model());
        }
    }

    @Override
    public void showDetail(UserDetailP userDetail) {
        this.userDetail = userDetail;
        // A non-empty mobile number is shown after the label and turns the row into a
        // change-number action; the password row is made visible only in this branch.
        if (!TextUtils.isEmpty(userDetail.getMobile()) ) {
            String resultStr = userDetail.getMobile();
            phoneText.setText("手机号 " + resultStr);
            bindPhoneText.setText("更换手机号");
            hasPhone = true;
            newPwdLayout.setVisibility(View.VISIBLE);
        } else {
            phoneText.setText("手机号");
            bindPhoneText.setText("去绑定");
            hasPhone = false;
        }
        // When the switch must go from off to on, the tag is set first so the listener skips that
        // change instead of passing it to the presenter.
        if (userDetail.isHidePhone() && !phoneSignSwitch.isChecked()) {
            phoneSignSwitch.setTag(HIDE_PHONE_TAG);
        }
        phoneSignSwitch.setChecked(userDetail.isHidePhone());
    }
}
