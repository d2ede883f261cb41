/*
 * Extends GeneralResultP with a chat result's content string, an is_first_greet int, a list of
 * PayChannel entries and a PayProduct; each field has only a getter and a setter.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.PayChannel;
import com.app.model.protocol.bean.PayProduct;

import java.util.List;

public class ChatResultP extends GeneralResultP {
    private String content;
    /**
     * is_first_greet is an int rather than a boolean and defaults to 0; its values are not defined
     * in this class.
     */
    private int is_first_greet;
    private List<PayChannel> payment_channels;
    private PayProduct product;

    public String getContent() {
        return content;
    }

    public int getIs_first_greet() {
        return is_first_greet;
    }

    public List<PayChannel> getPayment_channels() {
        return payment_channels;
    }

    public PayProduct getProduct() {
        return product;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIs_first_greet(int is_first_greet) {
        this.is_first_greet = is_first_greet;
    }

    public void setPayment_channels(List<PayChannel> payment_channels) {
        this.payment_channels = payment_channels;
    }

    public void setProduct(PayProduct product) {
        this.product = product;
    }
}
