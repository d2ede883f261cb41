/*
 * Drives quick-match rooms: leaving a room, loading first-recharge details, loading match room
 * details, and creating or cancelling a match order. Each method makes one call to a different
 * singleton API, and its callback passes results to the RechargeView. The view turns those results
 * into dialogs or state. Most failures are ignored. Order creation acts on error codes -1, -2 and
 * -1002, and cancelling resets the enabled state whatever the reply.
 */
package com.ixbevan.app.oledu.presenter;

import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.FIrstRechargeDerails;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MatchRoomDetailsP;
import com.app.model.protocol.MatchRoomOrderP;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.controller.api.MatchRoomChatApi;
import com.app.widget.DialogManager;
import com.ixbevan.app.oledu.view.RechargeView;

import core.mvp.presenter.BasePresenter;

/**
 *  快速匹配
 */
public class MatchRoomPresenter extends BasePresenter {
    private RechargeView matchView;

    public MatchRoomPresenter(RechargeView matchView) {
        super(matchView);
        this.matchView = matchView;
    }

    /**
     *  退出房间
     * @param channelId
     */
    public void exitRoom(int channelId) {
        // A successful exit resets the current room id in FRuntimeData to 0 and calls
        // onOpenRoom(null). A failure changes nothing.
        ApiServiceImpl.getInstance().exitRoom(channelId,new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        //退出成功
                        FRuntimeData.getInstance().setCurrentRoomId(0);
                        ControllerFacade.getAccountController().onOpenRoom(null);
                    }

                }
            }
        });
    }

    /**
     * 首充详情
     * @param phone
     */
    public void loadFirstRechargeDetails(String phone){
        // Only a successful response reaches the view. Errors are silent.
        ControllerFacade.getFansController().getFirstRecharge(phone, new DataCallback<FIrstRechargeDerails>() {
            @Override
            public void dataCallback(FIrstRechargeDerails objects) {
                if (checkCallbackData(objects, false)) {
                    if (objects.isErrorNone()) {
                        matchView.showFirstRecharge(objects);
                    }

                }
            }
        });
    }

    /**
     * 加载匹配房间详情
     */
    public void loadMatchRoom(){
        MatchRoomChatApi.getInstance().getMatchRoomChatDetail(new DataCallback<MatchRoomDetailsP>() {
            @Override
            public void dataCallback(MatchRoomDetailsP object) {
                if (checkCallbackData(object,false)){
                    if (object.isErrorNone()){
                        matchView.showMatchRoomDetails(object);
                    }
                }
            }
        });
    }

    /**
     * 创建匹配房间
     * @param payChannel
     */
    public void createMatchOrder(int payChannel){
        MatchRoomChatApi.getInstance().matchRoomChat(payChannel, new DataCallback<MatchRoomOrderP>() {
            @Override
            public void dataCallback(MatchRoomOrderP object) {
                if (checkCallbackData(object,false)){
                    // A new order is shown, and its order number goes to showRechargeError with
                    // setRechargeAmount set to -1.
                    if (object.isErrorNone()){
                        matchView.showMatchOrder(object);
                        matchView.showRechargeError(object.getMatch_chat_order().getOrder_no());
                        matchView.setRechargeAmount(-1);
                    }else {
                        // Code -1 calls onRechargeSuccess and shows the reason. Code -2 opens the
                        // no-power dialog on the current activity. Code -1002 passes the order
                        // number and wait_time to the view. Any other code does nothing.
                        if (object.getError_code() == -1){
                            matchView.onRechargeSuccess();
                            matchView.showToast(object.getError_reason());
                        }else if (object.getError_code() == -2){
                            //弹出钻石充值对话框
                            DialogManager.getInstance().showNoPowerDialog(RuntimeData.getInstance().getCurrentActivity(), "diamond", "/m/users/account");

                        }else if (object.getError_code() == -1002){
                            matchView.showRechargeError(object.getMatch_chat_order().getOrder_no());
                            matchView.setRechargeAmount(object.getWait_time());
                        }

                    }

                }
            }
        });
    }

    /**
     * 取消 匹配订单 通过订单号取消
     * @param orderNo
     * @param enabled
     */
    public void cancelMatchOrder(String orderNo,final boolean enabled){
        MatchRoomChatApi.getInstance().cancelMatchRoomChat(orderNo, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                // Runs for every reply, success or failure, so the view's enabled state is always
                // set to the caller's flag.
                matchView.setRechargeEnabled(enabled);
            }
        });
    }
}
