/*
 * Holds an int id and the im_password string, each exposed by a getter only.
 */
package com.app.model.protocol;

public class LoginRegistP extends BaseProtocol {
    private int id;
    private String im_password;

    public int getId() {
        return id;
    }

    public String getIm_password() {
        return im_password;
    }
}
