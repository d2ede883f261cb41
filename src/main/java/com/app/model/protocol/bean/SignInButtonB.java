/*
 * Holds a read-only sign-in button: its name and the url it points to.
 */
package com.app.model.protocol.bean;

public class SignInButtonB {
    private String url;
    private String name;

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
