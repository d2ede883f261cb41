/*
 * Groups four string settings (an app id, an RTM token, a channel key and a signaling key) as a
 * BaseProtocol subclass with plain getters and setters and no validation. Each field stays null
 * until something sets it.
 */
package com.app.model.protocol;

public class AgoraConfigP extends BaseProtocol {
    private String app_id;
    private String agora_rtm_token;
    private String channel_key;
    private String signaling_key;

    public String getAgora_rtm_token() {
        return agora_rtm_token;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getChannel_key() {
        return channel_key;
    }

    public String getSignaling_key() {
        return signaling_key;
    }

    public void setAgora_rtm_token(String agora_rtm_token) {
        this.agora_rtm_token = agora_rtm_token;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setChannel_key(String channel_key) {
        this.channel_key = channel_key;
    }

    public void setSignaling_key(String signaling_key) {
        this.signaling_key = signaling_key;
    }
}
