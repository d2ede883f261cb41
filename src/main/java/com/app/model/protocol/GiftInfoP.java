/*
 * Groups four gift lists (gifts, user_gifts, backpacks and car gifts) with a source type, a total
 * gift count, four paging numbers, diamond and gold balances and a pay URL. It extends
 * BaseProtocol rather than BaseListProtocol, so its paging lives in its own fields.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.UserCarGift;

import java.util.List;

/**
 * 房间内礼物列表
 */
public class GiftInfoP extends BaseProtocol{
    private List<GiftB> user_gifts;
    private List<GiftB> backpacks;
    private String gift_source_type;
    /**
     * A count kept apart from the lists, so it need not equal the size of any of them.
     */
    private int total_gift_num;
    /**
     * The four paging values are independent fields filled from the payload; nothing here derives
     * total_page from total_entries and per_page, so callers should not assume they agree.
     */
    private int current_page;
    private int total_entries;
    private int per_page;
    private int total_page;

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    private int diamond;
    private int gold;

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

    public List<GiftB> getBackpacks() {
        return backpacks;
    }

    public void setBackpacks(List<GiftB> backpacks) {
        this.backpacks = backpacks;
    }

    /**
     * The car-gift getter and setter sit apart from each other, but both work on user_car_gifts.
     */
    public List<UserCarGift> getUser_car_gifts() {
        return user_car_gifts;
    }

    private List<GiftB> gifts;
    private List<UserCarGift> user_car_gifts;

    public List<GiftB> getGifts() {
        return gifts;
    }

    public void setGifts(List<GiftB> gifts) {
        this.gifts = gifts;
    }

    public List<GiftB> getUser_gifts() {
        return user_gifts;
    }

    public void setUser_gifts(List<GiftB> user_gifts) {
        this.user_gifts = user_gifts;
    }

    public String getGift_source_type() {
        return gift_source_type;
    }

    public void setGift_source_type(String gift_source_type) {
        this.gift_source_type = gift_source_type;
    }

    public int getTotal_gift_num() {
        return total_gift_num;
    }

    public void setTotal_gift_num(int total_gift_num) {
        this.total_gift_num = total_gift_num;
    }

    public void setUser_car_gifts(List<UserCarGift> user_car_gifts) {
        this.user_car_gifts = user_car_gifts;
    }

    /**
     * As in GiftBackP, these overrides send pay_url reads and writes to the private field declared
     * below.
     */
    @Override
    public String getPay_url() {
        return pay_url;
    }

    @Override
    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    private String pay_url;
}
