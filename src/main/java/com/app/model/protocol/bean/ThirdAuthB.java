/*
 * Holds read-only third-party auth data: the third party's name, access token, openid and appid.
 * There are no setters, so these values do not change after the object is built.
 */
package com.app.model.protocol.bean;

public class ThirdAuthB {
    private String third_name;
    private String access_token;
    private String openid;
    private String appid;

    public String getThird_name() {
        return third_name;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getAppid() {
        return appid;
    }
}
