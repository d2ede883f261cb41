/*
 * Holds the outcome of sending a message: the content and its type string, a small image link, an
 * amount, a balance time, and the user info bean returned with them. All fields are private and
 * reached only through plain getters and setters with no validation.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.ChatUserInfo;

public class CommonSendMsgResultP extends BaseProtocol {
    private String content;
    private String content_type;
    private String image_small_url;

    private int amount;
    private int balance_time;

    /**
     * Nested bean that stays null unless setUser_info is called.
     */
    private ChatUserInfo user_info;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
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

    public int getBalance_time() {
        return balance_time;
    }

    public void setBalance_time(int balance_time) {
        this.balance_time = balance_time;
    }

    public ChatUserInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(ChatUserInfo user_info) {
        this.user_info = user_info;
    }
}
