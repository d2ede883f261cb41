/*
 * Declares application-level configuration: setup from an Application, protocol URL storage and
 * lookup by document id, and key/value config writes. MainController exposes it through
 * setAppController and getShareController.
 */
package com.app.controller;

import android.app.Application;

import com.app.model.protocol.bean.ProtocolUrlB;

import java.util.List;

public interface ApplicationController {

    public void initApplication(Application app);

    public void setProtocolUrls(List<ProtocolUrlB> pu_urls);

    public void destroy();

    public void clearConfig();

    /**
     * check and keep are adjacent booleans, so swapping them still compiles.
     */
    public void applyConfig(String key, String value, boolean check, boolean keep);

    public void putConfig(String key, String value);

    public String getProtocolUrl(String document_id);

    public void saveConfig(String mobile, String data, boolean save);
}
