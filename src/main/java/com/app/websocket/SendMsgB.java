/*
 * Builds the JSON text sent over the websocket for heartbeats and reports, and signs each one with
 * an MD5 of the unsigned JSON. Callers set the public fields after construction, then call
 * getValue for a heartbeat or getReportValue for a report. The sign field is appended after
 * hashing, so the hash covers every other field, in the same order as the output.
 */
package com.app.websocket;

import android.text.TextUtils;

import com.app.model.form.Form;
import com.app.util.Logger;
import com.app.utils.AppUtils;

public class SendMsgB extends Form {

    public String action = "ping";
    public String online_token = "";
    public String sid = "";
    public String timestamp = "";
    public int user_id;
    public int status=0;

    public SendMsgB(String online_token, String timestamp) {

        // A null or empty timestamp is replaced by the current time in milliseconds, written as a
        // decimal string.
        if (TextUtils.isEmpty(timestamp)) {
            this.timestamp = System.currentTimeMillis() + "";
        }else{
            this.timestamp = timestamp;
        }

        this.online_token = online_token;
    }

    /**
     * 上报数据
     */
    public String getReportValue() {
        String reportJsonBody="";
        // Every value, including the int user_id, is written as a quoted string and joined without
        // escaping, so this exact text and field order is what the hash covers.
        String str = "\"action\":\"" + action + "\",\"online_token\":\"" + online_token + "\",\"sid\":\"" + sid + "\",\"timestamp\":\"" + timestamp + "\"" +
                ",\"user_id\":\"" + user_id + "\"";

        // status is added only when positive, so the default 0 leaves it out of both the hash and
        // the body.
        if (status>0){
            reportJsonBody = ",\"status\":\"" + status + "\"";
        }
        String forMD5 = "{" + str + reportJsonBody + "}";
        Logger.verboseTag("XX","上报包加密部分:" + forMD5);
        String md5Sign = AppUtils.md5(forMD5);
        return "{" + str + reportJsonBody + ",\"sign\":\"" + md5Sign + "\"}";
    }


    /**
     * 心跳包数据
     */
    public String getValue() {
        // Heartbeats carry only action, token, sid and timestamp; user_id and status are never
        // sent here.
        String str = "\"action\":\"" + action + "\",\"online_token\":\"" + online_token + "\",\"sid\":\"" + sid + "\",\"timestamp\":\"" + timestamp + "\"";
        String forMD5 = "{" + str + "}";
        Logger.verboseTag("XX","心跳包加密部分:" + forMD5);
        String md5Sign = AppUtils.md5(forMD5);
        return "{" + str + ",\"sign\":\"" + md5Sign + "\"}";
    }

}
