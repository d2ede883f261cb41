/*
 * Extends BaseProtocol as a response that adds a single read-only url string.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class PayWebB extends BaseProtocol {
    private String url;

    public String getUrl() {
        return url;
    }
}
