/*
 * Extends BaseListProtocol with a list of UserSimpleB users and many single-user values such as
 * avatar URLs, nickname, balance, follow and friend counts, two menu configurations and three
 * red-dot flags. Most fields have only getters; nickname, description and the three red-dot flags
 * also have setters, so code outside can change them after the object is filled.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.MenuConfigB;
import com.app.model.protocol.bean.UserSimpleB;

import java.util.List;

public class UserP extends BaseListProtocol {
    private List<UserSimpleB> users;
    private String avatar_url;
    private String nickname;
    private String description;
    private boolean is_follow;
    private boolean showHomeRedDot;
    /**
     * A String here, while FamilyP keeps its uid as an int, so comparing the two needs conversion.
     */
    private String uid;
    /**
     * Same element type as book_menu_config, but held in a separate field with its own getter.
     */
    private List<MenuConfigB> menu_config;
    private String click_from;
    private String keyword;
    private boolean showContactRedDot;
    /**
     * Like follow_num, id_card_auth, play_with_status and sex, an int that reads 0 when never
     * assigned.
     */
    private int new_friend_num;
    private String avatar_small_url;
    private int play_with_status;
    private List<MenuConfigB> book_menu_config;
    private boolean showMessageRedDot;
    /**
     * balance, lock_balance and commission_rate are kept as text, so any arithmetic on them needs
     * parsing first.
     */
    private String balance;
    private String lock_balance;
    private int follow_num;
    private int id_card_auth;
    private boolean is_teacher;
    private String commission_rate;
    private int sex;

    public List<UserSimpleB> getUsers() {
        return users;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Under JavaBeans naming, isIs_follow maps to the property is_follow, matching the field;
     * isIs_teacher works the same way.
     */
    public boolean isIs_follow() {
        return is_follow;
    }

    public void setShowHomeRedDot(boolean showHomeRedDot) {
        this.showHomeRedDot = showHomeRedDot;
    }

    public String getUid() {
        return uid;
    }

    public List<MenuConfigB> getMenu_config() {
        return menu_config;
    }

    public String getClick_from() {
        return click_from;
    }

    public String getKeyword() {
        return keyword;
    }

    public boolean isShowContactRedDot() {
        return showContactRedDot;
    }

    public void setShowContactRedDot(boolean showContactRedDot) {
        this.showContactRedDot = showContactRedDot;
    }

    public int getNew_friend_num() {
        return new_friend_num;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public int getPlay_with_status() {
        return play_with_status;
    }

    public List<MenuConfigB> getBook_menu_config() {
        return book_menu_config;
    }

    public boolean isShowMessageRedDot() {
        return showMessageRedDot;
    }

    public void setShowMessageRedDot(boolean showMessageRedDot) {
        this.showMessageRedDot = showMessageRedDot;
    }

    public String getBalance() {
        return balance;
    }

    public String getLock_balance() {
        return lock_balance;
    }

    public int getFollow_num() {
        return follow_num;
    }

    public int getId_card_auth() {
        return id_card_auth;
    }

    public boolean isIs_teacher() {
        return is_teacher;
    }

    public String getCommission_rate() {
        return commission_rate;
    }

    public int getSex() {
        return sex;
    }
}
