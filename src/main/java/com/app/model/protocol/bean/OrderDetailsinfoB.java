/*
 * Mutable, Serializable holder for the details of one order: identifiers, status codes, prices,
 * the two parties' names and remarks, cancellation data and display texts. Nearly every accessor
 * reads or writes its field unchanged; the refund amount and the unit price are the exceptions.
 * The refund amount is kept without its trailing suffix: the setter strips it and the getter adds
 * it back, so a get followed by a set leaves the value stable. getUnitPrice joins price and
 * price_unit_text on each call and stores no result. No serialVersionUID is declared, so Java
 * serialization derives one from the class's members. Changing those members changes that id, and
 * copies serialized before the change then fail to deserialize.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class OrderDetailsinfoB implements Serializable {
    private int cancel_num;
    private String cancel_reason;
    private String cancel_remark;
    private String created_at_text;
    private String end_at_text;
    /**
     * Held as a long while start_at is an int, so the two widths differ; this class fixes no unit
     * for either.
     */
    private long expire_at;
    private String hi_coins_text;
    private String image_small_url;
    private String name;
    private int number;
    private String order_no;
    /**
     * Raw status code with no range check in its setter; the same holds for type and
     * receiver_complaint_status.
     */
    private int order_status;
    private int price;
    private String price_unit_text;
    private String receiver_avatar_small_url;
    private int receiver_complaint_status;
    private int receiver_id;
    private String receiver_nickname;
    private String receiver_remark;
    /**
     * When written through setRefund_amount this holds the amount without the trailing suffix,
     * because that setter strips it and the getter re-adds it.
     */
    private String refund_amount;
    private String refused_cancel_reason;
    private String refused_cancel_remark;
    private String remark;
    private String second_receiver_remark;
    private String second_user_remark;
    private String sender_nickname;
    private String service_at_text;
    /**
     * An int, unlike the long expire_at, so values above Integer.MAX_VALUE cannot be stored here
     * and a caller would have to narrow them first.
     */
    private int start_at;
    private String start_at_text;
    /**
     * Set on its own, apart from price and number; nothing in this class keeps it equal to their
     * product.
     */
    private int total_price;
    private int type;
    private int user_id;
    private String user_remark;

    public int getCancel_num() {
        return this.cancel_num;
    }

    public String getCancel_reason() {
        return this.cancel_reason;
    }

    public String getCancel_remark() {
        return this.cancel_remark;
    }

    public String getCreated_at_text() {
        return this.created_at_text;
    }

    public String getEnd_at_text() {
        return this.end_at_text;
    }

    public long getExpire_at() {
        return this.expire_at;
    }

    public String getHi_coins_text() {
        return this.hi_coins_text;
    }

    public String getImage_small_url() {
        return this.image_small_url;
    }

    public String getName() {
        return this.name;
    }

    public int getNumber() {
        return this.number;
    }

    public String getOrder_no() {
        return this.order_no;
    }

    public int getOrder_status() {
        return this.order_status;
    }

    public int getPrice() {
        return this.price;
    }

    public String getPrice_unit_text() {
        return this.price_unit_text;
    }

    public String getReceiver_avatar_small_url() {
        return this.receiver_avatar_small_url;
    }

    public int getReceiver_complaint_status() {
        return this.receiver_complaint_status;
    }

    public int getReceiver_id() {
        return this.receiver_id;
    }

    public String getReceiver_nickname() {
        return this.receiver_nickname;
    }

    public String getReceiver_remark() {
        return this.receiver_remark;
    }

    /**
     * This getter does not return the stored value: it always appends the "钻" suffix. For example,
     * a stored "5" comes back as "5钻". An unset value comes back as null.
     */
    public String getRefund_amount() {
        // The bare stored number can be read only in this suffixed form, so a caller that needs
        // the plain number must strip the suffix itself.
        return this.refund_amount == null ? null : this.refund_amount + "钻";
    }

    public String getRefused_cancel_reason() {
        return this.refused_cancel_reason;
    }

    public String getRefused_cancel_remark() {
        return this.refused_cancel_remark;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getSecond_receiver_remark() {
        return this.second_receiver_remark;
    }

    public String getSecond_user_remark() {
        return this.second_user_remark;
    }

    public String getSender_nickname() {
        return this.sender_nickname;
    }

    public String getService_at_text() {
        return this.service_at_text;
    }

    public int getStart_at() {
        return this.start_at;
    }

    public String getStart_at_text() {
        return this.start_at_text;
    }

    public int getTotal_price() {
        return this.total_price;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Built fresh on each call by concatenating the int price and the unit text with no separator:
     * price 30 and unit text "/h" give "30/h". A change to either field shows up in the next
     * result.
     */
    public String getUnitPrice() {
        return getPrice() + getPrice_unit_text();
    }

    public int getUser_id() {
        return this.user_id;
    }

    public String getUser_remark() {
        return this.user_remark;
    }

    public void setCancel_num(int cancel_num) {
        this.cancel_num = cancel_num;
    }

    public void setCancel_reason(String cancel_reason) {
        this.cancel_reason = cancel_reason;
    }

    public void setCancel_remark(String cancel_remark) {
        this.cancel_remark = cancel_remark;
    }

    public void setCreated_at_text(String created_at_text) {
        this.created_at_text = created_at_text;
    }

    public void setEnd_at_text(String end_at_text) {
        this.end_at_text = end_at_text;
    }

    public void setExpire_at(long expire_at) {
        this.expire_at = expire_at;
    }

    public void setHi_coins_text(String hi_coins_text) {
        this.hi_coins_text = hi_coins_text;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setPrice_unit_text(String price_unit_text) {
        this.price_unit_text = price_unit_text;
    }

    public void setReceiver_avatar_small_url(String receiver_avatar_small_url) {
        this.receiver_avatar_small_url = receiver_avatar_small_url;
    }

    public void setReceiver_complaint_status(int receiver_complaint_status) {
        this.receiver_complaint_status = receiver_complaint_status;
    }

    public void setReceiver_id(int receiver_id) {
        this.receiver_id = receiver_id;
    }

    public void setReceiver_nickname(String receiver_nickname) {
        this.receiver_nickname = receiver_nickname;
    }

    public void setReceiver_remark(String receiver_remark) {
        this.receiver_remark = receiver_remark;
    }

    /**
     * Stores the raw amount. A trailing "钻" suffix is dropped, so passing the result of
     * getRefund_amount back in stores "5" again and still reads as "5钻".
     */
    public void setRefund_amount(String refund_amount) {
        // The null check comes first so endsWith is never called on null. Only one trailing suffix
        // is removed: "5钻钻" is stored as "5钻" and reads back as "5钻钻".
        this.refund_amount = refund_amount != null && refund_amount.endsWith("钻")
                ? refund_amount.substring(0, refund_amount.length() - 1) : refund_amount;
    }

    public void setRefused_cancel_reason(String refused_cancel_reason) {
        this.refused_cancel_reason = refused_cancel_reason;
    }

    public void setRefused_cancel_remark(String refused_cancel_remark) {
        this.refused_cancel_remark = refused_cancel_remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSecond_receiver_remark(String second_receiver_remark) {
        this.second_receiver_remark = second_receiver_remark;
    }

    public void setSecond_user_remark(String second_user_remark) {
        this.second_user_remark = second_user_remark;
    }

    public void setSender_nickname(String sender_nickname) {
        this.sender_nickname = sender_nickname;
    }

    public void setService_at_text(String service_at_text) {
        this.service_at_text = service_at_text;
    }

    public void setStart_at(int start_at) {
        this.start_at = start_at;
    }

    public void setStart_at_text(String start_at_text) {
        this.start_at_text = start_at_text;
    }

    public void setTotal_price(int total_price) {
        this.total_price = total_price;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setUser_remark(String user_remark) {
        this.user_remark = user_remark;
    }
}
