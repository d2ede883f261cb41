/*
 * Drives a room list screen: paged room search keyed by the view's type, banners, banner-click
 * reports, matched room types and, for type "cp", the user detail. refresh creates the search
 * callback and requests the first page. loadNextPage reuses that callback and passes the last
 * response back so the next page is fetched. A successful search stamps a two-minute expiry that
 * isCacheExpired checks. When the last page has already been shown, the main-looper handler only
 * ends the loading state.
 */
package com.app.yuewangame.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.form.UserForm;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.LiveSimpleP;
import com.app.model.protocol.RoomListP;
import com.app.model.protocol.RoomsTypeP;
import com.app.model.protocol.SearchInfoP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.BannerP;
import com.app.yuewangame.view.RoomsView;
import app.view.BaseView;
import core.mvp.presenter.BasePresenter;

public class SearchRoomsPresenter extends BasePresenter {
    private RoomsView view;
    private ApiServiceImpl controller;
    private DataCallback<SearchInfoP> searchCallback = null;
    private SearchInfoP searchResult = null;
    private long cacheExpireTime = 0;
    private boolean loading;
    private DataCallback<LiveSimpleP> liveCallback = null;
    /**
     * Bound to the main looper, so loadNextPage can end loading on the UI thread without a
     * request.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            view.onDone();
            view.requestDataFinish();
        }
    };

    public SearchRoomsPresenter(RoomsView rView) {
        super(rView);
        this.view = rView;
        controller = ApiServiceImpl.getInstance();
    }

    public int selectedPosition= -1;



    /**
     * Created once and reused, so refresh must run before loadNextPage or the search is sent with
     * a null callback.
     */
    private void initSearchCallback() {
        if (searchCallback == null) {
            searchCallback = new DataCallback<SearchInfoP>() {
                @Override
                public void dataCallback(SearchInfoP model) {
                    if (checkCallbackData(model, false)) {
                        if (model.isErrorNone()) {
                            searchResult = model;
                            view.showRooms(model.getRooms());
                            // Recommended rooms are shown only with the first page, not with later
                            // pages.
                            if (model.getCurrent_page() == 1) {
                                view.showRecentRooms(model.getRecommend_rooms());
                            }
                            // Sets expiry to now plus 120000 ms. For example, a success at
                            // 1,000,000 ms expires at 1,120,000.
                            cacheExpireTime = System.currentTimeMillis() + 2 * 60 * 1000;
                        } else {
                            if(!TextUtils.isEmpty(model.getError_reason())){
                                view.requestDataFail(model.getError_reason());
                            }
                        }
                        view.requestDataFinish();
                        // For the "cp" type every accepted search response also triggers a
                        // user-detail request.
                        if(view.getType().equals("cp")){
                            loadUserDetail();
                        }
                    }
                    view.requestDataFinish();
                }
            };
        }

    }

    public void loadBanners() {
        controller.getBanners(new DataCallback<BannerP>() {
            @Override
            public void dataCallback(BannerP object) {
                if(checkCallbackData(object,false)){
                    if (object != null && object.isErrorNone()) {
                        // Banners are shown only when the latest list is non-empty.
                        if(object.getLatest_banners().size()>0){
                            view.showRoomBanners(object.getLatest_banners());
                        }
                    }
                }
            }
        });

    }

    private void onRoomList(RoomListP data){

    }

    public void onRoomSelected(int user_id, int room_id, String room_theme, String nickname) {
    }


    public void sendReport(String visitPoint) {
        controller.clickBanner(visitPoint, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                // Only failures reach the view; a successful report has no visible effect.
                if (checkCallbackData(object, false) && !object.isErrorNone()) {
                    view.requestDataFail(object.getError_reason());
                }
            }
        });
    }
    public String getType() {
        return view.getType();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Only the room id and, when available, the view type as click_from go into the form.
     */
    public void enterRoom(int room_id, int index, String room_theme, String nickname) {
        UserForm form = new UserForm();
        form.room_id = room_id;
        if (view != null && view.getType() != null) {
            form.click_from = view.getType();
        }
        view.submitRoomForm(form);
    }

    /**
     * Passing null to requestSearch asks for the first page. loading stays true until loadNextPage
     * clears it.
     */
    public void refresh(){
        loading = true;
        initSearchCallback();
        requestSearch(null);
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * 缓存是否过期
     */
    public boolean isCacheExpired() {
        // 0 means no search has succeeded yet, which counts as not expired.
        if (cacheExpireTime == 0) {
            return false;
        }
        return cacheExpireTime < System.currentTimeMillis();
    }

    public void loadNextPage() {
        // When the current page has reached the total, e.g. page 3 of 3, no request is made. If
        // there is no earlier result, the first page is requested.
        if (searchResult != null && searchResult.getCurrent_page()>= searchResult.getTotal_page()) {
            handler.sendEmptyMessage(0);
        } else {
            loading = false;
            requestSearch(searchResult);
        }
    }


    public void showError(String error) {
        view.requestDataFail(error);
    }


    private void requestSearch(SearchInfoP result) {
        view.startRequestData();
        // The previous SearchInfoP is handed to the controller so it can work out the next page.
        controller.searchRooms(view.getType(), true, result,
                searchCallback);
    }

    public void loadUserDetail(){
        view.startRequestData();
        controller.getSettingInfo (new DataCallback<UserDetailP>(){
            @Override
            public void dataCallback(UserDetailP model) {
                if (checkCallbackData(model, false)) {
                    if (model.isErrorNone()) {
                        view.showRoomUser(model);
                    } else {
                        view.requestDataFail(model.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void loadRoomTypes() {
        controller.getMatchRoomTypes(new DataCallback<RoomsTypeP>() {
            @Override
            public void dataCallback(RoomsTypeP model) {
                if (checkCallbackData(model, false)) {
                    if (model != null && model.isErrorNone()) {
                        // The response's id is what the view receives as its index.
                        view.showIndex(model.getId());
                    } else {
                        view.requestDataFail(model.getError_reason());
                    }
                }
            }
        });
    }

}
