/*
 * Loads room pages for CommonRoomFragment. Type "new" goes to searchRooms, and any other type,
 * including the default empty string, goes to getRecommendedRooms. The last successful response of
 * each kind is stored and passed back as the paging cursor; the first page passes null. When the
 * stored response already reports current_page at or beyond total_page, no request is sent, and a
 * handler message reports that there is no more data and ends loading.
 */
package app.roomlist;

import android.os.Handler;
import android.os.Message;

import com.app.controller.ApiService;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.SearchInfoP;
import com.app.model.protocol.bean.HotRoomListP;
import com.app.utils.AppUtils;

import app.view.BaseView;
import app.base.presenter.BasePresenter2;

public class CommonRoomPresenter extends BasePresenter2 {

    CommonRoomView view;

    private ApiService roomController;

    private SearchInfoP searchInfo;
    private HotRoomListP hotRoomList;

    private DataCallback<SearchInfoP> searchCallback;
    private DataCallback<HotRoomListP> hotRoomsCallback;

    /**
     * Empty until setRoomType is called. It must stay non-null, because the load methods call
     * equals on it.
     */
    private String roomType = "";

    public CommonRoomPresenter(CommonRoomView view) {
        this.view = view;
        roomController = ApiServiceImpl.getInstance();
        initHotRoomsCallback();
        initSearchCallback();
    }

    private void initSearchCallback() {
        searchCallback = new DataCallback<SearchInfoP>() {
            @Override
            public void dataCallback(SearchInfoP p) {
                // If checkResponse rejects the response, even requestDataFinish is skipped. An
                // error response keeps the previous paging state, and an empty page is not
                // forwarded.
                if (checkResponse(p, false)) {
                    if (null != p && p.isErrorNone()) {
                        searchInfo = p;
                        if (p.getRooms() != null && p.getRooms().size() > 0) {
                            view.showRooms(p.getRooms());
                        }
                    }
                    view.requestDataFinish();
                }
            }
        };
    }

    private void initHotRoomsCallback() {
        hotRoomsCallback = new DataCallback<HotRoomListP>() {
            @Override
            public void dataCallback(HotRoomListP p) {
                if (checkResponse(p, false)) {
                    if (null != p && p.isErrorNone()) {
                        hotRoomList = p;
                        if (p.getRooms() != null && p.getRooms().size() > 0) {
                            view.showRooms(p.getRooms());
                        }
                    }
                    view.requestDataFinish();
                }
            }
        };
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Passes null as the cursor. The stored response is replaced only when this page succeeds.
     */
    public void loadFirstPage(){
        if (roomType.equals("new")){
            roomController.searchRooms(roomType, false, null, searchCallback);
        }else {
            roomController.getRecommendedRooms(roomType, null, hotRoomsCallback);
        }
    }

    public void loadNextPage() {
        if (roomType.equals("new")) {
            // E.g. current_page 3 of total_page 3 stops here, while 2 of 3 requests the next page
            // using the stored response.
            if (!AppUtils.isNull(searchInfo) && searchInfo.getCurrent_page() >= searchInfo.getTotal_page()) {
                handler.sendEmptyMessage(0);
                return;
            }
            roomController.searchRooms(roomType, false, searchInfo, searchCallback);
        } else {
            if (!AppUtils.isNull(hotRoomList) && hotRoomList.getCurrent_page() >= hotRoomList.getTotal_page()) {
                handler.sendEmptyMessage(0);
                return;
            }
            roomController.getRecommendedRooms(roomType, hotRoomList, hotRoomsCallback);
        }
    }

    public void setRoomType(String type) {
        roomType = type;
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the presenter. Every message ends loading, and message 0 first reports the
     * no-more-data text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                getView().requestDataFail("没有更多数据了！");

            }
            getView().requestDataFinish();
        }
    };
}
