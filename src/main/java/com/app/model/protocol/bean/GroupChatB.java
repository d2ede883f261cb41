/*
 * Describes one group chat as a BaseProtocol subtype: its int id and String group_id, the viewer's
 * role, an avatar, name, introduction, join type, type, member count, unread count, reminder type,
 * a creation time text and several flags. Some fields have setters so the app can change a copy it
 * holds, such as membership, the seletor flag, name, avatar and user_id. The rest are read-only
 * and keep null, 0 or false unless set from outside.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class GroupChatB extends BaseProtocol {
    /**
     * Two identifiers sit side by side, the int id and the String group_id, and each has its own
     * getter and setter. Code that looks a group up must use the one that fits the key it holds.
     */
    private int id;
    private String group_id;
    private int role;
    private String avatar_file_small_url;
    private String name;
    private String introduce;
    private String join_type;
    private int type;
    /**
     * is_member is a field whose name already starts with is_, so its boolean getter comes out as
     * isIs_member.
     */
    private boolean is_member;
    private int unread_num;
    /**
     * seletor is the one flag that has only a setter and getter and no other tie to the data; the
     * name is used as it stands.
     */
    private boolean seletor;
    private int user_number;
    /**
     * uid and user_id are separate ints; only user_id can be changed through a setter.
     */
    private int uid;
    private String created_at_text;
    private int remind_type;
    private int user_id;
    /**
     * can_chat and chat are separate flags: can_chat can be changed locally through setCan_chat,
     * while chat and is_invite can only be read.
     */
    private boolean can_chat;
    private int manager_num;
    private boolean chat;
    private boolean is_invite;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public int getRole() {
        return role;
    }

    public String getAvatar_file_small_url() {
        return avatar_file_small_url;
    }

    public void setAvatar_file_small_url(String avatar_file_small_url) {
        this.avatar_file_small_url = avatar_file_small_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getJoin_type() {
        return join_type;
    }

    public int getType() {
        return type;
    }

    public boolean isIs_member() {
        return is_member;
    }

    public void setIs_member(boolean is_member) {
        this.is_member = is_member;
    }

    public int getUnread_num() {
        return unread_num;
    }

    public boolean isSeletor() {
        return seletor;
    }

    public void setSeletor(boolean seletor) {
        this.seletor = seletor;
    }

    public int getUser_number() {
        return user_number;
    }

    public int getUid() {
        return uid;
    }

    public String getCreated_at_text() {
        return created_at_text;
    }

    public int getRemind_type() {
        return remind_type;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public boolean isCan_chat() {
        return can_chat;
    }

    public void setCan_chat(boolean can_chat) {
        this.can_chat = can_chat;
    }

    public int getManager_num() {
        return manager_num;
    }

    public boolean isChat() {
        return chat;
    }

    public boolean isIs_invite() {
        return is_invite;
    }
}
