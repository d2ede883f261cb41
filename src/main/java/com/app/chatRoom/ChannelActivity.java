/*
 * Channel screen: it lays out a four-column seat grid and a message list, then enters the room
 * stored in FRuntimeData through the shared ChanneManager. Channel and seat events arrive through
 * the ChannelEventListener and SeatView2 callbacks. Countdown ticks are posted to the UI thread
 * and passed to seatAdapter.
 */
package com.app.chatRoom;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.SeatAdapter2;
import com.app.chatRoom.callback.SeatView2;
import com.app.chatRoom.manage.ChanneManager;
import com.app.chatRoom.manage.ChannelEventListener;
import com.app.chatroomwidget.R;
import com.app.model.FRuntimeData;
import com.app.model.agora.SeatAgora;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.SimpleSeatAgoraInfoB;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

public class ChannelActivity extends YWBaseActivity
        implements ChannelEventListener, SeatView2 {

    private SeatAdapter2 seatAdapter;
    private LiveRoomInfoP liveRoomInfo;
    private RecyclerView seatRecycler, messageRecycler;

    private ChanneManager channelManager;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_channel);
        super.onCreateContent(savedInstanceState);

        seatRecycler = findViewById(R.id.recycle_seat);
        messageRecycler = findViewById(R.id.recycle_message);

        // Four seats per row, scrolling vertically.
        seatRecycler.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
        int spacing = getResources().getDimensionPixelSize(R.dimen.item_seat_spacing);
        seatRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each seat gets the full spacing left and right but half above and below; with a
                // spacing of 8px, rows end up 8px apart and columns 16px apart.
                outRect.set(spacing, spacing/2, spacing, spacing/2);
            }
        });

        messageRecycler.setLayoutManager(new LinearLayoutManager(this));

        channelManager = ChanneManager.getInstance(this);
        liveRoomInfo = FRuntimeData.getInstance().getLiveRoomInfoP();
        // Without room info, the screen stays open but no room is entered.
        if(liveRoomInfo == null) {
            return;
        }
        // A room that can't be entered (login or join refused, no network) is left with a toast.
        channelManager.enterRoom(liveRoomInfo, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                // The toast and finish are posted to the UI thread because this callback is not
                // assumed to run on it.
                runOnUiThread(() -> {
                    showToast("进入房间失败，请检查网络");
                    finish();
                });
            }
        });
    }

    @Override
    public void updateSeat(LiveSeatB seat) {

    }

    @Override
    public void onSeatUpdated(LiveSeatB seat) {

    }

    @Override
    public void onLocalMuteChanged(boolean mute) {

    }

    @Override
    public void onAgoraMessage(AgroaMsg msg) {

    }

    @Override
    public void onCountdown(int remainSeconds) {
        // Posted to the UI thread because refreshCountdown touches the adapter.
        runOnUiThread(()->refreshCountdown(remainSeconds));
    }

    @Override
    public void onMicStateChanged(boolean inChannel) {
        runOnUiThread(()->{

        });
    }

    @Override
    public void onUserVolumeChanged(String uid, int volume) {
        runOnUiThread(()->{

        });
    }

    @Override
    public void setSeatAgoraInfo(SimpleSeatAgoraInfoB info) {
        // Wraps the seat info in a SeatAgora tagged MODIFYRSEAT, and stamps service_time with the
        // seat's last update time.
        SeatAgora agora = new SeatAgora();
        agora.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
        agora.seatInfo = info;
        agora.service_time = info.getLastUpdateSeatTime();
    }

    private void refreshCountdown(int remainSeconds) {
        // refreshCountdown does nothing while seatAdapter is null.
        if (seatAdapter == null) {
            return;
        }
        seatAdapter.updateCountdown(remainSeconds);
    }
}
