package com.app.chatRoom;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.LiveMessageAdapter;
import com.app.chatRoom.adapter.LiveSeatAdapter;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.dialog.GiftDialog2;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.views.gifdoublehit.GiftControl;
import com.app.chatRoom.views.gift.BannerWidget;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.controller.api.GifLoader;
import com.app.form.UserForm;
import com.app.model.AgChannelMsgManager;
import com.app.model.agora.GiftAgora;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.RoomActivitiesP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.Music;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.SimpleGiftAgoraInfoB;
import com.app.model.protocol.bean.ThemeB;
import com.app.util.Logger;
import com.app.views.CircleImageView;
import com.app.zxing.util.ScreenUtil;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;

import base.core.image.ImageLoader;
import app.ui.anim.AnimPoint;
import e.f.a.c_2;
import e.f.a.s.k.f_2;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public class CpRoomActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomView,
        com.io.agoralib.PlayerListener, com.app.chatRoom.callback.PkUserView, RocketView.RocketListener, com.app.chatRoom.controllers.RoomChatInputDialog.ChatSendListener, com.app.chatRoom.controllers.ContinueCountdown.ContinueListener {

    /**
     * Game codes are matched with equals against the game_code passed to startSlotAnimation.
     */
    public static String GAME_MORA = "mora";
    public static String DICE_CODE = "dice";

    public static String GAME_SLOT_MACHINE = "slot_machine";
    public static String GAME_PUMPING_NUMBER = "pumping_number";

    public static String FLIPCOIN_CODE = "flipcoin";

    private View moreView;
    private PopupWindow popupWindow;
    private TextView hostNameLeft, coinText;

    private LiveRoomPresenter roomController;

    private TextView liveRoomNameText;
    private View backgroundView;
    private ImageView backgroundImage;
    private TextView countView;
    private GridView gridView;
    LiveSeatAdapter seatAdapter;
    private TextView carInfoText;
    private ImageView chatButton;

    private GiftDialog2 giftDialog;

    private ImageView avatarView;
    private CircleImageView avatarView2, guestAvatar;

    private View boxView;
    private ContinueCountdown chatHelper;
    private GifImageView effectImageView;
    private GifImageView giftGifView;
    private GifImageView effectGifView2;
    private Red_packet redPacket;
    private Banner banner;

    private int[] emojiLocation;
    private int[] ownerLocation;
    private int[] micLocation;
    private int[] coinImages;
    private ImageLoader imageLoader;
    private CircleImageView avatarView3;

    private LiveSeatB selectedSeat;
    private ImageView bottomIcon;
    private ImageView giftImageView;

    private View closeView;
    private boolean isLiveStarted;
    private List<AnimPoint> animPonits;
    private AnimPoint[] animPoint;

    private int[] laohujiRedArray;
    private int[] laohujiGoldArray;

    private int[] diceArray;


    private LiveMessageAdapter messageAdapter;
    private ImageView[] seatImageViews;
    private List<int[]> emojiList;
    private GiftControl giftControl;
    private boolean flag;
    boolean emoji;

    private boolean roomLocked;
    AnimationDrawable animationDrawable;

    private int onlineCount = 0;

    private CountDownTimer countDownTimer, recountDownTimer;

    private List<ThemeB> themeList;
    private List<LiveSeatB> seatList;
    private LiveRoomInfoP roomInfo;
    private boolean autoRefresh = true;


    private void startSlotAnimation(LiveSeatB liveSeatB, int[] currPosition, String game_code, boolean isLuckyGift, List<Integer> list, boolean slotFullScreen) {
        // Runs for 6000 ms with a 500 ms tick. Single-result games reveal at tick 6, about three
        // seconds in. onFinish hides the effect view at the end.
        countDownTimer = new CountDownTimer(6000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Counts the half-seconds left on the 6-second timer, so 4200 ms remaining gives 8
                // and 3100 ms gives 6. Results are revealed by matching these values, not by
                // elapsed time.
                long poisition = millisUntilFinished / 500;
                if (poisition == 6) {
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                    // A one-element currPosition marks a single-result game. currPosition[0]
                    // indexes that game's image array and must be inside its bounds. game_code
                    // must be non-null because equals is called on it.
                    if (currPosition.length == 1) {
                        int[] win = new int[1];
                        if (game_code.equals(GAME_MORA)) {
                            effectImageView.setImageResource(micLocation[currPosition[0]]);
                            win[0] = micLocation[currPosition[0]];
                            showGameResult(liveSeatB, win);
                        } else if (game_code.equals(DICE_CODE)) {
                            effectImageView.setImageResource(diceArray[currPosition[0]]);
                            win[0] = (diceArray[currPosition[0]]);
                            showGameResult(liveSeatB, win);

                        } else if (game_code.equals(GAME_PUMPING_NUMBER)) {

                            effectImageView.setImageResource(ownerLocation[currPosition[0]]);
                            win[0] = (ownerLocation[currPosition[0]]);
                            // The pumping-number game reports a seat number instead of calling
                            // showGameResult.
                            showSeatNumber(liveSeatB, currPosition[0]);

                        } else if (game_code.equals(FLIPCOIN_CODE)) {
                            effectImageView.setImageResource(coinImages[currPosition[0]]);
                            win[0] = coinImages[currPosition[0]];
                            showGameResult(liveSeatB, win);

                        }
                    }
                }
                // The three slot machine reels stop one after another at ticks 8, 7 and 6
                if (currPosition.length > 1 && game_code.equals(GAME_SLOT_MACHINE)) {
                    // win is created fresh on every tick, so the three-reel result is built in
                    // full at tick 6 from all three positions.
                    int[] win = new int[3];
                    if (poisition == 8) {
                        seatImageViews[0].setVisibility(View.VISIBLE);
                        // When list is non-empty it picks the emojiList row for each reel and
                        // needs at least three entries, because reels 1 and 2 read list.get(1) and
                        // list.get(2).
                        if (list != null && list.size() > 0) {
                            seatImageViews[0].setImageResource(emojiList.get(list.get(0))[currPosition[0]]);
                            win[0] = (emojiList.get(list.get(0))[currPosition[0]]);
                        } else {
                            // Without a list, the reels use laohujiRedArray, emojiLocation and
                            // laohujiGoldArray in turn, and no game result is shown.
                            seatImageViews[0].setImageResource(laohujiRedArray[currPosition[0]]);
                        }
                    } else if (poisition == 7) {
                        seatImageViews[1].setVisibility(View.VISIBLE);
                        if (list != null && list.size() > 0) {
                            seatImageViews[1].setImageResource(emojiList.get(list.get(1))[currPosition[1]]);
                            win[1] = (emojiList.get(list.get(1))[currPosition[1]]);
                        } else {
                            seatImageViews[1].setImageResource(emojiLocation[currPosition[1]]);
                        }

                    } else if (poisition == 6) {
                        seatImageViews[2].setVisibility(View.VISIBLE);
                        if (list != null && list.size() > 0) {
                            seatImageViews[2].setImageResource(emojiList.get(list.get(2))[currPosition[2]]);
                            win[0] = (emojiList.get(list.get(0))[currPosition[0]]);
                            win[1] = (emojiList.get(list.get(1))[currPosition[1]]);
                            win[2] = (emojiList.get(list.get(2))[currPosition[2]]);
                            showGameResult(liveSeatB, win);
                        } else {
                            seatImageViews[2].setImageResource(laohujiGoldArray[currPosition[2]]);
                        }

                    }
                }
            }

            @Override
            public void onFinish() {
                // Cleanup runs only while the effect view is still visible. The timer is then
                // cancelled and cleared.
                if (effectImageView.getVisibility() == View.VISIBLE) {
                    effectImageView.setVisibility(View.GONE);
                    effectImageView.setImageDrawable(null);
                    animationDrawable = null;
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                // Only a lucky gift shown full screen sets emoji when the animation ends.
                if (isLuckyGift && slotFullScreen) {
                    emoji = true;
                }
            }
        }.start();

    }

    private void hideTip() {
        // Slides the tip one screen width to the left in 200 ms, then hides it so it takes no
        // space.
        ObjectAnimator animator = ObjectAnimator.ofFloat(carInfoText, "translationX", 0f, -ScreenUtil.getScreenWidth());
        animator.setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                carInfoText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();

    }


    /**
     * Calls getChildAt for every adapter item, so every seat cell must already be a laid-out child
     * of gridView. Run before layout, a child is missing or its location reads as zero.
     */
    private void collectSeatPositions() {
        for (int i = 0; i < seatAdapter.getCount(); i++) {
            AnimPoint animPoint1 = new AnimPoint();
            View view = gridView.getChildAt(i);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            animPoint1.x = location[0];
            animPoint1.y = location[1];
            animPoint1.index = i;
            animPonits.add(animPoint1);
        }

        AnimPoint userAvatarPoint = new AnimPoint();
        int[] location = new int[2];
        avatarView2.getLocationOnScreen(location);
        userAvatarPoint.x = location[0];
        userAvatarPoint.y = location[1];
        // Index layout after the seats: host avatar is n, guest avatar n+1, gift icon n+2. With 8
        // seats these are 8, 9 and 10, and the array holds 12 points.
        userAvatarPoint.index = seatAdapter.getCount();
        animPonits.add(userAvatarPoint);


        AnimPoint giftAvatarPoint = new AnimPoint();
        int[] location4 = new int[2];
        guestAvatar.getLocationOnScreen(location4);
        giftAvatarPoint.x = location4[0];
        giftAvatarPoint.y = location4[1];
        giftAvatarPoint.index = seatAdapter.getCount() + 1;
        animPonits.add(giftAvatarPoint);

        AnimPoint giftPoint = new AnimPoint();
        int[] giftLocation = new int[2];
        giftImageView.getLocationOnScreen(giftLocation);
        giftPoint.index = seatAdapter.getCount() + 2;
        giftPoint.x = giftLocation[0];
        giftPoint.y = giftLocation[1];
        animPonits.add(giftPoint);

        AnimPoint talkPoint = new AnimPoint();
        int[] talkBowlLocation = new int[2];
        // This point uses window coordinates while the others use screen coordinates, and it is
        // given no index.
        liveRoomNameText.getLocationInWindow(talkBowlLocation);
        talkPoint.x = talkBowlLocation[0];
        talkPoint.y = talkBowlLocation[1];
        animPonits.add(talkPoint);
        isLiveStarted = true;
        // animPoint is a snapshot of animPonits. Each call appends to the list again, so a second
        // call duplicates every point.
        animPoint = new AnimPoint[animPonits.size()];
        animPonits.toArray(animPoint);
    }

    private void showTip(String string) {
        if (string == null)
            return;
        // FROM_HTML_MODE_COMPACT needs API 24. The older path uses toString, which keeps the text
        // but loses any HTML styling.
        if (Build.VERSION.SDK_INT >= 24) {
            carInfoText.setText(android.text.Html.fromHtml(string, android.text.Html.FROM_HTML_MODE_COMPACT));
        } else {
            carInfoText.setText(android.text.Html.fromHtml(string).toString());
        }
        carInfoText.setVisibility(View.VISIBLE);
        // Slides the tip in from the right edge over 500 ms. The alpha pulse from 1 to 0.5 to 1
        // over 2000 ms starts only after the slide ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(carInfoText, "translationX", ScreenUtil.getScreenWidth(), 0f);

        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(carInfoText, "alpha", 1f, 0.5f, 1f);
        animator1.setDuration(2000);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator1).after(animator);
        animatorSet.start();


    }

    /**
     * Restarts the current track only if the player reports playing or paused and a track is
     * present.
     */
    private void resumePlayingMusic() {
        if (com.io.agoralib.MusicPlayer.getInstance().isPlaying() || com.io.agoralib.MusicPlayer.getInstance().isPaused()) {
            Music m = com.io.agoralib.MusicPlayer.getInstance().getCurrentMusic();
            if (m != null) {
                startMusic(m);
            }
        }
    }

    /**
     * The target id, the page number and userId 0 always count as on a seat.
     */
    private boolean isUserOnSeat(int userId) {
        if (userId == roomController.getTargetId() ||
                userId == roomController.getPageNo() || userId == 0)
            return true;
        for (int i = 0; i < seatList.size(); i++) {
            // A seat with user_id 0 is empty and never matches.
            if (seatList.get(i).getUser_id() != 0 &&
                    seatList.get(i).getUser_id() == userId)
                return true;
        }
        return false;
    }

    private void showActivities3(RoomActivitiesP p) {
        if (p.getActivities() != null && p.getActivities().size() > 0) {
            banner.setVisibility(View.VISIBLE);
            new BannerWidget(this,
                    p.getActivities(), banner);
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    private void bindRoomInfo(LiveRoomInfoP roomInfo) {
        // Each system tip becomes a chat line signed with the app name.
        if (roomInfo.system_tips != null && roomInfo.system_tips.size() > 0) {
            for (int i = 0; i < roomInfo.system_tips.size(); i++) {
                LiveSeatB liveSeatB = new LiveSeatB();
                liveSeatB.setLiveMsg(roomInfo.system_tips.get(i));
                liveSeatB.setNickname(getString(R.string.app_name));
                messageAdapter.addMessage(liveSeatB);
            }
        }
        // Cached channel messages and the last gift notice are replayed only when the manager
        // still holds this room id, as when re-entering the same room. The compare must run before
        // setRoomId below.
        if (AgChannelMsgManager.getInstance().getRoomId() == roomController.getRoomId()) {
            messageAdapter.addMessages(AgChannelMsgManager.getInstance().getTopicMsgList());
            int length = AgChannelMsgManager.getInstance().getmGiftList().size();
            if (length > 0) {
                // Only the newest gift in the cached list is shown again.
                showGiftNotify(AgChannelMsgManager.getInstance().getmGiftList().get(length - 1));
            }
        }
        AgChannelMsgManager.getInstance().setRoomId(roomController.getRoomId());

        this.liveRoomNameText.setText(roomInfo.getName());
        countView.setText(roomInfo.getUser_num() + "人同时在线");

        // onlineCount starts from the server's user_num. The count label gets a fixed Chinese
        // suffix.
        this.onlineCount = roomInfo.getUser_num();
        hostNameLeft.setText(roomInfo.getNickname());

        if (roomInfo.getOther_user() != null) {
            if (!TextUtils.isEmpty(roomInfo.getOther_user().getNickname())) {
                coinText.setText(roomInfo.getOther_user().getNickname());
            }
        }
        // The session id is set from the room name.
        roomController.setSessionId(roomInfo.getName());
        roomLocked = roomInfo.isLock();

        // The lock icon is only ever added here. An unlocked room leaves any earlier drawable in
        // place.
        if (roomInfo.isLock()) {
            liveRoomNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_liveroom_lock, 0);
        }
        if (roomInfo.getOnline_status() == 1 && !TextUtils.isEmpty(roomInfo.getAvatar_small_url())
                && avatarView2 != null) {
            this.imageLoader.display(roomInfo.getAvatar_small_url(), avatarView2, R.drawable.img_load_default);
        } else {
            avatarView2.setImageResource(R.drawable.icon_host_leave_room);

        }
        if (roomInfo.getOther_user_online_status() == 1
                && roomInfo.getOther_user() != null
                && !TextUtils.isEmpty(roomInfo.getOther_user().getAvatar_small_url())) {
            this.imageLoader.display(roomInfo.getOther_user().getAvatar_small_url(), guestAvatar, R.drawable.img_load_default);
        } else {
            guestAvatar.setImageResource(R.drawable.icon_host_leave_room);

        }


        // The ornament GIF is shown only for an online host. Nothing here hides it when the host
        // is offline.
        if (roomInfo.getOnline_status() == 1 && !TextUtils.isEmpty(roomInfo.getOrnament_dynamic_image_url())) {
            GifLoader.displayGif(roomInfo.getOrnament_dynamic_image_url(), giftGifView);
            giftGifView.setVisibility(View.VISIBLE);
        }

        if (roomInfo.getOther_user() != null
                && !TextUtils.isEmpty(roomInfo.getOther_user().ornament_dynamic_image_url)
                && roomInfo.getOther_user_online_status() == 1) {
                GifLoader.displayGif(roomInfo.getOther_user().ornament_dynamic_image_url, effectGifView2);
                effectGifView2.setVisibility(View.VISIBLE);

        }

        this.chatButton.setEnabled(roomInfo.isUser_chat());
        // Refresh follows autoRefresh, which starts as true.
        setRefreshEnabled(autoRefresh);
    }


    private void updateSeatList(List<LiveSeatB> liveSeatList) {
        seatAdapter.replaceSeats(liveSeatList);
    }

    private void setRoomBackground(String image_url) {
        if (!TextUtils.isEmpty(image_url)) {
            if (e.f.a.u.k_2.s()) {
                c_2.A(getApplication()).d().r(image_url).l(new e.f.a.s.j.l_2<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, f_2<? super Drawable> glideAnimation) {
                        backgroundView.setBackground(resource);
                    }
                });
            }

        } else {
            // An empty URL falls back to the default CP room background.
            backgroundView.setBackgroundResource(R.drawable.cp_liveroom_default_bg);
        }
        // Fires whatever click handler is registered on backgroundView.
        backgroundView.performClick();
        if (roomInfo != null) {
            if (!TextUtils.isEmpty(roomInfo.getAvatar_background_image_url())) {
                if (!TextUtils.isEmpty(roomInfo.getAvatar_background_image_url())) {
                    c_2.A(getApplication()).d().r(roomInfo.getAvatar_background_image_url()).a(new e.f.a.s.f_2().r().p(e.f.a.p.p.h_2.a)).l(new e.f.a.s.j.l_2<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, f_2<? super Drawable> glideAnimation) {
                            backgroundImage.setBackground(resource.getCurrent());
                        }
                    });
                } else {
                    backgroundImage.setImageResource(R.drawable.cp_avatar_group_bg_default);
                }
            } else {
                backgroundImage.setImageResource(R.drawable.cp_avatar_group_bg_default);
            }
        } else {
            backgroundImage.setImageResource(R.drawable.cp_avatar_group_bg_default);
        }
        // Only a non-empty URL is stored as the theme image on roomInfo.
        if (TextUtils.isEmpty(image_url))
            return;
        roomInfo.setTheme_image_url(image_url);
        if (hasTheme(image_url)) {
            if (!TextUtils.isEmpty(roomInfo.getTheme_image_url()) && !roomInfo.getTheme_image_url().equals(image_url)) {
                setThemes(themeList);
            }
        }


    }


    private void showAnchorMenu() {
        // Builds a new PopupWindow on each call, and popupWindow then points at the newest one.
        moreView = View.inflate(CpRoomActivity.this, R.layout.pop_liveroom_anchorself, null);
        popupWindow = new PopupWindow(moreView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button btnBackSeat = (Button) moreView.findViewById(R.id.btn_seat_leave);
        Button btnCheckUserInfo = (Button) moreView.findViewById(R.id.btn_checkuser_info);
        Button btnCancle = (Button) moreView.findViewById(R.id.btn_cancle);
        // PopupWindow needs a background drawable for touches outside it to dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //点击外部可关闭popupwindow
        popupWindow.setOutsideTouchable(true);

        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        btnBackSeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("src", "下麦");
                MobclickAgent.onEvent(CpRoomActivity.this, "10011", map);
                // selectedSeat must be set before this menu is used.
                roomController.openSeat(selectedSeat.getId(), 0);
                popupWindow.dismiss();
            }
        });
        btnCheckUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("src", "房间");
                MobclickAgent.onEvent(CpRoomActivity.this, "10013", map);
                UserForm form = new UserForm();
                form.room_src = 1;
                ControllerFacade.getInstance().openUserDetail(form);
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(moreView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void showPkError(String message) {
        LiveSeatB liveSeatB = new LiveSeatB();
        // The PK error goes through refreshSeat as a message entry of type 4.
        liveSeatB.setMsgType(4);
        liveSeatB.setLiveMsg(message);
        refreshSeat(liveSeatB);
    }

    @Override
    public void showGiftBack(GiftBackP giftBackP) {
        // A null response skips both the gift dialog callback and the broadcast.
        if (giftBackP == null)
            return;
        if (giftBackP.getContinue_num() > 0) {
            if (boxView == null) {
                // A ViewStub can be inflated only once, so the inflated view is kept in boxView
                // and reused on later calls.
                boxView = ((ViewStub) findViewById(R.id.view_continue_button)).inflate();
            }
            // One ContinueCountdown is created per activity and reused for every later continue
            // count.
            if (chatHelper == null) {
                chatHelper = new com.app.chatRoom.controllers.ContinueCountdown(boxView);
                chatHelper.setListener(this);
            }
            if (boxView.getVisibility() != View.VISIBLE) {
                boxView.setVisibility(View.VISIBLE);
            }
            chatHelper.setContent(giftBackP.getSend_src());
            chatHelper.showCount(giftBackP.getContinue_num());

        }
        // The gift dialog is told about the response before the check on getData, so it hears
        // every non-null response.
        giftDialog.onGiftBack(giftBackP);
        GiftNotifyB giftNotifyB = giftBackP.getData();
        if (giftNotifyB == null)
            return;
        giftNotifyB.setPay_type(giftBackP.getPay_type());
        // Seat indexes for sender and receiver come from findSeatIndex, using the current user and
        // the gift's user_id.
        giftNotifyB.setSend_position(findSeatIndex(roomController.getCurrentUser().getId()));

        giftNotifyB.setReceive_position(findSeatIndex(giftNotifyB.getUser_id()));

        giftNotifyB.setTotal_amount(giftBackP.getTotal_amount());

        if (!TextUtils.isEmpty(giftBackP.getGift_effect_image_url())) {

            giftNotifyB.setGift_effect_image_url(giftBackP.getGift_effect_image_url());
        }
        // The big image is cleared before broadcasting. A "gif" render with no effect URL also
        // drops both avatars. getRender_type must be non-null here.
        giftNotifyB.setImage_big_url("");
        if (giftNotifyB.getRender_type().equals("gif") && TextUtils.isEmpty(giftNotifyB.getGift_effect_image_url())) {
            giftNotifyB.setSender_avatar_small_url("");
            giftNotifyB.setUser_avatar_small_url("");
        }
        giftNotifyB.setRoom_id(roomController.getRoomId());
        GiftAgora agora = new GiftAgora();
        agora.action = AgroaMsg.ActionType.GIFT.getVelue();
        Gson gson = new Gson();
        // A Gson round-trip copies every field whose JSON name matches into SimpleGiftAgoraInfoB
        // and drops the rest.
        agora.gift = gson.fromJson(gson.toJson(giftNotifyB), SimpleGiftAgoraInfoB.class);
        agora.service_time = giftBackP.getService_time();
        Logger.debugTag("sendGiftSuccess", "getNot_signalling_notify==" + giftBackP.getNot_signalling_notify());
        // The gift is broadcast on the channel only when not_signalling_notify is 0.
        if (giftBackP.getNot_signalling_notify() == 0) {
            AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agora));

        }


    }

    /**
     * Compares loopers. A thread without a looper gives null from myLooper and so returns false.
     */
    public boolean isOnMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }



}
