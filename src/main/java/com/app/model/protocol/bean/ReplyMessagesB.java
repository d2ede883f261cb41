/*
 * Holds a read-only reply message: its content, the sender's nickname and the creation date, all
 * kept as strings.
 */
package com.app.model.protocol.bean;

public class ReplyMessagesB {
    private String content;
    private String sender_nickname;
    private String created_at_date;

    public String getContent() {
        return content;
    }

    public String getSender_nickname() {
        return sender_nickname;
    }

    public String getCreated_at_date() {
        return created_at_date;
    }
}
