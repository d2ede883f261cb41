/*
 * Pages through the visited-room history with ApiServiceImpl and shows the rooms in a
 * RoomListView. resetSearch clears the stored page and asks again from the start. loadMoreRooms
 * hands the stored searchInfo back for the next page, or shows a no-more-data message after the
 * last one. refreshing records which of the two ran last.
 */
package com.app.chatRoom.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.view.BaseView;
import com.app.chatRoom.callback.RoomListView;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.form.UserForm;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.SearchInfoP;
import app.base.presenter.BasePresenter2;

public class UserSearchPresenter extends BasePresenter2 {

    private RoomListView view;
    private ApiServiceImpl controller;

    /**
     * Public, and replaced by each successful reply; it is the page the next searchRooms sends.
     */
    public SearchInfoP searchInfo;

    private boolean refreshing;

    private Handler emptyHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            view.requestDataFail("没有更多了!");
            view.requestDataFinish();
        }
    };

    public UserSearchPresenter(RoomListView v) {
        this.view = v;
        controller = ApiServiceImpl.getInstance();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadRoomStatus() {
        view.startRequestData();
        // Sends 0 to clearVisitedHistory. An error with an empty reason shows nothing, but the
        // loading state always ends.
        controller.clearVisitedHistory(0, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP obj) {
                super.dataCallback(obj);
                if(checkCallbackData(obj, false)) {
                    if(obj.isErrorNone()) {
                        view.showRoomLoading();
                    } else if(!TextUtils.isEmpty(obj.getError_reason())) {
                        view.requestDataFail(obj.getError_reason());
                    }

                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * 去房间
     */
    public void openUserForm(int uid, int to, String clickType, String modelId) {
        UserForm form = new UserForm();
        form.room_id = uid;
        // Only the room id and, when the view reports one, its type are filled in. view itself
        // must not be null, because showUserForm is called on it regardless.
        if (view != null && view.getType() != null) {
            form.click_from = view.getType();
        }
        view.showUserForm(form);
    }

    public void resetSearch() {
        refreshing = true;
        searchInfo = null;
        searchRooms();
    }

    public void searchRooms() {
        // searchRooms can also be called directly; it then pages from whatever searchInfo holds
        // and leaves refreshing as it is.
        controller.getVisitedHistory(searchInfo, new DataCallback<SearchInfoP>() {
            @Override
            public void dataCallback(SearchInfoP searchInfoP) {
                super.dataCallback(searchInfoP);
                if(checkCallbackData(searchInfoP, false)) {
                    if(searchInfoP.isErrorNone()) {
                        searchInfo = searchInfoP;
                        view.showRoomItems(searchInfo.getRooms());
                    } else if(!TextUtils.isEmpty(searchInfoP.getError_reason())) {
                        view.requestDataFail(searchInfoP.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void loadMoreRooms() {
        // Example: searchInfo at page 5 of 5 sends nothing and shows the message; a null
        // searchInfo requests the first page.
        if(searchInfo != null && searchInfo.getCurrent_page() >= searchInfo.getTotal_page()) {
            emptyHandler.sendEmptyMessage(0);
        } else {
            refreshing = false;
            searchRooms();
        }
    }

    public void showSearchError(String message) {
        view.requestDataFail(message);
    }
}
