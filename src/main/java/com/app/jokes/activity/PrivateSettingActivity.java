/*
 * Shows the paid privacy option page. On creation it reads the user detail and requests the
 * privacy config. It then shows either the purchase panel, with price and diamond balance, or the
 * open panel, with two shield switches. Confirming the purchase dialog opens the option on the
 * server, and a low balance may lead to a payment page. Each switch writes 1 for on and 2 for off
 * into its own one-entry map and sends that map as the new config.
 */
package com.app.jokes.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.jokes.protocol.PrivacyPageP;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.UserDetailP;
import com.app.widget.DialogManager;
import com.example.funnyjokeprojects.R;

import app.feed.api.FeedsApi;

import java.util.HashMap;

public class PrivateSettingActivity extends YWBaseActivity {
    private FeedsApi privacyManager;
    private TextView contentText;
    private RelativeLayout noOpenLayout;
    private LinearLayout openSuccessLayout;
    private TextView diamondText;

    private CheckBox followUserBox;
    private CheckBox feedTopicBox;

    /**
     * Keys sent to the server. Each map below holds only its own key, so one toggle sends one
     * setting.
     */
    private String followUserShieldKey = "follow_user_shield_status";
    private String feedTopicShieldKey = "follow_feed_topic_shield_status";

    private HashMap<String, Integer> userShieldStatus = new HashMap<>();
    private HashMap<String, Integer> feedTopicShieldStatus = new HashMap<>();

    private DataCallback<PrivacyPageP> privacyCallback;
    private TextView bottomDiamondText;
    private UserDetailP userDetail;

    /**
     * Status 1 means the option is already open: the open panel shows, and the switches and maps
     * take the server's values. Any other status keeps the purchase panel. Price and balance are
     * filled only when above zero, so zero leaves the layout's default text.
     */
    private void showPrivacyStatus(PrivacyPageP result) {
        if ((result.getContent() != null) && (!TextUtils.isEmpty(result.getContent()))) {
            contentText.setText(result.getContent());
        }
        int status = result.getPrivacy_config_status();
        boolean isOpen = (1 == status);
        if (isOpen) {
            noOpenLayout.setVisibility(View.GONE);
            openSuccessLayout.setVisibility(View.VISIBLE);

            followUserBox.setChecked(result.getFollow_user_shield_status() == 1);
            feedTopicBox.setChecked(result.getFollow_feed_topic_shield_status() == 1);

            // Seeding the maps from the server keeps them matched to the shown switch states
            // before the user toggles anything.
            userShieldStatus.put(followUserShieldKey, result.getFollow_user_shield_status());
            feedTopicShieldStatus.put(feedTopicShieldKey, result.getFollow_feed_topic_shield_status());
        } else {
            if (result.getAmount() > 0) {
                diamondText.setText(String.valueOf(result.getAmount()));
            }
            if (userDetail != null && userDetail.getDiamond() > 0) {
                bottomDiamondText.setText(String.valueOf(userDetail.getDiamond()));
            }
        }
    }


    /**
     * Only starts the loading state and builds the callback. The request itself is sent from
     * onCreateContent with this callback.
     */
    private void requestPrivacyPage() {
        startRequestData();

        privacyCallback = new DataCallback<PrivacyPageP>() {

            @Override
            public void dataCallback(PrivacyPageP result) {
                // A null result is ignored and an error result closes the page. requestDataFinish
                // still runs in every case, including after finish().
                if (null != result) {
                    if (result.isErrorNone()) {
                        showPrivacyStatus(result);
                    } else {
                        finish();
                    }
                }
                requestDataFinish();
            }
        };

    }

    private void initView() {
        contentText = (TextView) findViewById(R.id.txt_content);
        noOpenLayout = (RelativeLayout) findViewById(R.id.ll_no_open);
        openSuccessLayout = (LinearLayout) findViewById(R.id.ll_open_success);
        diamondText = (TextView) findViewById(R.id.txt_diamond);
        bottomDiamondText= (TextView) findViewById(R.id.txt_bottom_diamond);
        followUserBox = (CheckBox) findViewById(R.id.box_1);
        feedTopicBox = (CheckBox) findViewById(R.id.box_2);
    }


    public void showOpenConfirmDialog() {
        DialogManager.getInstance().showCommonDialog(this, "确认开通吗?", "", "取消", "开通", new DialogManager.DialogActionListener() {
            @Override
            public void sureListener() {
                // On success the server's message is shown as a toast and the panels switch
                // without reloading the config.
                privacyManager.openPrivacyConfig(new DataCallback<SimpleResultP>() {
                    @Override
                    public void dataCallback(SimpleResultP result) {
                        if (result != null) {
                            if (result.isErrorNone()) {
                                showToast(result.getError_reason());
                                noOpenLayout.setVisibility(View.GONE);
                                openSuccessLayout.setVisibility(View.VISIBLE);
                            } else {
                                // -2: balance too low, open the pay page if the server sent one
                                if (result.getError_code() == -2 && !TextUtils.isEmpty(result.getPay_url())) {
                                    ControllerFacade.getAccountController().openWebPage(result.getPay_url(), false);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void cancleListener() {

            }

            @Override
            public void customListener(Object arg) {

            }
        });
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        followUserBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked maps to 1 and unchecked to 2. For example, unchecking sends
                // {follow_user_shield_status=2}.
                userShieldStatus.put(followUserShieldKey, isChecked ? 1 : 2);
                privacyManager.setPrivacyConfig(userShieldStatus);
                // Setting the same state again does not re-enter this listener, because
                // CompoundButton only notifies on an actual change.
                followUserBox.setChecked(isChecked);
            }
        });

        feedTopicBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                feedTopicShieldStatus.put(feedTopicShieldKey, isChecked ? 1 : 2);
                privacyManager.setPrivacyConfig(feedTopicShieldStatus);
                feedTopicBox.setChecked(isChecked);
            }
        });
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_privatesetting);
        super.onCreateContent(savedInstanceState);
        setLeftFinishIcon();
        setTitle("隐私设置");

        initView();

        privacyManager = FeedsApi.getInstance();
        userDetail = privacyManager.getUserDetail();

        // Must run before the next line, so privacyCallback is not null when it is passed in.
        requestPrivacyPage();

        privacyManager.getPrivacyConfig(privacyCallback);
    }
}
