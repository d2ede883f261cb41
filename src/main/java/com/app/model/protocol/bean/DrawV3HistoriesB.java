/*
 * Describes one row of a draw history: the gift involved and its count, what was paid and by which
 * pay type, per-row and total figures, and the user by both masked and plain name. It only stores
 * and returns values, and no method adds anything up. The total_* fields are therefore whatever
 * was set and do not follow from gift_num or pay_amount. All numbers are ints that read 0 when
 * unset, and the strings start null.
 */
package com.app.model.protocol.bean;

import com.app.model.form.Form;

public class DrawV3HistoriesB extends Form {

    private String created_at_text;
    private String gift_image_small_url;
    private String gift_name;
    /**
     * gift_num, number and total_gift_num are three separate counts; none is computed from another
     * here.
     */
    private int gift_num;
    private String id;
    private int number;
    /**
     * pay_amount is this row's payment and total_pay_amount is kept apart; for example, setting
     * pay_amount to 10 leaves total_pay_amount at whatever it was.
     */
    private int pay_amount;
    private String pay_type;
    private int total_diamond;
    private int total_gift_num;
    private int total_gold;
    private int total_pay_amount;
    private String type;
    private String type_text;
    /**
     * Masked and plain identifiers sit side by side; the caller decides which one to show, since
     * each getter returns its value unchanged.
     */
    private String user_masked_nickname;
    private String user_masked_uid;
    private String user_nickname;
    /**
     * Camel-case, unlike the other fields, with the accessor isFreeGift; it is false until
     * setFreeGift is called.
     */
    private boolean freeGift;

    public boolean isFreeGift() {
        return freeGift;
    }

    public void setFreeGift(boolean freeGift) {
        this.freeGift = freeGift;
    }

    public String getCreated_at_text() {
        return created_at_text;
    }

    public void setCreated_at_text(String created_at_text) {
        this.created_at_text = created_at_text;
    }

    public String getGift_image_small_url() {
        return gift_image_small_url;
    }

    public void setGift_image_small_url(String gift_image_small_url) {
        this.gift_image_small_url = gift_image_small_url;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public int getGift_num() {
        return gift_num;
    }

    public void setGift_num(int gift_num) {
        this.gift_num = gift_num;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(int pay_amount) {
        this.pay_amount = pay_amount;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public int getTotal_diamond() {
        return total_diamond;
    }

    public void setTotal_diamond(int total_diamond) {
        this.total_diamond = total_diamond;
    }

    public int getTotal_gift_num() {
        return total_gift_num;
    }

    public void setTotal_gift_num(int total_gift_num) {
        this.total_gift_num = total_gift_num;
    }

    public int getTotal_gold() {
        return total_gold;
    }

    public void setTotal_gold(int total_gold) {
        this.total_gold = total_gold;
    }

    public int getTotal_pay_amount() {
        return total_pay_amount;
    }

    public void setTotal_pay_amount(int total_pay_amount) {
        this.total_pay_amount = total_pay_amount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType_text() {
        return type_text;
    }

    public void setType_text(String type_text) {
        this.type_text = type_text;
    }

    public String getUser_masked_nickname() {
        return user_masked_nickname;
    }

    public void setUser_masked_nickname(String user_masked_nickname) {
        this.user_masked_nickname = user_masked_nickname;
    }

    public String getUser_masked_uid() {
        return user_masked_uid;
    }

    public void setUser_masked_uid(String user_masked_uid) {
        this.user_masked_uid = user_masked_uid;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }
}
