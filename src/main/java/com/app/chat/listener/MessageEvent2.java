/*
 * Carries a batch of chat messages together with an int type code as a BaseProtocol object. Both
 * fields are mutable properties, and the list reference is stored as given rather than copied.
 */
package com.app.chat.listener;

import com.app.model.protocol.BaseProtocol;
import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * 消息事件
 */
public class MessageEvent2 extends BaseProtocol {

    private List<EMMessage> messages;
    private int type;

    public MessageEvent2(List<EMMessage> messages, int type) {
        this.messages = messages;
        this.type = type;
    }

    public List<EMMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<EMMessage> messages) {
        this.messages = messages;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
