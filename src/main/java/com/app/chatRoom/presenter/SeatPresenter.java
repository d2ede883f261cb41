/*
 * Turns server seat responses into seat objects for a room view. loadSeat creates, once, a
 * callback that routes each LiveSeatP by its error value. Error 0 goes through updateSeatInfo into
 * a SimpleSeatAgoraInfoB for setSeatAgoraInfo, error code -10 with a user becomes a LiveSeatB for
 * updateSeat, and any other error becomes a toast. changeSeatStatus sends a seat status change for
 * the room that the shared runtime data marks as current.
 */
package com.app.chatRoom.presenter;

import android.text.TextUtils;

import com.app.chatRoom.callback.SeatView2;
import com.app.controller.ApiService;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.FRuntimeData;
import com.app.model.protocol.LiveSeatP;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.SimpleSeatAgoraInfoB;
import app.view.BaseView;
import app.base.presenter.BasePresenter2;

public class SeatPresenter extends BasePresenter2
{
    private SeatView2 view;
    /**
     * Written by changeSeatStatus from the runtime data; nothing else here reads it.
     */
    private int roomId;
    private ApiService seatController;
    /**
     * Created on the first loadSeat and then kept, so the hostId and byHost from that first call
     * stay fixed for every later response.
     */
    private DataCallback<LiveSeatP> seatCallback;

    @Override
    public BaseView getView()
    {
        return view;
    }

    public SeatPresenter(SeatView2 seatView)
    {
        view = seatView;
        seatController = ApiServiceImpl.getInstance();
    }

    void loadSeat(final int hostId, final boolean byHost)
    {
        if (seatCallback == null)
            seatCallback = new DataCallback<LiveSeatP>()
            {
                @Override
                public void dataCallback(LiveSeatP liveSeatP)
                {
                    // Null responses are dropped.
                    if (liveSeatP != null)
                    {
                        if (liveSeatP.getError() == 0)
                        {
                            // Any positive hostId forces isByHost to true; otherwise the byHost
                            // argument decides, so hostId 0 with byHost false gives false.
                            if (hostId > 0)
                                liveSeatP.isByHost = true;
                            else
                                liveSeatP.isByHost = byHost;
                            updateSeatInfo(liveSeatP);
                            return;
                        }
                        // The -10 case still carries a seat: when user_id is positive, its fields
                        // are copied into a LiveSeatB, and with no user nothing is shown.
                        if (liveSeatP.getError_code() == -10)
                        {
                            if (liveSeatP.user_id > 0)
                            {
                                LiveSeatB liveSeatB1 = new LiveSeatB();
                                liveSeatB1.setId(liveSeatP.id);
                                // Optional strings are copied only when present, so LiveSeatB
                                // keeps its own values otherwise.
                                if (liveSeatP.avatar_small_url != null)
                                    liveSeatB1.setAvatar_small_url(liveSeatP.avatar_small_url);
                                liveSeatB1.setMicrophone(liveSeatP.microphone);
                                if (liveSeatP.nickname != null)
                                    liveSeatB1.setNickname(liveSeatP.nickname);
                                liveSeatB1.setRank(liveSeatP.rank);
                                liveSeatB1.setUser_id(liveSeatP.user_id);
                                liveSeatB1.setRoom_id(liveSeatP.room_id);
                                liveSeatB1.setStatus(liveSeatP.status);
                                if (!TextUtils.isEmpty(liveSeatP.medal_image_url))
                                    liveSeatB1.setMedal_image_url(liveSeatP.medal_image_url);
                                if (!TextUtils.isEmpty(liveSeatP.ornament_dynamic_image_url))
                                    liveSeatB1.ornament_dynamic_image_url = liveSeatP.ornament_dynamic_image_url;
                                liveSeatB1.setByHost(liveSeatP.isByHost);
                                // The server time becomes the seat's last update time.
                                liveSeatB1.setLastUpdateSeatTime(liveSeatP.getService_time());
                                liveSeatB1.setCan_play_music(liveSeatP.can_play_music);
                                liveSeatB1.setAvatar_100x100_url(liveSeatP.avatar_100x100_url);
                                liveSeatB1.setLastUpdateSeatTime(liveSeatP.getService_time());
                                view.updateSeat(liveSeatB1);
                            }
                            return;
                        }
                        view.showToast(liveSeatP.getError_reason());
                    }
                }

            };
    }

    /**
     * index and status are sent as given, along with the current room id; the response only
     * reaches the base callback, so the view is not updated here.
     */
    public void changeSeatStatus(final int index, final int status)
    {
        roomId = FRuntimeData.getInstance().getCurrentRoomId();
        seatController.raiseRoomSeat(index, status, roomId, new DataCallback<LiveSeatP>()
        {
            @Override
            public void dataCallback(LiveSeatP liveSeatP)
            {
                super.dataCallback(liveSeatP);
            }
        }
        );
    }

    /**
     * Reached only from the error-0 branch of the loadSeat callback, yet it still applies
     * checkResponse and isErrorNone before building the info.
     */
    private void updateSeatInfo(LiveSeatP liveSeatP)
    {
        if (checkResponse(liveSeatP, false))
        {
            if (liveSeatP.isErrorNone())
            {
                SimpleSeatAgoraInfoB info = new SimpleSeatAgoraInfoB();
                info.setId(liveSeatP.id);
                info.setMicrophone(liveSeatP.microphone);
                if (liveSeatP.nickname != null)
                    info.setNickname(liveSeatP.nickname);
                info.setRank(liveSeatP.rank);
                info.setUser_id(liveSeatP.user_id);
                info.setRoom_id(liveSeatP.room_id);
                info.setStatus(liveSeatP.status);
                // Medal images are copied only when the list is non-empty, and the ornament only
                // when its string is non-empty.
                if ((liveSeatP.medal_image_urls != null) && (liveSeatP.medal_image_urls.size() > 0))
                    info.setMedal_image_urls(liveSeatP.medal_image_urls);
                if (!TextUtils.isEmpty(liveSeatP.ornament_dynamic_image_url))
                    info.setOrnament_dynamic_image_url(liveSeatP.ornament_dynamic_image_url);
                info.setByHost(liveSeatP.isByHost);
                info.setLastUpdateSeatTime(liveSeatP.getService_time());
                info.setCan_play_music(liveSeatP.can_play_music);
                info.setAvatar_100x100_url(liveSeatP.avatar_100x100_url);
                info.setAvatar_small_url(liveSeatP.avatar_small_url);
                info.setLastUpdateSeatTime(liveSeatP.getService_time());
                view.setSeatAgoraInfo(info);
                return;
            }
            // An error with no reason text is not reported to the view.
            if (!TextUtils.isEmpty(liveSeatP.getError_reason()))
                view.requestDataFail(liveSeatP.getError_reason());
        }
    }
}
