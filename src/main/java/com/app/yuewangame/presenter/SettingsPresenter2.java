/*
 * Handles the user settings screen. Each toggle sends a one-field UserDetailP update and reports
 * the outcome to ProductDetailView, while other calls load channel details and settings info and
 * log the user out. Every reply callback ends the loading state, whether or not the reply passes
 * checkResult. A successful server logout is followed by a logout from the Hyphenate IM client.
 */
package com.app.yuewangame.presenter;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.chat.listener.HyphenateManager;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProductChannelsDetailP;
import com.app.model.protocol.UserDetailP;
import com.app.util.Logger;
import com.app.yuewangame.view.ProductDetailView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import core.mvp.presenter.BasePresenter;
import app.view.BaseView;

public class SettingsPresenter2 extends BasePresenter {

    private ProductDetailView view;
    private ApiServiceImpl controller;

    public SettingsPresenter2(ProductDetailView view) {
        super(view);
        this.view = view;
        controller = ApiServiceImpl.getInstance();
    }

    /**
     * Only the friend-video field is set on the update, so the request changes this one setting.
     * The final parameter is read again in the callback, going to showTabIndex on success or with
     * status code 3 on failure.
     */
    public void setAcceptFriendVideo(final int productDetail) {
        UserDetailP userDetail = new UserDetailP();
        userDetail.setIs_accept_friend_video(productDetail);

        view.startRequestData();
        controller.updateUserDetail(userDetail,
                new DataCallback<UserDetailP>() {
                    @Override
                    public void dataCallback(UserDetailP income) {
                        if (checkResult(income, false)) {
                            if (!income.isErrorNone()) {
                                view.showProductStatus(income.getError_reason(),
                                        false, 3);
                            } else {
                                view.showTabIndex(productDetail);
                            }
                        }
                        view.requestDataFinish();
                    }
                });
    }

    /**
     * Same shape as setAcceptFriendVideo, but for the voice field: success goes to showPosition
     * and failure uses status code 2.
     */
    public void setAcceptFriendVoice(final int productDetail) {
        UserDetailP userDetail = new UserDetailP();
        userDetail.setIs_accept_friend_voice(productDetail);

        view.startRequestData();
        controller.updateUserDetail(userDetail,
                new DataCallback<UserDetailP>() {
                    @Override
                    public void dataCallback(UserDetailP income) {
                        if (checkResult(income, false)) {
                            if (!income.isErrorNone()) {
                                view.showProductStatus(income.getError_reason(),
                                        false, 2);
                            } else {
                                view.showPosition(productDetail);
                            }
                        }
                        view.requestDataFinish();
                    }
                });
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setHideDeviceModel(final boolean hide) {
        UserDetailP userDetail = new UserDetailP();
        // Booleans are sent as 2 for true and 1 for false, so hiding the device model sends 2.
        userDetail.setHide_device_model(hide ? 2 : 1);

        view.startRequestData();
        controller.updateUserDetail(userDetail,
                new DataCallback<UserDetailP>() {
                    @Override
                    public void dataCallback(UserDetailP income) {
                        if (checkResult(income, false)) {
                            if (!income.isErrorNone()) {
                                // On failure the view gets the opposite of the requested value
                                // together with status code 1.
                                view.showProductStatus(income.getError_reason(),
                                        !hide, 1);
                            } else {
                                view.setProductEnabled(hide);
                            }
                        }
                        view.requestDataFinish();
                    }
                });
    }

    public void setAcceptGreet(final boolean accept) {
        UserDetailP userDetail = new UserDetailP();
        // Uses the same 2 and 1 encoding as setHideDeviceModel, and shares status code 1 with it
        // on failure.
        userDetail.setIs_accept_greet(accept ? 2 : 1);

        view.startRequestData();
        controller.updateUserDetail(userDetail,
                new DataCallback<UserDetailP>() {
                    @Override
                    public void dataCallback(UserDetailP income) {
                        if (checkResult(income, false)) {
                            if (!income.isErrorNone()) {
                                view.showProductStatus(income.getError_reason(),
                                        !accept, 1);
                            } else {
                                view.setLoading(accept);
                            }
                        }
                        view.requestDataFinish();
                    }
                });
    }

    public void loadProductChannels() {
        controller.getProductChannelsDetail(new DataCallback<ProductChannelsDetailP>() {

            @Override
            public void dataCallback(ProductChannelsDetailP income) {
                // Loading ends before the reply is checked, so the view stops waiting even when
                // checkResult rejects the reply.
                view.requestDataFinish();
                if (!checkResult(income, true)) {
                    return;
                }
                if (income.getError() != income.ERROR_NONE) {
                    view.showToast(income.getError_reason());
                    return;
                }
                if (income != null) {
                    view.showChannelDetail(income);
                    // User settings load only after channel details succeed, which starts a second
                    // request with its own loading state.
                    loadUserDetail();
                }

            }
        });
    }

    private void logoutHuanxin() {
        // The IM logout is skipped when the client has never logged in; its outcome is only
        // logged.
        if (EMClient.getInstance().isLoggedInBefore()) {
            HyphenateManager.getInstance()
                    .logoutWithCallback(true, new EMCallBack() {

                        @Override
                        public void onSuccess() {
                            Logger.errorTag("", "环信 logout Success");
                        }

                        @Override
                        public void onProgress(int arg0, String arg1) {

                        }

                        @Override
                        public void onError(int arg0, String arg1) {
                            Logger.errorTag("", "code:" + arg0 + "   message:" + arg1);
                        }
                    });
        }
    }

    public void loadUserDetail() {
        view.startRequestData();
        controller.getSettingInfo(
                new DataCallback<UserDetailP>() {

                    @Override
                    public void dataCallback(UserDetailP income) {
                        if (checkResult(income, false)) {
                            if (income.isErrorNone()) {
                                view.showProductUser(income);
                            } else {
                                view.requestDataFail(income.getError_reason());
                            }
                        }
                        view.requestDataFinish();
                    }
                });
    }

    public void logout() {
        view.startRequestData();
        controller.logout2(
                new DataCallback<GeneralResultP>() {
                    @Override
                    public void dataCallback(GeneralResultP income) {
                        // Loading ends before the check. On success the IM session is logged out
                        // before the result is shown; otherwise the reason is toasted.
                        view.requestDataFinish();
                        if (!checkResult(income, false)) {
                            return;
                        }
                        if (income.isErrorNone()) {
                            logoutHuanxin();
                            view.showGeneralResult(income);
                        } else {
                            view.showToast(
                                    income.getError_reason());
                        }
                    }
                });
    }
}
