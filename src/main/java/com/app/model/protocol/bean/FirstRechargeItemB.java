/*
 * Gathers the settings for a first-recharge offer: texts and a title image, an on/off status, a
 * time limit, a pay url with product id and amount, a tag, and the list of prizes. Each value is
 * set and read unchanged, and nothing here checks that status, limit_time and amount fit together.
 */
package com.app.model.protocol.bean;

import java.util.List;

/**
 * 首次充值总的数据配置
 */
public class FirstRechargeItemB {

    private String desc;
    private String title_url;
    private boolean status;
    /**
     * limit_time and amount are ints that read 0 until set; this class records no unit for either.
     */
    private int limit_time;
    private String pay_url;
    private String product_id;
    private int amount;
    private String tag_text;
    /**
     * Null until setPrize runs and stored by reference, so callers must check for null before
     * iterating.
     */
    private List<PrizeB> prize;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTitle_url() {
        return title_url;
    }

    public void setTitle_url(String title_url) {
        this.title_url = title_url;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getLimit_time() {
        return limit_time;
    }

    public void setLimit_time(int limit_time) {
        this.limit_time = limit_time;
    }

    public String getPay_url() {
        return pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getTag_text() {
        return tag_text;
    }

    public void setTag_text(String tag_text) {
        this.tag_text = tag_text;
    }

    public List<PrizeB> getPrize() {
        return prize;
    }

    public void setPrize(List<PrizeB> prize) {
        this.prize = prize;
    }

}
