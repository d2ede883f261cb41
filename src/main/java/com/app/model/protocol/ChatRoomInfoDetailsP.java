/*
 * Holds the data for a chat room detail view: an amount with its unit label, a balance time, a
 * rule link, one pinned message and a list of earlier messages. Every field is private and reached
 * only through paired getters and setters, with no checks or copying.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.ChatRoomItemMsg;

import java.util.List;

public class ChatRoomInfoDetailsP extends BaseProtocol {
    private String amount_unit_text;
    private int amount;
    private int balance_time;
    private String rule_url;
    /**
     * A single message kept apart from histories, so readers handle it on its own; it stays null
     * unless setTop is called.
     */
    private ChatRoomItemMsg top;
    private List<ChatRoomItemMsg> histories;

    public String getAmount_unit_text() {
        return amount_unit_text;
    }

    public void setAmount_unit_text(String amount_unit_text) {
        this.amount_unit_text = amount_unit_text;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getBalance_time() {
        return balance_time;
    }

    public void setBalance_time(int balance_time) {
        this.balance_time = balance_time;
    }

    public String getRule_url() {
        return rule_url;
    }

    public void setRule_url(String rule_url) {
        this.rule_url = rule_url;
    }

    public ChatRoomItemMsg getTop() {
        return top;
    }

    public void setTop(ChatRoomItemMsg top) {
        this.top = top;
    }

    public List<ChatRoomItemMsg> getHistories() {
        return histories;
    }

    public void setHistories(List<ChatRoomItemMsg> histories) {
        this.histories = histories;
    }
}
