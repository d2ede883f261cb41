/*
 * Binds a phone number to the current user. sendVerifyCode requests a bind_mobile SMS code and
 * keeps its token, and bindPhone sends that token with the code, phone and captcha. On success the
 * presenter updates the user detail read at construction and saves it through ApiServiceImpl. It
 * also caches the phone in CacheStore and records it in UserNameDao.
 */
package com.app.yuewangame.presenter;

import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.dao.UserNameDao;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MobileVerifyCodeP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.UserPhoneB;
import com.app.util.CacheStore;
import com.app.yuewangame.view.GuideView;

import app.view.BaseView;
import core.mvp.presenter.BasePresenter;

public class PhoneBindPresenter extends BasePresenter {

    private GuideView view;
    private ApiServiceImpl controller;
    /**
     * User detail read once in the constructor; bindPhone changes its mobile and saves this same
     * object.
     */
    private UserDetailP userDetail;

    public PhoneBindPresenter(GuideView view) {
        super(view);
        this.view = view;
        controller = ApiServiceImpl.getInstance();
        userDetail = ApiServiceImpl.getInstance().getUserDetail();
    }

    @Override
    public BaseView getView() {
        return view;
    }
    private DataCallback<GeneralResultP> bindCallback;
    /**
     * A new callback is created on every call, so each one captures that call's phone. The view's
     * loading state ends after every callback, whether or not checkResult accepts the result.
     */
    public void bindPhone(final String verifyCode, final String phone, final String captcha) {
        bindCallback = null;
        if (bindCallback == null) {
            bindCallback = new DataCallback<GeneralResultP>() {
                @Override
                public void dataCallback(GeneralResultP object) {
                    if (checkResult(object, false)) {
                        if (object.isErrorNone()) {
                            userDetail.setMobile(phone);
                            ApiServiceImpl.getInstance().saveCurrentUser(userDetail);
                            CacheStore.getInstance().putString("phone", phone);
                            UserPhoneB userPhone = new UserPhoneB();
                            userPhone.setUser_phone(phone);
                            userPhone.setDate(System.currentTimeMillis());
                            // The phone record is inserted only when query returns false; its date
                            // is the binding time in milliseconds.
                            if (UserNameDao.getInstance().query(userPhone)) {

                            } else {
                                UserNameDao.getInstance().insert(userPhone);
                            }
                            view.hideGuide();
                        } else {
                            view.requestDataFail(object.getError_reason());
                        }
                    }
                    view.requestDataFinish();
                }
            };
        }
        controller.bindMobile(getSmsToken() ,verifyCode,phone,captcha,bindCallback);
    }
    public String smsToken;
    /**
     * Returns an empty string while no token has been received, so bindMobile gets "" rather than
     * null.
     */
    public String getSmsToken() {
        if (TextUtils.isEmpty(smsToken)) {
            return "";
        }
        return smsToken;
    }

    public void sendVerifyCode(String phone) {
        view.startRequestData();
        controller.sendAuthCode(phone, "bind_mobile", new DataCallback<MobileVerifyCodeP>() {
            @Override
            public void dataCallback(MobileVerifyCodeP object) {
                view.requestDataFinish();
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        // On success the view moves on with showFollowList, and the token is
                        // stored for bindPhone.
                        view.showFollowList();
                        smsToken = object.getSms_token();
                    } else {
                        view.requestDataFail(object.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }
}
