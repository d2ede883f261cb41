/*
 * Public fields only: channel_name, id, need_pay, call_no and two channel-key strings.
 */
package com.app.model.protocol;

public class VoiceCallP extends BaseProtocol {
    public String channel_name;
    public int id;
    public int need_pay;
    public String call_no;
    public String sender_channel_key;
    public String receiver_channel_key;
}
