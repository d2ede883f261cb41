/*
 * Holds one string, auth_url, exposed only through its getter.
 */
package com.app.model.protocol;

public class QrcodeP extends BaseProtocol {
    private String auth_url;

    public String getAuth_url() {
        return auth_url;
    }
}
