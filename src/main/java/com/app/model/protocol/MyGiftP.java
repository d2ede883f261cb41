/*
 * Holds a list of gift order records, a hi_coins int and four paging ints, with one getter and
 * setter per field. total_entries, current_page, total_page and per_page are stored exactly as
 * given. Nothing here computes one from another or checks that current_page falls within
 * total_page.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GiftOrdersB;

import java.util.List;

public class MyGiftP extends BaseProtocol {


    private int hi_coins;
    private int total_entries;
    private int current_page;
    private int total_page;
    private int per_page;
    /**
     * Null until set; the getter returns this list itself, not a copy.
     */
    private List<GiftOrdersB> gift_orders;

    public int getHi_coins() {
        return hi_coins;
    }

    public void setHi_coins(int hi_coins) {
        this.hi_coins = hi_coins;
    }

    public int getTotal_entries() {
        return total_entries;
    }

    public void setTotal_entries(int total_entries) {
        this.total_entries = total_entries;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public int getPer_page() {
        return per_page;
    }

    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }

    public List<GiftOrdersB> getGift_orders() {
        return gift_orders;
    }

    public void setGift_orders(List<GiftOrdersB> gift_orders) {
        this.gift_orders = gift_orders;
    }


}
