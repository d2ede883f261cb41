/*
 * Extends BaseProtocol with a mutable chat message: content text and its content_type, a user_id,
 * a file string, room and hot-word ids, an is_greet int, and attached game, emoji or gift objects.
 * All eleven fields have setters, so callers build instances field by field.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class ChatMessageP extends BaseProtocol {
    private String content;
    /**
     * Elements are MatchGameB.GamesBean, a different type from the single GamesB held in gamesB.
     */
    private List<MatchGameB.GamesBean> gameList;
    /**
     * A String here, while ChatRoomItemMsg keeps content_type as an int, so values cannot be
     * copied across without conversion.
     */
    private String content_type;
    private int user_id;
    private String file;
    private GamesB gamesB;
    /**
     * An int, not a boolean; it reads 0 until setIs_greet assigns it.
     */
    private int is_greet;
    private int room_id;
    private int hot_word_id;
    private EmojiB emojiB;
    private GiftB giftB;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<MatchGameB.GamesBean> getGameList() {
        return gameList;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show in this message.
     */
    public void setGameList(List<MatchGameB.GamesBean> gameList) {
        this.gameList = gameList;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public GamesB getGamesB() {
        return gamesB;
    }

    public void setGamesB(GamesB gamesB) {
        this.gamesB = gamesB;
    }

    public int getIs_greet() {
        return is_greet;
    }

    public void setIs_greet(int is_greet) {
        this.is_greet = is_greet;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public int getHot_word_id() {
        return hot_word_id;
    }

    public void setHot_word_id(int hot_word_id) {
        this.hot_word_id = hot_word_id;
    }

    public EmojiB getEmojiB() {
        return emojiB;
    }

    public void setEmojiB(EmojiB emojiB) {
        this.emojiB = emojiB;
    }

    public void setGiftB(GiftB giftB) {
        this.giftB = giftB;
    }
}
