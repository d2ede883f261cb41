/*
 * Bundles nine read-only values: a PrizeB under first_recharge, a PayProduct, a list of PayChannel
 * entries, a list of rule strings, the strings des, chat_card_text, title and order_no, and an int
 * room_id. Each getter hands back the stored object or list itself, so edits through a returned
 * list change this instance. Nothing here assigns the fields; room_id reads 0 and the rest null
 * until filled.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.PayChannel;
import com.app.model.protocol.bean.PayProduct;
import com.app.model.protocol.bean.PrizeB;

import java.util.List;

public class MatchRoomDetailsP extends BaseProtocol {
    private PrizeB first_recharge;
    private PayProduct product;
    private List<PayChannel> payment_channels;
    private String des;
    private List<String> rules;
    private String chat_card_text;
    private String title;
    private String order_no;
    private int room_id;

    public PrizeB getFirst_recharge() {
        return first_recharge;
    }

    public PayProduct getProduct() {
        return product;
    }

    public List<PayChannel> getPayment_channels() {
        return payment_channels;
    }

    public String getDes() {
        return des;
    }

    public List<String> getRules() {
        return rules;
    }

    public String getChat_card_text() {
        return chat_card_text;
    }

    public String getTitle() {
        return title;
    }

    public String getOrder_no() {
        return order_no;
    }

    public int getRoom_id() {
        return room_id;
    }
}
