/*
 * Carries three callback strings and a nested SignInResultP on top of BaseProtocol, with a getter
 * and setter for each field and a toString that renders all four fields on one line.
 */
package com.app.model.protocol;

public class AdReportP extends BaseProtocol {
    private String callback_type;
    private String callback_fun;
    private String callback_url;
    private SignInResultP sign_in_data;

    public String getCallback_type() {
        return callback_type;
    }

    public String getCallback_fun() {
        return callback_fun;
    }

    public String getCallback_url() {
        return callback_url;
    }

    public SignInResultP getSign_in_data() {
        return sign_in_data;
    }

    public void setCallback_type(String callback_type) {
        this.callback_type = callback_type;
    }

    public void setCallback_fun(String callback_fun) {
        this.callback_fun = callback_fun;
    }

    public void setCallback_url(String callback_url) {
        this.callback_url = callback_url;
    }

    public void setSign_in_data(SignInResultP sign_in_data) {
        this.sign_in_data = sign_in_data;
    }

    /**
     * String fields are wrapped in single quotes, so an empty value shows as '' and a null one as
     * 'null'; sign_in_data is concatenated through its own toString, so a null object prints as
     * null without throwing.
     */
    @Override
    public String toString() {
        return "AdReportP{callback_type='" + callback_type + "', callback_fun='" + callback_fun + "', callback_url='"
                + callback_url + "', sign_in_data=" + sign_in_data + "}";
    }
}
