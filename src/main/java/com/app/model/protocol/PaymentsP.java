/*
 * Holds nine read-only strings: appid, url, result_url, noncestr, package_value, sign, partnerid,
 * prepayid and timestamp. timestamp is kept as a String, not a number, so callers must parse it
 * for any arithmetic. No code here assigns the fields, and each getter returns its stored value
 * unchanged.
 */
package com.app.model.protocol;

public class PaymentsP extends BaseProtocol {
    private String appid;
    private String url;
    private String result_url;
    private String noncestr;
    private String package_value;
    private String sign;
    private String partnerid;
    private String prepayid;
    private String timestamp;

    public String getAppid() {
        return appid;
    }

    public String getUrl() {
        return url;
    }

    public String getResult_url() {
        return result_url;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getPackage_value() {
        return package_value;
    }

    public String getSign() {
        return sign;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
