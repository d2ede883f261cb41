/*
 * Fetches the home tab's recommended room list and its hot-room header data through ApiService,
 * and pushes the results to a RoomListView. The recommend callback is built once in the
 * constructor. It is reused for the first request and for each load-more call, which passes the
 * last result back so the service can page on from it. Hot rooms are padded up to nine entries
 * before display. Each response path ends in view.requestDataFinish, as does the handler message
 * that reports the last page.
 */
package com.app.mainTab;

import android.os.Handler;
import android.os.Message;

import app.view.BaseView;
import com.app.controller.DataCallback;
import com.app.controller.ApiService;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.HotRoomListP;
import com.app.model.protocol.bean.RoomListB;

import app.base.presenter.BasePresenter2;

/** 首页显示的推荐列表的Presenter */
public class HotRoomPresenter extends BasePresenter2 {
    RoomListView view;
    private ApiService controller;
    private DataCallback<HotRoomListP> recommendCallback;//推荐列表的回调
    /**
     * Passed unchanged as the list type for both the first recommend request and every paged one.
     */
    private String recommendType = "recommend";
    /**
     * Last successful recommend page, null until the first success; loadMoreHotRooms compares its
     * current and total page to decide whether another request is made.
     */
    private HotRoomListP recommendRooms;
    private HotRoomListP hotRooms;

    public HotRoomPresenter(RoomListView view) {
        this.view = view;
        this.controller = ApiService.getInstance();
        initDataCallback();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void release() {

    }

    private void initDataCallback() {
        recommendCallback = new DataCallback<HotRoomListP>() {
            @Override
            public void dataCallback(HotRoomListP result) {
                // The base check must pass before the result is read; an error result or an empty
                // room list leaves the view unchanged.
                if (checkCallbackData(result, false)) {
                    if (null != result && result.isErrorNone()) {
                        recommendRooms = result;
                        if (null != result.getRooms() && result.getRooms().size() > 0) {
                            view.showHotRooms(result.getRooms());//推荐列表
                        }
                    }
                }
                // Runs outside the checks so a failed or empty response still stops the view's
                // loading indicators.
                view.requestDataFinish();
            }
        };
    }

    public void requestBannerClick(String bannerId) {
        controller.clickBanner(bannerId, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                // Only the base check runs on the click report; nothing is shown to the user.
                checkCallbackData(result, false);
            }
        });
    }

    public void requestRecommend() {
        // A null previous page asks for the first page, unlike loadMoreHotRooms, which passes
        // recommendRooms.
        controller.getRecommendedRooms(recommendType, null, recommendCallback);
    }

    public void requestHotRooms() {
        // The 9 requested here matches the nine slots that the padding below fills.
        controller.getHotRooms(0, 9, null, new DataCallback<HotRoomListP>() {
            @Override
            public void dataCallback(HotRoomListP result) {
                if (checkCallbackData(result, false)) {
                    if (null != result && result.isErrorNone()) {
                        hotRooms = result;
                        if (null != result.getHot_rooms() && result.getHot_rooms().size() > 0) {
                            // Pad with empty rooms so the header always has nine slots
                            if(result.getHot_rooms().size()<9)
                            {
                                // With six rooms, num is 3 and three blank RoomListB entries are
                                // appended, giving nine entries. showNewRooms then splits them
                                // into one top room and two grids of four. Lists of nine or more
                                // are left as they are.
                                int num=9-result.getHot_rooms().size();
                                for (int i=0;i<num;i++){
                                    RoomListB roomListB=new RoomListB();
                                    result.getHot_rooms().add(roomListB);
                                }
                            }
                            view.showNewRooms(result.getHot_rooms());
                        }
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * Message 0 shows the no-more-data notice; every message, whatever its what value, then ends
     * loading.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    view.requestDataFail("没有更多数据了！");
                    break;
            }
            getView().requestDataFinish();
        }
    };

    public void loadMoreHotRooms() {
        boolean needLoadMore = true;
        // With current_page 3 and total_page 3 no request is sent and message 0 is posted instead.
        // While recommendRooms is still null the request goes out with null, the same as a
        // first-page request.
        if (null != recommendRooms && recommendRooms.getCurrent_page() >= recommendRooms.getTotal_page()) {
            needLoadMore = false;
            handler.sendEmptyMessage(0);
        }
        if (needLoadMore)
            controller.getRecommendedRooms(recommendType, recommendRooms, recommendCallback);
    }
}
