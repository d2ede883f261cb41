/*
 * Carries a broad status snapshot: unread and pending counters, tab and update flags, image and
 * link strings, menu lists, and nested greeting, feed and system-user beans. Most fields are
 * private with getter and setter pairs, but types, product_menus, poster and menu_config are
 * public, so code may read or replace them without the accessors. Two derived checks, hasNewMsg
 * and hasConversationMsg, read only the counters and change no state. Their results are only as
 * current as the last setter calls.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GreetInfoB;
import com.app.model.protocol.bean.LastFeedInfoB;
import com.app.model.protocol.bean.PosterB;
import com.app.model.protocol.bean.RoomsTypeB;
import com.app.model.protocol.bean.SystemUserB;

import java.util.List;

public class CommomsResultP extends BaseProtocol {

    /**
     * Counted by hasNewMsg but not by hasConversationMsg.
     */
    private int new_friend_num;

    private boolean need_update_tag;
    /**
     * Starts false, and only setClearMsg changes it; no other method here reads it.
     */
    private boolean clearMsg = false;
    private int default_tab_index; //默认的tab index
    private int unread_num; // 未读数量
    private int feed_message_num;
    /**
     * Not part of either new-message check below, so a nonzero value on its own leaves both checks
     * false.
     */
    private int play_with_send_order_unread_num; //未读 接单
    private int apply_add_group_chat_user_num; //申请入群人数
    /**
     * Also left out of both new-message checks.
     */
    private int new_followed_num; // 新增关注数量
    private int id;

    private String agreement_title;//协议 标题
    private String official_website;//官网网址
    private String seat_background_image_small_url;

    /**
     * Public and without accessors, so callers read and assign it directly.
     */
    public List<RoomsTypeB> types;
    /**
     * Public, yet also exposed through getProduct_menus and setProduct_menus, which touch this
     * same field.
     */
    public List<RoomsTypeB> product_menus;

    /**
     * Public with no accessors in this class.
     */
    public PosterB poster;

    /**
     * Defaults to false, so an object never given this value reads as having no new item.
     */
    private boolean has_new_car = false;//判断有没有新座驾
    private boolean has_new_ornament = false;//判断有没有新装饰
    private String qr_code_image_url;//二维码图片url
    private String avatar_background_image_url;//头像背景图

    private String title_background_image_url;
    /**
     * No accessor in this class reads or writes this field.
     */
    private String bg_code;
    private String theme_image_url;

    private GreetInfoB greet_info;
    private LastFeedInfoB last_feed_info;

    private SystemUserB system_user;

    public SystemUserB getSystem_user() {
        return system_user;
    }

    public void setSystem_user(SystemUserB system_user) {
        this.system_user = system_user;
    }

    public List<RoomsTypeB> getProduct_menus() {
        return product_menus;
    }

    public void setClearMsg(boolean clearMsg) {
        this.clearMsg = clearMsg;
    }

    public boolean isClearMsg() {
        return clearMsg;
    }

    public boolean isHas_new_car() {
        return has_new_car;
    }

    public void setHas_new_car(boolean has_new_car) {
        this.has_new_car = has_new_car;
    }

    public boolean isHas_new_ornament() {
        return has_new_ornament;
    }

    public void setHas_new_ornament(boolean has_new_ornament) {
        this.has_new_ornament = has_new_ornament;
    }

    /***
     * 是否有新消息
     */
    public boolean hasNewMsg() {
        // True when any of four counters is positive: unread, group join requests, new friends or
        // feed messages. For example, unread 0, feed 0 and new friends 2 give true here while
        // hasConversationMsg stays false. Negative counts act like zero.
        return unread_num > 0 || apply_add_group_chat_user_num > 0 || new_friend_num > 0 || feed_message_num > 0;
    }

    public boolean hasConversationMsg() {
        // A narrower check over the unread and feed counts only; any true result here also makes
        // hasNewMsg true, since both counts are part of that check too.
        return unread_num > 0 || feed_message_num > 0;
    }

    public boolean isNeed_update_tag() {
        return need_update_tag;
    }

    public void setNeed_update_tag(boolean need_update_tag) {
        this.need_update_tag = need_update_tag;
    }

    public void setDefault_tab_index(int default_tab_index) {
        this.default_tab_index = default_tab_index;
    }

    public int getDefault_tab_index() {
        return default_tab_index;
    }

    public int getUnread_num() {
        return unread_num;
    }

    public void setUnread_num(int unread_num) {
        this.unread_num = unread_num;
    }

    public int getFeed_message_num() {
        return feed_message_num;
    }

    public void setFeed_message_num(int feed_message_num) {
        this.feed_message_num = feed_message_num;
    }

    public int getNew_followed_num() {
        return new_followed_num;
    }

    public void setNew_followed_num(int new_followed_num) {
        this.new_followed_num = new_followed_num;
    }

    public int getNew_friend_num() {
        return new_friend_num;
    }

    public void setNew_friend_num(int new_friend_num) {
        this.new_friend_num = new_friend_num;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAgreement_title() {
        return agreement_title;
    }

    public void setAgreement_title(String agreement_title) {
        this.agreement_title = agreement_title;
    }


    public String getOfficial_website() {
        return official_website;
    }

    public void setOfficial_website(String official_website) {
        this.official_website = official_website;
    }

    public int getApply_add_group_chat_user_num() {
        return apply_add_group_chat_user_num;
    }

    public void setApply_add_group_chat_user_num(int apply_add_group_chat_user_num) {
        this.apply_add_group_chat_user_num = apply_add_group_chat_user_num;
    }

    public String getSeat_background_image_small_url() {
        return seat_background_image_small_url;
    }

    public void setSeat_background_image_small_url(String seat_background_image_small_url) {
        this.seat_background_image_small_url = seat_background_image_small_url;
    }

    public String getQr_code_image_url() {
        return qr_code_image_url;
    }

    public void setQr_code_image_url(String qr_code_image_url) {
        this.qr_code_image_url = qr_code_image_url;
    }

    public String getAvatar_background_image_url() {
        return avatar_background_image_url;
    }

    public void setAvatar_background_image_url(String avatar_background_image_url) {
        this.avatar_background_image_url = avatar_background_image_url;
    }

    public int getPlay_with_send_order_unread_num() {
        return play_with_send_order_unread_num;
    }

    public void setPlay_with_send_order_unread_num(int play_with_send_order_unread_num) {
        this.play_with_send_order_unread_num = play_with_send_order_unread_num;
    }

    public void setProduct_menus(List<RoomsTypeB> product_menus) {
        this.product_menus = product_menus;
    }

    /**
     * Reads a field declared further down, which Java allows inside methods.
     */
    public String getAgreement_content() {
        return agreement_content;
    }

    public void setAgreement_content(String agreement_content) {
        this.agreement_content = agreement_content;
    }

    private String agreement_content;//协议 内容

    public String getTitle_background_image_url() {
        return title_background_image_url;
    }

    public void setTitle_background_image_url(String title_background_image_url) {
        this.title_background_image_url = title_background_image_url;
    }

    public String getTheme_image_url() {
        return theme_image_url;
    }

    public void setTheme_image_url(String theme_image_url) {
        this.theme_image_url = theme_image_url;
    }

    /**
     * Public list, also reachable through getMenu_config and setMenu_config; null until assigned.
     */
    public List<MenuConfig> menu_config;

    public List<MenuConfig> getMenu_config() {
        return menu_config;
    }

    public void setMenu_config(List<MenuConfig> menu_config) {
        this.menu_config = menu_config;
    }

    public GreetInfoB getGreet_info() {
        return greet_info;
    }

    public void setGreet_info(GreetInfoB greet_info) {
        this.greet_info = greet_info;
    }

    public LastFeedInfoB getLast_feed_info() {
        return last_feed_info;
    }

    public void setLast_feed_info(LastFeedInfoB last_feed_info) {
        this.last_feed_info = last_feed_info;
    }


    /**
     * Static nested holder for one menu entry with an icon, a title, a link and a flag; it keeps
     * no reference to the outer object.
     */
    public static class MenuConfig {
        private String icon;
        private String title;
        private String url;
        /**
         * isShow returns false unless setShow(true) has been called.
         */
        private boolean show;

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }

}
