/*
 * Wraps the ad and sign-in server endpoints, each as a single HTTP call through the shared
 * HTTPCaller. The base URL comes from RuntimeData.getURL, parameters go either into the query
 * string (GET) or into a name/value list (POST), and the parsed response object of the given
 * protocol class is handed to the caller's DataCallback.
 */
package com.app.controller.api;

import android.util.Log;

import com.app.controller.DataCallback;
import com.app.controller.SignAdController;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.AdReportP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.SignBoxP;

import java.util.ArrayList;
import java.util.List;

public class AdApi  implements SignAdController {

    private static AdApi instance;

    /**
     * Creates the shared instance on first call; the second null check inside the lock keeps two
     * threads that both saw null from each constructing one.
     */
    public static AdApi getInstance() {
        if (instance == null) {
            synchronized ((AdApi.class)) {
                if (instance == null) {
                    instance = new AdApi();
                }
            }
        }
        return instance;
    }


    @Override
    public void loadSignBox(DataCallback<SignBoxP> fromPC) {
        // No parameters are added; the response is parsed as SignBoxP and delivered to fromPC.
        String builder = RuntimeData.getInstance().getURL("/api/ad/receive");

        HTTPCaller.Instance().get(SignBoxP.class , builder , fromPC);
    }

    @Override
    public void reportAd(String currency, String type, DataCallback<AdReportP> fromPC) {
        String builder =
                RuntimeData.getInstance().getURL("/api/report/finish");
        Log.i("TAG", "adfinish: "+builder);
        // The query string starts with "?" here, and currency and type are appended as given.
        // reportAd, requestSignIn and requestSignOut differ only in path and response class.
        builder = builder + "?currency=" + currency + "&type=" + type;
        Log.d("devlogsid", builder);
        HTTPCaller.Instance().get(AdReportP.class, builder, fromPC);

    }

    @Override
    public void requestSignIn(String currency, String type, DataCallback<GeneralResultP> fromPC) {
        String builder = RuntimeData.getInstance().getURL("/api/report/show");
        builder = builder + "?currency=" + currency + "&type=" + type;
        HTTPCaller.Instance().get(GeneralResultP.class, builder, fromPC);
    }

    @Override
    public void requestSignInWithDetails(String channel, String callback, String cvTaskId, String clickTaskId, String tmTaskId, DataCallback<GeneralResultP> fromPC) {
        String builder = RuntimeData.getInstance().getURL("/api/devices/hw_sub_package_call_back");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("channel", channel));
        list.add(new NameValuePair("callback", callback));
        // The key "taskid" is added three times, so the POST body carries three values under one
        // name, in the order cvTaskId, clickTaskId, tmTaskId.
        list.add(new NameValuePair("taskid", cvTaskId));
        list.add(new NameValuePair("taskid", clickTaskId));
        list.add(new NameValuePair("taskid", tmTaskId));
        HTTPCaller.Instance().post(GeneralResultP.class, builder, list, fromPC);
    }

    @Override
    public void requestSignOut(String currency, String type, DataCallback<GeneralResultP> fromPC) {
        String builder = RuntimeData.getInstance().getURL("/api/report/click");
        builder = builder + "?currency=" + currency + "&type=" + type;
        HTTPCaller.Instance().get(GeneralResultP.class, builder, fromPC);
    }
}
