/*
 * Declares what a full chat room screen must do, on top of BaseView. Most methods are void pushes
 * from the caller: server results such as share, topic, room list, themes, user detail and PK
 * actions; seat changes addressed by position, by LiveSeatB or by both; Agora messages, notices
 * and speaker volumes; and menu actions. Only getSeatPositions and getUserForm return values back
 * to the caller.
 */
package com.app.chatRoom.callback;

import android.widget.ImageView;

import com.app.form.UserForm;
import com.app.model.agora.SimpleLiveMsgAgora;
import com.app.model.protocol.FIrstRechargeDerails;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.KickUserInfoP;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.RoomActivitiesP;
import com.app.model.protocol.RoomListP;
import com.app.model.protocol.RoomThemeResultP;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.TopicDetailsP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.MenuActionItemB;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.model.protocol.bean.SimpleSeatAgoraInfoB;
import com.app.model.protocol.bean.ThemeB;

import app.view.BaseView;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public interface ChatRoomView extends BaseView {

    void showShare(ShareDetailsP object);

    void showTopic(TopicDetailsP object);

    void hideTopic();

    void showRoomList(RoomListP object);

    void showGiftBack(GiftBackP object);

    void showEmptyView();

    void showGiftAnimation(GiftInfoP object, boolean giftBag);

    void clearChat();

    void showRoomNotice(String notice);

    void setOnlineCount(int count);

    /**
     * A result text from the server, for example after following a user: a non-empty msg is
     * shown, and a follow entry gives way to the followed mark.
     */
    void showError(String msg);

    void showThemes(List<ThemeB> list);

    void showBlackList(List<String> list);

    void showFirstRecharge(FIrstRechargeDerails object);

    void hideLoading();

    /**
     * Takes just a position and an open flag, with no LiveSeatB, unlike updateSeat and
     * updateSeatInfo.
     */
    void updateSeatState(int position, boolean open);

    void updateSeat(LiveSeatB liveSeat);

    void updateSeatInfo(LiveSeatB liveSeat);

    void showEmojis(List<EmojiB> list);

    void setRoomMode(int mode);

    void refreshSeats();

    /**
     * Pairs an explicit position with the seat, while updateSeat and updateSeatInfo take the
     * LiveSeatB alone.
     */
    void updateSeatAt(int position, LiveSeatB liveSeat);

    /**
     * handleAgoraMessage and handleAgoraNotice take the same AgroaMsg type, so the caller decides
     * which one a message goes to.
     */
    void handleAgoraMessage(AgroaMsg msg);

    void handleAgoraNotice(AgroaMsg msg);

    void showResult(SimpleResultP object);

    void showKickUser(KickUserInfoP object, int pos);

    void setCurrentSeat2(int position);

    /**
     * The element type comes from the Agora RTC engine's event handler, so that engine's volume
     * report can be passed through unchanged.
     */
    void onAudioVolumeIndication(List<IRtcEngineEventHandler.AudioVolumeInfo> volumes);

    void showUserDetail(UserDetailP object);

    void setMicStatus(int status);

    void setRoomLevel(int object);

    void showSeatUser(LiveSeatB seatB);

    void setSeatAgoraInfo(SimpleSeatAgoraInfoB object);

    void appendMessage(SimpleLiveMsgAgora object);

    void setGiftCount(int count);

    /**
     * Besides the seat, the caller supplies the GifImageView the effect plays in.
     */
    void playSeatEffect(int position, LiveSeatB seatB, GifImageView gifImageView);

    List<int[]> getSeatPositions();

    /**
     * The caller hands over the flag view, the animation image views and the loca array together
     * with the seat.
     */
    void animateSeat(int position, LiveSeatB seatB, ImageView flagImageView, ImageView[] animImages, int[] loca);

    UserForm getUserForm();

    void showRoomInfo(LiveRoomInfoP object);

    void showActivities(RoomActivitiesP object);


    void showMenuItems(List<MenuActionItemB> lists);

    void showMenuItem(MenuActionItemB object);

    void setPkScore(String points, int winner);

    void hideMenu();

    /**
     * Takes the index and the MenuActionItemB together, unlike showMenuItem, which takes the item
     * alone.
     */
    void handleMenuAction(int pos, MenuActionItemB itemB);

    void handlePkAction(PkActionInfoP object);

    void showThemeResult(RoomThemeResultP object);

    /**
     * Pairs an emoji with the user string it is shown for.
     */
    void showEmojiMessage(EmojiB object, String user);
}
