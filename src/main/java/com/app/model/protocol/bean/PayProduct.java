/*
 * Holds a read-only product: a string id, a diamond value kept as a string, and an int amount.
 */
package com.app.model.protocol.bean;

public class PayProduct {
    private String id;
    private String diamond;
    private int amount;

    public String getId() {
        return id;
    }

    public String getDiamond() {
        return diamond;
    }

    public int getAmount() {
        return amount;
    }
}
