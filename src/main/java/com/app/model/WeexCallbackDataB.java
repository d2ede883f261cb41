package com.app.model;

import com.alibaba.fastjson.JSONObject;

/**
 * The JSON object handed back to a page's callback; the status is kept under "status".
 */
public class WeexCallbackDataB extends JSONObject {

    public void setStatus(int status) {
        put("status", status);
    }
}
