/*
 * Drives a blind-date session in a live room. Each public action calls the blind-date API for the
 * current room. On success it broadcasts a JSON AgroaMsg on the room's Agora channel so other
 * clients follow the change, and on failure it passes the error text to the view. setRoomInfo
 * supplies the room id and channel name that every request and broadcast reads, so it has to run
 * before any other call. Stage changes, seat edits, queue counts and results go out as separate
 * message actions.
 */
package com.app.chatRoom.presenter;

import com.app.chatRoom.callback.RankInfoView;
import com.app.controller.DataCallback;
import com.app.controller.api.RoomBlindDateApi;
import com.app.model.protocol.DatingPublishResultP;
import com.app.model.protocol.DatingSeatInfoP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.RankUserP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.DatingResultMsg;
import com.app.model.protocol.bean.LiveSeatB;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import app.view.BaseView;
import app.base.presenter.BasePresenter2;

public class DatingPresenter extends BasePresenter2 {
    /**
     * Receives ranking data and failure messages; also returned by getView for the base presenter.
     */
    private RankInfoView view;
    /**
     * Set only by setRoomInfo; until then requests go out with room id 0 and broadcasts with a
     * null channel name.
     */
    private int roomId;
    private String channelName;
    private RoomBlindDateApi datingController;

    public DatingPresenter(RankInfoView rankInfoView) {
        view = rankInfoView;
        datingController = RoomBlindDateApi.getInstance();
    }

    /**
     * Broadcasts a stage switch; serviceTime is the server time taken from the API response that
     * accepted the stage.
     */
    private void sendDatingStage(String type, long serviceTime) {
        AgroaMsg agroaMsg = new AgroaMsg();
        agroaMsg.action = AgroaMsg.ActionType.DATING_STAGE_CHANGE.getVelue();
        agroaMsg.dating_stage = type;
        agroaMsg.room_id = roomId;
        agroaMsg.service_time = serviceTime;
        AgoraHelper.getInstance().sendMessage(channelName, new Gson().toJson(agroaMsg));
    }

    /**
     * Asks the server to enter stage type and only announces it on the channel after success, so a
     * stage the server refuses is never broadcast.
     */
    private void requestStageChange(final String type) {
        datingController.selectBlindDateSegment(roomId, type, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                // When checkResponse rejects the response, nothing is shown and nothing is sent.
                if (checkResponse(result, false)) {
                    if (result.isErrorNone()) {
                        sendDatingStage(type, result.getService_time());
                    } else {
                        view.requestDataFail(result.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Broadcasts one seat's new state, built from the seat the server returned rather than the one
     * the caller passed.
     */
    private void sendSeatChange(LiveSeatB data, long serviceTime) {
        AgroaMsg agroaMsg = new AgroaMsg();
        agroaMsg.service_time = serviceTime;
        agroaMsg.room_id = roomId;
        agroaMsg.seatInfo = data;
        agroaMsg.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
        AgoraHelper.getInstance().sendMessage(channelName, new Gson().toJson(agroaMsg));
    }

    /**
     * Ends the date on the server, then announces the fixed stage "dating_end" the same way
     * requestStageChange announces the other stages.
     */
    private void endDating() {
        datingController.endBlindDate(roomId, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (checkResponse(result, false)) {
                    if (result.isErrorNone()) {
                        sendDatingStage("dating_end", result.getService_time());
                    } else {
                        view.requestDataFail(result.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * num is the queue count already computed by the caller, and it is sent without a server time.
     */
    private void sendQueueChange(int num) {
        AgroaMsg agroaMsg = new AgroaMsg();
        agroaMsg.action = AgroaMsg.ActionType.DATING_QUEUE_CHANGE.getVelue();
        agroaMsg.dating_queue_num_change = num;
        agroaMsg.room_id = roomId;
        AgoraHelper.getInstance().sendMessage(channelName, new Gson().toJson(agroaMsg));
    }

    private void sendPublishResult(DatingPublishResultP data) {
        // Copies the result into a DatingResultMsg by serialising it to JSON and parsing it back,
        // so only fields whose JSON names match carry over.
        DatingResultMsg result = new Gson().fromJson(new Gson().toJson(data), DatingResultMsg.class);
        AgroaMsg agroaMsg = new AgroaMsg();
        agroaMsg.action = "dating_publish_result";
        agroaMsg.dating_publish_msg = result;
        agroaMsg.room_id = roomId;
        // The seat from the result travels in the same message, so receivers get the seat and the
        // result together.
        agroaMsg.seatInfo = data.getRoom_seat();
        AgoraHelper.getInstance().sendMessage(channelName, new Gson().toJson(agroaMsg));
    }

    /**
     * Used by submitSeat when no date is running: sends the seat through the cancel endpoint and
     * broadcasts the seat the server hands back.
     */
    private void applySeatInfo(LiveSeatB seatInfo) {
        datingController.cancelBlindDate(roomId, seatInfo, new DataCallback<DatingSeatInfoP>() {
            @Override
            public void dataCallback(DatingSeatInfoP data) {
                if (checkResponse(data, false)) {
                    if (data.isErrorNone()) {
                        sendSeatChange(data.getRoom_seat(), data.getService_time());
                    } else {
                        view.requestDataFail(data.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * The in-date counterpart of applySeatInfo, with the same flow through the seat-selection
     * endpoint.
     */
    private void updateSeatOnDating(LiveSeatB seatInfo) {
        datingController.selectBlindDateSeat(roomId, seatInfo, new DataCallback<DatingSeatInfoP>() {
            @Override
            public void dataCallback(DatingSeatInfoP data) {
                if (checkResponse(data, false)) {
                    if (data.isErrorNone()) {
                        sendSeatChange(data.getRoom_seat(), data.getService_time());
                    } else {
                        view.requestDataFail(data.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Fetches the ranking detail; a rejected or failed response is dropped without telling the
     * view, unlike the other calls here.
     */
    public void loadRank() {
        datingController.getBlindDateDetail(roomId, new DataCallback<RankUserP>() {
            @Override
            public void dataCallback(RankUserP data) {
                if (checkResponse(data, false) &&
                        data.isErrorNone())
                    view.showRankUser(data);
            }
        });
    }

    /**
     * queueNum is the count the caller currently shows; after the server accepts the join,
     * queueNum + 1 is broadcast, so 4 becomes 5.
     */
    public void joinQueue(final int queueNum) {
        datingController.joinBlindDate(roomId, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (checkResponse(result, false)) {
                    if (result.isErrorNone()) {
                        view.showRankError(result.getError_reason());
                        sendQueueChange(queueNum + 1);
                    } else {
                        view.requestDataFail(result.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Mirror of joinQueue: a successful quit broadcasts queueNum - 1, so 5 becomes 4, with no
     * lower bound applied.
     */
    public void leaveQueue(final int queueNum) {
        datingController.quitBlindDate(roomId, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (checkResponse(result, false)) {
                    if (result.isErrorNone()) {
                        view.showRankError(result.getError_reason());
                        sendQueueChange(queueNum - 1);
                    } else {
                        view.requestDataFail(result.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Fills the room id and channel name that every request and broadcast in this class reads.
     */
    public void setRoomInfo(LiveRoomInfoP data) {
        channelName = data.getChannel_name();
        roomId = data.getId();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Clears the session on the server, then broadcasts a queue count of 0 so clients reset their
     * queue display.
     */
    public void startDating() {
        datingController.clearBlindDate(roomId, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (checkResponse(result, false)) {
                    if (result.isErrorNone()) {
                        view.showRankError(result.getError_reason());
                        sendQueueChange(0);
                    } else {
                        view.requestDataFail(result.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Routes an action name: "dating_end" ends the date, the three stage names go through
     * requestStageChange, and any other name is ignored.
     */
    public void handleDatingEvent(String action) {
        switch (action) {
            case "dating_end":
                endDating();
                break;
            case "heart_select":
            case "true_reveal":
            case "sweet_hand":
                requestStageChange(action);
            default:
        }
    }

    /**
     * dating picks the endpoint: true while a date is running uses the seat-selection call, false
     * uses the cancel call, and both end in the same seat broadcast.
     */
    public void submitSeat(final LiveSeatB liveSeatB, boolean dating) {
        if (dating) {
            updateSeatOnDating(liveSeatB);
        } else {
            applySeatInfo(liveSeatB);
        }
    }

    /**
     * Fetches the result for seatInfo and, on success, sends two messages in order: the seat
     * change first, then the published result carrying the same seat.
     */
    public void publishDating(final LiveSeatB seatInfo) {
        datingController.getBlindDateResult(roomId, seatInfo, new DataCallback<DatingPublishResultP>() {
            @Override
            public void dataCallback(DatingPublishResultP data) {
                if (checkResponse(data, false)) {
                    if (data.isErrorNone()) {
                        sendSeatChange(data.getRoom_seat(), data.getService_time());
                        sendPublishResult(data);
                    } else {
                        view.requestDataFail(data.getError_reason());
                    }
                }
            }
        });
    }
}
