/*
 * Runs location requests through LocationService and reports each fix. start stores the callback,
 * creates the service on first use, registers the shared listener, applies the default client
 * options and starts it. stop unregisters the listener and stops the service. Each BDLocation
 * received is logged, passed to the callback as a latitude and longitude array, and pushed into
 * RuntimeData with the province and city.
 */
package com.app.model;

import android.content.Context;

import com.app.controller.DataCallback;
import com.app.util.Logger;
import com.baidu.location.BDLocation;
import com.baidu.location.BDAbstractLocationListener;

/**
 * 定位管理器
 *
 */
public class LocationManager {

    private Context context = null;
    private LocationService locationService;
    private DataCallback<double[]> dataCallback = null;
    public BDAbstractLocationListener myListener = null;

    public LocationManager(Context context) {
        this.context = context;
    }

    public void start(DataCallback<double[]> callback) {
        dataCallback = callback;
        try {
            // The service is built once and reused by every later start call.
            if (locationService == null) {
                locationService = new LocationService(context);
            }
            locationService.registerListener(mListener);
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
            locationService.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        // Relies on the service that start created, so start must have run first.
        locationService.unregisterListener(mListener);
        locationService.stop();
    }

    /**
     * Set by a field initializer, so the listener exists before any start call registers it.
     */
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Logger.debugTag("onReceiveLocation","location="
                            + location.getCity()
                            + "getDistrict=="+location.getDistrict()
                            + "loctype=="+location.getLocType()
            );
            // result holds latitude then longitude; c holds province then city.
            double[] result = new double[2];
            String[] c = new String[2];
            result[0] = location.getLatitude();
            result[1] = location.getLongitude();
            c[0] = location.getProvince();
            c[1] = location.getCity();

            // The caller's callback runs first, then RuntimeData receives the coordinates and the
            // province and city pair.
            dataCallback.dataCallback(result);
            RuntimeData.getInstance().updateLocation(result);
            RuntimeData.getInstance().updateCityProvince(c);
        }

    };

    /**
     * Follows exactly the same steps as the one-argument start.
     */
    public void start(DataCallback<double[]> callback, int lctionMode) {
        dataCallback = callback;
        try {
            if (locationService == null) {
                locationService = new LocationService(context);
            }
            locationService.registerListener(mListener);
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
            locationService.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
