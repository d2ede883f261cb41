package com.app.model.form;

import java.util.HashMap;

/**
 * Opens the main page on a tab: the parameters of the tabbar:// link (name and its query pairs).
 */
public class TabbarForm extends Form {
    private HashMap<String, Object> params;

    public HashMap<String, Object> getParams() {
        return params;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }
}
