/*
 * Holds twelve read-only values, eleven strings plus the int created_at, and can turn body_json
 * into a typed object with fastjson. getBody() and getBody(Class) read different fields: the first
 * returns body as stored, the second ignores body and parses body_json. Like MsgP, it carries
 * client_url, action and push_type as strings.
 */
package com.app.model.protocol;

import com.alibaba.fastjson.JSON;

public class PushP extends BaseProtocol {
    private String id;
    private String body;
    private String model;
    private int created_at;
    private String client_url;
    private String icon_url;
    private String title;
    private String body_json;
    private String user_id;
    private String push_code;
    private String push_type;
    private String action;

    public String getId() {
        return id;
    }

    public String getBody() {
        return body;
    }

    public String getModel() {
        return model;
    }

    public int getCreated_at() {
        return created_at;
    }

    public String getClient_url() {
        return client_url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getTitle() {
        return title;
    }

    public String getBody_json() {
        return body_json;
    }

    /**
     * The body_json text read as an object of the given class.
     */
    public <T> T getBody(Class<T> cls) {
        // Parses again on every call, so each call builds a new object; malformed text makes
        // fastjson throw.
        return JSON.parseObject(body_json, cls);
    }

    public String getUser_id() {
        return user_id;
    }

    public String getPush_code() {
        return push_code;
    }

    public String getPush_type() {
        return push_type;
    }

    public String getAction() {
        return action;
    }
}
