/*
 * Holds a WeChat token result: access token, openid and an int expires_in, plus errcode and errmsg
 * fields, all read-only. expires_in is kept as given and is not turned into an expiry time.
 */
package com.app.model.protocol.bean;

public class WeiXinToken {
    private String access_token;
    private String openid;
    private int expires_in;
    private int errcode;
    private String errmsg;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
