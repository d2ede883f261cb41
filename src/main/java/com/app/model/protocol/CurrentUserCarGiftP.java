/*
 * Holds one gift or vehicle item for the current user: its status, name and type labels, several
 * image and animation links, a render type, price, count, expiry days, a permanent flag and a
 * payment type. Every field is private with a getter, and every field except pay_url also has a
 * setter here. getPay_url overrides a method declared in the superclass, so code holding a
 * BaseProtocol reference gets this class's pay_url value.
 */
package com.app.model.protocol;

public class CurrentUserCarGiftP extends BaseProtocol {

    private int status;
    private String image_url;
    private String pay_type_text;
    private String gift_type_text;
    private String dynamic_image_url;
    private String name;
    private String svga_image_name;
    private String render_type;
    /**
     * Has no setter in this class and is exposed only through the overriding getPay_url.
     */
    private String pay_url;
    /**
     * Kept separate from expire_day; nothing here keeps the two consistent.
     */
    private boolean is_permanent;
    private int gift_id;
    private String image_big_url;
    private String image_small_url;
    private int amount;
    private int num;
    /**
     * Both a name and a URL are kept for the animation, and neither is derived from the other
     * here.
     */
    private String svga_image_url;
    /**
     * An int count of days, with no range enforced.
     */
    private int expire_day;
    private String pay_type;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getPay_type_text() {
        return pay_type_text;
    }

    public void setPay_type_text(String pay_type_text) {
        this.pay_type_text = pay_type_text;
    }

    public String getGift_type_text() {
        return gift_type_text;
    }

    public void setGift_type_text(String gift_type_text) {
        this.gift_type_text = gift_type_text;
    }

    public String getDynamic_image_url() {
        return dynamic_image_url;
    }

    public void setDynamic_image_url(String dynamic_image_url) {
        this.dynamic_image_url = dynamic_image_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSvga_image_name() {
        return svga_image_name;
    }

    public void setSvga_image_name(String svga_image_name) {
        this.svga_image_name = svga_image_name;
    }

    public String getRender_type() {
        return render_type;
    }

    public void setRender_type(String render_type) {
        this.render_type = render_type;
    }

    public boolean isIs_permanent() {
        return this.is_permanent;
    }

    public void setIs_permanent(boolean is_permanent) {
        this.is_permanent = is_permanent;
    }

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public String getImage_big_url() {
        return image_big_url;
    }

    public void setImage_big_url(String image_big_url) {
        this.image_big_url = image_big_url;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getSvga_image_url() {
        return svga_image_url;
    }

    public void setSvga_image_url(String svga_image_url) {
        this.svga_image_url = svga_image_url;
    }

    public int getExpire_day() {
        return expire_day;
    }

    public void setExpire_day(int expire_day) {
        this.expire_day = expire_day;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    /**
     * Overrides the superclass method, so callers holding a BaseProtocol see this class's own
     * pay_url field, which this class gives no setter for.
     */
    @Override
    public String getPay_url() {
        return pay_url;
    }
}
