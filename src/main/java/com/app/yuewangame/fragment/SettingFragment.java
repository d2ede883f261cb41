/*
 * Builds the settings screen. bindViews looks up the switches and rows and attaches switch
 * listeners, bindClickListeners routes row taps to onClick, and SettingsPresenter2 sends setting
 * changes and answers through the ProductDetailView callbacks. Server state arrives in
 * showProductUser, which sets the switches; switches changed by code are marked with SILENT_TAG so
 * their listeners skip the server call, while user changes go to the presenter. Failed changes
 * come back through showProductStatus, which reverts the switch silently, and successful ones
 * update both the local UserDetailP and the copy held by ApiServiceImpl.
 */
package com.app.yuewangame.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProductChannelsDetailP;
import com.app.model.protocol.UserDetailP;
import com.app.service.VoicePlayer;
import com.app.util.CacheStore;
import com.app.util.Logger;
import com.app.yuewangame.AccountSecurityActivity;
import com.app.yuewangame.DeFriendListActivity;
import com.app.yuewangame.SafetyCenterActivity;
import com.app.yuewangame.YWQrCodeActivity;
import com.app.yuewangame.view.ProductDetailView;
import com.app.yuewangame.presenter.SettingsPresenter2;
import com.app.yuewangame.widget.CommomDialog;
import com.app.yuewangame.widget.CacheUtil;
import com.ixbevan.app.oledu.R;
import com.suke.widget.SwitchButton;
import com.umeng.analytics.MobclickAgent;
import com.umeng.loginshare.ThirdManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.base.TitleBarFragment;
import app.base.presenter.BasePresenter2;

import java.util.HashMap;
import java.util.Map;

public class SettingFragment extends TitleBarFragment implements View.OnClickListener,ProductDetailView {
    LinearLayout  layoutDefriendList;


    LinearLayout layoutCallCenter;

    LinearLayout layoutAboutUser;

    LinearLayout layoutPlayExplain;

    LinearLayout layoutSafeCenter;

    LinearLayout layoutSwitchAccount;

    LinearLayout layoutMessageSetting;

    LinearLayout layoutSpare;

    TextView btnLoginOut;

    SettingsPresenter2 settingPresenter;

    TextView txtCache;

    /**
     * Tag markers on the switches. SILENT_TAG is set just before a programmatic setChecked so the
     * listener skips the server request, and the listener swaps it back to NORMAL_TAG so the next
     * user toggle is sent.
     */
    private static final int NORMAL_TAG = 10000;

    private static final int SILENT_TAG = 10086;

    private TextView txtVersion;

    private SwitchButton switchFriendMessage;
    private SwitchButton switchMessageFree;
    private SwitchButton switchVfx;
    private SwitchButton switchPhoneSign;
    private SwitchButton switchVoiceCall;
    private SwitchButton switchVideoCall;
    /**
     * Last detail passed to showProductUser. It is null until then, and the update callbacks
     * ignore results while it is null.
     */
    private UserDetailP userDetail;

    /**
     * Built with the no-argument constructor, so it handles messages on the thread that constructs
     * the fragment. The worker in clearCache posts what 0 here, so the toast and the size label
     * are updated on that thread instead of on the worker.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                showToast("清理完成");
                try {
                    // Re-measures the cache rather than assuming zero; a measuring failure is only
                    // logged.
                    txtCache.setText(CacheUtil.getTotalCacheSize(getActivity()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    private void bindViews() {
        layoutDefriendList = (LinearLayout) findView(R.id.layout_setting_defriend_list);

        layoutSafeCenter = (LinearLayout) findView(R.id.layout_safe_center);
        layoutSwitchAccount = (LinearLayout) findView(R.id.layout_switch_account);

        layoutMessageSetting = (LinearLayout) findView(R.id.layout_message_setting);

        switchFriendMessage = (SwitchButton) findView(R.id.sb_friend_message);
        switchPhoneSign = (SwitchButton) findView(R.id.sb_phone_sign);
        // An Integer tag that is neither marker, so the first change on this switch is sent to the
        // server.
        switchPhoneSign.setTag(0);
        switchMessageFree = (SwitchButton) findView(R.id.switch_button);
        // Restored from CacheStore before the listener below is attached, so restoring does not
        // write the value back.
        switchMessageFree.setChecked(CacheStore.getInstance().getBoolean("spmanager_message_free"));

        switchVfx = (SwitchButton) findView(R.id.switch_button_VFX);

        switchVideoCall = (SwitchButton) findView(R.id.sb_video_call);
        switchVoiceCall = (SwitchButton) findView(R.id.sb_voice_call);

        layoutCallCenter = (LinearLayout) findView(R.id.layout_setting_call_center);

        layoutAboutUser = (LinearLayout) findView(R.id.layout_setting_about_user);

        btnLoginOut = (TextView) findView(R.id.btn_setting_login_out);

        layoutPlayExplain = (LinearLayout) findView(R.id.layout_setting_play_explain);

        txtCache = (TextView) findView(R.id.txt_cache);
        txtVersion = (TextView) findView(R.id.txt_version);

        try {
            txtCache.setText(CacheUtil.getTotalCacheSize(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (RuntimeData.getInstance().isHasNewVersion()) {
            txtVersion.setVisibility(View.VISIBLE);
        }

        switchVfx.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                Logger.debugTag("XX", "是否显示特效:" + isChecked);
                CacheStore.getInstance();

            }
        });
        switchMessageFree.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                Logger.debugTag("XX", "消息免打扰:" + isChecked);
                // Stored locally only; no presenter call is made for this switch.
                CacheStore.getInstance().putBoolean("spmanager_message_free", isChecked);
            }
        });
        switchPhoneSign.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                Logger.debugTag("XX", "是否显示手机型号:" + isChecked);
                // 代码设置的状态变化不提交服务器
                if (switchPhoneSign.getTag() != null && ((Integer) switchPhoneSign.getTag()) == SILENT_TAG) {
                    switchPhoneSign.setTag(NORMAL_TAG);
                } else {
                    settingPresenter.setHideDeviceModel(isChecked);
                }

            }
        });
        switchVoiceCall.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {

                // 代码设置的状态变化不提交服务器
                if (switchVoiceCall.getTag() != null && ((Integer) switchVoiceCall.getTag()) == SILENT_TAG) {
                    switchVoiceCall.setTag(NORMAL_TAG);
                } else {
                    // Checked sends 2 and unchecked sends 1. These are the values showProductUser
                    // reads back, where 0 or 1 means off.
                    if (isChecked) {
                        // 接受
                        settingPresenter.setAcceptFriendVoice(2);
                    } else {
                        // 不接受
                        settingPresenter.setAcceptFriendVoice(1);
                    }
                }
            }
        });
        switchVideoCall.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {

                // 代码设置的状态变化不提交服务器
                if (switchVideoCall.getTag() != null && ((Integer) switchVideoCall.getTag()) == SILENT_TAG) {
                    switchVideoCall.setTag(NORMAL_TAG);
                } else {
                    // Same mapping as the voice switch: checked sends 2, unchecked sends 1.
                    if (isChecked) {
                        // 接受
                        settingPresenter.setAcceptFriendVideo(2);
                    } else {
                        // 不接受
                        settingPresenter.setAcceptFriendVideo(1);
                    }
                }
            }
        });
    }


    /**
     * Needs bindViews to have run first, since the fields used here are assigned there.
     */
    private void bindClickListeners() {

        layoutAboutUser.setOnClickListener(this);

        layoutCallCenter.setOnClickListener(this);

        btnLoginOut.setOnClickListener(this);
        layoutPlayExplain.setOnClickListener(this);
        layoutSafeCenter.setOnClickListener(this);
        layoutSwitchAccount.setOnClickListener(this);
        layoutMessageSetting.setOnClickListener(this);
        findView(R.id.layout_scan_code).setOnClickListener(this);
        findView(R.id.layout_setting_cache).setOnClickListener(this);
        findView(R.id.layout_setting_check_update).setOnClickListener(this);
        findView(R.id.layout_setting_account_security).setOnClickListener(this);
        findView(R.id.layout_setting_prevent_quit).setOnClickListener(this);
        findView(R.id.layout_setting_friend_management).setOnClickListener(this);
        findView(R.id.layout_child_protection).setOnClickListener(this);
        layoutDefriendList.setOnClickListener(this);
    }


    /**
     * When the current room id is positive, the room is exited first, and logout runs only if the
     * exit callback reports true; on false nothing further happens. With no room, logout runs at
     * once.
     */
    private void logout() {
        Map<String, String> map = new HashMap<>();
        map.put("name", "退出");
        MobclickAgent.onEvent(getActivity(), "10030", map);
        if (FRuntimeData.getInstance().getCurrentRoomId() > 0) {
            ControllerFacade.getAccountController().exitCurrentRoom(new DataCallback<Boolean>() {
                @Override
                public void dataCallback(Boolean object) {
                    if (object) {
                        settingPresenter.logout();
                    }
                }
            });
        } else {
            settingPresenter.logout();
        }

    }

    /**
     * Created once and kept in settingPresenter, which the switch listeners, logout and onClick
     * call directly.
     */
    @Override
    protected BasePresenter2 createPresenter() {
        if (settingPresenter == null) {
            settingPresenter = new SettingsPresenter2(this);
        }
        return settingPresenter;
    }

    /**
     * Sets the friend-message switch to the given flag. No listener is on that switch until
     * showProductUser attaches one, so this sends nothing.
     */
    @Override
    public void setLoading(boolean isLoading) {


        switchFriendMessage.setChecked(isLoading);

    }

    /**
     * Ends the progress display, stops VoicePlayer and clears the third_auth flag. A stored
     * third_auth_record of 1, 2 or 3 deletes the WEIXIN, QQ or SINA authorization, while any other
     * positive value maps to no platform and is skipped. Finally it saves the returned sid with an
     * empty second value.
     */
    @Override
    public void showGeneralResult(GeneralResultP generalResultP) {
        requestDataFinish();
        VoicePlayer.get().stop();

        if (CacheStore.getInstance().getBoolean("third_auth")) {
            CacheStore.getInstance().putBoolean("third_auth", false);
        }
        int auth = CacheStore.getInstance().getInt("third_auth_record");

        if (auth > 0) {
            SHARE_MEDIA media = null;
            switch (auth) {
                case 1:
                    media = SHARE_MEDIA.WEIXIN;
                    break;
                case 2:
                    media = SHARE_MEDIA.QQ;
                    break;
                case 3:
                    media = SHARE_MEDIA.SINA;
                    break;
            }
            // isAdded guards getActivity, which returns null once the fragment is detached.
            if (null != media && isAdded()) {
                ThirdManager.getInstance().deleteOauth(getActivity(), media);
            }
        }

        ControllerFacade.getAccountController().saveUserPair(generalResultP.getSid(), "");
    }

    @Override
    public void showChannelDetail(ProductChannelsDetailP channelsDetailP) {
        ((TextView) findView(R.id.txt_official_website)).setText("官网登录 " + channelsDetailP.getOfficial_website());
    }


    /**
     * Stores the video acceptance value on the local detail and on ApiServiceImpl's cached detail
     * so both stay in step. Ignored before showProductUser has run.
     */
    @Override
    public void showTabIndex(int index) {

        if (userDetail == null) {
            return;
        }
        userDetail.setIs_accept_friend_video(index);
        ApiServiceImpl.getInstance().getUserDetail().setIs_accept_friend_video(index);
    }

    /**
     * Same as showTabIndex, but for voice acceptance.
     */
    @Override
    public void showPosition(int value) {
        if (userDetail == null) {
            return;
        }
        userDetail.setIs_accept_friend_voice(value);
        ApiServiceImpl.getInstance().getUserDetail().setIs_accept_friend_voice(value);
    }

    /**
     * Applies server state to the switches. Voice and video values 0 or 1 mean off and anything
     * else means on; for example, a voice value of 2 sets SILENT_TAG and checks the switch, so no
     * request is sent back. Greeting is on only for value 2.
     */
    @Override
    public void showProductUser(UserDetailP userDetail) {
        this.userDetail = userDetail;

        if (userDetail.isHidePhone())
            switchPhoneSign.setTag(SILENT_TAG);
        switchPhoneSign.setChecked(this.userDetail.isHidePhone());
        Logger.infoTag("XX", "设备显示状态1:" + this.userDetail.getHide_device_model());
        if (this.userDetail.getIs_accept_friend_voice() == 1 || this.userDetail.getIs_accept_friend_voice() == 0) {
            switchVoiceCall.setChecked(false);
        } else {
            switchVoiceCall.setTag(SILENT_TAG);
            switchVoiceCall.setChecked(true);
        }

        if (this.userDetail.getIs_accept_friend_video() == 1 || this.userDetail.getIs_accept_friend_video() == 0) {
            switchVideoCall.setChecked(false);
        } else {
            switchVideoCall.setTag(SILENT_TAG);
            switchVideoCall.setChecked(true);
        }

        if (userDetail.getIs_accept_greet() == 2) {
            switchFriendMessage.setChecked(true);
        } else {
            switchFriendMessage.setChecked(false);
        }

        // Attached only after the initial state is applied, so on the first call applying server
        // state sends no greet request.
        switchFriendMessage.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                Logger.debugTag("XX", "是否不接受非好友消息:" + isChecked);
                settingPresenter.setAcceptGreet(isChecked);

            }
        });
    }

    /**
     * The dialog closes as soon as the worker starts. The worker clears the cache, re-measures it
     * and posts message 0 only when the size text starts with "0". Any exception is swallowed, so
     * a failed clear shows no toast.
     */
    public void clearCache() {
        CommomDialog dialog = new CommomDialog(getActivity(),
                com.app.hx.R.style.dialog, "确认清除" + resolveString(R.string.name) + "本地缓存数据？",
                new CommomDialog.OnDialogClickListener() {
                    @Override
                    public void onResult(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            new Thread() {
                                public void run() {
                                    try {
                                        CacheUtil.clearAllCache(getActivity());
                                        String size = CacheUtil.getTotalCacheSize(getActivity());
                                        if (size.startsWith("0")) {
                                            messageHandler.sendEmptyMessage(0);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }.start();
                            dialog.dismiss();
                        }
                    }
                });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitleText("清除本地缓存").show();
    }


    /**
     * Shows the text through requestDataFail, then undoes the switch by type without a server
     * call. Type 1 sets the phone switch to enabled, and types 2 and 3 flip the voice or video
     * switch; for example, a voice switch the user just turned on is turned off again. Other types
     * only show the message.
     */
    @Override
    public void showProductStatus(String text, boolean enabled, int type) {
        requestDataFail(text);
        if (type == 1) {
            switchPhoneSign.setTag(SILENT_TAG);
            switchPhoneSign.setChecked(enabled);

        } else if (type == 2) {
            switchVoiceCall.setTag(SILENT_TAG);
            if (switchVoiceCall.isChecked()) {
                switchVoiceCall.setChecked(false);
            } else {
                switchVoiceCall.setChecked(true);

            }
        } else if (type == 3) {
            switchVideoCall.setTag(SILENT_TAG);

            if (switchVideoCall.isChecked()) {
                switchVideoCall.setChecked(false);

            } else {
                switchVideoCall.setChecked(true);

            }
        }
    }

    @Override
    public void netUnablePrompt() {
        // Hides any progress before the offline message, so the spinner does not stay up.
        super.netUnablePrompt();
        hideProgress();
        showToast(getString(com.app.hx.R.string.net_unable_prompt));
    }

    @Override
    public void requestDataFail(String message) {
        hideProgress();
        showToast(message);
    }

    @Override
    public void startRequestData() {
        // getString needs an attached fragment, so progress is skipped when the fragment is not
        // added.
        if (isAdded()) {
            showProgress(getString(R.string.txt_progress));
        }
    }

    @Override
    public void requestDataFinish() {
        hideProgress();
    }

    /**
     * True stores hide_device_model 2 and false stores 1, on both the local copy and the
     * ApiServiceImpl copy. Ignored before showProductUser has run.
     */
    @Override
    public void setProductEnabled(boolean enabled) {
        if (userDetail == null) {
            return;
        }
        if (enabled) {
            userDetail.setHide_device_model(2);
            ApiServiceImpl.getInstance().getUserDetail().setHide_device_model(2);
            Logger.infoTag("XX", "设备显示状态2:" + this.userDetail.getHide_device_model());
        } else {
            userDetail.setHide_device_model(1);
            ApiServiceImpl.getInstance().getUserDetail().setHide_device_model(1);
            Logger.infoTag("XX", "设备显示状态3:" + this.userDetail.getHide_device_model());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MobclickAgent.onEvent(getActivity(), "setting");
        setTitleText("设置");
        setTopLeftIcon(R.drawable.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // bindViews must precede bindClickListeners, which uses the fields it assigns.
        bindViews();
        bindClickListeners();
    }


    @Override
    public void onClick(View v) {
        // The logout button and the switch-account row both call logout. Check-update only sets
        // the app controller's silent flag, and the remaining rows open web pages, URLs or
        // activities.
        switch (v.getId()) {
            case R.id.layout_setting_call_center:
                Map<String, String> map1 = new HashMap<>();
                MobclickAgent.onEvent(getActivity(), "10023", map1);
                ControllerFacade.getAccountController().openWebPage("/m/product_channels/service", false);
                break;
            case R.id.layout_setting_about_user:
                Map<String, String> map = new HashMap<>();
                MobclickAgent.onEvent(getActivity(), "10024", map);
                ControllerFacade.getAccountController().openWebPage("/m/product_channels/about", false);
                break;
            case R.id.btn_setting_login_out:
                logout();
                break;
            case R.id.layout_setting_play_explain:
                Map<String, String> map3 = new HashMap<>();
                MobclickAgent.onEvent(getActivity(), "10022", map3);
                ControllerFacade.getAccountController().openWebPage("/m/product_channels/strategies", true);
                break;
            case R.id.layout_safe_center:
                goToActivity(SafetyCenterActivity.class);
                break;
            case R.id.layout_switch_account:
                logout();
                break;
            case R.id.layout_scan_code:
                goToActivity(YWQrCodeActivity.class);
                break;
            case R.id.layout_setting_friend_management:
                ControllerFacade.getAccountController().openUrl("url://m/friends/index");
                break;
            case R.id.layout_setting_cache:
                clearCache();
                break;
            case R.id.layout_setting_check_update:
                settingPresenter.getAppController().setSilent(true);
                break;
            case R.id.layout_setting_account_security:
                goToActivity(AccountSecurityActivity.class);
                break;
            case R.id.layout_setting_prevent_quit:
                ControllerFacade.getAccountController().openWebPage("/m/product_channels/anti_flashback", true);
                break;
            case R.id.layout_message_setting:
                ControllerFacade.getAccountController().openUrl("url://m/product_channels/message");
                break;
            case R.id.layout_child_protection:
                ControllerFacade.getAccountController().openWebPage("m/users/parent_monitor", false);
                break;
            case R.id.layout_setting_defriend_list:
                goToActivity(DeFriendListActivity.class);
                break;
        }
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_setting_new, container, false);
        // Registered so findView in bindViews can resolve views from this layout.
        setRootView(rootView);
        return rootView;
    }


}
