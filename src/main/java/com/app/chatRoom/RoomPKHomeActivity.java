/*
 * Runs the room PK setup screen: choosing a PK duration, switching challenge acceptance on or off,
 * answering a PK or sending one to a user id, and waiting in a loading dialog. PkManagePresenter
 * makes the requests and reports back through the PkTimeView callbacks, while EventBus delivers
 * the other side's answer to onPkEvent. The chosen duration lives in selectedPkTime, is restored
 * from MMKV under "pk_time" in initData and saved again in onPause. The challenge switch sends
 * requests only after showPkPunish has set challengeReady; before that, and while
 * updateChallengeState resets it, any toggle is snapped back to pkAvailable.
 */
package com.app.chatRoom;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.callback.PkTimeView;
import com.app.chatRoom.dialog.PkLoadingDialog;
import com.app.chatRoom.presenter.PkManagePresenter;
import com.app.chatroomwidget.R;
import com.app.model.protocol.RoomPKTimeP;
import com.app.model.protocol.RoomPkResultP;
import com.app.model.protocol.bean.RoomPkDetailsB;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mmkv.MMKV;

import app.base.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomPKHomeActivity extends YWBaseActivity implements PkTimeView, View.OnClickListener {

    private ImageView pkInitiateButton;// 发起PK
    private EditText pkIdInput;// 输入ID的

    private LinearLayout timeChooseLayout;
    private TextView timeChooseText;
    private ImageView expandArrow;
    private RadioGroup timeRadioGroup;
    private Button historyButton;
    private CheckBox challengeSwitch;
    private TextView pkButton;
    private ImageView backIcon;

    private MMKV mmkv;
    /**
     * True while the duration radio group is open; toggleTimeChooser flips it and picks the
     * animation from it.
     */
    private boolean timeChooserExpanded;
    /**
     * Whether the server reported pk_status 0; it sets both the challenge switch's checked state
     * and whether the PK button is enabled.
     */
    private boolean pkAvailable;
    /**
     * Duration in minutes sent with respondPk and sendPk, parsed from the checked button's label.
     */
    private int selectedPkTime;
    /**
     * Gate for the challenge switch listener: false until showPkPunish succeeds, and briefly false
     * inside updateChallengeState so its own setChecked is not handled as a user toggle.
     */
    private boolean challengeReady;
    private List<Integer> timeOptions;
    private PkManagePresenter presenter;

    /**
     * Id of the current PK as last reported by showPkUpdate or showPkWinner; it stays 0 until
     * then.
     */
    private int pkId;
    private PkLoadingDialog pkDialog;
    private static final int DOUBLE_CLICK_INTERVAL = 1000;
    /**
     * Static, so the one-second window is shared by every instance of this screen.
     */
    private static long lastClickTime;
    private Animation collapseAnimation;
    private Animation expandAnimation;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_room_pkhome);
        super.onCreateContent(savedInstanceState);
        initState();
        // Unregistered in onDestroy, so onPkEvent only receives events while the screen exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    @Override
    protected BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new PkManagePresenter(this);
        }
        return presenter;
    }

    private void initState() {
        // Default durations, replaced by the server list in showPkPunish; they must be set before
        // initView because initData labels the radio buttons from them.
        timeOptions = new ArrayList<>(Arrays.asList(5, 10, 15));
        // presenter is only created lazily in getPresenter, so it must already exist by this call.
        presenter.loadPkPunish();
        // MMKV has to be initialized before initView, since initData reads the saved duration from
        // it.
        MMKV.initialize(getApplicationContext());
        mmkv = MMKV.defaultMMKV();
        initView();
    }

    private void initView() {
        ImmersionBar.with(this).transparentStatusBar().init();
        timeChooseLayout = (LinearLayout) findViewById(R.id.expand_time_choose);
        timeChooseText = (TextView) findViewById(R.id.tv_choose_time);
        expandArrow = (ImageView) findViewById(R.id.expand_arrow);
        timeRadioGroup = (RadioGroup) findViewById(R.id.rgroup_time_choose);
        backIcon = (ImageView) findViewById(R.id.iv_top_left);
        historyButton = (Button) findViewById(R.id.btn_top_right);
        pkButton = (TextView) findViewById(R.id.btn_pk);
        challengeSwitch = (CheckBox) findViewById(R.id.cb_onoff_challenge);
        pkInitiateButton = (ImageView) findViewById(R.id.btn_pk_initiate);
        pkIdInput = (EditText) findViewById(R.id.et_pk_id);

        initAnimations();
        initData();
    }

    @Override
    protected void addViewAction() {
        // Keeps the challenge switch inert until showPkPunish has loaded the server settings.
        challengeReady = false;

        backIcon.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        timeChooseLayout.setOnClickListener(this);
        pkButton.setOnClickListener(this);
        pkInitiateButton.setOnClickListener(this);

        challengeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A real toggle asks the server for the new status and disables the switch until
                // showPkTime or showPkCountdown re-enables it through updateChallengeState; any
                // other toggle is reverted to pkAvailable.
                if (challengeReady && !isRapidClick()) {
                    challengeSwitch.setEnabled(false);
                    presenter.loadPkStatus();
                } else {
                    updateChallengeState();
                }
            }
        });

        timeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                updateSelectedTime();
            }
        });

        if (pkDialog == null) {
            pkDialog = new PkLoadingDialog(this);
        }

        pkDialog.setListener(new PkLoadingDialog.PkLoadingListener() {
            // Cancelling the dialog sends pkId, which is still 0 if no update has arrived.
            @Override
            public void onCancel() {
                // 关闭
                presenter.cancelPkRequest(pkId);
            }

            @Override
            public void onShow() {
            }
        });

    }

    private void initData() {
        int i = 0;
        // Labels one radio child per option, so 5, 10, 15 give 5分钟, 10分钟, 15分钟; the group needs at
        // least that many RadioButton children.
        while (i < this.timeOptions.size()) {
            ((RadioButton) this.timeRadioGroup.getChildAt(i)).setText(this.timeOptions.get(i) + "分钟");
            i++;
        }
        // The saved duration defaults to 5; with options 5, 10, 15 and a saved 10, indexOf gives 1
        // and the second button is checked. A saved value not in the list selects the first
        // button, while selectedPkTime keeps the saved value until updateSelectedTime runs.
        selectedPkTime = mmkv.getInt("pk_time", 5);
        int index = this.timeOptions.indexOf(selectedPkTime);
        if (index == -1) {
            index = 0;
        }
        i = index;
        RadioButton radioButton = (RadioButton) this.timeRadioGroup.getChildAt(i);
        radioButton.setChecked(true);
        this.timeChooseText.setText(radioButton.getText().toString());
        // Forcing the flag to true makes the following toggle collapse the chooser, so the group
        // starts closed.
        this.timeChooserExpanded = true;
        toggleTimeChooser();
    }

    private void initAnimations() {
        this.collapseAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_collapse);
        this.collapseAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // GONE is set only after the collapse animation ends, so the group stays visible
                // while it plays.
                RoomPKHomeActivity.this.timeRadioGroup.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.expandAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_expand);
        this.expandAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                RoomPKHomeActivity.this.timeRadioGroup.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    // 一秒内 防重点击
    public static boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastClickTime;
        // A click 1 to 999 ms after the last accepted one is rapid and does not move
        // lastClickTime; accepted at 10000, a click at 10500 is rejected and one at 11000 is
        // accepted. A gap of 0 or less is accepted.
        if (0 < timeInterval && timeInterval < DOUBLE_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.expand_time_choose == id) {
            toggleTimeChooser();
        } else if (R.id.iv_top_left == id) {
            finish();
        } else if (R.id.btn_top_right == id) {
            goTo(RoomPKHistoryActivity.class);
        } else if (R.id.btn_pk == id) {
            // The loading dialog opens at once; onPkEvent, showPkStart, showPkEnd or
            // requestDataFail dismiss it.
            presenter.respondPk(selectedPkTime);
            pkDialog.show2();
            pkDialog.setChallengeMode(false);
        } else if (R.id.btn_pk_initiate == id) {
            // 发起一个PK
            String userId = pkIdInput.getText().toString().trim();
            // The trimmed id must be longer than four characters: 1234 gets the toast, 12345 is
            // sent.
            if (userId != null && userId.length() > 4) {
                presenter.sendPk(userId, selectedPkTime);
                pkDialog.show2();
                pkDialog.setChallengeMode(true);
            } else {
                showToast("请填写正确的用户id");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPkEvent(RoomPkDetailsB roomPkDetailsB) {
        // A refuse action only closes the dialog; every other action type closes the dialog and
        // the screen.
        if ("refuse".equals(roomPkDetailsB.getAction_type())) {
            if (pkDialog != null) {
                pkDialog.dismissLoading();
            }
            showToast("对方拒绝您的邀请");
        } else {
            // 关闭页面
            if (pkDialog != null) {
                pkDialog.dismissLoading();
            }
            finish();
        }
    }

    @Override
    public void showPkTime(RoomPKTimeP roomPkDetailsP) {
        // pk_status 0 means available; any other value unchecks the switch and disables the PK
        // button.
        pkAvailable = (roomPkDetailsP.getPk_status() == 0);
        updateChallengeState();
    }

    @Override
    public void showPkCountdown(RoomPKTimeP roomPkDetailsP) {
        // Shows the server's reason and restores the switch from pkAvailable, re-enabling it after
        // the listener disabled it.
        showToast(roomPkDetailsP.getError_reason());
        updateChallengeState();
    }

    @Override
    public void showPkPunish(RoomPKTimeP roomPkDetailsP) {
        List<Integer> list = roomPkDetailsP.getPk_time_list();
        // A null or empty list leaves the defaults in place and challengeReady false.
        if (list != null && list.size() > 0) {
            this.timeOptions.clear();
            this.timeOptions.addAll(list);
            initData();
            // Re-parses selectedPkTime from the checked label so it matches the new list even when
            // the saved value is not in it.
            updateSelectedTime();
            pkAvailable = (roomPkDetailsP.getPk_status() == 0);
            updateChallengeState();
            // Set last, so the setChecked inside updateChallengeState above is not handled as a
            // user toggle.
            challengeReady = true;
        }
    }

    // 同步挑战开关与PK按钮的状态
    private void updateChallengeState() {
        challengeSwitch.setEnabled(true);
        // Clearing challengeReady around setChecked makes the listener call back here instead of
        // loading status; the nested call sets the same value, so CheckBox reports no further
        // change and the recursion stops after one level.
        boolean ready = challengeReady;
        challengeReady = false;
        challengeSwitch.setChecked(pkAvailable);
        challengeReady = ready;
        pkButton.setEnabled(pkAvailable);
    }

    private void updateSelectedTime() {
        // Needs a checked button whose label is a number followed by 分钟, as initData writes it;
        // 15分钟 parses to 15.
        RadioButton radioButton = (RadioButton) findViewById(timeRadioGroup.getCheckedRadioButtonId());
        timeChooseText.setText(radioButton.getText().toString());
        String selectText = radioButton.getText().toString().replace("分钟", "").trim();
        selectedPkTime = Integer.parseInt(selectText);
    }

    private void toggleTimeChooser() {
        if (timeChooserExpanded) {
            timeChooserExpanded = false;
            timeRadioGroup.clearAnimation();
            timeRadioGroup.startAnimation(collapseAnimation);
            expandArrow.setImageDrawable(getResources().getDrawable(R.drawable.img_expand_down));
        } else {
            timeChooserExpanded = true;
            timeRadioGroup.clearAnimation();
            // Made visible before animating, since an animation on a GONE view is not drawn.
            timeRadioGroup.setVisibility(View.VISIBLE);
            timeRadioGroup.startAnimation(expandAnimation);
            expandArrow.setImageDrawable(getResources().getDrawable(R.drawable.img_expand_up));
        }
    }

    @Override
    public void showPkStart(RoomPkResultP roomPkResultP) {
        showToast(roomPkResultP.getError_reason());
        if (pkDialog != null) {
            pkDialog.dismissLoading();
        }
    }

    @Override
    public void showPkUpdate(RoomPkResultP roomPkResultP) {
        // Stored for the dialog's cancel request.
        pkId = roomPkResultP.getId();
    }

    @Override
    public void showPkWinner(RoomPkResultP roomPkResultP) {
        pkId = roomPkResultP.getId();
    }

    @Override
    public void showPkEnd(RoomPkResultP roomPkResultP) {
        showToast(roomPkResultP.getError_reason());
        if (pkDialog != null) {
            pkDialog.dismissLoading();
        }
    }

    @Override
    public void requestDataFail(String error) {
        super.requestDataFail(error);
        if (pkDialog != null) {
            pkDialog.dismissLoading();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read back by initData the next time the screen opens.
        mmkv.putInt("pk_time", selectedPkTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears every sticky event on the default bus, not only ones this screen used.
        EventBus.getDefault().removeAllStickyEvents();
    }

}
