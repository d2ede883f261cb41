/*
 * Holds a read-only payment channel: a string id and a payment type string.
 */
package com.app.model.protocol.bean;

public class PayChannel {
    private String payment_type;
    private String id;

    public String getPayment_type() {
        return payment_type;
    }

    public String getId() {
        return id;
    }
}
