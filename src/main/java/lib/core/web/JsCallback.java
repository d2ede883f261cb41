package lib.core.web;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Answer of a page-script request: invoke(uri, data) turns data into a JSON object and hands it to
 * onResult and onCallback (a subclass overrides the one it needs).
 */
public abstract class JsCallback {

    public void invoke(String uri, Object data) {
        JSONObject json;
        if (data == null) {
            json = null;
        } else if (data instanceof JSONObject) {
            json = (JSONObject) data;
        } else if (data instanceof String || data instanceof org.json.JSONObject) {
            json = JSON.parseObject(data.toString());
        } else {
            Object converted = JSON.toJSON(data);
            json = converted instanceof JSONObject ? (JSONObject) converted : null;
        }
        onResult(uri, json);
        onCallback(uri, json);
    }

    public void onResult(String uri, JSONObject json) {
    }

    public void onCallback(String uri, JSONObject json) {
    }
}
