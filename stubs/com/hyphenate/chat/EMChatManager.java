// Stand-in for the Hyphenate (Easemob) IM SDK, com.hyphenate, which is native-only; see stubs/README.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends, stores and delivers messages. A sent message is stored in its conversation and its status
 * callback answers; a message addressed to the signed-in user (the only user on this machine) is
 * then delivered to the registered listeners and stored as received; so is one that another user's
 * client on this machine (a message whose sender is set to that user) sends to the signed-in user.
 * Command messages are delivered but not stored, as with the SDK. A chat message to another user of this machine is
 * held for them and delivered when they sign in here. Each user's one-to-one conversations are their own (the SDK's
 * database of the signed-in user); group and chat room conversations are the group's, one for all.
 */
public class EMChatManager {
    private final EMClient client;
    private final Map<String, Map<String, EMConversation>> chats = new LinkedHashMap<String, Map<String, EMConversation>>();
    private final Map<String, EMConversation> groupConversations = new LinkedHashMap<String, EMConversation>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();
    private final List<EMMessage> held = new CopyOnWriteArrayList<EMMessage>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    public void sendMessage(final EMMessage message) {
        final String me = client.getCurrentUser();
        if (me == null) {
            fail(message, EMError.USER_NOT_LOGIN, "not logged in");
            return;
        }
        if (message.getTo() == null || message.getTo().length() == 0) {
            fail(message, EMError.MESSAGE_INVALID, "message has no recipient");
            return;
        }
        if (message.getFrom() != null && !message.getFrom().equals(me)) {
            // Sent by another user's client on this machine (the network): only the recipient keeps it.
            if (message.getTo().equals(me)) {
                final EMMessage received = message.copyAsReceived();
                client.post(new Runnable() {
                    public void run() {
                        receive(received);
                    }
                });
            }
            return;
        }
        message.setFrom(me);
        message.setDirection(EMMessage.Direct.SEND);
        message.setStatus(EMMessage.Status.INPROGRESS);
        if (message.getType() != EMMessage.Type.CMD) {
            saveMessage(message);
        }
        client.post(new Runnable() {
            public void run() {
                message.setStatus(EMMessage.Status.SUCCESS);
                EMCallBack callback = message.getMessageStatusCallback();
                if (callback != null) {
                    callback.onSuccess();
                }
                if (message.getChatType() == EMMessage.ChatType.Chat && message.getTo().equals(client.getCurrentUser())) {
                    receive(message.copyAsReceived());
                } else if (message.getChatType() == EMMessage.ChatType.Chat && message.getType() != EMMessage.Type.CMD) {
                    held.add(message.copyAsReceived());
                }
            }
        });
    }

    private void fail(final EMMessage message, final int code, final String error) {
        message.setStatus(EMMessage.Status.FAIL);
        client.post(new Runnable() {
            public void run() {
                EMCallBack callback = message.getMessageStatusCallback();
                if (callback != null) {
                    callback.onError(code, error);
                }
            }
        });
    }

    /** Delivers the messages held for a user who signs in. */
    void deliverHeld(String user) {
        for (EMMessage message : held) {
            if (message.getTo().equals(user)) {
                held.remove(message);
                receive(message);
            }
        }
    }

    /** Stores a received message and hands it to the listeners. */
    private void receive(EMMessage message) {
        List<EMMessage> batch = Collections.singletonList(message);
        if (message.getType() == EMMessage.Type.CMD) {
            for (EMMessageListener listener : listeners) {
                listener.onCmdMessageReceived(batch);
            }
            return;
        }
        message.setUnread(true);
        saveMessage(message);
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(batch);
        }
    }

    /** Stores the message in its conversation (creating it), replacing one with the same id. */
    public void saveMessage(EMMessage message) {
        String id = message.conversationId();
        if (id == null) {
            return;
        }
        getConversation(id, typeOf(message.getChatType()), true).insertMessage(message);
    }

    private static EMConversation.EMConversationType typeOf(EMMessage.ChatType chatType) {
        if (chatType == EMMessage.ChatType.GroupChat) {
            return EMConversation.EMConversationType.GroupChat;
        }
        if (chatType == EMMessage.ChatType.ChatRoom) {
            return EMConversation.EMConversationType.ChatRoom;
        }
        return EMConversation.EMConversationType.Chat;
    }

    /** The signed-in user's one-to-one conversations. */
    private Map<String, EMConversation> chats() {
        String me = client.getCurrentUser();
        Map<String, EMConversation> mine = chats.get(me);
        if (mine == null) {
            mine = new LinkedHashMap<String, EMConversation>();
            chats.put(me, mine);
        }
        return mine;
    }

    public synchronized EMConversation getConversation(String id) {
        EMConversation conversation = chats().get(id);
        return conversation != null ? conversation : groupConversations.get(id);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type) {
        return getConversation(id, type, false);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        EMConversation conversation = getConversation(id);
        if (conversation == null && createIfNotExists && id != null) {
            conversation = new EMConversation(id, type == null ? EMConversation.EMConversationType.Chat : type);
            (conversation.getType() == EMConversation.EMConversationType.Chat ? chats() : groupConversations).put(id, conversation);
        }
        return conversation;
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        Map<String, EMConversation> all = new LinkedHashMap<String, EMConversation>(chats());
        all.putAll(groupConversations);
        return all;
    }

    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        return chats().remove(id) != null || groupConversations.remove(id) != null;
    }

    public synchronized int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            if (conversation.getType() != EMConversation.EMConversationType.ChatRoom) {
                count += conversation.getUnreadMsgCount();
            }
        }
        return count;
    }

    /** Signing out closes the user's database: their own conversations stay for their next sign-in; the groups' go. */
    synchronized void clear() {
        groupConversations.clear();
    }
}
