package com.app.model.protocol;

import com.app.model.form.Form;

/**
 * Common fields of every server answer: error (0 when the call succeeded), error_code, the reason
 * text and the page to open for the error, the session id and the server time. An answer (or a
 * bean built on it) may be handed to the next page as its Form.
 */
public class BaseProtocol extends Form {

    public static final int ERROR_NONE = 0;
    public static final int error_none = ERROR_NONE;

    private int error = ERROR_NONE;
    private int error_code = ERROR_NONE;
    private String error_reason;
    private String error_url;
    private String sid;
    private long service_time;
    private int android_stable_version;
    // The answers that carry a pay page (GiftBackP, GiftInfoP, ...) hold pay_url themselves and override these
    // two; a second JSON field of the same name here would make gson refuse them.
    private transient String pay_url;

    public boolean isErrorNone() {
        return error == ERROR_NONE;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getError_code() {
        return error_code;
    }

    public String getError_reason() {
        return error_reason;
    }

    public void setError_reason(String error_reason) {
        this.error_reason = error_reason;
    }

    public String getError_url() {
        return error_url;
    }

    public String getSid() {
        return sid;
    }

    public long getService_time() {
        return service_time;
    }

    public String getPay_url() {
        return pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public int getAndroid_stable_version() {
        return android_stable_version;
    }
}
