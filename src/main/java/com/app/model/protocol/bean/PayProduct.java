package com.app.model.protocol.bean;

public class PayProduct {
    private String id;
    private int diamond;
    private int amount;

    public String getId() {
        return id;
    }

    public int getDiamond() {
        return diamond;
    }

    public int getAmount() {
        return amount;
    }
}
