/*
 * Holds read-only settings for an upload: the file path, plus a callback URL, a callback body type
 * and a callback body, all strings with no setters.
 */
package com.app.model.protocol.bean;

public class OssUploadConfig {
    private String filePath;
    private String callbackUrl;
    private String callbackBodyType;
    private String callbackBody;

    public String getFilePath() {
        return filePath;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getCallbackBodyType() {
        return callbackBodyType;
    }

    public String getCallbackBody() {
        return callbackBody;
    }
}
