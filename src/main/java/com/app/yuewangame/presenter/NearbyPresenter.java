/*
 * Loads pages of nearby users, anchor details and nearby banners for an AnchorView, and reports
 * banner clicks. startLoad must come first: it builds the shared user callback and requests the
 * first page with no prior result. loadNextPage then passes the last stored UserP back as the
 * request. Once the current page reaches the total, it shows a "no more" failure through the
 * handler instead. openUserForm builds a room-entry form and hands it to the view.
 */
package com.app.yuewangame.presenter;

import android.os.Handler;
import android.os.Message;

import com.app.activity.CoreActivity;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.form.UserForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.AnchorDetailP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.LiveSimpleP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.BannerP;
import com.app.yuewangame.view.AnchorView;

import app.view.BaseView;
import core.mvp.presenter.BasePresenter;

public class NearbyPresenter extends BasePresenter {

    private ApiServiceImpl service;
    private AnchorView view;
    private DataCallback<UserP> userCallback = null;
    private UserP userResult = null;
    private DataCallback<LiveSimpleP> liveCallback = null;
    private boolean loading;
    private boolean noMoreData = false;
    /**
     * Bound to the creating thread's looper. Any message it receives reports the no-more-data
     * failure and ends the loading state.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            view.requestDataFail("没有更多了!");
            view.requestDataFinish();
        }
    };


    public NearbyPresenter(AnchorView view) {
        super(view);
        this.view = view;
        this.service = ApiServiceImpl.getInstance();
    }

    private void initUserCallback() {
        // Built once and reused for every page, so repeated startLoad calls share one callback.
        if (userCallback == null) {
            userCallback = new DataCallback<UserP>() {
                @Override
                public void dataCallback(UserP object) {
                    if (checkCallbackData(object, false)) {
                        if (object.isErrorNone()) {
                            // userResult is replaced only when a page has users. An empty page
                            // therefore leaves the earlier page's paging numbers for the next
                            // loadNextPage.
                            if (object.getUsers().size() > 0) {
                                userResult = object;
                                view.showUserSummary(object);
                            }
                        }
                        view.requestDataFinish();
                    }
                    view.requestDataFinish();
                }
            };
        }

    }

    private void fetchUsers(UserP users) {
        view.startRequestData();
        service.getNearbyUsers(users, userCallback);
    }

    public void loadAnchorDetail(String url) {
        view.startRequestData();
        service.getAnchorDetail(url, new DataCallback<AnchorDetailP>() {
            @Override
            public void dataCallback(AnchorDetailP object) {
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        view.showAnchorDetail(object);
                    } else {
                        view.requestDataFail(object.getError_reason());
                    }
                }
                view.requestDataFinish();

            }
        });

    }


    public boolean isLoading() {
        return loading;
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    public void loadNextPage() {
        // Example: current_page 3 with total_page 3 sends message 0 instead of fetching. With no
        // stored result yet, the else branch fetches with a null request, the same as the first
        // page.
        if (userResult != null && userResult.getCurrent_page() >= userResult.getTotal_page()) {
            handler.sendEmptyMessage(0);
        } else {
            // loadNextPage sets loading to false before it fetches, while startLoad sets it to
            // true.
            loading = false;
            fetchUsers(userResult);
        }

    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    public void showLoadError(String msg) {
        view.requestDataFail(msg);
    }

    @Override
    public BaseView getView() {

        return view;
    }

    @Override
    public UserDetailP getCurrentUser() {
        return service.getUserDetail();
    }

    public void submitRequest(String url) {
        service.clickBanner(url, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                // Only failures reach the view; a successful click result is ignored.
                if (checkCallbackData(object, false) && !object.isErrorNone()) {
                    view.requestDataFail(object.getError_reason());
                }
            }
        });
    }


    /**
     * Fills in the room id, user id and password, sets click_from to "nearby", and lets the view
     * submit the form.
     */
    public void openUserForm(int roomId, String password, int uid) {
        UserForm form = new UserForm();
        form.room_id = roomId;
        form.user_id = uid;
        form.passWord = password;
        form.click_from = "nearby";
        CoreActivity context = (CoreActivity) RuntimeData.getInstance()
                .getCurrentActivity();
        view.submitAnchorForm(form);
    }


    public void startLoad() {
        view.startRequestData();
        loading = true;
        initUserCallback();
        fetchUsers(null);
    }


    public void loadBanners() {
        service.getBanners(new DataCallback<BannerP>() {
            @Override
            public void dataCallback(BannerP object) {
                if (checkCallbackData(object, false) && object != null && object.isErrorNone()) {
                    // Banners are shown only when the nearby list is non-empty.
                    if (object.getNear_banners().size() > 0) {
                        view.showAnchorBanners(object.getNear_banners());
                    }
                }
            }
        });
    }
}
