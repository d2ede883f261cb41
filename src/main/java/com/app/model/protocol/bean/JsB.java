/*
 * Read-only pair: a data string and its file type, both possibly null.
 */
package com.app.model.protocol.bean;

public class JsB {
    private String data;
    private String file_type;

    public String getData() {
        return data;
    }

    public String getFile_type() {
        return file_type;
    }
}
