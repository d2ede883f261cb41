/*
 * Holds group chat data for one response: the current user, a system notice, one group chat and a
 * list of them, a CP message object, users, banners, and two lists of play-with order details. It
 * extends BaseListProtocol, so list-level state comes from the base.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.CpMessageB;
import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.OrderDetailsinfoB;
import com.app.model.protocol.bean.UserSimpleB;

import java.util.List;

public class GroupChatP extends BaseListProtocol {
    private UserSimpleB user;
    public String getSystem_notice() {
        return system_notice;
    }

    public void setSystem_notice(String system_notice) {
        this.system_notice = system_notice;
    }

    private String system_notice;
    /**
     * group_chat and group_chats are separate fields; setting one does not change the other.
     */
    private GroupChatB group_chat;
    private List<GroupChatB> group_chats;
    /**
     * Despite the plural name, cp_messages holds a single CpMessageB, not a list.
     */
    private CpMessageB cp_messages;

    public List<UserSimpleB> getUsers() {
        return users;
    }

    public void setUsers(List<UserSimpleB> users) {
        this.users = users;
    }

    private List<UserSimpleB> users;

    public List<BannerB> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerB> banners) {
        this.banners = banners;
    }

    private List<BannerB> banners;

    public List<OrderDetailsinfoB> getPlay_with_orders() {
        return play_with_orders;
    }

    public void setPlay_with_orders(List<OrderDetailsinfoB> play_with_orders) {
        this.play_with_orders = play_with_orders;
    }

    public List<OrderDetailsinfoB> getPlay_with_users() {
        return play_with_users;
    }

    public void setPlay_with_users(List<OrderDetailsinfoB> play_with_users) {
        this.play_with_users = play_with_users;
    }

    /**
     * Both play-with lists use OrderDetailsinfoB, so play_with_users holds order-detail items, not
     * user objects.
     */
    private List<OrderDetailsinfoB> play_with_orders;
    private List<OrderDetailsinfoB> play_with_users;
    public GroupChatB getGroup_chat() {
        return group_chat;
    }

    public void setGroup_chat(GroupChatB group_chat) {
        this.group_chat = group_chat;
    }

    public UserSimpleB getUser() {
        return user;
    }

    public void setUser(UserSimpleB user) {
        this.user = user;
    }

    public List<GroupChatB> getGroup_chats() {
        return group_chats;
    }

    public void setGroup_chats(List<GroupChatB> group_chats) {
        this.group_chats = group_chats;
    }

    public CpMessageB getCp_messages() {
        return cp_messages;
    }

    public void setCp_messages(CpMessageB cp_messages) {
        this.cp_messages = cp_messages;
    }
}
