/*
 * Posts the device identifier to the server under "device_id" through HTTPCaller and returns the
 * GeneralResultP result to the callback.
 */
package com.app.controller.api;

import com.app.controller.DataCallback;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.GeneralResultP;

import java.util.ArrayList;
import java.util.List;

public class DeviceApi {

    private static DeviceApi instance;

    public static DeviceApi getInstance(){
        if(instance == null){
            synchronized (DeviceApi.class){
                if(instance == null){
                    instance = new DeviceApi();
                }
            }
        }
        return instance;
    }

    public void updateSmDeviceId(String deviceId, DataCallback<GeneralResultP> callback){

        String builder = RuntimeData.getInstance().getURL("/api/devices/update_sm_device_id");
        List<NameValuePair> list = new ArrayList<>();
        // Added as given, with no empty check.
        list.add(new NameValuePair("device_id", deviceId));
        HTTPCaller.Instance().post(GeneralResultP.class, builder, list, callback);
    }


}
