package com.app.form;

import com.app.model.form.Form;
import com.app.model.protocol.VideoUserInfoP;
import com.app.model.protocol.VoiceCallP;

/**
 * A voice or video call between two users as the call screen gets it (and as it goes to the
 * other side as json): the channel and its keys, who calls whom, and the server's call record.
 */
public class CallInfoForm extends Form {
    /** "voice" or "video" */
    public String action;
    /** id of the calling user (text) */
    public String account;
    public int to_user_id;
    public String from_nickname;
    public String from_avatar;
    public String to_nickname;
    public String to_avatar;
    public String chanle_name;
    public String call_no;
    public String sender_channel_key;
    public String receiver_channel_key;
    public int sessionId;
    public int talent_order_history_id;
    /** true on the side that receives the call */
    public boolean iscoming;
    public VoiceCallP videoCallP;
    public VideoUserInfoP userInfo;

    private String msgId;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    @Override
    public String toString() {
        return "CallInfoForm{action=" + action + ", account=" + account + ", to_user_id=" + to_user_id
                + ", chanle_name=" + chanle_name + ", call_no=" + call_no + ", sessionId=" + sessionId
                + ", iscoming=" + iscoming + "}";
    }
}
