/*
 * Runs continuous AMap positioning and passes each result on as a [latitude, longitude] array.
 * startLocation stores the callback, builds a new client with the options from createClientOption,
 * registers this object as listener and starts it. The SDK then calls onLocationChanged, which
 * writes successful fixes into RuntimeData and hands them to the callback, or gives the callback
 * null on an error. stopLocation stops and destroys the client and drops both references.
 */
package com.app.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.app.controller.DataCallback;
import com.app.model.RuntimeData;

/**
 * 定位管理
 */
public class GaoDeLocationManager implements AMapLocationListener {
    /**
     * 声明AMapLocationClient类对象
     */
    private AMapLocationClient locationClient = null;
    /**
     * 声明AMapLocationClientOption对象
     */
    private AMapLocationClientOption clientOption = null;

    private Context context;

    /**
     * Set by startLocation and never cleared, so it keeps receiving results until a new callback
     * replaces it.
     */
    private DataCallback<double[]> callback = null;

    public GaoDeLocationManager(Context context) {
        this.context = context;
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption createClientOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        /*
         * 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
         */
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // High-accuracy mode without GPS-first does not wait for a satellite fix before returning
        // a network fix.
        mOption.setGpsFirst(false);
        mOption.setHttpTimeOut(30 * 1000);
        // With once-location off, the client keeps reporting at this interval: 250,000 ms, about
        // every four minutes; network requests time out after 30 seconds.
        mOption.setInterval(250 * 1000);
        mOption.setNeedAddress(true);
        mOption.setOnceLocation(false);
        mOption.setOnceLocationLatest(false);

        /*
         * 设置网络请求协议为HTTP
         */
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);

        mOption.setSensorEnable(false);
        mOption.setWifiScan(true);
        mOption.setLocationCacheEnable(true);

        return mOption;
    }

    /**
     * 定位监听
     */
    @Override
    public void onLocationChanged(AMapLocation loc) {
        if (null != loc) {
            //解析定位结果

            StringBuffer stringBuffer = new StringBuffer();
            // An error code of 0 marks a successful fix; every other code takes the failure branch
            // below.
            if (loc.getErrorCode() == 0) {
                // The success details are only gathered when logging is on, so with logging off an
                // empty string is passed to debugTag.
                if (Logger.enabled) {
                    stringBuffer.append("");
                    stringBuffer.append("" + loc.getLocationType() + "\n");
                    stringBuffer.append("" + loc.getLongitude() + "\n");
                    stringBuffer.append("" + loc.getLatitude() + "\n");
                    stringBuffer.append("" + loc.getAccuracy() + "");
                    stringBuffer.append("" + loc.getProvider() + "\n");

                    stringBuffer.append("" + loc.getSpeed() + "");
                    stringBuffer.append("" + loc.getBearing() + "\n");
                    stringBuffer.append("" + loc.getSatellites() + "\n");

                    stringBuffer.append("" + loc.getCountry() + "\n");
                    stringBuffer.append("" + loc.getProvince() + "\n");
                    stringBuffer.append("" + loc.getCity() + "\n");
                    stringBuffer.append("" + loc.getCityCode() + "\n");
                    stringBuffer.append("" + loc.getDistrict() + "\n");
                    stringBuffer.append("" + loc.getAdCode() + "\n");
                    stringBuffer.append("" + loc.getAddress() + "\n");
                    stringBuffer.append("" + loc.getTime() + "\n");
                }

                Logger.debugTag("", "" + stringBuffer);

                // Latitude comes first in the array, then longitude; RuntimeData and the callback
                // receive the same array instance.
                double[] data = new double[]{loc.getLatitude(), loc.getLongitude()};
                RuntimeData.getInstance().updateLocation(data);
                if (callback != null) {
                    callback.dataCallback(data);
                }
            } else {
                //定位失败
                stringBuffer.append("");
                stringBuffer.append("" + loc.getErrorCode() + "\n");
                stringBuffer.append("" + loc.getErrorInfo() + "\n");
                stringBuffer.append("" + loc.getLocationDetail() + "\n");
                Logger.warnTag("XX", "搞的定位错误:" + stringBuffer);
                if (callback != null) {
                    // Callers can tell a failed fix from a good one by the null argument.
                    callback.dataCallback(null);
                }
            }

            stringBuffer.toString();
        }
    }

    /**
     * 开始定位。
     */
    public void startLocation(DataCallback<double[]> callback) {
        this.callback = callback;
        // A new client is created on each call, and stopLocation only reaches the one held in this
        // field, so stopLocation must run before starting again.
        locationClient = new AMapLocationClient(context);
        clientOption = createClientOption();
        /**
         * 设置定位参数
         */
        locationClient.setLocationOption(clientOption);
        // 设置定位回调监听
        locationClient.setLocationListener(this);
        // 启动定位
        locationClient.startLocation();

    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        if (null != locationClient) {
            locationClient.stopLocation();
            // onDestroy releases the client after it is stopped, and the field is cleared so a
            // second stopLocation call does nothing.
            locationClient.onDestroy();
            locationClient = null;
            clientOption = null;
        }
    }

}
