/*
 * Loads recommended rooms of a given type for a RoomListView, one page per request, keeping the
 * last page in hotRoomList. refreshRooms clears that page so the request starts over and passes
 * isFresh true to the view, while loadMoreRooms keeps it and passes false. When the stored page is
 * already the last, no request is sent and the view gets onEmpty followed by requestDataFinish.
 */
package com.app.yuewangame.presenter;

import com.app.controller.ApiService;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.LiveSimpleP;
import com.app.model.protocol.bean.HotRoomListP;
import com.app.utils.AppUtils;
import com.app.yuewangame.view.RoomListView;

import core.mvp.presenter.BasePresenter;

public class HotRoomPresenter extends BasePresenter {
    private ApiService dataController;
    private HotRoomListP hotRoomList;
    private DataCallback<LiveSimpleP> roomCallback = null;
    private RoomListView view;

    public HotRoomPresenter(RoomListView hotRoomView) {
        super(hotRoomView);
        this.view = hotRoomView;
        this.dataController = ApiServiceImpl.getInstance();
    }

    public void refreshRooms(String type) {
        if (!AppUtils.isNull(this.hotRoomList)) {
            this.hotRoomList = null;
        }
        loadRooms(type, true);
    }

    @Override
    public RoomListView getView() {
        return this.view;
    }

    public void loadMoreRooms(String type) {
        loadRooms(type, false);
    }

    private void loadRooms(String type, final boolean isFresh) {
        getView().startRequestData();
        // Tested after startRequestData, so the branch that sends no request ends the loading
        // state itself.
        if (this.hotRoomList == null || this.hotRoomList.getCurrent_page() < this.hotRoomList.getTotal_page()) {
            // Sends the stored page, null after a refresh, together with the room type.
            this.dataController.getRecommendedRooms(type, this.hotRoomList, new DataCallback<HotRoomListP>() {
                public void dataCallback(HotRoomListP user) {
                    if (HotRoomPresenter.this.checkResult(user, false)) {
                        if (user.isErrorNone()) {
                            HotRoomPresenter.this.hotRoomList = user;
                            // isFresh is captured from the call, so the view learns whether this
                            // page came from a refresh or a load-more.
                            HotRoomPresenter.this.getView().showRoomList(HotRoomPresenter.this.hotRoomList.getRooms(), isFresh);
                        } else {
                            HotRoomPresenter.this.getView().requestDataFail(user.getError_reason());
                        }
                        HotRoomPresenter.this.getView().requestDataFinish();
                    }
                }
            });
        } else {
            getView().onEmpty();
            getView().requestDataFinish();
        }
    }
}
