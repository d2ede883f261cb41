/*
 * Runs a chat room screen. It listens for IM messages and passes those addressed to the current
 * room to the ChatView. It also loads room details, emojis and a top amount notice from
 * ChatRoomApi and ApiServiceImpl. Sending takes two steps: the text or emoji is first posted to
 * the server, and only the server's result (content plus sender info) is then built into an IM
 * text message and sent to the room through EMClient. The room id defaults to the current user's
 * chat room and can be replaced with setChatRoomId before joining, sending or filtering.
 */
package com.app.yuewangame.presenter;

import android.text.TextUtils;

import core.mvp.presenter.SimplePresenter;
import app.view.BaseView;

import com.app.activity.CoreActivity;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.controller.api.ChatRoomApi;
import com.app.form.UserForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.ChatRoomInfoDetailsP;
import com.app.model.protocol.CommonSendMsgResultP;
import com.app.model.protocol.EmojiP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.ChatUserInfo;
import com.app.model.protocol.bean.EmojiB;
import com.app.util.Logger;
import com.app.yuewangame.view.ChatView;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatRoomPresenter extends SimplePresenter implements EMMessageListener {
    private ChatView view;
    private UserDetailP currentUser;
    private String tag = "HotChatPresenter";
    /**
     * Set to false after the first onMessageReceived batch, and that first batch is dropped
     * whatever it contains; only later batches reach the view.
     */
    private boolean firstMessage = true;
    private EMConversation conversation;
    private List<EMMessage> messages;
    private ChatUserInfo userInfo;
    private ChatRoomInfoDetailsP roomDetails;
    private String chatRoomId;
    private int msgType;

    public ChatRoomPresenter(ChatView view) {
        this.view = view;
        // The listener is added in the constructor, so each instance receives message callbacks
        // from the moment it is created.
        EMClient.getInstance().chatManager().addMessageListener(this);
        currentUser = ControllerFacade.getFansController().getCurrentUser();
        // With no cached current user, chatRoomId stays null until setChatRoomId is called, and no
        // received message matches the room filter because getTo().equals(null) is false.
        if (currentUser != null) {
            chatRoomId = currentUser.getChat_room_id();
        }
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }


    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    @Override
    public BaseView getView() {
        return view;
    }


    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        //收到消息
        if (!firstMessage) {
            for (EMMessage msg : messages) {
                // Only ChatRoom messages whose target equals chatRoomId reach the view; messages
                // of other chat types and messages for other rooms are skipped.
                if (msg.getChatType() == EMMessage.ChatType.ChatRoom && msg.getTo().equals(chatRoomId)) {
                    Logger.debugTag("onMessageReceived", "time=" + msg.getMsgTime());
                    view.appendMessage(msg);
                }

            }
        }
        // Cleared after the check, so if a first batch of three messages arrives it is discarded,
        // and a next batch of two is appended.
        firstMessage = false;
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        //收到透传消息
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {
        //收到已读回执
    }

    @Override
    public void onMessageDelivered(List<EMMessage> message) {
        //收到已送达回执
    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
        //消息被撤回
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
        //消息状态变动
    }

    public void openUserCard(int user_id) {
        // Opening one's own card sends user id 0 instead of the real id: with current id 42,
        // clicking 42 gives form.user_id 0 and getUserDetailById(0, ...).
        if (user_id == ControllerFacade.getFansController().getCurrentUser().getId()) {
            user_id = 0;
        }
        final UserForm form = new UserForm();
        form.user_id = user_id;
        ControllerFacade.getFansController().getUserDetailById(user_id, new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP object) {
                // When checkResponse rejects the result the callback returns without telling the
                // view; only a server error reaches requestDataFail.
                if (!checkResponse(object, false)) return;
                if (object.isErrorNone()) {
                    // When the fetched user has a positive current_room_id, the same form gets
                    // room_id and click_from "chatroom" and enters that room from the current
                    // activity, cast to CoreActivity; with 0 or less the user detail page opens
                    // instead.
                    if (object.getCurrent_room_id() > 0) {
                        form.room_id = object.getCurrent_room_id();
                        form.click_from = "chatroom";
                        ControllerFacade.getAccountController().enterLiveRoom((CoreActivity) RuntimeData.getInstance().getCurrentActivity(), form);
                    } else {
                        ControllerFacade.getAccountController().openUserDetail(form);
                    }
                } else {
                    view.requestDataFail(object.getError_reason());
                }
            }
        });
    }

    public void loadRoomDetail() {
        ChatRoomApi.getInstance().getChatRoomInfo("detail", new DataCallback<ChatRoomInfoDetailsP>() {
            @Override
            public void dataCallback(ChatRoomInfoDetailsP object) {
                if (!checkResponse(object, false)) return;
                if (object.isErrorNone()) {
                    view.showRoomDetails(object);
                } else {
                    view.requestDataFail(object.getError_reason());
                }
            }
        });
    }


    public String getChatRoomId() {
        return chatRoomId;
    }

    public void loadEmojis() {
        ApiServiceImpl.getInstance().getEmojiImages("group_chat", 0, new DataCallback<EmojiP>() {
            @Override
            public void dataCallback(EmojiP object) {
                // Unlike the other loaders, a null or failed emoji response is dropped without any
                // error shown.
                if (object == null || !object.isErrorNone()) {
                    return;
                }
                view.showEmojis(object.getEmoticon_images());
            }
        });
    }

    public void loadRoomAmount() {
        ChatRoomApi.getInstance().getTopDetail(new DataCallback<ChatRoomInfoDetailsP>() {

            @Override
            public void dataCallback(ChatRoomInfoDetailsP object) {
                if (!checkResponse(object, false)) return;
                if (object.isErrorNone()) {
                    // Passes the amount together with its unit text from the top detail response
                    // to the view as a notice.
                    view.showNotice(object.getAmount(), object.getAmount_unit_text());

                } else {
                    view.requestDataFail(object.getError_reason());
                }
            }
        });
    }

    public void joinChatRoom() {
        // Joins the IM room for chatRoomId; success needs no action here, and only a failure is
        // reported to the view, with a fixed message.
        EMClient.getInstance().chatroomManager().joinChatRoom(chatRoomId, new EMValueCallBack<EMChatRoom>() {

            @Override
            public void onSuccess(EMChatRoom value) {

            }

            @Override
            public void onError(int error, String errorMsg) {
                view.requestDataFail("加入失败");
            }
        });
    }

    public void loadHistory() {
        // Sends a leave request for chatRoomId through ChatRoomApi; the DataCallback passed has no
        // override here.
        ChatRoomApi.getInstance().leaveChatRoom(chatRoomId, new DataCallback<>());
    }

    public void sendContent(String content, EmojiB emoji) {
        // An emoji makes the request "image/image" and carries the emoji's id; without one the
        // request is "text/plain" with id 0.
        String contentType = emoji != null ? "image/image" : "text/plain";
        ChatRoomApi.getInstance().sendChatMessage(content, contentType, emoji == null ? 0 : emoji.getId(), chatRoomId, new DataCallback<CommonSendMsgResultP>() {
            @Override
            public void dataCallback(CommonSendMsgResultP object) {
                if (!checkResponse(object, false)) return;
                // Only content the server has accepted is sent to the room, and what is sent is
                // the server's result, not the local content string.
                if (object.isErrorNone()) {
                    sendResultMessage(object);
                } else {
                    view.requestDataFail(object.getError_reason());
                }
            }
        });
    }

    private void sendRoomMessage(final EMMessage message) {
        // The status callback is attached before sendMessage so the outcome is caught; only
        // success adds the message to the view, and a failure is just logged.
        message.setMessageStatusCallback(new EMCallBack() {

            @Override
            public void onSuccess() {
                Logger.debugTag(tag, "message send success");
                view.showMessageItem(message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String error) {
                Logger.debugTag(tag, "message send onError:" + error);
            }
        });
        // The chat type must be ChatRoom so the message goes to the room id given at creation,
        // matching the ChatRoom check in onMessageReceived.
        message.setChatType(EMMessage.ChatType.ChatRoom);
        EMClient.getInstance().chatManager().sendMessage(message);

    }

    private void sendResultMessage(CommonSendMsgResultP p) {
        // Without user_info from the server nothing is sent at all, and the view gets no message
        // and no error.
        if (p.getUser_info() == null) {
            return;
        }
        EMMessage sendMessage = EMMessage.createTxtSendMessage(p.getContent(), chatRoomId);
        try {
            // user_info is serialised with Gson and parsed back into a JSONObject so it travels as
            // a JSON attribute; if parsing fails the message is still sent without it.
            sendMessage.setAttribute("user_info", new JSONObject(new Gson().toJson(p.getUser_info())));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each optional attribute is added only when present (a non-empty string or a value above
        // zero), so an amount of 0 leaves no "amount" key on the message.
        if (!TextUtils.isEmpty(p.getImage_small_url())) {
            sendMessage.setAttribute("image_small_url", p.getImage_small_url());
        }
        if (p.getAmount() > 0) {
            sendMessage.setAttribute("amount", p.getAmount());
        }
        if (p.getBalance_time() > 0) {
            sendMessage.setAttribute("balance_time", p.getBalance_time());
        }
        if (!TextUtils.isEmpty(p.getContent_type())) {
            sendMessage.setAttribute("content_type", p.getContent_type());
        }
        sendRoomMessage(sendMessage);
    }

    public void sendTypedMessage(int type, String content) {
        // Posts the content with its numeric type through sendTopMessage for the current room.
        ChatRoomApi.getInstance().sendTopMessage(content, type, chatRoomId, new DataCallback<CommonSendMsgResultP>() {
            @Override
            public void dataCallback(CommonSendMsgResultP object) {
                if (!checkResponse(object, false)) return;
                if (object.isErrorNone()) {
                    // Typed messages are always relayed as plain text, overriding whatever
                    // content_type the server returned.
                    object.setContent_type("text/plain");
                    sendResultMessage(object);
                } else {
                    view.requestDataFail(object.getError_reason());
                }
            }
        });
    }
}
