/*
 * Holds a list of rule strings and a list of RoomPlayerItemInfoB under play_with_user_list; both
 * getters return the stored lists themselves, not copies.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.RoomPlayerItemInfoB;

import java.util.List;

public class RoomPlayerListDetailsP extends BaseProtocol {
    private List<String> rules;
    private List<RoomPlayerItemInfoB> play_with_user_list;

    public List<String> getRules() {
        return rules;
    }

    public List<RoomPlayerItemInfoB> getPlay_with_user_list() {
        return play_with_user_list;
    }
}
