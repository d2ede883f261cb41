/*
 * Drives the search screen: user searches by keyword, room searches by keyword and region, lookups
 * by id, recommended keywords and rooms, follows, and entering live rooms. Each goes through
 * ApiServiceImpl and reports to SearchView. Paging for users and rooms shares searchResult, which
 * holds the last successful page and is passed back to the controller to fetch the next one. User
 * and room callbacks are rebuilt when a search starts, and the searching and hotMode flags tell
 * the view what kind of load is running. A request past the last page only ends loading, through
 * failHandler.
 */
package com.app.yuewangame.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.form.UserForm;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.LiveSimpleP;
import com.app.model.protocol.SearchInfoP;
import com.app.model.protocol.bean.HotRoomListP;
import com.app.widget.DialogManager;
import com.app.yuewangame.view.SearchView;
import app.base.presenter.BasePresenter2;
import app.view.BaseView;

public class SearchPresenter extends BasePresenter2 {

    private DataCallback<SearchInfoP> keywordCallback = null;
    private DataCallback<SearchInfoP> roomCallback = null;
    private DataCallback<SearchInfoP> userCallback = null;
    private DataCallback<LiveSimpleP> liveCallback = null;
    private String keyword = "";
    private SearchView view;
    private ApiServiceImpl controller;
    /**
     * Starts as an empty SearchInfoP and is replaced by each successful user or room page, so both
     * paging methods read whichever of the two came last.
     */
    private SearchInfoP searchResult;
    private String region = "";
    /**
     * True for a new room search or a refresh, false for a next-page load; isRefresh and
     * isSearching both report it.
     */
    private boolean searching = false;
    /**
     * Set by startHotSearch and cleared by loadMoreUsers; read only through isHotMode.
     */
    private boolean hotMode = false;
    /**
     * Sending a message here runs the failure and the end of loading on the handler's looper; it
     * is used when no further page exists.
     */
    private Handler failHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            view.requestDataFail("");
            view.requestDataFinish();
        }
    };

    public SearchPresenter(BaseView view) {
        // The view must be a SearchView, otherwise the cast throws ClassCastException.
        this.view = (SearchView) view;
        controller = ApiServiceImpl.getInstance();
        searchResult = new SearchInfoP();
    }

    /** True while the room results being loaded are a new search or a refresh, not a next page. */
    public boolean isRefresh() {
        return searching;
    }

    public String getKeyword() {
        return keyword;
    }

    public void startHotSearch() {
        hotMode = true;
        // Requests a first user page with the current keyword and whatever user callback the last
        // keyword search built.
        requestUsers(null);
    }

    public void showError(String error) {
        view.requestDataFail(error);
    }

    public void startKeywordSearch(String words) {
        this.keyword = words;
        view.startRequestData();
        // Builds a fresh user callback for each search, then requests page one by passing null
        // page state.
        initUserCallback(keyword);
        requestUsers(null);
    }

    public void loadMoreUsers() {
        hotMode = false;
        // With current page 3 of total 3, no request goes out and failHandler ends loading; with 2
        // of 3, the last result is sent back to fetch the next page. A null searchResult asks for
        // a first page.
        if (searchResult != null
                && searchResult.getCurrent_page() >= searchResult.getTotal_page()) {
            failHandler.sendEmptyMessage(0);
        } else {
            requestUsers(searchResult);
        }
    }

    public void followUser(int toUserId) {
        view.startRequestData();
        // The follow is tagged with the source search. On success the reason text is toasted and
        // the search cleared; otherwise it is shown as a failure. Progress is hidden in both
        // cases.
        controller.followUser("search",
                toUserId, new DataCallback<GeneralResultP>() {
                    @Override
                    public void dataCallback(GeneralResultP income) {
                        if(!checkResult(income, false)){
                            return;
                        }

                        if (income.isErrorNone()) {
                            view.hideProgress();
                            view.showToast(income.getError_reason());
                            view.clearSearch();
                        } else {
                            view.hideProgress();
                            view.requestDataFail(income.getError_reason());
                        }
                    }
                });

    }

    public void loadUnions() {
        controller.getUnions(new DataCallback<SearchInfoP>() {
            @Override
            public void dataCallback(SearchInfoP income) {
                if (!checkResult(income, false)) {
                    return;
                }

                // Families are shown only for a successful, non-empty list; any other reply is
                // dropped without telling the view.
                if (income == null || !income.isErrorNone() || income.getUnions() == null
                        || income.getUnions().size() <= 0) {
                    return;
                } else {
                    view.showFamilies(income.getUnions());
                }
            }
        });
    }

    public void searchUsers(String keyword) {
        // Searches all categories for the keyword and shows a successful reply through
        // showSearchHistory, ending loading in either case.
        controller.searchAll(keyword,
                new DataCallback<SearchInfoP>() {
                    @Override
                    public void dataCallback(SearchInfoP income) {
                        if (!checkResult(income, false)) {
                            return;
                        }
                        if (income != null && income.isErrorNone()) {
                            view.showSearchHistory(income);
                        } else {
                            view.requestDataFail(income.getError_reason());
                        }
                        view.requestDataFinish();
                    }
                });
    }

    public void searchRooms(String roomId) {
        controller.searchById(roomId,
                new DataCallback<SearchInfoP>() {
                    @Override
                    public void dataCallback(SearchInfoP income) {
                        if (!checkResult(income, false)) {
                            return;
                        }
                        if (income != null && income.isErrorNone()) {
                            view.showSearchHistory(income);
                        } else {
                            // Error code -1 shows the empty-search view instead of a failure
                            // message.
                            if (income.getError() == -1) {
                                view.showEmptySearch();
                            } else {
                                view.requestDataFail(income.getError_reason());
                            }
                        }
                        view.hideProgress();
                    }
                });
    }

    public void enterRoom(int roomId, int userId, boolean isPassword) {
        if (FRuntimeData.getInstance().getCurrentRoomId() == roomId) {
            joinRoom(roomId, userId, "");
        } else {
            joinRoom(roomId, userId, "");
        }
    }

    public void searchUnions(String keyword) {
        controller.searchById(keyword,
                new DataCallback<SearchInfoP>() {
                    @Override
                    public void dataCallback(SearchInfoP income) {
                        if (!checkResult(income, false)) {
                            return;
                        }
                        if (income != null && income.isErrorNone()) {
                            // A successful reply is expected to hold at least one union, since the
                            // first union's URL is opened directly through the account controller.
                            ControllerFacade.getAccountController().openUrl(income.getUnions().get(0).getUrl());
                        } else {
                            view.requestDataFail(income.getError_reason());
                        }
                        view.requestDataFinish();
                    }
                });
    }

    @Override
    public BaseView getView() {
        return view;
    }

    private void initUserCallback(String keyword) {
        // On success the reply becomes searchResult for loadMoreUsers and its users go to
        // showHotRooms; error -1 shows the empty view, and progress is hidden in every checked
        // case.
        userCallback = new DataCallback<SearchInfoP>() {
            @Override
            public void dataCallback(SearchInfoP income) {
                if (!checkResult(income, false)) {
                    return;
                }
                if (income == null || !income.isErrorNone()) {
                    if (income.getError() == -1) {
                        view.showEmptySearch();
                    } else {
                        view.requestDataFail(income.getError_reason());
                    }
                } else {
                    searchResult = income;
                    view.showHotRooms(income.getUsers());
                }
                view.hideProgress();
            }
        };
    }

    private void initKeywordCallback() {
        // The keywords are shown before recommended rooms are requested, so rooms load only after
        // a successful keyword reply.
        keywordCallback = new DataCallback<SearchInfoP>() {
            @Override
            public void dataCallback(SearchInfoP income) {
                if (!checkResult(income, false)) {
                    return;
                }
                if (income != null && income.isErrorNone()) {
                    view.showKeywords(income.getKeywords());
                    requestHotRooms();
                }
            }
        };
    }

    public void startSearch(String keyword, String region) {
        // The keyword and region are stored before the request, so refreshRooms and loadNextPage
        // repeat the same query later.
        searching = true;
        this.keyword = keyword;
        this.region = region;
        view.startRequestData();
        initRoomCallback();
        requestRooms(null, keyword, region);
    }

    public void refreshRooms() {
        // Repeats the last stored keyword and region from page one.
        searching = true;
        requestRooms(null, keyword, region);
    }

    public void loadNextPage() {
        // Unlike loadMoreUsers, nothing is requested here when searchResult is null.
        searching = false;
        if (searchResult != null) {
            if (searchResult.getCurrent_page() >= searchResult.getTotal_page()) {
                failHandler.sendEmptyMessage(0);
            } else {
                requestRooms(searchResult, keyword, region);
            }
        }
    }

    private void initRoomCallback() {
        roomCallback = new DataCallback<SearchInfoP>() {
            @Override
            public void dataCallback(SearchInfoP income) {
                if (!checkResult(income, false)) {
                    return;
                }
                if (income != null && income.isErrorNone()) {
                    // An empty room list shows the empty view, preceded by the start view unless
                    // the error is -1. A non-empty list replaces searchResult so loadNextPage
                    // continues from it. A failed reply only hides progress.
                    if (income.getRooms() == null || income.getRooms().size() <= 0) {
                        if (income.getError() == -1) {
                            view.showEmptySearch();
                        } else {
                            view.showSearchStart();
                            view.showEmptySearch();
                        }
                    } else {
                        searchResult = null;
                        searchResult = income;
                        view.showSearchResult(income);
                        view.requestDataFail(income.getError_reason());
                    }
                }
                view.hideProgress();
            }
        };
    }

    private void initLiveCallback(int roomId) {
        // On success this enters the live room of the user id in the reply; a failure shows its
        // reason only when the reason is non-empty.
        liveCallback = new DataCallback<LiveSimpleP>() {
            @Override
            public void dataCallback(LiveSimpleP income) {
                if (!checkResult(income, false)) {
                    return;
                }
                if (income.isErrorNone()) {
                    UserForm userForm = new UserForm();
                    userForm.user_id = income.getId();
                    ControllerFacade.getAccountController().enterLiveRoom(
                            userForm);
                } else if (!TextUtils.isEmpty(income.getError_reason())) {
                    view.requestDataFail(income.getError_reason());
                }
            }
        };
    }

    public void joinRoom(final int roomId, int userId, String password) {
        initLiveCallback(roomId);
        // Builds the entry form from the room and user ids and enters the live room directly
        // through the account controller.
        UserForm userForm = new UserForm();
        userForm.room_id = roomId;
        userForm.user_id = userId;
        ControllerFacade.getAccountController().enterLiveRoom(
                userForm);
    }

    private void requestRooms(SearchInfoP p, String keyword, String region) {
        // The room callback is rebuilt on every request, including next pages and refreshes.
        initRoomCallback();
        controller.searchRooms(p, keyword, region, roomCallback);
    }

    void requestUsers(SearchInfoP p) {
        // Uses the stored keyword field; null page state asks for the first page.
        controller.searchUsers(keyword, p, userCallback);
    }

    public void requestHotRooms() {
        // Recommended rooms are requested under the tag search_recommend; once checkResult accepts
        // the reply, loading ends whether or not the reply succeeded.
        controller.getRecommendedRooms("search_recommend",
                null, new DataCallback<HotRoomListP>() {
                    @Override
                    public void dataCallback(HotRoomListP income) {
                        if (!checkResult(income, false)) {
                            return;
                        }
                        if (income != null && income.isErrorNone()) {
                            view.showSearchRooms(income.getRooms());
                        }
                        view.requestDataFinish();
                    }
                });
    }

    public boolean isSearching() {
        return searching;
    }

    private void showPasswordDialog(final int roomId, final int userId) {
        DialogManager.getInstance().showInputDialog(RuntimeData.getInstance().getCurrentActivity(), "",
                "", "", 0, "", "",
                new DialogManager.DialogActionListener() {
                    @Override
                    public void customListener(Object object) {
                        // Non-null dialog input is used as the password for joinRoom; null input
                        // shows the empty-password message instead.
                        if (object != null) {
                            joinRoom(roomId, userId, (String) object);
                        } else {
                            view.requestDataFail("亲，密码不能为空哟!");
                        }

                    }

                    @Override
                    public void sureListener() {

                    }

                    @Override
                    public void cancleListener() {

                    }
                });
    }

    public boolean isHotMode() {
        return hotMode;
    }

    public void loadRecommendKeywords() {
        // The keyword callback must exist before the request is sent, so it is built first.
        initKeywordCallback();
        controller.getSearchKeywords(keywordCallback);
    }
}
