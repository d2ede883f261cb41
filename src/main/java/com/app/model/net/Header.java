package com.app.model.net;

/**
 * An HTTP request header: a name and a value sent with every call that is given the header array.
 */
public class Header extends NameValuePair {

    public Header(String name, String value) {
        super(name, value);
    }
}
