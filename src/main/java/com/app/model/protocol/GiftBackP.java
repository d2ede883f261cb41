/*
 * Carries the returned gift data: action and source strings, notify type, the pay product, model
 * and pay type, the gift notification, a flag for whether to send signalling, combo count,
 * timestamp, ranking users, two love-value lists, an effect image, total amount, payment channels,
 * balances and a pay URL. Every field is stored and returned as given. The pay_url accessors
 * override BaseProtocol's so that they use this class's own field.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LoveValueB;
import com.app.model.protocol.bean.PayChannel;
import com.app.model.protocol.bean.PayProduct;
import com.app.model.protocol.bean.RankUserB;

import java.util.List;

/**
 * 返回的礼物信息
 */
public class GiftBackP extends BaseProtocol{
    private String action;
    private String send_src;
    private String notify_type;
    private PayProduct product;
    private String model;
    private String pay_type;
    private GiftNotifyB data;
    /**
     * The explicit 0 equals Java's default, so a payload without this key falls into the send
     * case.
     */
    private int not_signalling_notify=0; // 0表示发送信令, 1表示不发 信令
    private int continue_num;
    /**
     * An int timestamp whose unit is whatever the producer sends; nothing here converts it.
     */
    private int timestamp;
    private List<RankUserB> rank_users;
    /**
     * Both love-value lists hold LoveValueB items but are separate fields; setting one leaves the
     * other unchanged.
     */
    private List<LoveValueB> love_value_data;
    private List<LoveValueB> heart_seat_value_data;

    public String getGift_effect_image_url() {
        return gift_effect_image_url;
    }

    public void setGift_effect_image_url(String gift_effect_image_url) {
        this.gift_effect_image_url = gift_effect_image_url;
    }
    public int getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(int total_amount) {
        this.total_amount = total_amount;
    }

    private String gift_effect_image_url;
    private int total_amount;
    /**
     * Uses the bean package's PayChannel, a different type from the one nested in
     * FIrstRechargeDerails.
     */
    private List<PayChannel> payment_channels;
    private int diamond;
    private int gold;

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

    public List<PayChannel> getPayment_channels() {
        return payment_channels;
    }

    public void setPayment_channels(List<PayChannel> payment_channels) {
        this.payment_channels = payment_channels;
    }
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }


    public String getNotify_type() {
        return notify_type;
    }
    public String getSend_src() {
        return send_src;
    }

    public void setSend_src(String send_src) {
        this.send_src = send_src;
    }
    public void setNotify_type(String notify_type) {
        this.notify_type = notify_type;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public GiftNotifyB getData() {
        return data;
    }

    public void setData(GiftNotifyB data) {
        this.data = data;
    }
    public PayProduct getProduct() {
        return product;
    }

    public void setProduct(PayProduct product) {
        this.product = product;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }
    public int getNot_signalling_notify() {
        return not_signalling_notify;
    }

    public void setNot_signalling_notify(int not_signalling_notify) {
        this.not_signalling_notify = not_signalling_notify;
    }
    public int getContinue_num() {
        return continue_num;
    }

    public void setContinue_num(int continue_num) {
        this.continue_num = continue_num;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public List<RankUserB> getRank_users() {
        return rank_users;
    }

    public void setRank_users(List<RankUserB> rank_users) {
        this.rank_users = rank_users;
    }
    public List<LoveValueB> getLove_value_data() {
        return love_value_data;
    }

    public void setLove_value_data(List<LoveValueB> love_value_data) {
        this.love_value_data = love_value_data;
    }
    public List<LoveValueB> getHeart_seat_value_data() {
        return heart_seat_value_data;
    }

    public void setHeart_seat_value_data(List<LoveValueB> heart_seat_value_data) {
        this.heart_seat_value_data = heart_seat_value_data;
    }

    /**
     * Together with the setter, this routes pay_url through this class's own private field, so a
     * call made through a BaseProtocol reference reads and writes the value stored here rather
     * than any state kept in the base class.
     */
    @Override
    public String getPay_url() {
        return pay_url;
    }

    @Override
    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    /**
     * Private to this class; other code reaches it only through the overridden accessors above.
     */
    private String pay_url;
}
