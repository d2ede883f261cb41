/*
 * Serves a voice call screen: each public request method sends one ApiServiceImpl call and routes
 * the reply to a ChatRoomMainView method. Replies that fail checkCallbackData are mostly ignored.
 * Calls that take no room id use the roomId field, so setRoomId must run first or they send 0.
 * fetchUserInfo fills senderInfo and receiverInfo, which sendGift needs to find the other party;
 * the setters can fill them too. The emoji and user-info callbacks are built once on demand and
 * reused, and the user's details are read once at construction.
 */
package com.app.chatRoom.presenter;

import app.view.BaseView;
import com.app.chatRoom.callback.ChatRoomMainView;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.AnchorDetailP;
import com.app.model.protocol.EmojiP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.VideoResultP;
import com.app.model.protocol.VideoUserInfoP;
import com.app.model.protocol.bean.VideoUserInfoB;
import app.base.presenter.BasePresenter2;

/**
 * @ClassName VoiceCallPresenter
 * @Description 语音视频聊天
 */
public class VoiceCallPresenter extends BasePresenter2 {

    private ChatRoomMainView view;
    private int roomId;//房间id
    /**
     * Read once in the constructor; sendGift compares its id with the sender's id to tell which
     * side the local user is on.
     */
    private UserDetailP userDetail;

    private DataCallback<AnchorDetailP> anchorDetailCallback;
    /**
     * Built on first use by ensureEmojiCallback and reused for every later joinGroupChat.
     */
    private DataCallback<EmojiP> emojiCallback;
    /**
     * Built on first use by ensureUserInfoCallback and reused for every later fetchUserInfo.
     */
    private DataCallback<VideoUserInfoP> userInfoCallback;
    private DataCallback<VideoResultP> videoResultCallback;
    private ApiServiceImpl controller;
    /**
     * Both must be non-null for sendGift to send anything; a successful user-info reply overwrites
     * both.
     */
    private VideoUserInfoB senderInfo, receiverInfo;
    private String remark = "";

    public VoiceCallPresenter(ChatRoomMainView view) {
        this.view = view;
        controller = ApiServiceImpl.getInstance();
        userDetail = controller.getUserDetail();
    }

    private void ensureEmojiCallback() {
        if (null == emojiCallback) {
            emojiCallback = new DataCallback<EmojiP>() {
                @Override
                public void dataCallback(EmojiP emojiP) {
                    if (checkCallbackData(emojiP, false)) {
                        if (emojiP.isErrorNone()) {
                            // An empty image list leaves the view as it was.
                            if (emojiP.getEmoticon_images().size() > 0) {
                                view.showEmojis(emojiP.getEmoticon_images());
                            }
                        }
                    }
                }
            };
        }
    }

    private void ensureUserInfoCallback() {
        if (null == userInfoCallback) {
            userInfoCallback = new DataCallback<VideoUserInfoP>() {
                @Override
                public void dataCallback(VideoUserInfoP videoUserInfoP) {
                    if (checkCallbackData(videoUserInfoP, false)) {
                        if (videoUserInfoP.isErrorNone()) {
                            view.showVideoUser(videoUserInfoP);
                            // Kept so sendGift can pick the recipient without another request.
                            senderInfo = videoUserInfoP.sender_info;
                            receiverInfo = videoUserInfoP.receiver_info;
                        }
                    }
                }
            };
        }
    }

    public void sendQuietRequest() {
        // The reply is ignored, so a failed quit gives no feedback.
        controller.quitRoom(roomId, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {

            }
        });
    }

    /**
     * The callee refuses the incoming call; the reply is not shown.
     */
    public void rejectCall() {
        controller.refuseCall(roomId, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {

            }
        });
    }

    public void sendGift(int giftId, int giftCount) {
        // With either party unknown the method returns without a request or any view update.
        if (senderInfo != null && receiverInfo != null) {
            int userId = userDetail.getId();
            // The gift goes to whoever is not the local user: local id 7, sender 7, receiver 9
            // gives 9; local id 9 with the same pair gives 7. A local id matching neither side
            // also gives the sender's id.
            int receiverId = userId == senderInfo.id ? receiverInfo.id : senderInfo.id;
            //发送礼物
            controller.sendGiftWithSource(giftId, giftCount, receiverId, roomId + "",
                    "talent_voice", new DataCallback<GiftBackP>() {
                        @Override
                        public void dataCallback(GiftBackP giftBackP) {
                            if (checkCallbackData(giftBackP, false)) {
                                if (giftBackP.isErrorNone()) {
                                    view.showGiftBack(giftBackP);//发送成功
                                } else {
                                    // Error code -2 is handed whole to showGiftResult; any other
                                    // error shows only its reason text.
                                    if (giftBackP.getError_code() == -2) {
                                        view.showGiftResult(giftBackP);
                                    } else {
                                        view.requestDataFail(giftBackP.getError_reason());
                                    }
                                }

                            }
                        }
                    });
        }
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * 设置接收者
     */
    public void setReceiverInfo(VideoUserInfoB receiverInfo) {
        this.receiverInfo = receiverInfo;
    }

    /**
     * 设置发送者
     */
    public void setSenderInfo(VideoUserInfoB senderInfo) {
        this.senderInfo = senderInfo;
    }


    /**
     * Set this before the quit, reject, gift, time, rating and hang-up calls; until then roomId is
     * 0.
     */
    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /* 查询视频通话剩余时间 */
    public void queryRemainTime(int callType) {
        // Calls addCallTime with the room and callType, and on success passes remain_time to
        // updateCount.
        controller.addCallTime(roomId, callType, new DataCallback<VideoResultP>() {
            @Override
            public void dataCallback(VideoResultP videoResultP) {
                if (checkCallbackData(videoResultP, false)) {
                    if (videoResultP.isErrorNone()) {
                        //更新视频剩余时间
                        view.updateCount(videoResultP.getRemain_time());
                    } else {
                        view.requestDataFail(videoResultP.getError_reason());
                    }

                }
            }
        });
    }

    /* 视频通话评分 */
    public void requestCallRecharge(int score) {
        controller.assessCall(roomId, score, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                if (checkCallbackData(generalResultP, false)) {
                    if (generalResultP.isErrorNone()) {
                        // A successful rating shows the reply's error_reason text as the notice;
                        // failures show nothing.
                        view.showNotice(generalResultP.getError_reason());
                    }
                }
            }
        });

    }

    /* 发起语音/视频聊天 */
    public void startVoiceCall(int sendMessage) {
        // Starts the call with type "voice_call"; the success branch also reads error_reason, here
        // shown as a tip.
        controller.startCall("voice_call", sendMessage, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP callVideoResultP) {
                if (checkCallbackData(callVideoResultP, false)) {
                    if (callVideoResultP.isErrorNone()) {
                        view.showTip(callVideoResultP.getError_reason());
                    } else {
                        view.requestDataFail(callVideoResultP.getError_reason());
                    }
                }
            }
        });
    }


    /**
     * 获取视频聊天中双方的基本信息
     */
    public void fetchUserInfo(int roomId) {
        ensureUserInfoCallback();
        // Uses the roomId argument, not the field, and does not store it.
        controller.getVideoUserInfo(roomId, userInfoCallback);
    }

    public String getRemark() {
        return remark;
    }

    /* 获取群聊表情列表 */
    public void joinGroupChat() {
        ensureEmojiCallback();
        // Requests "group_chat" emoji images with 0 as the second argument; the reply goes through
        // emojiCallback.
        controller.getEmojiImages("group_chat", 0, emojiCallback);
    }

    /* 请求礼物列表 */
    public void loadGiftList() {
        // Only a successful reply reaches the view; a failed one is dropped without notice.
        controller.getGifts(1, 0, "", "talent_voice", null, new DataCallback<GiftInfoP>() {
            @Override
            public void dataCallback(GiftInfoP giftInfoP) {
                if (checkCallbackData(giftInfoP, false)) {
                    if (giftInfoP.isErrorNone()) {
                        view.showGiftInfo(giftInfoP);
                    }
                }
            }
        });
    }

    public int getRoomId() {
        return roomId;
    }


    public UserDetailP getUserDetail() {
        return userDetail;
    }

    public void loadRoomInfo() {
        // Sends hangUpCall for the current roomId and shows the reply only on success.
        controller.hangUpCall(roomId, new DataCallback<VideoResultP>() {
            @Override
            public void dataCallback(VideoResultP videoResultP) {
                if (checkCallbackData(videoResultP,false)) {
                    if(videoResultP.isErrorNone()){
                        view.showVideoResult(videoResultP);
                    }
                }
            }
        });
    }
    }
