/*
 * Form holding the settings for opening a chat screen: fields for the target user, a chat type, an
 * optional group chat, a list of recommended games, and flags for greeting and game
 * recommendation. The four public fields are read and written directly, and the rest go through
 * getters and setters.
 */
package com.app.form;

import com.app.model.form.Form;
import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.MatchGameB;

import java.util.List;

public class MessageChatForm extends Form {
    public String chatImg;
    public String toNickName;
    public String toUserAvatar;
    public String toUserId;
    private boolean isGreetsb = false;
    private boolean is_send_recommend_game;
    private String chatType;
    private List<MatchGameB.GamesBean> gameList;
    /**
     * Null unless it is passed to the GroupChatB constructor or set with setGroupChat.
     */
    private GroupChatB groupChat = null;
    /**
     * Starts at -1 and keeps that value until setInStatus stores another one.
     */
    private int inStatus = -1;
    private String whereFrom = ""; //从哪里进入该界面

    /**
     * Leaves groupChat null and every other field at its declared default.
     */
    public MessageChatForm() {

    }

    public MessageChatForm(GroupChatB groupChat) {
        this.groupChat = groupChat;
    }

    public String getChatType() {
        return chatType;
    }

    public List<MatchGameB.GamesBean> getGameList() {
        return gameList;
    }

    public GroupChatB getGroupChat() {
        return groupChat;
    }

    public int getInStatus() {
        return inStatus;
    }

    public String getWhereFrom() {
        return whereFrom;
    }

    public boolean isGreetsb() {
        return isGreetsb;
    }


    public boolean isIs_send_recommend_game() {
        return is_send_recommend_game;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public void setGameList(List<MatchGameB.GamesBean> gameList) {
        this.gameList = gameList;
    }

    public void setGreetsb(boolean greetsb) {
        isGreetsb = greetsb;
    }

    public void setGroupChat(GroupChatB groupChat) {
        this.groupChat = groupChat;
    }

    public void setInStatus(int inStatus) {
        this.inStatus = inStatus;
    }

    public void setIs_send_recommend_game(boolean is_send_recommend_game) {
        this.is_send_recommend_game = is_send_recommend_game;
    }

    public void setWhereFrom(String whereFrom) {
        this.whereFrom = whereFrom;
    }
}
