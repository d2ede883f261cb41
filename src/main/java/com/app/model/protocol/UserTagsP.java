/*
 * Holds a BaseProtocol response with two string-to-string ArrayMaps, a recommend flag, a poster
 * flag and a new-user prize object; each accessor reads or overwrites one field with no copying.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.NewUserPrizeB;

import androidx.collection.ArrayMap;

/**
 * tags starts as a new ArrayMap, so getTags returns non-null unless setTags is given null. user_tags
 * has no initializer and starts null.
 */
public class UserTagsP extends BaseProtocol {

    private boolean need_recommend;//是否需要推荐
    private NewUserPrizeB new_user_prize;
    private boolean push_poster;
    /**
     * Because the map is created eagerly, reading it after construction gives an empty map that
     * callers can fill in place; setTags replaces that instance outright.
     */
    private ArrayMap<String, String> tags = new ArrayMap<>();
    private ArrayMap<String, String> user_tags;

    public NewUserPrizeB getNew_user_prize() {
        return new_user_prize;
    }

    public ArrayMap<String, String> getTags() {
        return tags;
    }

    public ArrayMap<String, String> getUser_tags() {
        return user_tags;
    }

    public boolean isNeed_recommend() {
        return need_recommend;
    }

    public boolean isPush_poster() {
        return push_poster;
    }

    public void setNeed_recommend(boolean need_recommend) {
        this.need_recommend = need_recommend;
    }

    public void setNew_user_prize(NewUserPrizeB new_user_prize) {
        this.new_user_prize = new_user_prize;
    }

    public void setPush_poster(boolean push_poster) {
        this.push_poster = push_poster;
    }

    public void setTags(ArrayMap<String, String> tags) {
        this.tags = tags;
    }

    public void setUser_tags(ArrayMap<String, String> user_tags) {
        this.user_tags = user_tags;
    }
}
