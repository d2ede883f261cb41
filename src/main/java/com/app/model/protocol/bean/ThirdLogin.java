/*
 * Holds third-party login data: access token, openid, appid, type name and token expiry time, plus
 * an errcode and errmsg for an error result.
 */
package com.app.model.protocol.bean;

public class ThirdLogin {
    private String access_token;
    private String openid;
    private String appid;
    private String third_type_name;
    private int token_expire_at;
    /**
     * The error fields are read-only. When nothing sets them, errcode stays 0 and errmsg stays
     * null.
     */
    private int errcode;
    private String errmsg;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getThird_type_name() {
        return third_type_name;
    }

    public void setThird_type_name(String third_type_name) {
        this.third_type_name = third_type_name;
    }

    /**
     * The expiry time has a setter but no getter, so it can be stored here while nothing in this
     * class reads it back.
     */
    public void setToken_expire_at(int token_expire_at) {
        this.token_expire_at = token_expire_at;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
