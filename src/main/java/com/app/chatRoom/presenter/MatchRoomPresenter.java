/*
 * Sends the match-room chat requests through the MatchRoomChatApi singleton and routes each reply
 * to the MatchRoomView. Checked replies are split on isErrorNone, and failures other than error
 * code -2 show the server's error reason. Two requests pass a bare DataCallback and leave their
 * replies unread here. When starting a match or loading the current one fails with -2, the user
 * gets a recharge prompt instead. That prompt is a plain dialog when the reply lacks a product or
 * payment channels, and otherwise a QuickRechargeDialog filled from them.
 */
package com.app.chatRoom.presenter;

import com.app.activity.CoreActivity;
import app.view.BaseView;
import com.app.chatRoom.callback.MatchRoomView;
import com.app.chatRoom.dialog.QuickRechargeDialog;
import com.app.chatRoom.manage.MatchReportHelper;
import com.app.controller.DataCallback;
import com.app.controller.api.MatchRoomChatApi;
import com.app.model.RuntimeData;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.MatchRoomDetailsP;
import com.app.model.protocol.bean.MatchOrderB;
import com.app.model.protocol.bean.RtmPointMessage;
import com.app.utils.AppUtils;
import com.google.gson.Gson;
import com.io.agoralib.RtmChatManager;
import app.base.presenter.BasePresenter2;

/**
 * 发起配对和取消配对时的请求
 */
public class MatchRoomPresenter extends BasePresenter2 {

    private MatchRoomView view;
    private MatchRoomChatApi controller;

    public MatchRoomPresenter(MatchRoomView view) {
        this.view = view;
        controller = MatchRoomChatApi.getInstance();
    }

    /**
     * Reads the current activity from RuntimeData and casts it, so it must be a non-null
     * CoreActivity or this throws. The dialog is skipped once the activity is destroyed.
     */
    private void showPowerDialog(GiftBackP g) {
        QuickRechargeDialog dialog = new QuickRechargeDialog();
        CoreActivity activity = (CoreActivity)RuntimeData.getInstance().getCurrentActivity();
        dialog.setGiftBack(g);
        if(!activity.isDestroyed() && !dialog.isAdded()) dialog.show(activity.getSupportFragmentManager(), "powerDialog");
    }
    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * The point message p and processMessage reach the view only after receiveMatchRoomChat
     * succeeds for roomId; an error reply shows its reason instead.
     */
    public void sendRoomMessage(String roomId, final RtmPointMessage p, final String processMessage) {
        controller.receiveMatchRoomChat(roomId, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP obj) {
                if(checkCallbackData(obj, false)) {
                    if(obj.isErrorNone()) {

                        view.showPointMessage(p, processMessage);
                    } else {
                        view.requestDataFail(obj.getError_reason());
                    }
                }
            }
        });
    }
    /**
     * 取消配对
     */
    public void queryMatchStatus(String roomId) {
        // Cancels through cancelMatchRoomChat; the empty callback means no reply is checked or
        // shown.
        controller.cancelMatchRoomChat(roomId, new DataCallback<>());
    }

    /**
     * Every reply ends in showMatchDetails: the details on success, null after an error reason is
     * shown, and null when checkCallbackData rejects the reply. The view therefore has to accept
     * null.
     */
    public void loadMatchRoomDetails(final int rechage, final int orderId, final String tokenIndex) {
        controller.endMatchRoomChat(rechage, orderId, tokenIndex, new DataCallback<MatchRoomDetailsP>() {
            @Override
            public void dataCallback(MatchRoomDetailsP obj) {
                if(checkCallbackData(obj, false)) {
                    if(obj.isErrorNone()) {
                        view.showMatchDetails(obj);
                    } else {
                        view.requestDataFail(obj.getError_reason());
                        view.showMatchDetails(null);
                    }
                } else {
                    view.showMatchDetails(null);
                }
            }
        });
    }

    public void submitMatchRequest(String roomId, int value) {
        // Passes roomId and value to refuseMatchRoomChat and ignores the reply.
        controller.refuseMatchRoomChat(roomId, value, new DataCallback<>());
    }

    /**
     * userId is the peer who receives the notice; value goes only to startMatchRoomChat.
     */
    public void sendMatchChatNotice(final int value, final int userId) {
        controller.startMatchRoomChat(value, new DataCallback<MatchRoomDetailsP>() {
            @Override
            public void dataCallback(MatchRoomDetailsP obj) {
                if(checkCallbackData(obj, false)) {
                    if(obj.isErrorNone()) {
                        String match_num = obj.getOrder_no();
                        // On success the reply's order number and room id are wrapped with userId
                        // in a match_room_chat_notice message. That message is serialized with
                        // Gson and sent as a peer message to userId over RTM.
                        RtmPointMessage p = new RtmPointMessage();
                        p.setAction("match_room_chat_notice");
                        MatchOrderB orderB = new MatchOrderB();
                        orderB.setUser_id(userId);
                        orderB.setOrder_no(match_num);
                        orderB.setRoom_id(obj.getRoom_id());
                        p.setMatch_chat_order(orderB);
                        RtmChatManager.getInstance().sendPeerMessage(String.valueOf(userId), new Gson().toJson(p));
                    } else {
                        if(obj.getError_code() == -2) {
                            // The recharge dialog can be filled only when there is a product and a
                            // non-empty channel list; otherwise a plain dialog is shown.
                            if(obj.getProduct() == null || AppUtils.isEmptyList(obj.getPayment_channels())) {
                                MatchReportHelper.showMatchDialog(RuntimeData.getInstance().getCurrentActivity(), "对不起，您的钻石不足！ 请及时充值");
                            } else {
                                GiftBackP g = new GiftBackP();
                                g.setPayment_channels(obj.getPayment_channels());
                                g.setProduct(obj.getProduct());
                                showPowerDialog(g);
                            }
                        } else {
                            view.requestDataFail(obj.getError_reason());
                        }
                    }
                }
            }
        });
    }

    public void loadCurrentMatch() {
        // Uses the same reply handling as sendMatchChatNotice, but success updates the view's
        // match details rather than sending a notice.
        controller.getStartMatchRoomChatDetail(new DataCallback<MatchRoomDetailsP>() {
            @Override
            public void dataCallback(MatchRoomDetailsP obj) {
                if(checkCallbackData(obj, false)) {
                    if(obj.isErrorNone()) {
                        view.updateMatchDetails(obj);
                    } else {
                        if(obj.getError_code() == -2) {
                            if(obj.getProduct() == null || AppUtils.isEmptyList(obj.getPayment_channels())) {
                                MatchReportHelper.showMatchDialog(RuntimeData.getInstance().getCurrentActivity(), "对不起，您的钻石不足！ 请及时充值");
                            } else {
                                GiftBackP g = new GiftBackP();
                                g.setPayment_channels(obj.getPayment_channels());
                                g.setProduct(obj.getProduct());
                                showPowerDialog(g);
                            }
                        } else {
                            view.requestDataFail(obj.getError_reason());
                        }
                    }
                }
            }
        });
    }
}
