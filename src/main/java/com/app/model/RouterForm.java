package com.app.model;

import android.net.Uri;

import com.app.model.form.Form;

/**
 * An app-internal route (a "yf://" link) handed to the page scripts: the link itself and, read
 * from its query, the user id (uid), the message type (type) and the unread count (number).
 */
public class RouterForm extends Form {
    private String url;
    private String uid;
    private String type;
    private int msgNumber;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
        uid = null;
        type = null;
        msgNumber = 0;
        if (url == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (!uri.isHierarchical()) {
            return;
        }
        uid = uri.getQueryParameter("uid");
        type = uri.getQueryParameter("type");
        String number = uri.getQueryParameter("number");
        if (number != null) {
            try {
                msgNumber = Integer.parseInt(number);
            } catch (NumberFormatException e) {
                msgNumber = 0;
            }
        }
    }

    public String getUid() {
        return uid;
    }

    public String getType() {
        return type;
    }

    public int getMsgNumber() {
        return msgNumber;
    }
}
