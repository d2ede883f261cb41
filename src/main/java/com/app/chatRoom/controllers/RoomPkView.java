/*
 * Drives a two-sided PK match panel inside a room layout. The constructor looks up all child
 * views; setPkData then fills avatars, names and scores and binds the click handlers, and later
 * calls refresh the scores, countdown, close timer, voice waves and result. The isSelfSelf/isSelf
 * flag decides whether accept_user or user sits on the left. leftPkInfo and rightPkInfo record
 * that choice and are reused by avatar clicks, rank avatars, the mic state and voice-wave
 * matching. Capitulating, entering a room, toggling the mic and minimizing are not done here but
 * forwarded to the PkListener.
 */
package com.app.chatRoom.controllers;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.app.chatRoom.widget.SpreadView;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.bean.RoomPkDetailsB;
import com.app.model.protocol.bean.RoomPkInfoB;
import com.app.model.protocol.bean.RoomPkRankUserB;
import com.app.util.ScreenUtil;
import com.app.utils.AppUtils;
import com.app.utils.ImageHelper;
import com.app.utils.StringUtils;
import com.app.views.CircleImageView;

import java.util.List;
import java.util.Locale;

public class RoomPkView {
    private CircleImageView leftAvatar;
    private CircleImageView rightAvatar;
    private CircleImageView rightRankAvatar1;
    private CircleImageView rightRankAvatar2;
    private CircleImageView rightRankAvatar3;
    private CircleImageView leftRankAvatar1;
    private CircleImageView leftRankAvatar2;
    private CircleImageView leftRankAvatar3;
    private SpreadView leftVoiceView;
    private SpreadView rightVoiceView;
    private TextView leftUsername;
    private TextView rightUsername;


    private TextView leftScore;
    private TextView rightScore;
    private SeekBar pkProgress;
    private LottieAnimationView vsAnimation;
    private TextView bigCloseTime;
    private TextView bigCloseTipTime;
    private View rootView;
    /**
     * Side assignment written by setPkData and updateScores; null until one of them runs, which is
     * why updateVoiceWave checks it first.
     */
    private RoomPkInfoB leftPkInfo;
    private RoomPkInfoB rightPkInfo;
    /**
     * Time of the most recent mic-toggle tap, read and rewritten by onMicToggleClick for its
     * throttle.
     */
    private long lastClickTime = 0L;
    private  TextView countDown;
    private ImageView leftResultImage;
    private ImageView rightResultImage;
    private TextView capitulateButton;
    private Activity activity;
    private  PkListener listener;
    @NonNull
    private LiveRoomInfoP liveRoomInfo;
    private View minWindowView;
    private ImageView leftMicImage;
    private ImageView rightMicImage;


    /**
     * initView runs at once, so rootView must already hold every view id it looks up.
     */
    public RoomPkView(Activity activity,View rootView,@NonNull LiveRoomInfoP liveRoomInfo, PkListener pkListener) {
        this.activity = activity;
        this.listener=pkListener;
        this.rootView=rootView;
        this.liveRoomInfo=liveRoomInfo;
        initView();
    }

    private void initView() {
        leftAvatar = rootView.findViewById(R.id.img_room_left_pk_avatar);
        rightAvatar = rootView.findViewById(R.id.img_room_right_pk_avatar);
        leftMicImage = rootView.findViewById(R.id.img_room_left_pk_mic);
        rightMicImage = rootView.findViewById(R.id.img_room_right_pk_mic);
        rightVoiceView = rootView.findViewById(R.id.img_room_right_pk_voice);
        leftVoiceView = rootView.findViewById(R.id.img_room_left_pk_voice);
        leftUsername = rootView.findViewById(R.id.tv_room_left_pk_username);
        rightUsername = rootView.findViewById(R.id.tv_room_right_pk_username);
        leftScore = rootView.findViewById(R.id.tv_room_left_pk_score);
        rightScore = rootView.findViewById(R.id.tv_room_right_pk_score);
        pkProgress = rootView.findViewById(R.id.seek_room_pk);
        vsAnimation = rootView.findViewById(R.id.lottile_room_pk_vs);
        bigCloseTime = rootView.findViewById(R.id.tv_room_pk_big_colse_time);
        bigCloseTipTime = rootView.findViewById(R.id.tv_room_pk_big_colse_tip_time);
        countDown = rootView.findViewById(R.id.tv_room_pk_count_down);
        leftResultImage = rootView.findViewById(R.id.img_room_left_pk_result);
        rightResultImage = rootView.findViewById(R.id.img_room_right_pk_result);
        capitulateButton = rootView.findViewById(R.id.tv_room_pk_capitulate);
        leftRankAvatar1 = rootView.findViewById(R.id.img_room_pkleft_rank_avatar1);
        leftRankAvatar2 = rootView.findViewById(R.id.img_room_pkleft_rank_avatar2);
        leftRankAvatar3 = rootView.findViewById(R.id.img_room_pkleft_rank_avatar3);
        rightRankAvatar1 = rootView.findViewById(R.id.img_room_pkright_rank_avatar1);
        rightRankAvatar2 = rootView.findViewById(R.id.img_room_pkright_rank_avatar2);
        rightRankAvatar3 = rootView.findViewById(R.id.img_room_pkright_rank_avatar3);
        minWindowView = rootView.findViewById(R.id.img_room_big_pk_minwindow);
        // The thumb is cast to AnimationDrawable and started so it keeps animating; a thumb of any
        // other drawable type makes this cast throw.
        AnimationDrawable animationDrawableThumbLeft = (AnimationDrawable) pkProgress.getThumb();
        if (animationDrawableThumbLeft != null) {
            animationDrawableThumbLeft.start();
        }
        minWindowView.setOnClickListener(v->onMinWindowClick(v));
        // Roles 5 and 10 get the capitulate button and the right-side mic toggle; for other roles
        // these keep the visibility the layout gives them.
        if (liveRoomInfo.getUser_role() == 5 || liveRoomInfo.getUser_role() == 10) {
            capitulateButton.setVisibility(View.VISIBLE);
            rightMicImage.setVisibility(View.VISIBLE);
        }
    }

    //投降
    private void onCapitulateClick(RoomPkDetailsB sender,View view) {
        // Passes the id of the match object captured when setPkData bound this handler, not a user
        // id.
        if(listener!=null){
            listener.capitulate(sender.getId());
        }
    }

    private void onRightAvatarClick(View view) {
        if(listener!=null){
            // rightPkInfo is set in setPkData before this handler is attached, so it is filled by
            // the time a tap arrives.
            listener.enterRoom(rightPkInfo.getRoom_id());
        }
    }

    //开启or禁止麦克风
    private void onMicToggleClick(RoomPkDetailsB sender, View view) {
        if(listener!=null){
            // Picks the participant who is not the viewer: it starts with accept_user and switches
            // to user when accept_user's id equals the room info's user_id.
            int userId=sender.getAccept_user().getId();
            if(userId==liveRoomInfo.getUser_id()){
                userId=sender.getUser().getId();
            }
            // Throttle repeated taps; every tap restarts the 250 ms window
            if (System.currentTimeMillis() - lastClickTime >= 250) {
                listener.toggleMic(sender.getId(), userId, new DataCallback<Boolean>() {
                    @Override
                    public void dataCallback(Boolean aBoolean) {
                        // The icon flips only on a true result; false leaves the current mic state
                        // shown.
                        if(aBoolean){
                            rightMicImage.setSelected(!rightMicImage.isSelected());
                        }
                    }
                });
            }
            lastClickTime = System.currentTimeMillis();
        }
    }

    private void onMinWindowClick(View view) {
        listener.minimize();
    }

    /**
     * Fills up to three rank avatars per side in list order; entries after the third are ignored,
     * and slots with no entry keep the placeholder that resetViews set.
     */
    private void updateRankAvatars(List<RoomPkRankUserB> leftRanks, List<RoomPkRankUserB> rightRanks) {
       if( !AppUtils.isEmptyList(leftRanks)) {
           for (int i=0;i<leftRanks.size();++i){
               RoomPkRankUserB rankUserB= leftRanks.get(i);
               if(i==0){
                      ImageHelper.loadUrlDefault(activity,rankUserB.getAvatar_small_url(),leftRankAvatar1);
               }else if(i==1){
                   ImageHelper.loadUrlDefault(activity,rankUserB.getAvatar_small_url(),leftRankAvatar2);
               }else if(i==2){
                   ImageHelper.loadUrlDefault(activity,rankUserB.getAvatar_small_url(),leftRankAvatar3);
               }
           }
       }
        if(!AppUtils.isEmptyList(rightRanks)){
            for (int i=0;i<rightRanks.size();++i){
                RoomPkRankUserB rankUserB= rightRanks.get(i);
                if(i==0){
                    ImageHelper.loadUrlDefault(activity,rankUserB.getAvatar_small_url(),rightRankAvatar1);
                }else if(i==1){
                    ImageHelper.loadUrlDefault(activity,rankUserB.getAvatar_small_url(),rightRankAvatar2);
                }else if(i==2){
                    ImageHelper.loadUrlDefault(activity,rankUserB.getAvatar_small_url(),rightRankAvatar3);
                }
            }
        }
    }


    /**
     * With isSelfSelf true, accept_user goes on the left and user on the right; otherwise the
     * reverse. The handlers are rebound on each call, so they act on the match passed most
     * recently.
     */
    public void setPkData(RoomPkDetailsB data, boolean isSelfSelf) {
        // Clears result images, rank avatars, progress and countdown styling left over from an
        // earlier match before new data is drawn.
        resetViews();
        vsAnimation.playAnimation();
        if (isSelfSelf) {
            leftPkInfo = data.getAccept_user();
            rightPkInfo = data.getUser();
            ImageHelper.loadUrlDefault(activity, data.getAccept_user().getAvatar_small_url(),leftAvatar);
            ImageHelper.loadUrlDefault(activity, data.getUser().getAvatar_small_url(),rightAvatar);
            leftUsername.setText(data.getAccept_user().getNickname());
            rightUsername.setText(data.getUser().getNickname());
        } else {
            leftPkInfo = data.getUser();
            rightPkInfo = data.getAccept_user();
            ImageHelper.loadUrlDefault(activity, data.getUser().getAvatar_small_url(),leftAvatar);
            ImageHelper.loadUrlDefault(activity, data.getAccept_user().getAvatar_small_url(),rightAvatar);
            leftUsername.setText(data.getUser().getNickname());
            rightUsername.setText(data.getAccept_user().getNickname());
        }
        // Writes the same side mapping again, then fills the scores, rank avatars, mic state and
        // progress bar.
        updateScores(data, isSelfSelf);
        capitulateButton.setOnClickListener(v -> onCapitulateClick(data,v));
        rightAvatar.setOnClickListener(v -> onRightAvatarClick(v));
        rightMicImage.setOnClickListener(v->onMicToggleClick(data,v));
    }

    public void updateVoiceWave(int userId) {
        // A userId of 0 is replaced by the current user's id, so 0 stands for the local speaker.
        if (userId == 0) {
            userId = ControllerFacade.getFansController().getCurrentUser().getId();
        }
        // Only ids that match the left or right participant start a wave; any other id is ignored.
        if (leftPkInfo != null) {
            if (leftPkInfo.getId() == userId)
                leftVoiceView.start();
            if (rightPkInfo.getId() == userId)
                rightVoiceView.start();
        }
    }

    /**
     * Unlike resetViews, this hides the whole panel and leaves the progress bar, rank avatars and
     * countdown style as they are.
     */
    public void resetPkState() {
        leftScore.setText("0");
        rightScore.setText("0");
        bigCloseTipTime.setVisibility(View.GONE);
        bigCloseTime.setVisibility(View.GONE);
        vsAnimation.setVisibility(View.VISIBLE);
        leftResultImage.setVisibility(View.GONE);
        rightResultImage.setVisibility(View.GONE);
        rootView.setVisibility(View.GONE);
    }


    public void showResult(RoomPkDetailsB data) {

        // Puts the countdown label back to normal size, colour and weight, since updateCountDown
        // may have enlarged it for the last ten seconds.
        countDown.setText("惩罚时间");
        countDown.setTextSize(13);
        countDown.setTextColor(Color.WHITE);
        countDown.getPaint().setFakeBoldText(false);

        vsAnimation.setVisibility(View.GONE);
        bigCloseTipTime.setVisibility(View.VISIBLE);
        bigCloseTime.setVisibility(View.VISIBLE);
        capitulateButton.setVisibility(View.GONE);

        // A negative win_id shows no result images. 0 is a draw; a win_id equal to the room info's
        // user_id marks the left as winner, and any other id marks the right. For example, user_id
        // 42 with win_id 42 gives success on the left and failure on the right.
        if (data.getWin_id() >= 0) {
            if (data.getWin_id() == 0) {
                leftResultImage.setImageResource(R.mipmap.icon_room_pk_result_draw);
                rightResultImage.setImageResource(R.mipmap.icon_room_pk_result_draw);
            } else if (data.getWin_id() == liveRoomInfo.getUser_id()) {
                leftResultImage.setImageResource(R.mipmap.icon_room_pk_result_success);
                rightResultImage.setImageResource(R.mipmap.icon_room_pk_result_failure);
            } else {
                leftResultImage.setImageResource(R.mipmap.icon_room_pk_result_failure);
                rightResultImage.setImageResource(R.mipmap.icon_room_pk_result_success);
            }
            leftResultImage.setVisibility(View.VISIBLE);
            rightResultImage.setVisibility(View.VISIBLE);
        }
    }

    public void resetViews() {
        countDown.setTextSize(13);
        countDown.setTextColor(Color.WHITE);
        countDown.getPaint().setFakeBoldText(false);
        leftScore.setText("0");
        rightScore.setText("0");
        bigCloseTipTime.setVisibility(View.GONE);
        bigCloseTime.setVisibility(View.GONE);
        vsAnimation.setVisibility(View.VISIBLE);
        leftResultImage.setVisibility(View.GONE);
        rightResultImage.setVisibility(View.GONE);
        // 50 is the midpoint of the bar, which means an even match.
        pkProgress.setProgress(50);
        leftRankAvatar1.setImageResource(R.mipmap.room_pk_seat_left_bg);
        leftRankAvatar2.setImageResource(R.mipmap.room_pk_seat_left_bg);
        leftRankAvatar3.setImageResource(R.mipmap.room_pk_seat_left_bg);
        rightRankAvatar1.setImageResource(R.mipmap.room_pk_seat_right_bg);
        rightRankAvatar2.setImageResource(R.mipmap.room_pk_seat_right_bg);
        rightRankAvatar3.setImageResource(R.mipmap.room_pk_seat_right_bg);
        // showResult hides the capitulate button, so it is shown again here for roles 5 and 10.
        if (liveRoomInfo.getUser_role() == 5 || liveRoomInfo.getUser_role() == 10) {
            capitulateButton.setVisibility(View.VISIBLE);
        }
    }

    public void updateCloseTime(int close_time) {
        // close_time is a count of seconds; it is shown formatted by ScreenUtil.formatTime and
        // also as a raw number in the tip text.
        bigCloseTime.setText(ScreenUtil.formatTime(close_time));
        bigCloseTipTime.setText(String.format(Locale.getDefault(), "%ds后自动关闭", close_time));
    }

    public void updateScores(@NonNull RoomPkDetailsB data, @NonNull boolean isSelf) {
        // The progress is the left side's share of the combined score as a truncated whole
        // percent: left 30 and right 70 give 30*100/100 = 30; left 1 and right 2 give 100/3 = 33.
        // When both are 0, the bar stays at 50.
        int totalScore = data.getAccept_user().getScore() + data.getUser().getScore();
        int process = 50;
        if (isSelf) {
            leftScore.setText(StringUtils.formatCount(data.getAccept_user().getScore()));
            rightScore.setText(StringUtils.formatCount(data.getUser().getScore()));
            process = totalScore > 0 ? data.getAccept_user().getScore() * 100 / totalScore : 50;
            leftPkInfo = data.getAccept_user();
            rightPkInfo = data.getUser();
        } else {
            leftPkInfo = data.getUser();
            rightPkInfo = data.getAccept_user();
            leftScore.setText(StringUtils.formatCount(data.getUser().getScore()));
            rightScore.setText(StringUtils.formatCount(data.getAccept_user().getScore()));
            process = totalScore > 0 ? data.getUser().getScore() * 100 / totalScore : 50;
        }
        // Rank avatars come from each side's rank_users list, and the mic icon shows selected when
        // the right side's room_microphone equals 1.
        updateRankAvatars(leftPkInfo.getRank_users(), rightPkInfo.getRank_users());
        rightMicImage.setSelected(rightPkInfo.getRoom_microphone()==1);
        pkProgress.setProgress(process);
    }

    public void updateCountDown(int count_down) {
        // Above 10 the label shows a formatted countdown; at 10 or below it switches to a large,
        // orange, bold bare number. For example, 11 is formatted while 10 shows "10". The large
        // style stays until resetViews or showResult restores it.
        if (count_down > 10) {
            countDown.setText(String.format("倒计时:%s", ScreenUtil.formatTime(count_down)));
        } else {
            countDown.setTextSize(23);
            countDown.setTextColor(0xffffa065);
            countDown.setText(String.valueOf(count_down));
            countDown.getPaint().setFakeBoldText(true);
        }
    }
    /**
     * Hands user actions to the panel's host; toggleMic reports through its DataCallback whether
     * the mic icon should flip.
     */
    public interface PkListener {
        void enterRoom(int roomId);
        void capitulate(int pkId);//投降
        void toggleMic(int pkId, int userId, DataCallback<Boolean> dataCallback);//开启or禁止麦克风
        void minimize();
    }

}
