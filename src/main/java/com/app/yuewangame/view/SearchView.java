/*
 * Extends PageView with methods that receive search info, room and family lists, and an array of
 * keyword strings. It also declares no-argument methods for starting, hiding progress, clearing
 * and showing an empty search.
 */
package com.app.yuewangame.view;

import com.app.model.protocol.FamilyP;
import com.app.model.protocol.SearchInfoP;
import com.app.model.protocol.bean.RoomListB;

import java.util.List;

import app.view.PageView;

/**
 * 搜索
 */
public interface SearchView extends PageView {

    void showSearchStart();

    void hideProgress();

    void showSearchResult(SearchInfoP p);

    /**
     * Takes the same SearchInfoP type as showSearchResult.
     */
    void showSearchHistory(SearchInfoP p);

    void showSearchRooms(List<RoomListB> roomListB);

    void showFamilies(List<FamilyP> fl);

    void showHotRooms(List<RoomListB> roomListBs);

    void showKeywords(String[] strings);

    void clearSearch();

    void showEmptySearch();
}
