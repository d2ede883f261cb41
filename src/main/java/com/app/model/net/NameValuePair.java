package com.app.model.net;

import java.io.Serializable;

/**
 * One request parameter (or header). A pair marked as file carries a local file path as its value
 * and is sent as a multipart file part by HTTPCaller.postFile.
 */
public class NameValuePair implements Serializable {

    private String name;
    private String value;
    private boolean file;

    public NameValuePair(String name, String value) {
        this(name, value, false);
    }

    public NameValuePair(String name, String value, boolean file) {
        this.name = name;
        this.value = value;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isFile() {
        return file;
    }

    public void setFile(boolean file) {
        this.file = file;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
