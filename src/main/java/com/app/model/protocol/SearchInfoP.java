/*
 * Holds the data for the search landing page: recommended rooms, matching users and rooms, family
 * entries, hot-search categories and keyword strings, as a BaseListProtocol result. Each field has
 * only a plain getter and setter with no logic between them. Stored values come back unchanged,
 * and any field never set reads null.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.HotSearchB;
import com.app.model.protocol.bean.RoomListB;

import java.util.List;

/**
 * 搜索首页
 */
public class SearchInfoP extends BaseListProtocol {

    /**
     * users 用户
     * rooms 房间
     * unions 家族
     * hot_search_categories 热门搜索的分类
     * recommend_rooms 为你推荐
     */
    private List<RoomListB> recommend_rooms, users, rooms;

    /**
     * Family entries use FamilyP, a protocol type from this same package, while the room and user
     * lists use the RoomListB bean.
     */
    private List<FamilyP> unions;

    private List<HotSearchB> hot_search_categories;

    /**
     * Keywords are a plain array, not a List, so callers read its length and index it directly.
     */
    private String[] keywords;

    public List<HotSearchB> getHot_search_categories() {
        return hot_search_categories;
    }

    public String[] getKeywords() {
        return keywords;
    }

    public List<RoomListB> getRecommend_rooms() {
        return recommend_rooms;
    }

    public List<RoomListB> getRooms() {
        return rooms;
    }

    public List<FamilyP> getUnions() {
        return unions;
    }

    public List<RoomListB> getUsers() {
        return users;
    }

    public void setHot_search_categories(List<HotSearchB> hot_search_categories) {
        this.hot_search_categories = hot_search_categories;
    }

    public void setKeywords(String[] keywords) {
        this.keywords = keywords;
    }

    public void setRecommend_rooms(List<RoomListB> recommend_rooms) {
        this.recommend_rooms = recommend_rooms;
    }

    public void setRooms(List<RoomListB> rooms) {
        this.rooms = rooms;
    }

    public void setUnions(List<FamilyP> unions) {
        this.unions = unions;
    }

    public void setUsers(List<RoomListB> users) {
        this.users = users;
    }
}
