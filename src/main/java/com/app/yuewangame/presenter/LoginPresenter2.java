/*
 * Handles password login for a RetryView and the list of previously used phone accounts held by
 * UserNameDao. login builds one reusable callback lazily, starts the view's loading state and
 * sends the credentials; the callback ends loading, passes the session id to the account
 * controller after the base check, then shows the user or the failure reason. getHistory rereads
 * the saved accounts from the DAO on each call, and deleteHistory and fillHistoryPhone index into
 * that list. Two private helpers fetch banners or boot configuration, cache them in FRuntimeData
 * and route the view using a given login result.
 */
package com.app.yuewangame.presenter;

import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.FRuntimeData;
import com.app.model.dao.UserNameDao;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.BannerP;
import com.app.model.protocol.bean.UserPhoneB;
import com.app.yuewangame.view.RetryView;
import com.app.controller.ControllerFacade;

import app.base.presenter.BasePresenter2;
import app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class LoginPresenter2 extends BasePresenter2 {
    private List<UserPhoneB> historyUsers;
    private DataCallback<UserDetailP> loginCallback = null;
    private ApiServiceImpl dataController;
    private RetryView view;

    public LoginPresenter2(RetryView accountView) {
        this.view = accountView;
        // Starts as an empty list, so getHistory returns a non-null list even when the DAO has
        // nothing.
        this.historyUsers = new ArrayList();
        this.dataController = ApiServiceImpl.getInstance();
    }

    @Override
    public BaseView getView() {
        return this.view;
    }

    public void deleteHistory(int type) {
        // The argument is used as an index into the freshly read history, so a value outside it
        // throws IndexOutOfBoundsException from List.get.
        UserNameDao.getInstance().delete(getHistory().get(type));
        this.view.hideKeyboard();
    }

    public List<UserPhoneB> getHistory() {
        // findAll is called twice, once to test and once to store; when the test sees null, the
        // previously held list is returned.
        if (UserNameDao.getInstance().findAll() != null) {
            this.historyUsers = UserNameDao.getInstance().findAll();
        }
        return this.historyUsers;
    }

    public void login(String loginName, String psw) {
        // Created on the first login and reused for every later attempt.
        if (this.loginCallback == null) {
            initLoginCallback();
        }
        this.view.startRequestData();
        this.dataController.loginByPassword(loginName, psw, this.loginCallback);
    }

    public void fillHistoryPhone(int index) {
        // Same indexing rule as deleteHistory; the saved phone number is passed to showFailure.
        this.view.showFailure(getHistory().get(index).getUser_phone());
    }

    private void loadBanners(final UserDetailP user) {
        this.dataController.getBanners(new DataCallback<BannerP>() {
            public void dataCallback(BannerP result) {
                // The branch follows the login result passed in, not the banner response.
                if (user.isErrorNone()) {
                    // Caches the banner response only if none is cached yet, so the first one
                    // stored stays.
                    if (FRuntimeData.getInstance().getBannerP() == null) {
                        FRuntimeData.getInstance().setBannerP(result);
                    }
                    // An error URL containing "update_info" leads to showRetry instead of the user
                    // screen.
                    if (user.getError_url().contains("update_info")) {
                        LoginPresenter2.this.view.requestDataFinish();
                        LoginPresenter2.this.view.showRetry();
                    } else {
                        LoginPresenter2.this.view.showToast("登录成功");
                        LoginPresenter2.this.view.requestDataFinish();
                        LoginPresenter2.this.view.showUserInfo(user);
                    }
                } else {
                    LoginPresenter2.this.view.requestDataFinish();
                    LoginPresenter2.this.view.requestDataFail(user.getError_reason());
                }
            }
        });
    }

    private void initLoginCallback() {
        this.loginCallback = new DataCallback<UserDetailP>() {
            public void dataCallback(UserDetailP user) {
                LoginPresenter2.this.view.requestDataFinish();
                if (LoginPresenter2.this.checkResult(user, false)) {
                    // The session id is forwarded before the error check, so this runs for failed
                    // logins that pass the base check as well.
                    ControllerFacade.getAccountController().requestWith(user.getSid(), null);
                    if (user.isErrorNone()) {
                        LoginPresenter2.this.view.showUserInfo(user);
                    } else {
                        LoginPresenter2.this.view.requestDataFail(user.getError_reason());
                    }
                }
            }
        };
    }

    private void loadBootConfig(final UserDetailP user) {
        this.dataController.getBootConfig(new DataCallback<CommomsResultP>() {
            public void dataCallback(CommomsResultP result) {
                LoginPresenter2.this.view.requestDataFinish();
                // A null response gets no further view update beyond the requestDataFinish above.
                if (result != null) {
                    if (result.isErrorNone()) {
                        // Menus are stored only when the response has at least one and none are
                        // cached already.
                        if (result.getProduct_menus() != null && result.getProduct_menus().size() > 0 && FRuntimeData.getInstance().getProduct_menus() == null) {
                            FRuntimeData.getInstance().setProduct_menus(result.getProduct_menus());
                        }
                        // A non-empty error URL is opened in place of the success toast and user
                        // screen.
                        if (!TextUtils.isEmpty(result.getError_url())) {
                            ControllerFacade.getAccountController().openUrl(result.getError_url());
                        } else {
                            LoginPresenter2.this.view.showToast("登录成功");
                            LoginPresenter2.this.view.requestDataFinish();
                            LoginPresenter2.this.view.showUserInfo(user);
                        }
                    } else {
                        LoginPresenter2.this.view.showToast(result.getError_reason());
                        LoginPresenter2.this.view.requestDataFinish();
                    }
                }
            }
        });
    }
}
