/*
 * Holds an int id and a channel_name string, both read-only from outside.
 */
package com.app.model.protocol;

public class LiveSimpleP extends BaseProtocol {
    private int id;
    private String channel_name;

    public int getId() {
        return id;
    }

    public String getChannel_name() {
        return channel_name;
    }
}
