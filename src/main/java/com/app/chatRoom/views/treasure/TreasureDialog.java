/*
 * Runs the treasure-box screen. It loads the user's diamonds, key count, prize pool, help text and
 * notice setting, then lets the user open boxes one, ten or a hundred at a time, or start
 * automatic opening on the server. show2 registers a local broadcast receiver for draw notices,
 * binds the views and requests the details; until that response arrives detail is null, and the
 * actions that need it return early. Manual draws take the new key count from their response,
 * while automatic draws report each result through the broadcast, which plays the opening
 * animation and leaves auto mode when keys run out. TreasureBuyKeyDialog calls updateAfterBuy to
 * refresh the counts after a purchase.
 */
package com.app.chatRoom.views.treasure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.TreasureHistoryActivity;
import com.app.chatRoom.adapter.TreasureHelpAdapter;
import com.app.chatRoom.adapter.TreasurePoolAdapter;
import com.app.chatroomwidget.R;
import com.app.controller.ApiService;
import com.app.controller.BaseController;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.dialog.FullScreenDialog;
import com.app.model.WebSocketMsgForm;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.TreasureDetailP;
import com.app.util.Logger;
import com.app.utils.AppUtils;
import com.app.widget.DialogManager;
import com.app.widget.GiftManager;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;

/**
 * 开宝箱的弹出窗.
 */
public class TreasureDialog extends FullScreenDialog implements SVGACallback {

    private TextView startButton, diamondText, keyCountText;
    private ListView contentList, helpList;
    private View currentPoolView, staticLayout, closeView, promptView;
    private View boxCloseView, helpView;
    private SVGAImageView boxOpenView;
    private ImageView checkImage;
    private TreasurePoolAdapter prizeAdapter;
    private TreasureHelpAdapter introduceAdapter;
    /**
     * The latest server details; null until the first successful getTreasureDetail response.
     */
    private TreasureDetailP detail;
    /**
     * noticeChecked follows the check icon and is sent with each draw. autoOpening records whether
     * automatic drawing is taken to be running; while it is set, buying keys and restyling the
     * times buttons are blocked.
     */
    private boolean noticeChecked = false, autoOpening = false;
    /**
     * How many boxes one manual tap opens; the times buttons set it to 1, 10 or 100.
     */
    private int openTimes = 1;
    /**
     * The buttons that selectTimesButton restyles as one group.
     */
    private final int[] timesButtonIds = {R.id.txt_times_1, R.id.txt_times_10, R.id.txt_times_100};
    private ApiService controller;
    private LocalBroadcastManager broadcastManager;
    private TreasureResultReceiver receiver;

    private class TreasureResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionKey = intent.getAction();
            if (intent.getAction() == null) {
                return;
            }
            if ("treasure_box_draw_notice".equals(actionKey)) {
                // The draw result arrives as a WebSocketMsgForm parcel under the key "parcel".
                WebSocketMsgForm form = intent.getParcelableExtra("parcel");
                Logger.debugTag("", "" + form.image_url);
                // The box stays untappable until onFinished re-enables it when the open animation
                // ends.
                boxCloseView.setEnabled(false);
                if (!AppUtils.isEmptyString(form.image_url)) {
                    playBoxAnimation(form.image_url);
                }
                // The key count is taken from the broadcast. Below 1, auto mode is shown as
                // stopped: 1 key left keeps it running, while 0 gives 0 - 1 < 0 and resets the
                // start button.
                detail.setTreasure_box_key_num(form.getTreasure_box_key_num());
                keyCountText.setText(String.valueOf(detail.getTreasure_box_key_num()));
                if (detail.getTreasure_box_key_num() - 1 < 0) {
                    activity.showToast("");
                    resetStartButton();
                }
            }
        }
    }

    public TreasureDialog(YWBaseActivity context) {
        super(context);
        controller = ControllerFacade.getFansController();
    }

    /**
     * Called by TreasureBuyKeyDialog after a purchase. Before the details have loaded it does
     * nothing, because both figures are stored in detail.
     */
    public void updateAfterBuy(TreasureDetailP object) {
        if (detail == null) {
            return;
        }
        detail.setDiamond(object.getDiamond());
        diamondText.setText(String.valueOf(detail.getDiamond()));
        detail.setTreasure_box_key_num(object.getTreasure_box_key_num());
        keyCountText.setText(String.valueOf(detail.getTreasure_box_key_num()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_treasure;
    }

    @Override
    public void show2() {
        super.show2();
        // 注册开宝箱广播
        Logger.infoTag("", "注册开宝箱广播");
        // Registered before the details request so draw broadcasts are handled from the start. The
        // recharge branch and every branch of confirmClose unregister it before dismissing.
        receiver = new TreasureResultReceiver();
        IntentFilter filter = new IntentFilter("treasure_box_draw_notice");
        broadcastManager = LocalBroadcastManager.getInstance(activity);
        broadcastManager.registerReceiver(receiver, filter);
        // The loading state ends in the getTreasureDetail callback.
        activity.startRequestData();
        startButton = (TextView) dialog.findViewById(R.id.txt_start);
        diamondText = (TextView) dialog.findViewById(R.id.txt_diamond);
        checkImage = (ImageView) dialog.findViewById(R.id.imgView_check);
        keyCountText = (TextView) dialog.findViewById(R.id.txt_remaining_keys);
        boxOpenView = (SVGAImageView) dialog.findViewById(R.id.imgView_box_open);
        boxCloseView = dialog.findViewById(R.id.imgView_box_close);
        // One loop per draw, so onFinished fires after each animation and re-enables the box.
        boxOpenView.setLoops(1);
        boxOpenView.setCallback(this);
        currentPoolView = dialog.findViewById(R.id.v_current_pool);
        staticLayout = dialog.findViewById(R.id.layout_static);
        View currentBtn = dialog.findViewById(R.id.txt_current_pool);
        contentList = (ListView) dialog.findViewById(R.id.lv_content);
        helpList = (ListView) dialog.findViewById(R.id.lv_help_content);
        closeView = dialog.findViewById(R.id.imgView_close);
        helpView = dialog.findViewById(R.id.v_help);
        closeView.setOnClickListener(this);
        checkImage.setOnClickListener(this);
        currentBtn.setOnClickListener(this);
        startButton.setOnClickListener(this);
        dialog.findViewById(R.id.txt_help).setOnClickListener(this);
        dialog.findViewById(R.id.txt_win_record).setOnClickListener(this);
        dialog.findViewById(R.id.txt_not_prompt).setOnClickListener(this);
        dialog.findViewById(R.id.txt_buy_key).setOnClickListener(this);
        dialog.findViewById(R.id.txt_recharge).setOnClickListener(this);
        dialog.findViewById(R.id.v_del).setOnClickListener(this);
        dialog.findViewById(R.id.v_help_del).setOnClickListener(this);
        boxCloseView.setOnClickListener(this);
        dialog.findViewById(R.id.txt_times_1).setOnClickListener(this);
        dialog.findViewById(R.id.txt_times_10).setOnClickListener(this);
        dialog.findViewById(R.id.txt_times_100).setOnClickListener(this);
        // Requests the details; the response may put the UI into auto mode if the server reports
        // automatic opening is on.
        resetStartButtonAndRefresh();

        promptView =  dialog.findViewById(R.id.iv_treasure_box_prompt);
        // The prompt plays its slide once and then hides itself; starting auto mode hides it
        // earlier.
        Animation transAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_tanslate_top_bottom);
        transAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                promptView.clearAnimation();
                promptView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        promptView.startAnimation(transAnimation);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txt_buy_key) {//购买钥匙
            // Buying keys is refused while auto mode runs.
            if (autoOpening) {
                activity.showToast("自动开宝箱中~");
                return;
            }
            new TreasureBuyKeyDialog(activity, this).show2();
        } else if (id == R.id.imgView_check || id == R.id.txt_not_prompt) {//切换通知设置
            // The icon flips at once while the request asks for the new state, and the callback
            // flips it back if the request fails. From unchecked, this sends 1 and shows the
            // checked icon immediately.
            setNotice(noticeChecked ? 0 : 1);
            toggleNotice();
        } else if (id == R.id.txt_times_1) {//开宝箱1次
            // In auto mode the toast is only a warning: openTimes still changes, while
            // selectTimesButton leaves the highlight as it was.
            if (autoOpening) {
                activity.showToast("自动开宝箱中~");
            }
            openTimes = 1;
            selectTimesButton(id);
        } else if (id == R.id.txt_times_10) {//开宝箱10次
            if (autoOpening) {
                activity.showToast("自动开宝箱中~");
            }
            openTimes = 10;
            selectTimesButton(id);
        } else if (id == R.id.txt_times_100) {//开宝箱100次
            if (autoOpening) {
                activity.showToast("自动开宝箱中~");
            }
            openTimes = 100;
            selectTimesButton(id);
        } else if (id == R.id.imgView_box_close) {//点击开宝箱
            // A running animation only shows a toast; openBoxes still runs.
            if (boxOpenView.isAnimating()) {
                activity.showToast("自动开宝箱中~");
            }
            openBoxes();
        } else if (id == R.id.txt_recharge) {//去充值
            ControllerFacade.getAccountController().openWebPage("/m/users/account", Logger.enabled);
            // Leaving for the recharge page unregisters the receiver and closes this dialog.
            broadcastManager.unregisterReceiver(receiver);
            receiver = null;
            dialog.dismiss();
            dialog = null;
        } else if (id == R.id.txt_help) {
            if (detail == null) {
                return;
            }
            showHelp(true);
        } else if (id == R.id.imgView_close) {//退出开宝箱
            confirmClose();
        } else if (id == R.id.txt_start) {//开始开箱子
            // The start button toggles. Stopping asks the server to end automatic drawing and
            // resets the button at once, without waiting for the reply.
            if (autoOpening) {//暂停
                stopAutoOpen();
                resetStartButton();
            } else {//开始自动开宝箱
                promptView.clearAnimation();
                promptView.setVisibility(View.GONE);
                startOpen();
            }
        } else if (id == R.id.txt_current_pool) {//查看奖池
            if (detail == null) {
                return;
            }
            showPrizePool(true);
        } else if (id == R.id.v_del) {
            showPrizePool(false);
        } else if (id == R.id.v_help_del) {
            showHelp(false);
        } else if (id == R.id.txt_win_record) {
            activity.goTo(TreasureHistoryActivity.class);
        }
    }

    /**
     * Called when the single-loop open animation ends, making the closed box tappable again.
     */
    @Override
    public void onFinished() {
        boxCloseView.setEnabled(true);
    }

    @Override
    public void onStep(int frame, double percentage) {
    }

    @Override
    public void onRepeat() {
    }

    @Override
    public void onPause() {
    }

    /**
     * The help adapter is built from detail's introduce list on the first show and reused
     * afterwards, so callers check detail before asking to show it.
     */
    private void showHelp(boolean visible) {
        if (visible) {
            if (AppUtils.isNull(introduceAdapter)) {
                introduceAdapter = new TreasureHelpAdapter(activity, detail.getIntroduce());
                helpList.setAdapter(introduceAdapter);
            }
            staticLayout.setVisibility(View.GONE);
            closeView.setVisibility(View.GONE);
            helpView.setVisibility(View.VISIBLE);
        } else {
            staticLayout.setVisibility(View.VISIBLE);
            closeView.setVisibility(View.VISIBLE);
            helpView.setVisibility(View.GONE);
        }
    }

    /**
     * The prize adapter is built from detail's prize list on the first show and reused afterwards.
     * Showing the pool hides the main panel and the close button; hiding it restores them.
     */
    private void showPrizePool(boolean visible) {
        if (visible) {
            if (AppUtils.isNull(prizeAdapter)) {
                prizeAdapter = new TreasurePoolAdapter(activity, detail.getPrizes());
                contentList.setAdapter(prizeAdapter);
            }
            staticLayout.setVisibility(View.GONE);
            closeView.setVisibility(View.GONE);
            currentPoolView.setVisibility(View.VISIBLE);
        } else {
            staticLayout.setVisibility(View.VISIBLE);
            closeView.setVisibility(View.VISIBLE);
            currentPoolView.setVisibility(View.GONE);
        }
    }

    /**
     * A notice value of 1 turns notices on and 0 turns them off. A protocol failure or an error
     * reply undoes the early toggle made in onClick.
     */
    private void setNotice(int notice) {
        controller.updateTreasureBox(notice, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                if (!checkProtocolError(object, true)) {
                    toggleNotice();
                    return;
                }
                if (object.isErrorNone()) {
                    // do nothing
                } else {
                    activity.showToast(object.getError_reason());
                    toggleNotice();
                }
            }
        });
    }

    private void toggleNotice() {
        if (noticeChecked) {
            checkImage.setImageResource(R.drawable.dialog_treasure_uncheck);
            noticeChecked = false;
        } else {
            checkImage.setImageResource(R.drawable.dialog_treasure_check);
            noticeChecked = true;
        }
    }

    /**
     * Draws openTimes boxes in one request, sending the auto and notice flags as 1 or 0. The box
     * stays disabled while the request is out; it is re-enabled on failure, or by onFinished once
     * a returned animation has played.
     */
    private void openBoxes() {
        if (detail == null) {
            return;
        }
        boxCloseView.setEnabled(false);
        // The key check is done locally before any request: choosing 10 with 7 keys shows a toast
        // and re-enables the box.
        if (openTimes > detail.getTreasure_box_key_num()) {
            activity.showToast("");
            boxCloseView.setEnabled(true);
            return;
        }
        controller.drawTreasureBox(openTimes, autoOpening ? 1 : 0, noticeChecked ? 1 : 0, new DataCallback<TreasureDetailP>() {
            @Override
            public void dataCallback(TreasureDetailP object) {
                if (!checkProtocolError(object, true)) {
                    autoOpening = false;
                    boxCloseView.setEnabled(true);
                    return;
                }
                if (object.isErrorNone()) {
                    if (!AppUtils.isEmptyString(object.getImage_url())) {
                        playBoxAnimation(object.getImage_url());
                    }
                    detail.setTreasure_box_key_num(object.getTreasure_box_key_num());
                    keyCountText.setText(String.valueOf(detail.getTreasure_box_key_num()));
                } else {
                    activity.showToast(object.getError_reason());
                    boxCloseView.setEnabled(true);
                }
            }
        });
    }

    /**
     * Starts automatic drawing on the server. The button switches to its running look before the
     * key check and is reset if no keys are left. The request draws 1 box with the auto flag set;
     * later results come by broadcast, so a successful reply changes nothing here.
     */
    private void startOpen() {
        if (detail == null) {
            return;
        }
        startAutoOpen();
        if (detail.getTreasure_box_key_num() <= 0) {
            activity.showToast("");
            resetStartButton();
            return;
        }
        controller.drawTreasureBox(1, 1, noticeChecked ? 1 : 0, new DataCallback<TreasureDetailP>() {
            @Override
            public void dataCallback(TreasureDetailP object) {
                if (!checkProtocolError(object, true)) {
                    autoOpening = false;
                    resetStartButton();
                    return;
                }
                if (!object.isErrorNone()) {
                    activity.showToast(object.getError_reason());
                    autoOpening = false;
                    resetStartButton();
                }
            }
        });
    }

    /**
     * Fetches the details and replaces detail as a whole, then sets the notice icon, diamond and
     * key figures from it. If the server says automatic opening is already on, the UI enters auto
     * mode without sending a new draw request.
     */
    private void resetStartButtonAndRefresh() {
        controller.getTreasureDetail(new DataCallback<TreasureDetailP>() {
            @Override
            public void dataCallback(TreasureDetailP object) {
                activity.requestDataFinish();
                if (!checkProtocolError(object, true)) {
                    return;
                }
                if (object.getError() == 0) {
                    detail = object;
                    noticeChecked = detail.isNotice();
                    if (noticeChecked) {
                        checkImage.setImageResource(R.drawable.dialog_treasure_check);
                    } else {
                        checkImage.setImageResource(R.drawable.dialog_treasure_uncheck);
                    }
                    diamondText.setText(String.valueOf(detail.getDiamond()));
                    keyCountText.setText(String.valueOf(detail.getTreasure_box_key_num()));

                    // 自动开宝箱
                    if (object.isAutoOpen()) {
                        promptView.clearAnimation();
                        promptView.setVisibility(View.GONE);
                        startAutoOpen();
                    }
                } else {
                    activity.showToast(object.getError_reason());
                }
            }
        });
    }

    /**
     * Clears autoOpening and gives the start button its idle look; startAutoOpen below does the
     * opposite.
     */
    private void resetStartButton() {
        autoOpening = false;
        startButton.setText("");
        startButton.setBackgroundResource(R.drawable.dialog_treasure_selector_start);
    }

    private void startAutoOpen() {
        autoOpening = true;
        startButton.setText("");
        startButton.setBackgroundResource(R.drawable.dialog_treasure_start_press);
    }

    /**
     * Asks the server to end automatic drawing. autoOpening is cleared here only on an error
     * reply; callers reset the button themselves.
     */
    private void stopAutoOpen() {
        controller.closeAutoDraw(new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                if (!checkProtocolError(object, true)) {
                    return;
                }
                if (object.isErrorNone()) {
                    // do nothing
                } else {
                    autoOpening = false;
                }
            }
        });
    }

    /**
     * During auto mode, asks for confirmation first. cancleListener stops automatic drawing before
     * closing, while sureListener closes and leaves it running on the server. Outside auto mode
     * the dialog closes directly, and every branch unregisters the receiver before dismissing.
     */
    private void confirmClose() {
        if (autoOpening) {
            DialogManager.getInstance().showCommonDialog(activity, "", "是否取消自动开宝箱?", "", "", new DialogManager.DialogActionListener() {
                @Override
                public void cancleListener() {
                    stopAutoOpen();
                    broadcastManager.unregisterReceiver(receiver);
                    receiver = null;
                    dialog.dismiss();
                    dialog = null;
                }

                @Override
                public void sureListener() {
                    broadcastManager.unregisterReceiver(receiver);
                    receiver = null;
                    dialog.dismiss();
                    dialog = null;
                }

                @Override
                public void customListener(Object action) {

                }
            });
        } else {
            broadcastManager.unregisterReceiver(receiver);
            receiver = null;
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Returns without restyling during auto mode. Otherwise the chosen button gets the selected
     * background and white text, and the others get the unselected style.
     */
    private void selectTimesButton(int id) {
        if (autoOpening) {
            return;
        }
        for (int btnId : timesButtonIds) {
            TextView button = (TextView) dialog.findViewById(btnId);
            if (id == btnId) {
                button.setBackgroundResource(R.drawable.dialog_treasure_btn_times_selected);
                button.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                button.setBackgroundResource(R.drawable.dialog_treasure_btn_times_unselected);
                button.setTextColor(Color.parseColor("#CCFFFFFF"));
            }
        }
    }

    /**
     * Plays the treasureBox.svga file from assets, with the prize image URL bound to its
     * sender_avatar placeholder.
     */
    private void playBoxAnimation(String url) {
        HashMap<String, String> placeHolderMap = new HashMap<>();
        placeHolderMap.put("sender_avatar", url);
        GiftManager.getIntance().showLocalGiftFromAssets(boxOpenView, "treasureBox.svga", placeHolderMap, null, false);
    }
    public final static String TYPE_KEY = "type";
    public final static String TIME_KEY = "time";
    public final static String PRIZE_KEY = "prize";
}
