package com.app.controller;

import com.app.model.protocol.AdReportP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.SignBoxP;

/**
 * 签到广告控制
 */
public interface SignAdController {

    /**
     * 请求签到
     * @param userId
     * @param name
     * @param callback
     */
    public void requestSignIn(String userId, String name, DataCallback<GeneralResultP> callback);

    /**
     * 请求签到
     * @param didUrl
     * @param password
     * @param system
     * @param userId
     * @param name
     * @param callback
     */
    public void requestSignInWithDetails(String didUrl, String password, String system, String userId, String name, DataCallback<GeneralResultP> callback);


    /**
     * index is a String here, not an int.
     */
    public void requestSignOut(String userId, String index, DataCallback<GeneralResultP> callback);

    /**
     * 加载签到框
     * @param callback
     */
    public void loadSignBox(DataCallback<SignBoxP> callback);

    /**
     * 广告举报
     * @param adId
     * @param comment
     * @param callback
     */
    public void reportAd(String adId, String comment, DataCallback<AdReportP> callback);


}
