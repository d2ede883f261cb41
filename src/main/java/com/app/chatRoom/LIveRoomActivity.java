package com.app.chatRoom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.chatRoom.activity.BaseLiveActivity;
import com.app.chatRoom.adapter.LiveMessageAdapter;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.FRuntimeData;
import com.app.model.protocol.KickUserInfoP;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.RoomFansDetailsP;
import com.app.model.protocol.RoomListP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.Blasting_gift;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.LoveValueB;
import com.app.model.protocol.bean.MenuActionItemB;
import com.app.model.protocol.bean.Music;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.RtmChatManager;

import java.util.ArrayList;
import java.util.List;

import common.image.loader.ImageLoader;

/**
 * Live room screen, room type 4. Takes the room info that was stored before the screen opened,
 * joins the room's voice and message channels, and shows the room's text messages. Leaving the
 * screen leaves both channels.
 */
public class LIveRoomActivity extends BaseLiveActivity {

    private TextView roomNameView;
    private TextView onlineCountView;
    private TextView hostNameView;
    private List<LiveSeatB> messages = new ArrayList<>();
    private int onlineCount;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.activity_chatroom);
        imageLoader = new ImageLoader(0);
        roomNameView = findViewById(R.id.tv_liveroom_name);
        onlineCountView = findViewById(R.id.tv_liveroom_usernum);
        hostNameView = findViewById(R.id.tv_host_name);
        avatarView = findViewById(R.id.img_host_avatar);
        seatMessageHandler = new LiveMessageAdapter(messages, this, imageLoader, this);
        ((ListView) findViewById(R.id.listview_danmu)).setAdapter(seatMessageHandler);
        chatRoomPresenter = new LiveRoomPresenter(this);
        chatRoomPresenter.loadLiveRoomInfo();
    }

    @Override
    public void showRoomInfo(LiveRoomInfoP info) {
        roomInfo = info;
        FRuntimeData.getInstance().setCurrentRoomId(info.getId());
        chatRoomPresenter.setTargetId(info.getUser_id());
        roomNameView.setText(info.getName());
        if (!TextUtils.isEmpty(info.getAvatar_small_url())) {
            imageLoader.load(info.getAvatar_small_url(), avatarView, R.drawable.img_load_default);
        }
        if (AgoraHelper.getInstance().getRtcEngine() == null) {
            AgoraHelper.getInstance().initEngine(info.getApp_id());
        }
        RtmChatManager.getInstance().joinChannelAfterLogin(info.getAgora_rtm_token(),
                "" + chatRoomPresenter.getCurrentUser().getId(), info.getChannel_name());
        AgoraHelper.getInstance().joinChannelWithRole(info.getChannel_key(), info.getChannel_name(),
                chatRoomPresenter.getCurrentUser().getId(), info.getSound_quality());
        // The owner speaks; everyone else listens.
        AgoraHelper.getInstance().changeClientRole(info.getUser_id() == chatRoomPresenter.getCurrentUser().getId() ? 1 : 2);
        UserForm userForm = new UserForm();
        userForm.room_id = info.getId();
        userForm.avatar_url = info.getAvatar_small_url();
        ControllerFacade.getAccountController().onOpenRoom(userForm);
    }

    @Override
    public void handleAgoraMessage(final AgroaMsg msg) {
        if (msg == null || msg.action == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (msg.room_id > 0 && msg.room_id != chatRoomPresenter.getRoomId()) return;
                if (msg.action.equals(AgroaMsg.ActionType.TEXT.getVelue())
                        || msg.action.equals(AgroaMsg.ActionType.SENDTOPICMSG.getVelue())) {
                    if (msg.seatInfo != null) appendSeatMessage(msg.seatInfo);
                } else if (msg.action.equals(AgroaMsg.ActionType.MODIFYROOM.getVelue())) {
                    if (!TextUtils.isEmpty(msg.content)) roomNameView.setText(msg.content);
                } else if (msg.action.equals(AgroaMsg.ActionType.LEAVEROOM.getVelue())) {
                    if (msg.receive_uid == chatRoomPresenter.getCurrentUser().getId()) finish();
                }
            }
        });
    }

    @Override
    public void handleAgoraNotice(AgroaMsg msg) {
        handleAgoraMessage(msg);
    }

    private void appendSeatMessage(LiveSeatB message) {
        seatMessageHandler.addMessage(message);
    }

    @Override
    public void onSendMessage(String message, String airBubble, RoomFansDetailsP roomFanseView) {
        if (TextUtils.isEmpty(message)) return;
        LiveSeatB seat = new LiveSeatB();
        seat.setUser_id(chatRoomPresenter.getCurrentUser().getId());
        seat.setNickname(chatRoomPresenter.getCurrentUser().getNickname());
        seat.setLiveMsg(message);
        AgroaMsg msg = new AgroaMsg();
        msg.action = AgroaMsg.ActionType.TEXT.getVelue();
        msg.room_id = chatRoomPresenter.getRoomId();
        msg.seatInfo = seat;
        AgoraHelper.getInstance().sendMessage(chatRoomPresenter.getChannelName(), new Gson().toJson(msg));
        appendSeatMessage(seat);
    }

    @Override
    public void setRoomLevel(final int userId) {
        // A member joined the channel.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onlineCount++;
                onlineCountView.setText(String.valueOf(onlineCount));
            }
        });
    }

    @Override
    public void showKickUser(KickUserInfoP object, int pos) {
        AgroaMsg msg = new AgroaMsg();
        msg.action = AgroaMsg.ActionType.LEAVEROOM.getVelue();
        msg.service_time = object.getService_time();
        msg.receive_uid = pos;
        AgoraHelper.getInstance().sendMessage(chatRoomPresenter.getChannelName(), new Gson().toJson(msg));
    }

    @Override
    public void showRoomNotice(String notice) {
        if (!TextUtils.isEmpty(notice)) showToast(notice);
    }

    @Override
    public void showError(String msg) {
        if (!TextUtils.isEmpty(msg)) showToast(msg);
    }

    @Override
    public void setOnlineCount(int count) {
        onlineCountView.setText(String.valueOf(count));
    }

    @Override
    public void clearChat() {
        seatMessageHandler.clearMessages();
    }

    @Override
    public void hideTopic() {
    }

    @Override
    public void showRoomList(RoomListP object) {
    }

    @Override
    public void showEmptyView() {
    }

    @Override
    public void showBlackList(List<String> list) {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void updateSeat(LiveSeatB liveSeat) {
    }

    @Override
    public void updateSeatInfo(LiveSeatB liveSeat) {
        if (liveSeat.getUser_id() > 1 && liveSeat.getUser_id() != chatRoomPresenter.getCurrentUser().getId()) {
            chatRoomPresenter.loadUserDetail(liveSeat.getUser_id());
        }
    }

    @Override
    public void setRoomMode(int mode) {
        chatRoomPresenter.kickSeatUser(mode);
    }

    @Override
    public void refreshSeats() {
    }

    @Override
    public void showSeatUser(LiveSeatB seatB) {
    }

    @Override
    public void setGiftCount(int count) {
    }

    @Override
    public void animateSeat(int position, LiveSeatB seatB, ImageView flagImageView, ImageView[] animImages, int[] loca) {
    }

    @Override
    public void showMenuItems(List<MenuActionItemB> lists) {
    }

    @Override
    public void hideMenu() {
    }

    @Override
    public void onPlaylistCleared() {
    }

    @Override
    public void onTrackChanged(Music track) {
    }

    @Override
    public void onContinue(String content) {
    }

    @Override
    public void onBubbleSelected(int position) {
    }

    @Override
    public void onRocketFire(Blasting_gift gift) {
    }

    @Override
    protected void onLoveValueUpdated(List<LoveValueB> values) {
    }

    @Override
    protected void showLightGift(GiftNotifyB gift) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        AgoraHelper.getInstance().leaveChannel();
        RtmChatManager.getInstance().leaveChannel();
        FRuntimeData.getInstance().setCurrentRoomId(0);
        chatRoomPresenter.unregisterAgoraHandler();
        chatRoomPresenter.onDestroy();
        super.onDestroy();
    }
}
