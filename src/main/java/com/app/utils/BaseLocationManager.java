/*
 * Asks the location service for either coordinates or a city-and-district address and hands the
 * result to a DataCallback. Each request stores its callback, creates the service on first use,
 * registers the matching listener, applies the default option and starts the client; stop removes
 * both listeners and stops the client. Both listeners reject a city or district that is empty or
 * the text "null". The coordinate listener writes the location into RuntimeData and
 * ScreenSize.currentAddress, while the address listener passes the address to its callback.
 */
package com.app.utils;

import android.content.Context;
import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.model.RuntimeData;
import com.app.util.Logger;
import com.baidu.location.BDLocation;
import com.baidu.location.BDAbstractLocationListener;

public class BaseLocationManager {
    private BaseLocationService locationService;
    public BDAbstractLocationListener listener = null;
    private Context context = null;
    /**
     * One callback is held for each kind of request; a second request of the same kind replaces
     * the earlier callback.
     */
    private DataCallback<double[]> coordinateCallback = null;
    private DataCallback<String> addressCallback = null;

    public BaseLocationManager(Context context){
        this.context = context;
    }

    private BDAbstractLocationListener addressListener = new  BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Logger.debugTag("onReceiveLocation","location="+location.getCity()+"getDistrict=="+location.getDistrict()+"loctype="+location.getLocType());
            //获取定位结果
            if (TextUtils.isEmpty(location.getCity()) || location.getCity().equals("null") || TextUtils.isEmpty(location.getDistrict()) || location.getDistrict().equals("null")) {
                // A missing city or district gives the callback null instead of an address.
                addressCallback.dataCallback(null);
                return;
            }
            // City and district are joined with no separator, so "A" and "B" give "AB".
            ScreenSize.currentAddress = location.getCity() + location.getDistrict();
            addressCallback.dataCallback(ScreenSize.currentAddress);
        }
    };

    private BDAbstractLocationListener coordinateListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Logger.debugTag("onReceiveLocation","xxx");
            double[] coordinate = new double[2];
            coordinate[0] = location.getLatitude();
            coordinate[1] = location.getLongitude();
            // Coordinates go out on every fix, even when the address parts are missing; index 0
            // holds latitude and index 1 longitude.
            coordinateCallback.dataCallback(coordinate);

            //获取定位结果
            if (!TextUtils.isEmpty(location.getCity()) && !location.getCity().equals("null") && !TextUtils.isEmpty(location.getDistrict()) && !location.getDistrict().equals("null")) {
                String address = location.getCity() + location.getDistrict();
                // RuntimeData and the shared address are updated only when both address parts are
                // present.
                RuntimeData.getInstance().updateLocation(coordinate);
                ScreenSize.currentAddress = address;
            }
        }
    };

    public void requestCoordinate(DataCallback<double[]> callback) {
        coordinateCallback = callback;
        try {
            if(locationService == null) {
                locationService = new BaseLocationService(context);
            }
            locationService.addListener(coordinateListener);
            // setOption stops a running client, so the start on the next line restarts it with the
            // default option.
            locationService.setOption(locationService.getDefaultOption());
            locationService.start();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void requestAddress(DataCallback<String> callback) {
        addressCallback = callback;
        try {
            if(locationService == null) {
                locationService = new BaseLocationService(context);
            }
            locationService.addListener(addressListener);
            locationService.setOption(locationService.getDefaultOption());
            locationService.start();
        } catch (Exception e){
            e.printStackTrace();
            // A failure while creating or starting the service reaches the caller as null.
            addressCallback.dataCallback(null);
        }
    }

    public void stop() {
        // nothing was requested yet
        if(locationService == null) {
            return;
        }
        if(addressListener != null){
            locationService.removeListener(addressListener);
        }
        if(coordinateListener != null){
            locationService.removeListener(coordinateListener);
        }
        if(locationService != null) {
            locationService.stop();
        }
    }

}
