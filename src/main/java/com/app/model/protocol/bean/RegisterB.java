/*
 * Holds a mutable registration form: mobile number, password, SMS token and auth code, each with a
 * getter and a setter.
 */
package com.app.model.protocol.bean;

public class RegisterB {
    /**
     * No field is checked or given a default, so any value that is never set stays null, and any
     * string is stored as given.
     */
    private String sms_token;
    private String auth_code;
    private String mobile;
    private String password;

    public String getSms_token() {
        return sms_token;
    }

    public void setSms_token(String sms_token) {
        this.sms_token = sms_token;
    }

    public String getAuth_code() {
        return auth_code;
    }

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
