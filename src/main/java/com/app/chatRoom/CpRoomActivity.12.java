package com.app.chatRoom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.LiveSeatAdapter;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.PkUserView;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.chatRoom.widget.SpreadView;
import com.app.model.protocol.FIrstRechargeDerails;
import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.RoomListP;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.TopicDetailsP;
import com.app.model.protocol.bean.AgoraBroadInfo;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.ThemeB;
import com.app.util.ScreenUtil;
import com.app.util.ToastUtil;
import com.app.views.CircleImageView;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.MusicPlayer;
import com.io.agoralib.PlayerListener;
import java.util.List;

/**
 * <p>
 * 房间activity
 * </p>
 */

public class CpRoomActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomView, PlayerListener, PkUserView,RocketView.RocketListener, RoomChatInputDialog.ChatSendListener,ContinueCountdown.ContinueListener {



    private CircleImageView avatarView3;
    LiveSeatAdapter seatAdapter;
    /**
     * Seconds since the epoch, set when the network drops or after a short reconnect.
     */
    private int currentStep;

    private LiveRoomPresenter roomController;


    private GridView gridView;
    private TextView giftNumText;


    private PopupWindow popupWindow;
    private View contentView;
    private String[] emojiNames;
    Handler handler;

    private View moreView;
    private ImageView backgroundImage;
    private ImageView chatButton;

    private View bottomLayout;

    private TextView countView;


    /**
     * Set to true once a disconnect has been seen; the shown code never sets it back.
     */
    private boolean flag;

    @Override
    public void setMicStatus(int status) {

    }

    @Override
    public void updateSeat(LiveSeatB liveSeatB) {

    }

    @Override
    public void showFirstRecharge(FIrstRechargeDerails re) {

    }

    @Override
    public void showTopic(TopicDetailsP topicDetailsP) {

    }

    @Override
    public void hideTopic() {

    }

    @Override
    public void onPublish(int uid) {

    }

    @Override
    public void setOnlineCount(int onlineCount) {

    }

    @Override
    public void showResult(SimpleResultP simpleResultP) {

    }

    @Override
    public void handlePkAction(PkActionInfoP pkActionInfoP) {
    }

    @Override
    public void hideMenu() {

    }


    private void showThemeList(List<ThemeB> list) {
    }

    private void initStudyPropLayout() {
    }


    @Override
    public void showRoomList(RoomListP roomListP) {

    }


    @Override
    public void handleAgoraNotice(final AgroaMsg agroaMsg) {
        // A null notice is ignored.
        if (agroaMsg == null) {
            return;
        }
        final String action = agroaMsg.action;

        // Toasts and seat or room changes touch the UI, so they run on the main thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (action.equals(AgroaMsg.ActionType.MODIFYRSEAT.getVelue())){
                    ToastUtil.show(CpRoomActivity.this,"您已被设为旁听",1);
                    switchToAudience();
                }else if (action.equals(AgroaMsg.ActionType.LEAVEROOM.getVelue())){
                    // Listeners get the leave-room state before exitRoom(false) closes the room.
                    Intent intent = new Intent("action.user.role.change");
                    intent.putExtra("action.user.role.change", AgoraBroadInfo.STATE_LEAVE_ROOM);
                    roomController.getAppController().sendRoomBroadcast(intent, null);
                    Toast.makeText(CpRoomActivity.this, "您已被踢出房间", Toast.LENGTH_LONG).show();

                    exitRoom(false);
                }else if (action.equals(AgroaMsg.ActionType.TEXT.getVelue())){
                    Toast.makeText(CpRoomActivity.this, agroaMsg.content, Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Watches connectivity changes. On loss it pauses music and records the time; on return it may
     * rebuild the engine and rejoin.
     */
    class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (!ScreenUtil.isNetworkConnected(context)) {
                    flag = true;
                    // Marks when the link dropped, in whole seconds since the epoch, so the
                    // reconnect branch can measure how long the outage lasted.
                    currentStep = (int) (System.currentTimeMillis() / 1000);
                    showToast("网络已断开，请重新连接网络");
                    MusicPlayer.getInstance().pause();
                } else {
                    // The user id and room id are given to AgoraHelper again only when it reports
                    // it is not ready.
                    if (!AgoraHelper.getInstance().isReady()) {
                        if (roomController.getChannelName() != null) {
                            AgoraHelper.getInstance().setUserId(roomController.getChannelName());
                        }
                        if (!TextUtils.isEmpty("" + roomController.getRoomInfo().getId())) {
                            AgoraHelper.getInstance().validateString("" + roomController.getRoomInfo().getId());
                        }
                    }
                    int networkConnectTime = (int) (System.currentTimeMillis() / 1000);
                    // rejoin the room when the network was lost for more than 35 seconds
                    if (networkConnectTime - currentStep > 35 && flag) {
                        AgoraHelper.getInstance().createEngineDebug();
                        // rejoinRoom runs 2000 ms after the engine is created, not straight away.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rejoinRoom();
                            }
                        }, 2000);
                    } else {
                        // When the gap is 35 s or less, or no drop was seen, the timer restarts
                        // from now. A drop at 1000 s and a reconnect at 1020 s gives 20, so there
                        // is no rejoin; a reconnect at 1040 s gives 40, so the room is rejoined.
                        currentStep = (int) (System.currentTimeMillis() / 1000);
                    }
                }
            }
        }
    }

    private SpreadView spreadView;

}
