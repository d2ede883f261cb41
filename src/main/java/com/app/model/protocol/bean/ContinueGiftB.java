/*
 * Mutable holder with a getter and a setter for each of four values: a list of uid strings, an int
 * gift_id, an int nums and a pay_type string. setUids stores the caller's list itself, so later
 * edits to it show here.
 */
package com.app.model.protocol.bean;

import java.util.List;

public class ContinueGiftB {
    private List<String> uids;
    private int gift_id;
    private int nums;
    private String pay_type;

    public List<String> getUids() {
        return uids;
    }

    public void setUids(List<String> uids) {
        this.uids = uids;
    }

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }
}
