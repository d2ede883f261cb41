/*
 * Runs one chat screen. It opens a local conversation through the EMClient chat manager, pages
 * older messages out of its database, and sends text, emoji, game, gift and image messages, either
 * through the app's API controllers or directly through the chat manager. Most requests take a
 * DataCallback that first passes checkResponse and then tells the ChatView to show the result, a
 * toast or a failure reason. startChat must run before loadHistoryMessages or sendImage, because
 * it sets chatId, chatType and pageSize and creates the conversation. The sayHi flag and the
 * cpMessage loaded by loadGroupChat are shared state: they decide the greet flag on API messages
 * and the attributes that sendEmMessage stamps on library messages.
 */
package com.ixbevan.app.oledu.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.app.activity.CoreActivity;
import com.app.hx.util.ChatHelper;
import com.app.chat.notify.ChatMessageKeys;
import com.app.chatRoom.dialog.QuickRechargeDialog;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.controller.api.PlayWithApiImpl;
import com.app.form.CallInfoForm;
import com.app.form.MessageChatForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.AnchorDetailP;
import com.app.model.protocol.ChatResultP;
import com.app.model.protocol.EmojiP;
import com.app.model.protocol.GameP;
import com.app.model.protocol.GamesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.OrderDetailsP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.VoiceCallP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.ChatMessageP;
import com.app.model.protocol.bean.CpMessageB;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.GamesB;
import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.MatchGameB;
import com.app.utils.AppUtils;
import com.app.utils.EventTracker;
import com.app.util.Logger;
import com.app.widget.DialogManager;
import com.google.gson.Gson;
import com.ixbevan.app.oledu.view.ChatView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.io.agoralib.AgoraHelper;
import app.view.BaseView;
import core.mvp.presenter.BasePresenter;

import java.util.List;

/**
 * Holds the ChatView, the ApiServiceImpl singleton and the state of the open chat; the network
 * callbacks write results back into that state or into the view.
 */
public class ChatPresenter extends BasePresenter {
    private ChatView view;
    private ApiServiceImpl controller;
    /**
     * Conversation id passed to the chat manager and used as the recipient in sendImage; startChat
     * sets it.
     */
    public String chatId;
    /**
     * Page size for messages: loadConversation fills the in-memory list up to this many, and
     * loadHistoryMessages asks the database for this many older ones.
     */
    public int pageSize;
    /**
     * Compared against CHAT_TYPE_GROUP to choose how the conversation is fetched; any other value
     * takes the private path.
     */
    public int chatType;
    /**
     * Stays null until startChat finds a conversation; while it is null, loadHistoryMessages only
     * refreshes the view.
     */
    private EMConversation conversation;
    /**
     * Starts true and is cleared when a history page comes back empty or shorter than pageSize;
     * setHasMore can set it back.
     */
    private boolean hasMore = true;
    /**
     * Returned by getSessionId; set only through setRoomId.
     */
    private String roomId;
    private String chatKey;
    /**
     * Last gift list received; it is passed back into getGifts and replaced on each successful
     * load.
     */
    private GiftInfoP giftInfo;
    /**
     * Comes from loadGroupChat; sendEmMessage derives the CP_chat and matching_chat attributes
     * from it.
     */
    private CpMessageB cpMessage;
    /**
     * Accumulates game pages: the first result is kept and later pages are appended to its list.
     */
    private GamesP games;
    private GameP game;
    /**
     * While set, API messages carry a greet flag and library messages get chat_is_say_hi_mes;
     * setSayHi, loadGroupChat and the muted branch of sendContent/sendEmoji change it.
     */
    private boolean sayHi = false;

    public final static int CHAT_TYPE_GROUP = 1;
    public final static int CHAT_TYPE_PRIVATE = 2;

    public ChatPresenter(ChatView view) {
        super(view);
        this.view = view;
        this.controller = ApiServiceImpl.getInstance();
    }

    /**
     * Fetches the conversation for chatId, marks it read, and loads enough messages from the
     * database to fill one page.
     */
    private void loadConversation() {
        EMConversation.EMConversationType conversationType =
                ChatHelper.getConversationType(chatType);
        // Group chats use the getConversation overload with the create flag set to true; private
        // chats use the two-argument form.
        if (chatType == CHAT_TYPE_GROUP) {
            conversation =
                    EMClient.getInstance().chatManager().getConversation(chatId,
                            conversationType, true);
        } else {
            conversation =
                    EMClient.getInstance().chatManager().getConversation(chatId,
                            conversationType);
        }
        // On null the field stays null, so later history loads only refresh the view.
        if (conversation == null) {
            return;
        }
        conversation.markAllMessagesAsRead();
        final List<EMMessage> msgs = conversation.getAllMessages();
        // Each message id is logged, and a message whose id matches the fixed literal is removed
        // from the conversation.
        for (EMMessage msg : msgs) {
            if (msg.getMsgId().equals("dev123456")) {
                conversation.removeMessage(msg.getMsgId());
            }
            Logger.debugTag("dev","msg_id="+msg.getMsgId());
        }

        // Tops up the list only when the store holds more and the page is short. Example: pageSize
        // 20, 5 in memory, 50 in total gives loadMoreMsgFromDB(id of the oldest, 15). With nothing
        // in memory the anchor id is null.
        int msgCount = msgs != null ? msgs.size() : 0;
        if (msgCount < conversation.getAllMsgCount() && msgCount < pageSize) {
            String msgId = null;
            if (msgs != null && msgs.size() > 0) {
                msgId = msgs.get(0).getMsgId();
            }
            conversation.loadMoreMsgFromDB(msgId, pageSize - msgCount);
        }

    }

    /**
     * Rebuilt by prepareSendCallback before each sendChat, so each callback captures its own
     * message and content type.
     */
    private DataCallback<ChatResultP> sendCallback = null;

    /**
     * Builds the callback for sendContent. On success the message is shown, with server content
     * substituted when present; error code -2 may open a recharge dialog; other errors go to
     * requestDataFail.
     */
    private void prepareSendCallback(String contentType,
                                     ChatMessageP message) {
        sendCallback = new DataCallback<ChatResultP>() {
            @Override
            public void dataCallback(ChatResultP result) {
                if (checkResponse(result, false)) {
                    // Server content replaces the local text only when it is non-empty; otherwise
                    // the message is shown as typed.
                    if (result.isErrorNone()) {
                        if (!TextUtils
                                .isEmpty(result.getContent())) {
                            message.setContent(result
                                    .getContent());
                        }
                        view.showMessageFrom(contentType,
                                message);
                    } else if (result.getError_code() == -2) {
                        if (result.getProduct() != null
                                && !AppUtils
                                .isEmptyList(result
                                        .getPayment_channels())) {
                            GiftBackP giftBackP = new GiftBackP();
                            giftBackP.setProduct(result
                                    .getProduct());
                            giftBackP.setPayment_channels(result
                                    .getPayment_channels());
                            showPaymentDialog(giftBackP);
                        }
                    } else {
                        view.requestDataFail(result
                                .getError_reason());
                    }
                }
                // Runs whatever checkResponse returned, so the view's loading state always ends.
                view.requestDataFinish();
            }
        };
    }

    /**
     * Opens QuickRechargeDialog with the product and channels; nothing happens unless both are
     * present.
     */
    private void showPaymentDialog(GiftBackP giftBackP) {
        if (giftBackP.getPayment_channels() != null && giftBackP.getProduct() != null) {
            QuickRechargeDialog dialog = new QuickRechargeDialog();
            // Casts the runtime's current activity to CoreActivity, so the dialog can only be
            // shown while a CoreActivity is in front; any other activity fails the cast.
            FragmentActivity currentActivity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
            dialog.setGiftBack(giftBackP);
            // Skips show if the dialog already reports itself added; the dialog is shown under the
            // tag powerDialog.
            if (!dialog.isAdded()) {
                dialog.show(currentActivity.getSupportFragmentManager(), "powerDialog");
            }
        }
    }

    /**
     * Sends a text or file message through the API. contentType is carried into the callback so
     * the view can render the echo.
     */
    public void sendContent(final String contentType, String msg,
                            String imagePath) {
        ChatMessageP chatMessage = new ChatMessageP();
        chatMessage.setContent_type(contentType);
        if (view.getChatForm() != null) {
            // A toUserId that is not numeric is logged and the message still goes out without a
            // user id, unlike sendGame and sendGift, which stop.
            try {
                chatMessage.setUser_id(Integer.parseInt(view
                        .getChatForm().toUserId));
            } catch (NumberFormatException e) {
                Logger.errorTag("XX", "" + e.toString());
            }
        }
        if (!TextUtils.isEmpty(msg)) {
            chatMessage.setContent(msg);
        }
        if (!TextUtils.isEmpty(imagePath)) {
            chatMessage.setFile(imagePath);
        }

        // Applies only while sayHi is set. A muted view sends is_greet 0 and clears sayHi, so
        // later messages carry no greet flag; otherwise is_greet is 1 and the flag stays on.
        if (sayHi) {
            if (view.isMuted()) {
                chatMessage.setIs_greet(0);
                sayHi = false;
            } else {
                chatMessage.setIs_greet(1);
                sayHi = true;
            }
        }

        // Must come before sendChat, because sendChat is handed the field that this call replaces.
        prepareSendCallback(contentType, chatMessage);
        controller.sendChat(chatMessage, sendCallback);
    }

    /**
     * Builds a library text message addressed to the user's id, with both sides' avatars and
     * nicknames and the first entry of MESSAGE_TYPE_NAMES as its support type, then sends it
     * through sendEmMessage.
     */
    private void sendSayHiMessage(UserDetailP messageP, String txt) {
        EMMessage emMessage = EMMessage.createTxtSendMessage(txt, messageP.getId() + "");
        emMessage.setAttribute("chat_to_avatar",
                messageP.getAvatar_url());
        emMessage.setAttribute("chat_to_nick_name",
                messageP.getNickname());
        UserDetailP fromD = ControllerFacade
                .getFansController().getLoginUser();
        emMessage.setAttribute("chat_from_avatar",
                fromD.getAvatar_small_url());
        emMessage.setAttribute("chat_from_nick_name",
                fromD.getNickname());
        emMessage
                .setAttribute(
                        "Chat_SupportType",
                        ChatMessageKeys.MESSAGE_TYPE_NAMES[0]);
        // sendEmMessage overwrites CP_chat and matching_chat from cpMessage, so these false values
        // last only while cpMessage is null.
        emMessage.setAttribute("CP_chat", false);
        emMessage.setAttribute("matching_chat", false);
        emMessage.setAttribute("chat_is_say_hi_mes", true);
        sendEmMessage(emMessage);
    }

    /**
     * Sends a friend request with the given text. Error code -1 shows the server reason as a
     * toast; success tells the peer through notifyFriendAdded and scrolls the list to the bottom.
     */
    public void addFriend(final int userId, String content, Context context) {
        view.startRequestData();
        controller.addFriend(String.valueOf(userId), content, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                view.requestDataFinish();
                if (checkResponse(result, false)) {
                    if (result.getError_code() == -1) {
                        view.showToast(result.getError_reason());
                    } else if (result.isErrorNone()) {
                        view.requestDataFinish();
                        notifyFriendAdded(userId + "", context);
                        view.scrollToBottom();
                    }
                }
            }
        });
    }


    /**
     * Calls receiveOrder for the target; on success the view is told to update the message count
     * for that target with clearCount.
     */
    public void payOrder(final String target, final int clearCount) {
        PlayWithApiImpl.getInstance().receiveOrder(target, new DataCallback<OrderDetailsP>() {
            @Override
            public void dataCallback(OrderDetailsP result) {
                if (checkResponse(result, false)) {
                    if (result.isErrorNone()) {
                        view.showMessageCount(target, clearCount);
                    } else {
                        view.requestDataFail(result.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Calls agreeCancelOrder and reports success through showMessageCount in the same way as
     * payOrder.
     */
    public void cancelOrder(final String target, final int clearCount) {
        PlayWithApiImpl.getInstance().agreeCancelOrder(target, new DataCallback<OrderDetailsP>() {
            @Override
            public void dataCallback(OrderDetailsP result) {
                if (checkResponse(result, false)) {
                    if (result.isErrorNone()) {
                        view.showMessageCount(target, clearCount);
                    } else {
                        view.requestDataFail(result.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Fetches the anchor's details and, on error 0, sets the media state on the returned object,
     * with videoCall choosing video over voice; other errors are toasted.
     */
    public void updateAnchorMediaState(final String target, final boolean videoCall) {
        controller.getAnchorDetail(target, new DataCallback<AnchorDetailP>() {
            @Override
            public void dataCallback(AnchorDetailP result) {
                view.requestDataFinish();
                if (checkResponse(result, true)) {
                    if (result.getError() == 0) {
                        result.setMediaState(videoCall);
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Calls applyService for the target; once checkResponse passes, the result's error_reason is
     * always handed to requestDataFail.
     */
    public void rejectOrder(final String targetId) {
        PlayWithApiImpl.getInstance().applyService(targetId, new DataCallback<OrderDetailsP>() {
            @Override
            public void dataCallback(OrderDetailsP result) {
                if (checkResponse(result, false)) {
                    view.requestDataFail(result.getError_reason());
                }
            }
        });
    }

    /**
     * Calls addBlacklist for the target and enables input on success. Any non-empty error_reason
     * is reported whether or not the call succeeded.
     */
    public void followUser(final int target) {
        view.startRequestData();
        controller.addBlacklist(target, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (checkResponse(result, false)) {
                    if (result.isErrorNone()) {
                        view.setInputEnabled(true);
                    }
                    if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.requestDataFail(result.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * Calls removeBlacklist and disables input on success; error_reason is reported just as in
     * followUser.
     */
    public void unfollowUser(final int target) {
        view.startRequestData();
        controller.removeBlacklist(target, new DataCallback<GeneralResultP>() {

            @Override
            public void dataCallback(GeneralResultP result) {
                if (checkResponse(result, false)) {
                    if (result.isErrorNone()) {
                        view.setInputEnabled(false);
                    }
                    if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.requestDataFail(result.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * Calls agreeCall with the order history id. On error 0 it records a talent_refuse event with
     * msgId, toasts the server reason and shows the call request again.
     */
    public void refuseCallOrder(final CallInfoForm callInfo, final String msgId, final EventTracker userTracker) {
        controller.agreeCall(callInfo.talent_order_history_id + "", new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                view.requestDataFinish();
                if (checkResponse(result, true)) {
                    if (result.getError() == 0) {
                        userTracker.track("talent_refuse", msgId);
                        view.showToast(result.getError_reason());
                        view.showCallRequest(callInfo);
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Passes the target straight to refuseCall with the caller's callback; this presenter does not
     * touch the view here.
     */
    public void requestDeleteUser(String target, DataCallback<GeneralResultP> callback) {
        controller.refuseCall(target, callback);
    }

    /**
     * Requests a call with message count 0, where type 1 means video to updateAnchorMediaState.
     */
    public void requestVoiceCall(final int type, final int user_id, final CallInfoForm callInfo) {
        ApiServiceImpl api = ApiServiceImpl.getInstance();
        api.requestCall(0, type, user_id, new DataCallback<VoiceCallP>() {
            @Override
            public void dataCallback(VoiceCallP results) {
                view.requestDataFinish();
                if (checkResponse(results, true)) {

                    if (results.getError() == 0) {
                        // A paid call first refreshes the anchor's media state
                        if (results.need_pay == 1) {
                            updateAnchorMediaState(user_id + "", type == 1);
                        } else {
                            callInfo.sessionId = results.id;
                            callInfo.videoCallP = results;
                            view.showCallInfo(callInfo);
                        }
                    } else {
                        view.showToast(results.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Requests a call with the given video message count and, on error 0, fills callInfo with the
     * channel name, call number, sender and receiver channel keys, session id and the caller's
     * avatar and nickname before showing it.
     */
    public void requestVideoCall(final int videoMessageCount, final int type, final int user_id, final CallInfoForm callInfo, final EMMessage message) {
        ApiServiceImpl apiServiceImpl = ApiServiceImpl.getInstance();
        apiServiceImpl.requestCall(videoMessageCount, type, user_id, new DataCallback<VoiceCallP>() {
            @Override
            public void dataCallback(VoiceCallP results) {
                view.requestDataFinish();
                if (checkResponse(results, true)) {
                    if (results.getError() == 0) {
                        callInfo.videoCallP = results;
                        callInfo.chanle_name = results.channel_name;
                        callInfo.call_no = results.call_no;
                        callInfo.sender_channel_key = results.sender_channel_key;
                        callInfo.receiver_channel_key = results.receiver_channel_key;
                        callInfo.sessionId = results.id;
                        callInfo.from_avatar = getCurrentUser().getAvatar_small_url();
                        callInfo.from_nickname = getCurrentUser().getNickname();
                        callInfo.videoCallP = results;
                        // The message id is attached only when a triggering chat message exists.
                        if (message != null) {
                            callInfo.setMsgId(message.getMsgId());
                        }
                        view.showCallInfo(callInfo);
                    } else {
                        view.showToast(results.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Calls completeOrder for the target; as in rejectOrder, a passed response has its
     * error_reason sent to requestDataFail.
     */
    public void cancelSubscribe(final String target_id) {
        PlayWithApiImpl.getInstance().completeOrder(target_id, new DataCallback<OrderDetailsP>() {
            @Override
            public void dataCallback(OrderDetailsP result) {
                if (checkResponse(result, false)) {
                    view.requestDataFail(result.getError_reason());
                }
            }
        });

    }

    /**
     * Passes -1 as the count for the target.
     */
    public void showEmptyChat(String target) {
        view.showMessageCount(target, -1);
    }

    /**
     * Loads the chat details. On error 0 it keeps the CP messages for sendEmMessage and shows the
     * chat.
     */
    public void loadGroupChat(final boolean isOpenBlackUser, String chatId) {
        controller.getChatDetail(chatId, new DataCallback<GroupChatP>() {
            @Override
            public void dataCallback(GroupChatP result) {
                view.requestDataFinish();
                if (checkResponse(result, true)) {
                    if (result.getError() == 0) {
                        cpMessage = result.getCp_messages();
                        // sayHi is taken from the user's greet-friend flag only when a user is
                        // returned and isOpenBlackUser is true; otherwise it keeps its current
                        // value.
                        if (result.getUser() != null
                                && isOpenBlackUser) {
                            sayHi = result.getUser().isIs_greet_friend();
                        }
                        view.showGroupChat(result);
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }
    public CpMessageB getCpMessage() {
        return cpMessage;
    }

    /**
     * Entry point for a chat. The three fields must be set before loadConversation, which reads
     * them, and onChatOpened runs after the conversation is ready.
     */
    public void startChat(String chatId, int chatType, int pageSize) {
        this.chatId = chatId;
        this.pageSize = pageSize;
        this.chatType = chatType;
        loadConversation();
        view.onChatOpened();
    }


    /**
     * Shared by every loadChatEmoji call; the emoji list is shown only on success with at least
     * one image, so an empty list leaves the view unchanged.
     */
    private DataCallback<EmojiP> emojiCallback = new DataCallback<EmojiP>() {
        @Override
        public void dataCallback(EmojiP events) {
            if (checkResponse(events, false)) {
                if (events.isErrorNone() && events.getEmoticon_images().size() > 0) {
                    view.showEmojis(events.getEmoticon_images());
                }
            }
        }
    };

    public void loadChatEmoji() {
        // Requests the emoji set for the group_chat scene with 0 as its second argument.
        controller.getEmojiImages("group_chat", 0, emojiCallback);
    }

    public void loadGames() {
        // Passes the games collected so far with each request. The first page is stored as is and
        // later pages are appended to its list, so the view always receives the accumulated
        // object.
        controller.getGames(1000, games, new DataCallback<GamesP>() {
            @Override
            public void dataCallback(GamesP buddyListP) {
                if (checkResponse(buddyListP, false)) {
                    if (buddyListP.isErrorNone()) {
                        if (games == null) {
                            games = buddyListP;

                        } else {
                            games.getGames().addAll(buddyListP.getGames());
                        }
                        view.showGames(games);
                    } else {
                        view.showToast(buddyListP.getError_reason());
                    }
                }
            }
        });
    }
    /**
     * Requests page 1 of the chat-scene gifts for the given scene, passing the previous result; on
     * success the new result replaces it and is shown.
     */
    public void loadGiftList(int scene) {
        controller.getGifts(1, scene,
                "", "chat", giftInfo,
                new DataCallback<GiftInfoP>() {
                    @Override
                    public void dataCallback(GiftInfoP resultsP) {
                        if (checkResponse(resultsP, false)) {
                            if (resultsP.isErrorNone()) {
                                giftInfo = resultsP;
                                view.showGiftEffect(giftInfo);
                            } else {
                                view.showToast(resultsP.getError_reason());
                            }
                        }
                    }
                });
    }


    /**
     * Sends an emoji through the API with its own callback rather than sendCallback. On error 0
     * the locally built message is shown unchanged.
     */
    public void sendEmoji(final String contentType, final EmojiB emoji) {

        final ChatMessageP message = new ChatMessageP();
        message.setContent_type(contentType);
        if (view.getChatForm() != null) {
            try {
                message.setUser_id(Integer.parseInt(view
                        .getChatForm().toUserId));
            } catch (NumberFormatException e) {
                Logger.errorTag("XX", "" + e.toString());
            }
        }
        message.setEmojiB(emoji);
        // Text form is the name in brackets: an emoji named smile becomes [smile].
        message.setContent("[" + emoji.getName() + "]");

        // Same greet rule as sendContent: muted clears sayHi and sends 0, otherwise 1.
        if (sayHi) {
            if (view.isMuted()) {
                message.setIs_greet(0);
                sayHi = false;
            } else {
                message.setIs_greet(1);
                sayHi = true;
            }
        }

        controller.sendChat(message, new DataCallback<ChatResultP>() {
            @Override
            public void dataCallback(ChatResultP result) {
                view.requestDataFinish();
                if (checkResponse(result, true)) {
                    if (result.getError() == 0) {
                        view.showMessageFrom(contentType, message);
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    public String getSessionId() {
        return roomId;
    }


    public boolean hasMoreMessages() {
        return hasMore;
    }

    /**
     * Calls leaveGameChat for the user with the keyboard value; the result is ignored.
     */
    public void sendQuietMessage(String toUserId, String keyboardView) {
        controller.leaveGameChat(String.valueOf(toUserId), keyboardView, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP events) {

            }
        });
    }

    /**
     * Loads an older page of messages from the local database.
     */
    public void loadHistoryMessages() {
        if (conversation == null) {
            view.refreshChat();
            return;
        }
        // The size is taken before loading, because the loaded page is added to the same list.
        int count = conversation.getAllMessages().size();
        final List<EMMessage> messages;
        try {
            // Anchors on the oldest in-memory message id and asks for pageSize more.
            messages = conversation.loadMoreMsgFromDB(
                    conversation.getAllMessages().size() == 0 ? ""
                            : conversation.getAllMessages().get(0).getMsgId(), pageSize);
        } catch (Exception e) {
            view.refreshChat();
            return;
        }
        // Example with pageSize 20 and 20 messages in memory: a full page of 20 calls
        // showUnread(19) and keeps hasMore; a page of 7 calls showUnread(19) and clears hasMore;
        // an empty page clears hasMore without showUnread.
        if (messages.size() > 0) {
            view.showUnread(count - 1);
            if (messages.size() != pageSize) {
                hasMore = false;
            }
        } else {
            hasMore = false;
        }
        view.refreshChat();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Calls refuseService for the target; success updates the message count with clearCount, and
     * failure reports the reason.
     */
    public void unblockUser(final String target_id, final int clearCount) {
        PlayWithApiImpl.getInstance().refuseService(target_id, new DataCallback<OrderDetailsP>() {
            @Override
            public void dataCallback(OrderDetailsP result) {
                if (checkResponse(result, false)) {
                    if (result.isErrorNone()) {
                        view.showMessageCount(target_id, clearCount);
                    } else {
                        view.requestDataFail(result.getError_reason());
                    }
                }
            }
        });

    }
    /**
     * Calls agreeService for the target, with the same success and failure handling as
     * unblockUser.
     */
    public void blockUser(final String target_id, final int clearCount) {
        PlayWithApiImpl.getInstance().agreeService(target_id, new DataCallback<OrderDetailsP>() {
            @Override
            public void dataCallback(OrderDetailsP result) {
                if (checkResponse(result, false)) {
                    if (result.isErrorNone()) {
                        view.showMessageCount(target_id, clearCount);
                    } else {
                        view.requestDataFail(result.getError_reason());
                    }
                }
            }
        });
    }
    /**
     * Builds a game message and asks the server to start the game. The message is inserted into
     * the chat only after error 0.
     */
    public void sendGame(final Context context, GamesB entity) {

        final ChatMessageP message = new ChatMessageP();
        message.setContent_type("game");
        if (view.getChatForm() != null) {
            // A non-numeric toUserId stops the send after logging.
            try {
                message.setUser_id(Integer.parseInt(view
                        .getChatForm().toUserId));
            } catch (NumberFormatException e) {
                Logger.errorTag("XX", "" + e.toString());
                return;
            }
        }

        message.setGamesB(entity);
        message.setContent("[\u7ea6\u73a9] " + entity.getName());
        // The request needs the chat form's toUserId, so without a chat form nothing is sent.
        if (view.getChatForm() == null) {
            return;
        }
        controller.initiateGame(String.valueOf(entity.getId()), view.getChatForm().toUserId
                , new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (checkResponse(result, true)) {
                    if (result.getError() == 0) {

                        view.insertChatMessage(message);

                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Calls gameInitiateCallback with the game id, the chat form's toUserId and the tip; it needs
     * a non-null chat form, and the result is ignored.
     */
    public void sendGiftTip(String gameId, String tip) {
        controller.gameInitiateCallback(gameId, view.getChatForm().toUserId, tip, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP events) {

            }
        });
    }

    /**
     * Sends a gift through sendGift with the gift id, give count, parsed user id and scene chat.
     * On error 0 the view shows the gift result.
     */
    public void sendGift(final Context context, final GiftB gift) {
        final ChatMessageP message = new ChatMessageP();
        message.setContent_type("goods/gift");
        if (view.getChatForm() != null) {
            // A non-numeric toUserId stops the send after logging.
            try {
                message.setUser_id(Integer.parseInt(view.getChatForm().toUserId));
            } catch (NumberFormatException e) {
                Logger.errorTag("XX", "" + e.toString());
                return;
            }
        }

        message.setGiftB(gift);
        message.setContent("[" + gift.getName() + "]");

        controller.sendGift(gift.getId(), gift.getGive_count(), message.getUser_id(), "chat", new DataCallback<GiftBackP>() {
            @Override
            public void dataCallback(GiftBackP result) {
                view.requestDataFinish();
                if (checkResponse(result, true)) {
                    if (result.getError() == 0) {
                        view.showGiftBack(result, gift);
                    } else {
                        // Error code -2 opens the no-power dialog with the gift's pay type and the
                        // returned pay URL, and returns without the toast.
                        if (result.getError_code() == -2) {
                            DialogManager.getInstance().showNoPowerDialog(context, gift.getPay_type(), result.getPay_url());
                            return;
                        }
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Builds a game-choice message from the list and shows it locally; no request is sent.
     */
    public void sendGameInvite(List<MatchGameB.GamesBean> games) {
        final ChatMessageP message = new ChatMessageP();
        message.setContent_type("game");
        if (view.getChatForm() != null) {
            try {
                message.setUser_id(Integer.parseInt(view
                        .getChatForm().toUserId));
            } catch (NumberFormatException e) {
                Logger.errorTag("XX", "" + e.toString());
                return;
            }
        }
        message.setGameList(games);
        message.setContent("\u9009\u4e2a\u5c0f\u6e38\u620f\u548cTA\u4e00\u8d77\u73a9\u5427\uff01");
        view.showChatMessage(message);
    }


    /**
     * Sends a friend command over AgoraHelper to toUserId: an AgroaMsg with action friend and the
     * current user's id, serialized to JSON with Gson.
     */
    public void notifyFriendAdded(String toUserId, Context context) {
        AgroaMsg msg = new AgroaMsg();
        msg.action = "friend";
        msg.user_id = controller.getUserDetail().getId();
        AgoraHelper.getInstance()
                .sendCommand(toUserId, new Gson().toJson(msg));
    }

    /**
     * Sends an image from the local path to chatId, so startChat must have run first.
     */
    protected void sendImage(String path) {
        sendEmMessage(EMMessage.createImageSendMessage(path, false, chatId));
    }

    /**
     * Sends a library message after stamping the chat attributes; a null message is ignored.
     */
    public void sendEmMessage(EMMessage message) {
        if (message == null) {
            return;
        }

        if (sayHi) {
            message.setAttribute("chat_is_say_hi_mes", true);
        }
        // CP_chat is true when the CP room id is greater than 0, and matching_chat follows the CP
        // notice flag; without cpMessage both are false.
        if (cpMessage == null) {
            message.setAttribute("CP_chat", false);
            message.setAttribute("matching_chat", false);
        } else {
            message.setAttribute("CP_chat", cpMessage.getRoom_id() > 0);
            message.setAttribute("matching_chat", cpMessage.isIs_show_cp_notice());
        }
        // Sends the message and then saves it locally, and onChatOpened lets the view react to the
        // new message.
        EMClient.getInstance().chatManager().sendMessage(message);
        EMClient.getInstance().chatManager().saveMessage(message);
        view.onChatOpened();
    }

    /**
     * Reads the logged-in user from the fans controller on each call; requestVideoCall uses it for
     * the caller's avatar and nickname.
     */
    @Override
    public UserDetailP getCurrentUser() {
        return ControllerFacade.getFansController().getLoginUser();
    }

    public void setSayHi(boolean sayHi) {
        this.sayHi = sayHi;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setChatKey(String chatKey) {
        this.chatKey = chatKey;
    }

    /**
     * Accepts a friend request. Success clears the chat and notifies the peer through
     * notifyFriendAdded; failure reports the reason.
     */
    public void acceptFriend(final int userId, Context context) {
        view.startRequestData();
        controller.acceptFriendRequest(userId, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                view.requestDataFinish();
                if (checkResponse(result, false)) {
                    if (result.isErrorNone()) {
                        view.clearChat();
                        notifyFriendAdded(userId + "", context);
                    } else {
                        view.requestDataFail(result.getError_reason());
                    }
                }
            }
        });
    }

    public void handleChatForm(MessageChatForm chatForm, boolean showSayHi) {
    }

}
