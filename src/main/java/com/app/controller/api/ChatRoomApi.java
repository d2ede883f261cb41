/*
 * Wraps the chat room endpoints, sending each request through HTTPCaller with a base URL from
 * RuntimeData.getURL. Sending and leaving use POST name/value lists, and the two lookups use GET.
 * Optional fields are left out of the request when empty or not positive.
 */
package com.app.controller.api;

import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.ChatRoomInfoDetailsP;
import com.app.model.protocol.CommonSendMsgResultP;
import com.app.model.protocol.GeneralResultP;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomApi {

    private static ChatRoomApi instance;

    public static ChatRoomApi getInstance() {
        if (instance == null) {
            // The second null check inside the lock keeps two threads that both saw null from each
            // constructing one.
            synchronized ((ChatRoomApi.class)) {
                if (instance == null) {
                    instance = new ChatRoomApi();
                }
            }
        }
        return instance;
    }

    /**
     * 发送置顶消息
     */
    public void sendTopMessage(String content, int fansLevel, String chatRoomId, DataCallback<CommonSendMsgResultP> fromPC) {

        String builder = RuntimeData.getInstance().getURL("/api/chat_rooms/send_top");
        List<NameValuePair> list = new ArrayList<>();
        // Empty content is left out; fansLevel is sent as a decimal string under "amount".
        if (!TextUtils.isEmpty(content))
            list.add(new NameValuePair("content", content));
        list.add(new NameValuePair("chat_room_id", chatRoomId));
        list.add(new NameValuePair("amount", String.valueOf(fansLevel)));
        HTTPCaller.Instance().post(CommonSendMsgResultP.class, builder, list, fromPC);
    }

    /**
     * 离开聊天室
     */
    public void leaveChatRoom(String chatRoomId, DataCallback<GeneralResultP> fromPC) {

        String builder = RuntimeData.getInstance().getURL("/api/chat_rooms/leave");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("chat_room_id", chatRoomId));
        HTTPCaller.Instance().post(GeneralResultP.class, builder, list, fromPC);
    }

    /**
     * 发送聊天消息
     */
    public void sendChatMessage(String content, String contentType,
                                int giftType, String chatRoomId, DataCallback<CommonSendMsgResultP> fromPC) {
        String builder = RuntimeData.getInstance().getURL("/api/chat_rooms/send_message");
        List<NameValuePair> list = new ArrayList<>();
        // The emoticon id is sent only when giftType is positive, and content only when it is
        // non-empty; chat_room_id and content_type are always sent.
        if (giftType > 0)
            list.add(new NameValuePair("emoticon_image_id",
                    String.valueOf(giftType)));
        if (!TextUtils.isEmpty(content))
            list.add(new NameValuePair("content", content));
        list.add(new NameValuePair("chat_room_id", chatRoomId));
        list.add(new NameValuePair("content_type", contentType));
        HTTPCaller.Instance().post(CommonSendMsgResultP.class, builder, list, fromPC);
    }

    /**
     * 获取置顶消息详情
     */
    public void getTopDetail(DataCallback<ChatRoomInfoDetailsP> fromPC) {

        String builder = RuntimeData.getInstance().getURL("/api/chat_rooms/top_detail");
        HTTPCaller.Instance().get(ChatRoomInfoDetailsP.class, builder, fromPC);
    }

    /**
     * 获取聊天室信息
     */
    public void getChatRoomInfo(String key, DataCallback<ChatRoomInfoDetailsP> fromPC) {
        String builder = RuntimeData.getInstance().getURL("/api/chat_rooms");

        // Without a key, the URL goes out with no query string.
        if (!TextUtils.isEmpty(key))
            builder = builder + "?src=" + key;
        HTTPCaller.Instance().get(ChatRoomInfoDetailsP.class, builder, fromPC);
    }


}
