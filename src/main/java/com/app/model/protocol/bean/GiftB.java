/*
 * Describes one gift: ids, price and amount fields, images and animation file data, expiry and
 * ownership flags, and selection state for screens. Besides plain accessors, it decides from
 * pay_type whether the gift is paid in gold and orders gifts by amount, so sorting a GiftB list
 * puts smaller amounts first. It also implements Serializable, so instances can be written through
 * Java serialization.
 */
package com.app.model.protocol.bean;

import androidx.annotation.NonNull;

import com.app.model.form.Form;
import com.app.utils.AppUtils;

import java.io.Serializable;

/**
 * 礼物列表
 */
public class GiftB extends Form  implements Serializable , Comparable<GiftB>{

    /**
     * Shared string values for gif and svga; they are not final, so an assignment anywhere changes
     * them for every reader.
     */
    public static String RENDER_TYPE_GIF="gif";
    public static String RENDER_TYPE_SVGA="svga";
    private String gift_type;//礼物类型
    /**
     * select has accessors, while isCheck and amount_text below are public fields with none; the
     * two selection flags are independent, and setting one leaves the other as it is.
     */
    private boolean select;
    /**
     * 约会礼物选择对象
     */
    public boolean isCheck;
    public String amount_text;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * gift_price is separate from amount; compareTo orders by amount, so changing gift_price has
     * no effect on sort order.
     */
    public int getGift_price() {
        return gift_price;
    }

    public void setGift_price(int gift_price) {
        this.gift_price = gift_price;
    }
    private int id;
    private int gift_id;
    private String pay_type;
    private int amount;
    private int gift_price;
    private int number;
    private String image_url;
    private String image_small_url;
    private int expire_day;
    private int gold;
    private int diamond;
    private String name;
    private String image_big_url;
    private String svga_image_url;
    private int num;
    private String render_type;
    private String svga_image_name;
    //是否永久
    private boolean is_permanent;
    /**
     * is_expired and is_permanent are independent flags; nothing here clears one when the other is
     * set, or derives either from expire_day.
     */
    private boolean is_expired;
    private boolean buy_status;
    //设置给了多少人了
    private int give_count;

    public boolean isIs_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    private boolean is_new;

    public String getRender_type() {
        return render_type;
    }

    public String getSvga_image_name() {
        return svga_image_name;
    }

    public void setSvga_image_name(String svga_image_name) {
        this.svga_image_name = svga_image_name;
    }

    public void setRender_type(String render_type) {
        this.render_type = render_type;
    }

    public String getSvga_image_url() {
        return svga_image_url;
    }

    public void setSvga_image_url(String svga_image_url) {
        this.svga_image_url = svga_image_url;
    }

    public int getNum() {
        return num;
    }
    public void setNum(int num) {
        this.num = num;
    }

    public String getImage_big_url() {
        return image_big_url;
    }

    public void setImage_big_url(String image_big_url) {
        this.image_big_url = image_big_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    /**
     * Counts a pay_type that AppUtils.isEmptyString judges empty as gold too, so this returns
     * false only for a non-empty value that AppUtils.isEqual does not match to "gold"; for
     * example, "gold" gives true and any other set text gives false.
     */
    public boolean isGold(){
        return AppUtils.isEmptyString(pay_type) || AppUtils.isEqual(pay_type,"gold");
    }
    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }


    public int getExpire_day() {
        return expire_day;
    }

    public void setExpire_day(int expire_day) {
        this.expire_day = expire_day;
    }

    @Override
    public int compareTo(@NonNull GiftB giftB) {
        // A null argument returns -1, which places this gift ahead of the null one.
        if(giftB == null){
            return -1;
        }else{
           // Ascending by amount: an amount of 5 against 3 gives 2, so this gift sorts after the
           // other; equal amounts give 0, and the sort decides the order of such ties.
           return this.getAmount() - giftB.getAmount();
        }
    }

    public boolean isIs_permanent() {
        return is_permanent;
    }

    public void setIs_permanent(boolean is_permanent) {
        this.is_permanent = is_permanent;
    }

    public boolean isIs_expired() {
        return is_expired;
    }

    public void setIs_expired(boolean is_expired) {
        this.is_expired = is_expired;
    }

    public boolean isBuy_status() {
        return buy_status;
    }

    public void setBuy_status(boolean buy_status) {
        this.buy_status = buy_status;
    }

    public int getGive_count() {
        return give_count;
    }

    public void setGive_count(int give_count) {
        this.give_count = give_count;
    }

    public String getGift_type() {
        return gift_type;
    }

    public void setGift_type(String gift_type) {
        this.gift_type = gift_type;
    }
}
