/*
 * Holds one gift item as a plain mutable record of id, price, expiry, count, status, payment and
 * display URLs. Its getters and setters only return or assign fields, with no checks, so callers
 * must keep related fields consistent.
 */
package com.app.model.protocol.bean;

/**
 * 礼物信息
 */
public class UserCarGift {

    /**
     * Named gift_id here, unlike the id field of SimpleGiftAgoraInfoB; the accessors are
     * getGift_id and setGift_id.
     */
    private int gift_id;// 礼物id
    private String name;// 名称
    private int amount;// 金额
    /**
     * An int with no unit logic here; nothing ties it to is_permanent, so a permanent item can
     * still carry a nonzero value.
     */
    private int expire_day;// 过期时间
    private int num;// 数量
    /**
     * Read through isIs_permanent because the boolean getter adds the is prefix to a field name
     * that already starts with is.
     */
    private boolean is_permanent;// 是否是永久礼物
    private String gift_type_text;// 礼物类型
    /**
     * Starts at 0; the class gives no meaning to particular status values.
     */
    private int status;// 状态
    /**
     * The three static image sizes are stored apart from dynamic_image_url and the svga fields;
     * the class picks none of them, so the reader chooses which to show.
     */
    private String image_small_url;
    private String image_big_url;
    private String image_url;// 礼物图
    /**
     * pay_type and pay_type_text are kept separately; setting one does not update the other.
     */
    private String pay_type; // 支付方式
    private String pay_type_text;
    private String render_type;//礼物全屏类型
    private String svga_image_url; // svga_image的url
    private String svga_image_name; // svga_image的名称
    private String dynamic_image_url;

    public int getAmount() {
        return amount;
    }

    public String getDynamic_image_url() {
        return dynamic_image_url;
    }

    public int getExpire_day() {
        return expire_day;
    }

    public int getGift_id() {
        return gift_id;
    }

    public String getGift_type_text() {
        return gift_type_text;
    }

    public String getImage_big_url() {
        return image_big_url;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getPay_type_text() {
        return pay_type_text;
    }

    public String getRender_type() {
        return render_type;
    }

    public int getStatus() {
        return status;
    }

    public String getSvga_image_name() {
        return svga_image_name;
    }

    public String getSvga_image_url() {
        return svga_image_url;
    }

    public boolean isIs_permanent() {
        return is_permanent;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setDynamic_image_url(String dynamic_image_url) {
        this.dynamic_image_url = dynamic_image_url;
    }

    public void setExpire_day(int expire_day) {
        this.expire_day = expire_day;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public void setGift_type_text(String gift_type_text) {
        this.gift_type_text = gift_type_text;
    }

    public void setImage_big_url(String image_big_url) {
        this.image_big_url = image_big_url;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setIs_permanent(boolean is_permanent) {
        this.is_permanent = is_permanent;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setPay_type_text(String pay_type_text) {
        this.pay_type_text = pay_type_text;
    }

    public void setRender_type(String render_type) {
        this.render_type = render_type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSvga_image_name(String svga_image_name) {
        this.svga_image_name = svga_image_name;
    }

    public void setSvga_image_url(String svga_image_url) {
        this.svga_image_url = svga_image_url;
    }
}
