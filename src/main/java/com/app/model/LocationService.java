/*
 * Exposes BaseLocationService's listener and option methods under the names LocationManager uses.
 * Each method passes the call straight to the base class and returns that method's result
 * unchanged.
 */
package com.app.model;

import android.content.Context;

import com.app.utils.BaseLocationService;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClientOption;

/**
 * The location service under the names LocationManager uses; the work is BaseLocationService's.
 */
public class LocationService extends BaseLocationService {

    public LocationService(Context context) {
        super(context);
    }

    public boolean registerListener(BDAbstractLocationListener listener) {
        return addListener(listener);
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        removeListener(listener);
    }

    public LocationClientOption getDefaultLocationClientOption() {
        return getDefaultOption();
    }

    /**
     * The boolean returned is the one setOption reports.
     */
    public boolean setLocationOption(LocationClientOption option) {
        return setOption(option);
    }
}
