/*
 * One message as a BaseProtocol subtype: its id, title, content, sender, chapter id and creation
 * date, the attached courseware, a single ReplyMessagesB in message and a list of replies.
 * reply_messages and position can be set, and groupPosition is a public field.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class MessagesB extends BaseProtocol {
    private List<ReplyMessagesB> reply_messages;
    private CourseWaresB courseWaresB;
    private String content;
    private String chapter_id;
    private String title;
    private String created_at_date;
    /**
     * groupPosition and position are list positions that code can store on the message:
     * groupPosition is a public field with no accessor, while position goes through its getter and
     * setter.
     */
    public int groupPosition;
    private int position;
    private String sender_nickname;
    private String id;
    private ReplyMessagesB message;

    public List<ReplyMessagesB> getReply_messages() {
        return reply_messages;
    }

    /**
     * setReply_messages keeps the caller's list itself, not a copy, so later changes to it show
     * through getReply_messages.
     */
    public void setReply_messages(List<ReplyMessagesB> reply_messages) {
        this.reply_messages = reply_messages;
    }

    public CourseWaresB getCourseWaresB() {
        return courseWaresB;
    }

    public String getContent() {
        return content;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public String getTitle() {
        return title;
    }

    public String getCreated_at_date() {
        return created_at_date;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getSender_nickname() {
        return sender_nickname;
    }

    public String getId() {
        return id;
    }

    public ReplyMessagesB getMessage() {
        return message;
    }
}
