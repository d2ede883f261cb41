package com.app.chatRoom;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.LiveMessageAdapter;
import com.app.chatRoom.adapter.LiveSeatAdapter;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.PkUserView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.roomwidget.RoomMusicView;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.chatRoom.widget.SpreadView;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.model.AgChannelMsgManager;
import com.app.model.BaseAppContext;
import com.app.model.FRuntimeData;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.MenuActionItemB;
import com.app.model.protocol.bean.Music;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.RoomNotice;
import com.app.util.CacheStore;
import com.app.util.Logger;
import com.app.util.ScreenUtil;
import com.app.views.CircleImageView;
import com.app.views.MarqueeTextView;
import com.app.utils.GifDownloadTask;
import com.app.websocket.WSManager;
import com.app.widget.GiftManager;
import com.app.zxing.util.DisplayUtil;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.MusicPlayer;
import com.io.agoralib.PlayerListener;
import com.opensource.svgaplayer.SVGAImageView;

import app.ui.anim.NoticeMarquee;
import app.ui.image.ImageLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class CpRoomActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomView, PlayerListener,
        PkUserView, RocketView.RocketListener, RoomChatInputDialog.ChatSendListener,
        ContinueCountdown.ContinueListener {
    private GridView gridView;
    private ImageView avatarImage;
    private ImageView avatarView;
    private ImageView chatButton;
    private ImageView bottomIcon;
    private LiveRoomPresenter roomController;
    private SVGAImageView svgaView;
    private CircleImageView avatarView3;
    private ViewGroup rootLayout;
    private static final int ACTIVITY_REQUEST_CODE = 10086;
    private ObjectAnimator animator, floatAnimator;
    private NoticeMarquee dataProvider;
    private List<LiveSeatB> seatList;
    private LiveRoomInfoP roomInfo;    //房间数据
    private ImageLoader imageLoader;
    private Dialog currentDialog;
    private boolean autoRefresh = true;
    private TextView giftInfoText, giftNumText;
    private View floatingView;
    private Red_packet redPacket;
    private View roomNotifyView;
    private LiveMessageAdapter messageAdapter;
    private LiveSeatB mySeat, selectedSeat;
    private boolean isGiftShowing = false;
    LiveSeatAdapter seatAdapter;
    private boolean isFirstLoad = true;
    private Handler mainHandler;
    private SpreadView spreadView;
    private SpreadView hostSpreadView;
    private LinkedList<GiftNotifyB> giftQueue = null;

    private MarqueeTextView marqueeText;
    private LinkedList<GiftNotifyB> giftQueue2 = null;
    private final int clipboardMessageWhat;
    private PopupWindow popupWindow, popupWindow2;
    private RoomMusicView musicView;//音乐模块
    private boolean isLoading, flag;
    Handler handler;
    boolean emojiSendAllowed;
    private List<int[]> seatPositions;

    private void sendRandomGifts(int count) {
        for (int i = 0; i < count; i++) {
            int index = (int)(Math.random() * 3);
            AgroaMsg msg = new AgroaMsg();
            msg.action = AgroaMsg.ActionType.GIFT.getVelue();

            GiftNotifyB giftNotifyB = new GiftNotifyB();
            msg.gift = giftNotifyB;
            if (index == 1) {
                giftNotifyB.setName("");
                msg.gift.setId(30);
                msg.gift.setRender_type("");
                msg.gift.setNum(2);
            } else {
                giftNotifyB.setName("");
                msg.gift.setId(12);
                msg.gift.setRender_type("gif");
                msg.gift.setNum(12450);
            }
            msg.gift.setImage_url("http://cdn-dev.example/chance/gifts/big_image/5a7954e601f13.png");
            msg.gift.setSvga_image_url("https://img.media.example/chance/gifts/svga_image/5ab2166079c6f.svga");
            msg.gift.setSvga_image_name("");
            String[] sss = new String[]{
                    "http://cdn-dev.example/chance/albums/256_20180323205ab4f8ad646a9.jpg",
                    "https://pics.example/chara2/115/13.png",
                    "https://pics.example/chara2/101/11.png",
                    "https://pics.example/puchi/200511.png",
                    "https://pics.example/puchi/100509.png",
                    "https://img.media.example/chance/albums/1001308_20180322165ab36c6f84315.jpg",
                    "https://img.media.example/chance/albums/1001308_20180322155ab35ab539651.jpg",
            };
            msg.gift.setImage_big_url(sss[(int)(Math.random() * sss.length)]);
            msg.gift.setUser_id(roomController.getCurrentUser().getId());
            msg.gift.setUser_nickname(roomController.getCurrentUser().getNickname());
            msg.gift.setSender_id(roomController.getCurrentUser().getId());
            msg.gift.setSender_nickname(roomController.getCurrentUser().getNickname());
            msg.gift.setExpire_time(System.currentTimeMillis() + 10 * 3600 * 1000);
            int position = (int)(Math.random() * 9);
            msg.gift.setSend_position(4);
            msg.gift.setReceiver_id(30);
            msg.gift.setReceiver_nickname("");
            for (int j = 0; j < seatList.size(); j++) {
                if (seatList.get(j).getUser_id() == roomController.getCurrentUser().getId()) {
                    msg.gift.setSend_position(j);
                    break;
                }
            }
            for (int j = 0; j < seatList.size(); j++) {
                if (j == position) {
                    if (!TextUtils.isEmpty(seatList.get(j).getNickname())) {
                        msg.gift.setReceiver_id(seatList.get(j).getUser_id());
                        msg.gift.setReceiver_nickname(seatList.get(j).getNickname());
                        break;
                    }
                }
            }
            msg.gift.setTimer(System.currentTimeMillis());
            Logger.debugTag("",""+msg.gift.getId() + msg.gift.getSender_nickname() + msg.gift.getName() + msg.gift.getReceiver_nickname());
            msg.gift.setReceive_position(position);

            msg.gift.setUser_nickname(msg.gift.getReceiver_nickname());
            AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(msg));
            WSManager.instance().reportAction(roomController.getCurrentUser().getId(), "send_gift_report");
        }
    }

    private void saveRoomInfo() {
        if (roomInfo != null) {
            roomInfo.setRoom_seats(seatList);
        }
        FRuntimeData.getInstance().setLiveRoomInfoP(roomInfo);
    }

    private void setupPopupWindow(PopupWindow popupWindow) {
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.animation_camera_pop_menu);

    }

    /**
     * 修改房间名
     */
    private void showModifyRoomNameDialog() {
        currentDialog = new Dialog(CpRoomActivity.this, R.style.myDialogTheme);
        currentDialog.setContentView(R.layout.dialog_modify_room_name);
        final EditText edtRoomName = (EditText) currentDialog
                .findViewById(R.id.edt_room_name);
        final TextView roomNameWather = (TextView) currentDialog
                .findViewById(R.id.tv_room_name_wather);
        Button btnSubmit = (Button) currentDialog.findViewById(R.id.btn_submit);
        ImageView imgClose = (ImageView) currentDialog.findViewById(R.id.img_close);
        if (roomInfo != null) {
            edtRoomName.setHint(roomInfo.getName());
            roomNameWather.setText(roomInfo.getName().length() + "/10");
        }

        edtRoomName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                roomNameWather.setText(s.length() + "/10");

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentDialog.cancel();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String roomName = edtRoomName.getText().toString();
                if (TextUtils.isEmpty(roomName)) {
                    showToast("");
                    return;
                }
                roomController.modifyRoomName(roomName, "");
                currentDialog.cancel();
            }
        });

        currentDialog.show();
    }


    private void showGifDelayed(String url, final GifImageView gifView, final float time) {
        new GifDownloadTask(url, new GifDownloadTask.GifLoadListener() {

            @Override
            public void onGifLoaded(final GifDrawable gifDrawable) {
                if (gifDrawable != null) {
                    gifDrawable.H(10);
                    gifView.setImageDrawable(gifDrawable);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gifView.setVisibility(View.GONE);
                            gifView.setImageDrawable(null);

                            emojiSendAllowed = true;
                            if (!gifDrawable.y()) {
                                gifDrawable.z();
                            }
                        }
                    }, (long) (time * 1000));
                }

            }
        }).execute("");
    }


    //游戏结果消息
    private void sendGameResult(LiveSeatB liveSeatB, int[] results) {
        LiveSeatB liveSeatB2 = new LiveSeatB();
        liveSeatB2.setUser_id(liveSeatB.getUser_id());
        liveSeatB2.setNickname(liveSeatB.getNickname());
        liveSeatB2.setGameResult(results);
        liveSeatB2.setCode(liveSeatB.getCode());
        liveSeatB2.setSegment(liveSeatB.getSegment());
        if (liveSeatB.getMedal_image_urls() != null && liveSeatB.getMedal_image_urls().size() > 0) {
            liveSeatB2.setMedal_image_urls(liveSeatB.getMedal_image_urls());
        } else {
            if (!TextUtils.isEmpty(liveSeatB.getMedal_image_url())) {
                liveSeatB2.setMedal_image_url(liveSeatB.getMedal_image_url());
            }
        }
        liveSeatB2.setMsgType(2);
        liveSeatB.setGameResult(results);
        liveSeatB.setMsgType(2);
        AgChannelMsgManager.getInstance().addTopicMsg(liveSeatB2);
        refreshSeat(liveSeatB2);
    }


    /**
     * 显示礼物横幅
     */
    private void showGiftBanner(GiftNotifyB gift) {
        if (floatingView.getVisibility() == View.VISIBLE) {
            float curTrans = floatingView.getTranslationX();
            if (floatAnimator == null) {
                floatAnimator = ObjectAnimator.ofFloat(floatingView, "translationX", curTrans, -500, curTrans);
            }
        } else {
            float curTrans = floatingView.getTranslationX();
            if (floatAnimator == null) {
                floatAnimator = ObjectAnimator.ofFloat(floatingView, "translationX", -500, curTrans);
            }
        }

        floatAnimator.setDuration(1800);
        floatAnimator.start();
        floatingView.setVisibility(View.VISIBLE);
        floatingView.setOnClickListener(this);
        StringBuffer buffer = new StringBuffer();
        String nickname = gift.getSender_nickname();
        String liveMsg = gift.getUser_nickname();
        if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(liveMsg)) {
            return;
        }
        String userNickname = nickname;
        if (userNickname != null && userNickname.length() > 4) {
            userNickname = userNickname.substring(0, 4) + "..";
        }
        String newNickname = liveMsg;
        if (newNickname != null && newNickname.length() > 4) {
            newNickname = newNickname.substring(0, 4) + "..";
        }
        buffer.append("<font color='#FFEB38'>").append(userNickname).append("</font>").
                append("").append("<font color='#FFEB38'>").append(newNickname).append("</font>").
                append(gift.getName());
        giftInfoText.setText(Html.fromHtml(buffer.toString()));
        if (gift.getNum() > 1) {
            giftNumText.setVisibility(View.VISIBLE);
            giftNumText.setText("" + gift.getNum());
        } else {
            giftNumText.setVisibility(View.GONE);
        }
    }

    private void sendLiveMessage(String content) {
        messageAdapter.clearMessages();
        List<LiveSeatB> list = new ArrayList<>();
        LiveSeatB liveSeatB = new LiveSeatB();
        liveSeatB.setLiveMsg(content);
        liveSeatB.setNickname("");
        list.add(liveSeatB);
        if (isLoading) {
            list.add(mySeat);
        }
        messageAdapter.addMessages(list);
    }

    //添加礼物到列表2
    private void addToGiftQueue2(GiftNotifyB giftNotifyB) {
        if (giftQueue2 != null) {
            giftQueue2.add(giftNotifyB);
        }
    }

    private void showGuide() {
        if (CacheStore.getInstance().getBoolean("cp_room_guide")) {
            return;
        }
        if (ScreenUtil.getDeviceType(this) != 21) {
            return;
        }
        if (roomController.getCurrentUser().getId() != roomController.getHostId() && roomController.getCurrentUser().getId() != roomController.getOwnerId()) {
            return;
        }
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight()));
        PopupWindow popWind = new PopupWindow(this);
        imageView.setImageResource(R.drawable.guide_cp_room);
        popWind.setContentView(imageView);
        popWind.setBackgroundDrawable(new BitmapDrawable());
        popWind.setOutsideTouchable(true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWind.dismiss();
            }
        });
        popWind.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        CacheStore.getInstance().putBoolean("cp_room_guide", true);
        popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showModifyRoomNameDialog();
            }
        });


    }


    //添加礼物到礼物队列
    private void addToGiftQueue(GiftNotifyB giftNotifyB) {
        if (giftQueue != null) {
            giftQueue.add(giftNotifyB);
        }
    }

    private void playMusic(Music music) {
        musicView.showMusic(music);
        musicView.setPlaySelected(MusicPlayer.getInstance().isPlaying());
    }

    private void initNoticeSeat() {
        mySeat = new LiveSeatB();
        mySeat.setLiveMsg("\u5b98\u65b9\u7684\u5587\u53ed\u516c\u544a\uff0c\u8bf7\u9075\u5b88\u79e9\u5e8f");
        mySeat.setNickname(getString(R.string.app_name));
    }


    private void showNetworkTimeoutDialog() {
        Dialog dialog = new AlertDialog.Builder(this).n("\u7f51\u7edc\u957f\u65f6\u95f4\u672a\u8fde\u63a5\uff0c\u5df2\u65ad\u5f00\u8fde\u63a5")
                .C("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AgoraHelper.getInstance().destroy();
                        exitRoom(false);
                    }
                }).d(false).a();
        if (!isFinishing()) {
            dialog.show();
        }
    }


    private void setMicState(boolean b, boolean isExcute) {
        if (b) {
            avatarImage.setImageResource(R.drawable.icon_liveroom_mic_open);
        } else {
            avatarImage.setImageResource(R.drawable.icon_liveroom_mic_close);

        }
        isGiftShowing = !b;
        if (isExcute) {
            roomController.setMicLock(b);
            isFirstLoad = b;
            FRuntimeData.getInstance().getMapMic().put(roomInfo.getId(), b);
            FRuntimeData.getInstance().setMicState(b);
            sendMicrophoneStatus(b);
        }
        AgoraHelper.getInstance().muteLocalAudio(b);
    }


    private void sendMusicAction(boolean isPlay) {
        MenuActionItemB actionItem = new MenuActionItemB();
        actionItem.action = "action_muisc";
        actionItem.menuType = 0;
    }

    private void updateBottomLayout(int menuType) {
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
        if (menuType == 1) {
            linearParams.setMargins(0, ScreenUtil.dp2px(this, 250), 0, 0);

        } else {
            linearParams.setMargins(0, ScreenUtil.dp2px(this, 300), 0, 0);


        }
        gridView.setLayoutParams(linearParams);
        gridView.setVisibility(menuType == 1 ? View.INVISIBLE : View.VISIBLE);
    }

    private void setChatEnabled(boolean canChat) {
        if (canChat) {
            chatButton.setImageResource(R.drawable.icon_chatroom_chat);
            chatButton.setOnClickListener(this);
        } else {
            chatButton.setImageResource(R.drawable.icon_chatroom_chat_false);
            chatButton.setOnClickListener(null);
        }
    }


    //游戏结束的播报
    private void sendGameResultMessage(LiveSeatB liveSeatB, int type) {
        String resultMsg = getResources().getStringArray(R.array.sequence_game_result_des)[type];
        LiveSeatB seat2 = new LiveSeatB();
        seat2.setUser_id(liveSeatB.getUser_id());
        seat2.setNickname(liveSeatB.getNickname());
        seat2.setLiveMsg(resultMsg);
        seat2.setCode(liveSeatB.getCode());
        if (liveSeatB.getMedal_image_urls() != null && liveSeatB.getMedal_image_urls().size() > 0) {
            seat2.setMedal_image_urls(liveSeatB.getMedal_image_urls());
        } else {
            if (!TextUtils.isEmpty(liveSeatB.getMedal_image_url())) {
                seat2.setMedal_image_url(liveSeatB.getMedal_image_url());
            }
            if (!TextUtils.isEmpty(liveSeatB.getMedal_image_url())) {
                seat2.setMedal_image_url(liveSeatB.getMedal_image_url());
            }

        }
        seat2.setSegment(liveSeatB.getSegment());
        seat2.setMsgType(6);
        if (!TextUtils.isEmpty(liveSeatB.getSegment_image_small_url())) {
            seat2.setSegment_image_small_url(liveSeatB.getSegment_image_small_url());
        }
        AgChannelMsgManager.getInstance().addTopicMsg(seat2);
        refreshSeat(seat2);
    }


    private void setSpeakerState(boolean b) {
        if (b) {
            avatarView.setImageResource(R.drawable.icon_liveroom_speaker_open);
        } else {
            avatarView.setImageResource(R.drawable.icon_liveroom_speaker_close);
        }

        autoRefresh = !b;
        roomController.getCurrentUser().setSpeaker(b);
        AgoraHelper.getInstance().muteAllRemoteAudio(b);
        FRuntimeData.getInstance().setSpeakerState(b);
    }

    private void showRoomNotice(RoomNotice notice) {
        if (!TextUtils.isEmpty(notice.content)) {
            if (dataProvider == null) {
                dataProvider = new NoticeMarquee(this, roomNotifyView, marqueeText);
            }
            dataProvider.show(notice);
        }
    }


    private void stopMusicIfPlaying() {
        if (MusicPlayer.getInstance().isPlaying() || MusicPlayer.getInstance().isPaused()) {
            musicView.setVisibility(View.GONE);
            MusicPlayer.getInstance().stop();
        }
    }

    private void showGiftMessage(GiftNotifyB msg) {
        HashMap<String, String> nickMap = new HashMap<>();
        HashMap<String, String> imageMap = new HashMap<>();
        imageMap.put("sender_avatar", msg.getSender_avatar_small_url());
        if (msg.isAllSeat()) {
            nickMap.put("receiver_nickname", "");
            imageMap.put("receiver_avatar", GiftManager.ALLSEAT);
        } else {
            nickMap.put("receiver_nickname", msg.getUser_nickname());
            imageMap.put("receiver_avatar", msg.getUser_avatar_small_url());
        }
        nickMap.put("sender_nickname", msg.getSender_nickname());
        String sender = msg.getSender_nickname() + msg.getUser_nickname() + msg.getName();
        nickMap.put("sender_receiver", sender);
        Logger.debugTag("",""+msg.getName()+""+msg.getId());

        GiftManager.getIntance().showLocalGift(svgaView, msg.getSvga_image_name(), msg.getSvga_image_url(), imageMap, nickMap, true, msg.getMusic_url());

    }

    private void exitRoom(boolean quitClick) {
        ControllerFacade.getAccountController().setCurrentRoom(null);
        FRuntimeData.getInstance().setFloatUserForm(null);
        ControllerFacade.getAccountController().setCurrentRoom(null);
        AgoraHelper.getInstance().leaveChannel();
        if (!quitClick) {
            roomController.loadMicOrder();
        }
        FRuntimeData.getInstance().setCurrentSeat(null);
        FRuntimeData.getInstance().setCurrentRoomId(0);
        AgChannelMsgManager.getInstance().setRoomId(0);
        if (roomController.getOwnerId() != roomController.getCurrentUser().getId()) {
            if (FRuntimeData.getInstance().getMapMic().indexOfKey(roomController.getRoomId()) >= 0) {
                FRuntimeData.getInstance().getMapMic().remove(roomController.getRoomId());
            }
            if (FRuntimeData.getInstance().getMapSpeaker().indexOfKey(roomController.getRoomId()) >= 0) {
                FRuntimeData.getInstance().getMapSpeaker().remove(roomController.getRoomId());
            }
        }
        AgChannelMsgManager.getInstance().clearTopicMsg();
        AgChannelMsgManager.getInstance().clearGiftMsg();
        stopGiftThread();
        MusicPlayer.getInstance().stop();
        roomController.stopAudioPlay();
        roomController.unregisterAgoraHandler();
        confirmLeave();
        if (BaseAppContext.X86) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        } else {
            finish();
        }
    }
}
