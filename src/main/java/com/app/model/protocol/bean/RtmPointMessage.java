/*
 * Carries a message with an action string plus match_chat_action and a MatchOrderB order. All
 * three have plain accessors.
 */
package com.app.model.protocol.bean;

public class RtmPointMessage {
    private String action;

    /**
     * The class never compares action to this value itself; callers can check getAction() against
     * it.
     */
    public static final String ACTION_MATCH_ROOM_CHAT = "match_room_chat_notice";
    /**
     * match_chat_action : begin_speak
     * match_chat_order : {"id":71,"order_id":110680,"uid":109510,"user_id":102407}
     */

    private String match_chat_action;
    private MatchOrderB match_chat_order;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMatch_chat_action() {
        return match_chat_action;
    }

    public void setMatch_chat_action(String match_chat_action) {
        this.match_chat_action = match_chat_action;
    }

    public MatchOrderB getMatch_chat_order() {
        return match_chat_order;
    }

    public void setMatch_chat_order(MatchOrderB match_chat_order) {
        this.match_chat_order = match_chat_order;
    }
}
