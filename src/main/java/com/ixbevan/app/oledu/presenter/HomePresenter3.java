/*
 * Drives the home screen: each load method calls a remote service and, when checkCallbackData
 * accepts the answer and it reports no error, hands it to the HomeView. The room list is paged.
 * loadRoomList fetches the first page with a null page state, and the accepted response is kept in
 * roomList. loadNextPage passes roomList back to fetch the next page or, once no pages remain,
 * posts a main-thread message that reports there is no more. Both list calls share one lazily
 * created callback, and other methods cover banners, teacher cards, room tags, first-recharge
 * details and matching into a room.
 */
package com.ixbevan.app.oledu.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.app.controller.ApiService;
import com.app.controller.ControllerFacade;
import com.app.controller.BaseController;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.controller.api.ChatRoomApi;
import com.app.controller.api.RoomManager;
import com.app.form.UserForm;
import com.app.model.FRuntimeData;
import com.app.model.protocol.ChatRoomInfoDetailsP;
import com.app.model.protocol.FIrstRechargeDerails;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.HomeRoomListV2P;
import com.app.model.protocol.LiveSimpleP;
import com.app.model.protocol.RoomsTypeP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.BannerP;
import com.ixbevan.app.oledu.view.HomeView;

import app.view.BaseView;
import app.base.presenter.BasePresenter2;

import java.util.List;

/**
 * 首页 Presenter
 */

public class HomePresenter3 extends BasePresenter2 {
    /**
     * Service used for room creation, the user card, tags and matching; banners and click logging
     * go through ApiServiceImpl.getInstance() directly.
     */
    private ApiService dataManager;
    private HomeView view;

    /**
     * The last accepted room-list page, null until the first page arrives; loadNextPage passes it
     * back as the paging state.
     */
    private HomeRoomListV2P roomList;

    public HomePresenter3(HomeView view) {
        this.view = view;
        dataManager = ApiServiceImpl.getInstance();
    }

    /**
     * Bound to the main looper, so the view is touched on the UI thread wherever loadNextPage is
     * called from; any message, whatever its what, reports no more data and ends the request.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            view.requestDataFail("没有更多了");
            view.requestDataFinish();
        }
    };

    private DataCallback<HomeRoomListV2P> roomListCallback;

    /**
     * Creates the callback only once, so first-page and next-page loads share one instance and the
     * same handling.
     */
    private void initRoomListCallback() {
        if (roomListCallback == null) {
            roomListCallback = new DataCallback<HomeRoomListV2P>() {
                @Override
                public void dataCallback(HomeRoomListV2P roomsListV2P) {
                    if (checkCallbackData(roomsListV2P, false)) {
                        if (roomsListV2P.isErrorNone()) {
                            // Forces the total page count to 3 before storing the page, so paging
                            // stops at page 3: after page 3 arrives, 3 >= 3 makes loadNextPage
                            // send the no-more message instead of a request.
                            roomsListV2P.setTotal_page(3);
                            roomList=roomsListV2P;
                            view.showRoomList(roomsListV2P);
                        } else {
                            view.requestDataFail(roomsListV2P.getError_reason());
                        }
                    }
                    // Runs whether or not the response was accepted, so the view's refresh state
                    // always ends.
                    view.requestDataFinish();
                }
            };
        }
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * 记录点击banner
     *
     * @param id
     */
    public void sendFeedback(final String id) {
        // The result of the click report is ignored; the callback does nothing.
        ApiServiceImpl.getInstance().clickBanner(id, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalP) {
            }
        });
    }

    /**
     * 创建直播间
     */
    public void enterLiveRoom(List<String> tempParam) {
        // Expects at least two entries, because index 0 and 1 become the first two createRoom
        // arguments; a shorter list throws before any request is made.
        dataManager.createRoom(tempParam.get(0), tempParam.get(1), new DataCallback<LiveSimpleP>() {
            @Override
            public void dataCallback(LiveSimpleP liveSimpleP) {
                if (checkCallbackData(liveSimpleP, false)) {
                    if (liveSimpleP != null && liveSimpleP.isErrorNone()) {
                        view.setRoomCount(liveSimpleP.getId());
                    } else {
                        view.requestDataFail(liveSimpleP.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 首页课程列表
     */
    public void loadRoomList() {
        initRoomListCallback();
        // A null page state asks for the first page, and the shared callback then replaces
        // roomList with the result.
        RoomManager.getInstance().getHomeRoomList(null, roomListCallback);
    }

    /**
     * 首页banner
     */
    public void loadBanners() {
        ApiServiceImpl.getInstance().getBanners(new DataCallback<BannerP>() {
            @Override
            public void dataCallback(BannerP bannerP) {
                if (checkCallbackData(bannerP, false)) {
                    if (bannerP.isErrorNone()) {
                        view.showBanner(bannerP);
                    }
                }
            }
        });
    }

    /**
     * 教师详情
     *
     * @param id
     */
    public void loadUserDetail(int id) {
        // When the requested id is the signed-in user's own id, 0 is sent in its place.
        if (id == dataManager.getUserDetail().getId()) {
            id = 0;
        }
        dataManager.getUserCard(id, new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP userDetailP) {
                if (checkCallbackData(userDetailP, false)) {
                    if (userDetailP.isErrorNone()) {
                        view.showHostDetail(userDetailP);
                    } else {
                        view.requestDataFail(userDetailP.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 加载版块详情
     */
    public void loadChatRoomInfo() {
        ChatRoomApi.getInstance().getChatRoomInfo("", new DataCallback<ChatRoomInfoDetailsP>() {
            @Override
            public void dataCallback(ChatRoomInfoDetailsP infoDetialsP) {
                if (checkCallbackData(infoDetialsP, false)) {
                    if (infoDetialsP.isErrorNone()) {
                        view.showChatRoomDetail(infoDetialsP);
                    }
                }
            }
        });
    }

    /**
     * 加载课程版块
     */
    public void loadRoomsTypes() {
        view.startRequestData();
        dataManager.getRoomTags(new DataCallback<RoomsTypeP>() {
            @Override
            public void dataCallback(RoomsTypeP roomsTypeP) {
                // Finish is signalled as soon as the answer arrives, before it is checked.
                view.requestDataFinish();
                if (checkCallbackData(roomsTypeP, false)) {
                    if (roomsTypeP.isErrorNone()) {
                        // Stores the tags in the shared FRuntimeData singleton, then asks the view
                        // to hide the room list.
                        FRuntimeData.getInstance().setRoomsTypeP(roomsTypeP);
                        view.hideRoomList();
                    }
                }

            }
        });
    }

    /**
     * 加载充值详情
     *
     * @param id
     */
    public void loadFirstRecharge(String id, final DataCallback<FIrstRechargeDerails> callback) {
        // Only successful results reach the caller's callback; a rejected or failed answer is
        // dropped without calling it.
        ControllerFacade.getFansController().getFirstRecharge(id, new DataCallback<FIrstRechargeDerails>() {
            @Override
            public void dataCallback(FIrstRechargeDerails iRechargeDerails) {
                if (checkCallbackData(iRechargeDerails, false)) {
                    if (iRechargeDerails.isErrorNone()) {
                        callback.dataCallback(iRechargeDerails);
                    }
                }
            }
        });
    }

    /**
     * 快速匹配
     */
    public void matchRoom() {
        dataManager.getMatchRoomTypes(new DataCallback<RoomsTypeP>() {
            @Override
            public void dataCallback(RoomsTypeP roomsTypeP) {
                if (checkCallbackData(roomsTypeP, false)) {
                    if (roomsTypeP.isErrorNone()) {
                        UserForm userForm = new UserForm();
                        userForm.room_id = roomsTypeP.getId();
                        // Marks the entry as coming from matching; enterRoom below builds the same
                        // form without click_from.
                        userForm.click_from="match";
                        ControllerFacade.getAccountController().enterLiveRoom(userForm);
                    } else {
                        // Error -100 is handled on its own: the response's sid and error_url go to
                        // saveUserPair instead of a failure message.
                        if (roomsTypeP.getError() == -100) {
                            ControllerFacade.getAccountController().saveUserPair(roomsTypeP.getSid(), roomsTypeP.getError_url());
                        } else {
                            view.requestDataFail(roomsTypeP.getError_reason());
                        }
                    }
                    // Unlike the list callback, finish is signalled only when checkCallbackData
                    // accepts the response.
                    view.requestDataFinish();
                }
            }
        });
    }

    /**
     * 进入匹配房间
     */
    public void enterRoom() {
        dataManager.getMatchPlayRooms(new DataCallback<RoomsTypeP>() {
            @Override
            public void dataCallback(RoomsTypeP roomsTypeP) {
                if (checkCallbackData(roomsTypeP, false)) {
                    if (roomsTypeP.isErrorNone()) {
                        UserForm userForm = new UserForm();
                        userForm.room_id = roomsTypeP.getId();
                        ControllerFacade.getAccountController().enterLiveRoom(userForm);
                    } else {
                        view.requestDataFail(roomsTypeP.getError_reason());
                    }
                    view.requestDataFinish();
                }
            }
        });
    }

    public void loadNextPage() {
        // No page has loaded yet or the last page is reached, so no request is sent and no more is
        // reported; for example, current_page 2 of 3 goes on and 3 of 3 stops.
        if (roomList == null || roomList.getCurrent_page() >= roomList.getTotal_page()) {
            handler.sendEmptyMessage(0);
        } else {
            initRoomListCallback();
            RoomManager.getInstance().getHomeRoomList(roomList, roomListCallback);
        }
    }
}
