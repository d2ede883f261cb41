/*
 * Searches rooms for a RoomGridView and lets the user follow or unfollow the user tied to a room.
 * searchInfo serves both as the paging cursor sent with searchRooms and as the last page received:
 * null starts a new search, refresh sets it to null and loadMore reuses it. Follow and unfollow
 * results update a single grid item through bindRoomItem.
 */
package com.app.yuewangame.presenter;

import android.view.View;

import core.mvp.presenter.BasePresenter;

import com.app.controller.ApiService;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.LiveSimpleP;
import com.app.model.protocol.SearchInfoP;
import com.app.model.protocol.bean.RoomListB;
import com.app.utils.AppUtils;
import com.app.yuewangame.view.RoomGridView;

/**
 * 房间搜索
 */
public class SearchRoomPresenter extends BasePresenter {

    private ApiService api;
    private RoomGridView view;
    private DataCallback<LiveSimpleP> roomCallback = null;
    /**
     * Null means no page has loaded yet; otherwise it holds the last response, which is reused as
     * the request for the next page.
     */
    private SearchInfoP searchInfo;

    public SearchRoomPresenter(RoomGridView view) {
        super(view);
        api = ApiServiceImpl.getInstance();
        this.view = view;
    }

    private void loadRooms(final boolean refresh) {
        api.searchRooms("follow", true, searchInfo, new DataCallback<SearchInfoP>() {

            @Override
            public void dataCallback(SearchInfoP object) {
                // A rejected response returns before requestDataFinish, unlike the success and
                // error paths below.
                if (!checkResponse(object, false)) return;
                if (object.isErrorNone()) {
                    if (!AppUtils.isNull(searchInfo)) {// 网络中加载数据
                        // When the cursor had already reached the last page, for example 3 of 3,
                        // the response shows the empty state. It keeps the old searchInfo, so the
                        // cursor does not move.
                        if (searchInfo.getCurrent_page() >= searchInfo.getTotal_page()) {// 加载完毕
                            getView().onGridEmpty();
                        } else {
                            // The response replaces the cursor, and its rooms and recommended
                            // rooms are shown with the refresh flag passed on unchanged.
                            searchInfo = object;
                            getView().showRoomLists(searchInfo.getRooms(), searchInfo.getRecommend_rooms(), refresh);
                        }
                    } else {// 初始化网络请求
                        // For the first page the response is stored as the cursor and shown,
                        // whatever its page numbers.
                        searchInfo = object;
                        getView().showRoomLists(searchInfo.getRooms(), searchInfo.getRecommend_rooms(), refresh);
                    }
                } else {
                    getView().requestDataFail(object.getError_reason());
                }
                getView().requestDataFinish();
            }
        });
    }

    public void followRoom(final View view, final RoomListB room) {
        getView().startRequestData();
        // Follows room.getUser_id() with source "search"; on success the item is rebound as
        // followed (true).
        api.followUser("search", room.getUser_id(), new DataCallback<GeneralResultP>() {

            @Override
            public void dataCallback(GeneralResultP object) {
                if (!checkResponse(object, false)) return;
                if (!object.isErrorNone()) {
                    getView().requestDataFail(object.getError_reason());
                } else {
                    getView().bindRoomItem(view, room, true);
                }
                getView().requestDataFinish();
            }
        });
    }

    public void unfollowRoom(final View view, final RoomListB room) {
        getView().startRequestData();
        // Works like followRoom but without a source string, and on success rebinds the item with
        // false.
        api.deleteFollower(room.getUser_id(), new DataCallback<GeneralResultP>() {

            @Override
            public void dataCallback(GeneralResultP object) {
                if (!checkResponse(object, false)) return;
                if (!object.isErrorNone()) {
                    getView().requestDataFail(object.getError_reason());
                } else {
                    getView().bindRoomItem(view, room, false);
                }
                getView().requestDataFinish();
            }
        });
    }

    public void refresh() {
        if (!AppUtils.isNull(searchInfo)) {
            // Dropping the cursor makes loadRooms take the initial branch, and true is passed
            // through as the refresh flag to showRoomLists.
            searchInfo = null;
        }
        loadRooms(true);
    }

    @Override
    public RoomGridView getView() {
        return view;
    }

    public void loadMore() {
        // Sends the current cursor; once it has reached its last page, the view gets onGridEmpty
        // instead of rooms.
        loadRooms(false);
    }

}
