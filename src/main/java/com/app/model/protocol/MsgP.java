/*
 * Holds four strings (client_url, action, online_token and push_type), each returned unchanged by
 * a getter; the class never assigns them.
 */
package com.app.model.protocol;

public class MsgP extends BaseProtocol {
    private String client_url;
    private String action;
    private String online_token;
    private String push_type;

    public String getClient_url() {
        return client_url;
    }

    public String getAction() {
        return action;
    }

    public String getOnline_token() {
        return online_token;
    }

    public String getPush_type() {
        return push_type;
    }
}
