/*
 * Drives the on-screen display of a two-room PK match from server updates. handlePkUpdate inflates
 * a large and a small panel from ViewStubs on first use, wraps the large one in a RoomPkView, and
 * then acts on the update's action type. A match runs through two CountDownTimers in turn: pkTimer
 * counts down to expire_at, then endTimer counts a result window of at most 60 seconds, after
 * which resetPk stops the Agora channel relay, hides both panels and notifies the PkCallback.
 * currentPkId decides whether an update redraws the whole match or only its scores, and idle gates
 * voice-wave updates from onAudioVolume. setLiveRoom must be called before the first update,
 * because the room owner's id decides left/right placement and whether the relay starts.
 */
package com.app.chatRoom.controllers;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.app.activity.CoreActivity;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.bean.RoomPkDetailsB;
import com.app.model.protocol.bean.RoomPkInfoB;
import com.app.util.ScreenUtil;
import com.app.utils.ImageHelper;
import com.app.utils.StringUtils;
import com.app.views.CircleImageView;
import com.io.agoralib.AgoraHelper;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;

public class PkController {

    /**
     * Host-side hooks: onReset fires at the end of resetPk, and the other three receive calls
     * forwarded from the RoomPkView listener built in handlePkUpdate (enterRoom to onLeftVote,
     * capitulate to onRightVote).
     */
    public interface PkCallback {
        void onReset();

        void onLeftVote(int liveId);

        void onRightVote(int liveId);

        void toggleMic(int sourceUid, int outboundUid, DataCallback<Boolean> changeCb);
    }

    private CoreActivity activity;
    private ViewStub bigStub;
    private ViewStub smallStub;
    private RoomPkView panel;

    private CircleImageView smallLeftAvatar;
    private CircleImageView smallRightAvatar;
    private TextView smallLeftScore;
    private TextView smallRightScore;
    private TextView smallTimeText;        // 小屏pk倒计时

    /**
     * Null until the first accepted update inflates the stubs, and that null is how the first time
     * is detected; resetPk, showPk and both timers use these views and panel directly, so they
     * assume that inflation has already happened.
     */
    private View bigView;
    private View smallView;

    private PkCallback callback;
    private LiveRoomInfoP liveRoom;

    /**
     * Each start method cancels both timers before creating its own, so one timer at a time drives
     * the countdown labels.
     */
    private CountDownTimer pkTimer = null;
    private CountDownTimer endTimer = null;
    /**
     * True before any update has been handled and again after resetPk; while true, onAudioVolume
     * ignores volume reports.
     */
    private boolean idle = true;

    /**
     * Id of the match currently drawn, 0 before any; an update with a different id is treated as a
     * new match and gets a full showPk instead of a score refresh.
     */
    private int currentPkId = 0;

    /**
     * Only looks up the two stubs; nothing is inflated until handlePkUpdate.
     */
    public PkController(CoreActivity activity, PkCallback pkCallback) {
        this.activity = activity;
        this.bigStub = activity.findViewById(R.id.pk_different_room_big_view);
        this.smallStub = activity.findViewById(R.id.pk_different_room_small_view);
        this.callback = pkCallback;
    }

    /**
     * Tears the match down: stops the relay, cancels both timers and nulls them so a later start
     * finds none, clears the panel state, hides both views and only then notifies the callback.
     * Runs when endTimer finishes or when an end update arrives after its result window has
     * closed.
     */
    private void resetPk() {
        AgoraHelper.getInstance().stopChannelRelay("");
        idle = true;
        if (endTimer != null) {
            endTimer.cancel();
            endTimer = null;
        }
        if (pkTimer != null) {
            pkTimer.cancel();
            pkTimer = null;
        }
        panel.resetPkState();
        smallView.setVisibility(View.GONE);
        bigView.setVisibility(View.GONE);
        if (callback != null) {
            callback.onReset();
        }
    }

    /**
     * Draws a match from scratch. In the small view the initiating user goes left when they are
     * the room owner; otherwise the two sides are swapped, so the room owner sits on the left. The
     * panel gets the same kind of flag that updateScores uses, true when accept_user is the owner.
     */
    private void showPk(RoomPkDetailsB data) {
        RoomPkInfoB currentUser = data.getUser();
        RoomPkInfoB acceptUser = data.getAccept_user();
        if (currentUser.getId() == liveRoom.getUser_id()) {
            ImageHelper.loadUrlDefault(activity, currentUser.getAvatar_small_url(), smallLeftAvatar);
            ImageHelper.loadUrlDefault(activity, acceptUser.getAvatar_small_url(), smallRightAvatar);
            smallLeftScore.setText(StringUtils.formatCount(currentUser.getScore()));
            smallRightScore.setText(StringUtils.formatCount(acceptUser.getScore()));
        } else {
            ImageHelper.loadUrlDefault(activity, acceptUser.getAvatar_small_url(), smallLeftAvatar);
            ImageHelper.loadUrlDefault(activity, currentUser.getAvatar_small_url(), smallRightAvatar);
            smallRightScore.setText(StringUtils.formatCount(currentUser.getScore()));
            smallLeftScore.setText(StringUtils.formatCount(acceptUser.getScore()));
        }
        panel.setPkData(data, data.getAccept_user().getId() == liveRoom.getUser_id());
        // Recorded after drawing, so refreshPk and the progress case treat later updates with this
        // id as score-only.
        currentPkId = data.getId();

        // Opens on the large panel even if the user had minimised an earlier match.
        smallView.setVisibility(View.GONE);
        bigView.setVisibility(View.VISIBLE);

        // 房主开启走流
        if (liveRoom.getUser_id() == ControllerFacade.getFansController().getCurrentUser().getId()) {
            // The relay only starts on the room owner's own device; its channel names and tokens
            // come from the side of the match whose id equals the owner's: the initiating user if
            // it matches, otherwise accept_user.
            if (liveRoom.getUser_id() == data.getUser().getId()) {
                AgoraHelper.getInstance().startChannelRelay(data.getUser().getSource_channel_name(), data.getUser().getDest_channel_name(), data.getUser().getSource_token(), data.getUser().getDest_token(), liveRoom.getUser_id());
            } else {
                AgoraHelper.getInstance().startChannelRelay(data.getAccept_user().getSource_channel_name(), data.getAccept_user().getDest_channel_name(), data.getAccept_user().getSource_token(), data.getAccept_user().getDest_token(), liveRoom.getUser_id());
            }
        }
    }

    /**
     * Caches the small view's child widgets; it has to run right after the small stub is inflated,
     * because showPk, updateScores and both timers write to these fields. Tapping the small view
     * brings back the large one.
     */
    private void bindSmallView() {
        smallLeftAvatar = smallView.findViewById(R.id.img_room_pk_samll_left_avatar);
        smallRightAvatar = smallView.findViewById(R.id.img_room_pk_samll_right_avatar);
        smallLeftScore = smallView.findViewById(R.id.tv_room_pk_small_left_score);
        smallRightScore = smallView.findViewById(R.id.tv_room_pk_small_right_score);
        smallTimeText = smallView.findViewById(R.id.tv_different_small_pk_time);
        smallView.setOnClickListener(view -> onSmallViewClick(view));
    }

    private void onSmallViewClick(View view) {
        bigView.setVisibility(View.VISIBLE);
        smallView.setVisibility(View.GONE);
    }

    /**
     * Starts the result window of data seconds, ticking once a second; each tick pushes the
     * remaining whole seconds to the panel and the small label, and the finish calls resetPk.
     * Example: data = 15 builds a 15000 ms timer.
     */
    private void startEndCountdown(int data) {
        if (pkTimer != null) {
            pkTimer.cancel();
        }

        if (endTimer != null) {
            endTimer.cancel();
            endTimer = null;
        }

        endTimer = new CountDownTimer(data * 1000, 1000) {
            @Override
            public void onFinish() {
                resetPk();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                int second = (int) (millisUntilFinished / 1000);
                panel.updateCloseTime(second);
                // The last ten seconds show as a bare number; longer times go through
                // ScreenUtil.formatSeconds.
                if (second <= 10) {
                    smallTimeText.setText(String.valueOf(second));
                } else {
                    smallTimeText.setText(ScreenUtil.formatSeconds(second));
                }
            }
        }.start();
    }

    /**
     * Counts down to expire_at (seconds) from receiveTime (milliseconds), or from the device clock
     * when receiveTime is 0 or less. Example: expire_at = 1000 and receiveTime = 940000 give
     * 1000000 − 940000 = 60000 ms, a 60-second countdown.
     */
    private void startProgressCountdown(RoomPkDetailsB data, long receiveTime) {
        if (pkTimer != null) {
            pkTimer.cancel();
            pkTimer = null;
        }
        if (endTimer != null) {
            endTimer.cancel();
            endTimer = null;
        }
        long leftLong = 0;
        if (receiveTime <= 0) {
            leftLong = data.getExpire_at() * 1000 - System.currentTimeMillis();
        } else {
            leftLong = data.getExpire_at() * 1000 - receiveTime;
        }
        pkTimer = new CountDownTimer((int) leftLong, 1000) {
            @Override
            public void onFinish() {
                // If the clock has not yet passed expire_at, the full 60-second result window
                // starts; otherwise the time already past expire_at is taken off it. Example:
                // expire_at = 1000 at a clock of 1010 s leaves 1000 + 60 − 1010 = 50 s.
                if ((data.getExpire_at() * 1000) >= System.currentTimeMillis()) {
                    startEndCountdown(60);
                } else {
                    startEndCountdown((int) (data.getExpire_at() + 60 - (System.currentTimeMillis() / 1000)));
                }
                panel.showResult(data);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                int second = (int) (millisUntilFinished / 1000);
                panel.updateCountDown(second);
                // Same label rule as in the result countdown.
                if (second <= 10) {
                    smallTimeText.setText(String.valueOf(second));
                } else {
                    smallTimeText.setText(ScreenUtil.formatSeconds(second));
                }
            }
        }.start();
    }

    /**
     * Used by the end case: a match not drawn yet (for example, first seen at its end) gets a full
     * showPk; otherwise only the scores change.
     */
    private void refreshPk(RoomPkDetailsB data) {
        if (currentPkId != data.getId()) {
            showPk(data);
        } else {
            updateScores(data, data.getAccept_user().getId() == liveRoom.getUser_id());
        }
    }

    /**
     * self is true when accept_user is the room owner; then accept_user's score goes left and
     * user's goes right, which keeps the owner on the left as in showPk.
     */
    private void updateScores(RoomPkDetailsB data, boolean self) {
        if (self) {
            smallLeftScore.setText(StringUtils.formatCount(data.getAccept_user().getScore()));
            smallRightScore.setText(StringUtils.formatCount(data.getUser().getScore()));
        } else {
            smallLeftScore.setText(StringUtils.formatCount(data.getUser().getScore()));
            smallRightScore.setText(StringUtils.formatCount(data.getAccept_user().getScore()));
        }
        panel.updateScores(data, self);

    }

    /**
     * Receives Agora speaker volume reports. Returns until a panel exists and a match is active,
     * then asks the panel to animate each uid whose volume is above 0; an empty list does nothing.
     */
    public void onAudioVolume(List<IRtcEngineEventHandler.AudioVolumeInfo> speakers) {
        if (panel == null) {
            return;
        }
        if (idle == true) {
            return;
        }
        for (IRtcEngineEventHandler.AudioVolumeInfo speaker : speakers) {
            if (speaker.volume > 0) {
                panel.updateVoiceWave(speaker.uid);
            }
        }
    }

    public void setLiveRoom(LiveRoomInfoP liveRoom) {
        this.liveRoom = liveRoom;
    }

    /**
     * Entry point for every PK message; updates that fail canShowPkView are dropped before
     * anything is inflated.
     */
    public void handlePkUpdate(RoomPkDetailsB data, long receiveTime) {
        if (data.canShowPkView() == false) {
            return;
        }
        // First accepted update: inflates both stubs, keeps the small view hidden and builds the
        // RoomPkView around the large one with the liveRoom set at this moment.
        if (bigView == null) {
            bigView = bigStub.inflate();
            bigView.setOnClickListener(view -> {
                // 拦截点击
            });

            smallView = smallStub.inflate();
            smallView.setVisibility(View.GONE);
            bindSmallView();

            panel = new RoomPkView(activity, bigView, liveRoom, new RoomPkView.PkListener() {
                @Override
                public void enterRoom(int liveId) {
                    callback.onLeftVote(liveId);
                }

                @Override
                public void capitulate(int liveId) {
                    callback.onRightVote(liveId);
                }

                @Override
                public void minimize() {
                    // Minimising swaps to the small view; a tap on the small view swaps back
                    // through onSmallViewClick.
                    bigView.setVisibility(View.GONE);
                    smallView.setVisibility(View.VISIBLE);
                }

                @Override
                public void toggleMic(int sourceUid, int outboundUid, DataCallback<Boolean> changeCb) {
                    callback.toggleMic(sourceUid, outboundUid, changeCb);
                }
            });
        }

        // An empty or missing action shows a toast and returns with no state changed.
        String action = data.getAction_type();
        if (TextUtils.isEmpty(action) == true) {
            activity.showToast("服务器异常，未返回pk行为");
            return;
        }

        switch (action) {

            case "start": {  //开始
                // A start update always restarts the countdown and redraws, even when its id
                // equals currentPkId.
                startProgressCountdown(data, receiveTime);
                showPk(data);
                break;
            }
            case "progress": {   //进行
                // A progress update for a match not yet seen (for example, joining mid-match)
                // draws it and starts its countdown; for the current match only the scores change
                // and the running timer is left alone.
                if (currentPkId != data.getId()) {
                    showPk(data);
                    startProgressCountdown(data, receiveTime);
                } else {
                    updateScores(data, data.getAccept_user().getId() == liveRoom.getUser_id());

                }

                break;
            }
            case "end": {
                // The reference time is the device clock when receiveTime is 0 or less, otherwise
                // receiveTime in seconds; the two branches are otherwise the same. The window is
                // 60 s if expire_at is not past the reference, else expire_at + 60 − reference.
                // Example: expire_at = 1000 at 1045 s gives closeTime 15; at 1061 s it is −1, so
                // the match is reset and the method returns before idle is cleared.
                if (receiveTime <= 0) {
                    if (data.getExpire_at() >= (System.currentTimeMillis() / 1000)) {
                        startEndCountdown(60);
                        refreshPk(data);
                    } else {
                        int closeTime = (int) (data.getExpire_at() + 60 - (System.currentTimeMillis() / 1000));
                        if (closeTime >= 0) {
                            refreshPk(data);
                            startEndCountdown(closeTime);
                        } else {
                            resetPk();
                            return;
                        }
                    }
                } else {
                    if (data.getExpire_at() >= (receiveTime / 1000)) {
                        startEndCountdown(60);
                        refreshPk(data);
                    } else {
                        int closeTime = (int) (data.getExpire_at() + 60 - (receiveTime / 1000));
                        if (closeTime >= 0) {
                            refreshPk(data);
                            startEndCountdown(closeTime);
                        } else {
                            resetPk();
                            return;
                        }
                    }
                }

                // Reached only when a result window was started.
                panel.showResult(data);
                break;
            }
            default:
                break;
        }

        // Cleared for every non-empty action that finishes without an early return, unrecognised
        // ones included.
        idle = false;
    }

}
