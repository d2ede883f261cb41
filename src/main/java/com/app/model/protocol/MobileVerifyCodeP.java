/*
 * Holds one string, sms_token, readable through its getter only.
 */
package com.app.model.protocol;

public class MobileVerifyCodeP extends BaseProtocol {
    private String sms_token;

    public String getSms_token() {
        return sms_token;
    }
}
