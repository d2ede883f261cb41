// Stand-in for the Hyphenate (Easemob) IM SDK, com.hyphenate, which is native-only; see stubs/README.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages exchanged with one user, group or chat room. All messages are kept in the store
 * (the SDK's local database); a window of the newest ones is held "in memory" and older ones are
 * brought in by loadMoreMsgFromDB.
 */
public class EMConversation {

    public enum EMConversationType {Chat, GroupChat, ChatRoom}

    private final String conversationId;
    private final EMConversationType type;
    /** All messages of the conversation, oldest first. */
    private final List<EMMessage> store = new ArrayList<EMMessage>();
    /** The loaded window, oldest first; always a tail of the store. */
    private final List<EMMessage> loaded = new ArrayList<EMMessage>();

    EMConversation(String conversationId, EMConversationType type) {
        this.conversationId = conversationId;
        this.type = type;
    }

    public String conversationId() {
        return conversationId;
    }

    public EMConversationType getType() {
        return type;
    }

    /** Adds a message, or replaces the stored one with the same id. */
    synchronized void insertMessage(EMMessage message) {
        for (int i = 0; i < store.size(); i++) {
            if (store.get(i).getMsgId().equals(message.getMsgId())) {
                store.set(i, message);
                int j = indexOf(loaded, message.getMsgId());
                if (j >= 0) {
                    loaded.set(j, message);
                }
                return;
            }
        }
        store.add(message);
        loaded.add(message);
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(loaded);
    }

    public synchronized EMMessage getLastMessage() {
        return store.isEmpty() ? null : store.get(store.size() - 1);
    }

    public synchronized int getAllMsgCount() {
        return store.size();
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : store) {
            if (message.direct() == EMMessage.Direct.RECEIVE && message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : store) {
            message.setUnread(false);
        }
    }

    public synchronized void removeMessage(String msgId) {
        int i = indexOf(store, msgId);
        if (i >= 0) {
            store.remove(i);
        }
        i = indexOf(loaded, msgId);
        if (i >= 0) {
            loaded.remove(i);
        }
    }

    /** Writes the changed message back to the store; false when the conversation does not hold it. */
    public synchronized boolean updateMessage(EMMessage message) {
        if (indexOf(store, message.getMsgId()) < 0) {
            return false;
        }
        insertMessage(message);
        return true;
    }

    /**
     * Loads up to pageSize stored messages older than startMsgId (the newest ones when startMsgId
     * is null or empty) into the loaded window and returns them, oldest first.
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = store.size();
        if (startMsgId != null && startMsgId.length() > 0) {
            end = indexOf(store, startMsgId);
            if (end < 0) {
                return new ArrayList<EMMessage>();
            }
        }
        int start = Math.max(0, end - pageSize);
        List<EMMessage> page = new ArrayList<EMMessage>(store.subList(start, end));
        List<EMMessage> older = new ArrayList<EMMessage>();
        for (EMMessage message : page) {
            if (indexOf(loaded, message.getMsgId()) < 0) {
                older.add(message);
            }
        }
        loaded.addAll(0, older);
        return page;
    }

    private static int indexOf(List<EMMessage> list, String msgId) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getMsgId().equals(msgId)) {
                return i;
            }
        }
        return -1;
    }
}
