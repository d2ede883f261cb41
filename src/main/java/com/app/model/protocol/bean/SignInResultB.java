/*
 * Holds a read-only sign-in result: a text message and a small image URL.
 */
package com.app.model.protocol.bean;

public class SignInResultB {
    private String text;
    private String image_small_url;

    public String getText() {
        return text;
    }

    public String getImage_small_url() {
        return image_small_url;
    }
}
