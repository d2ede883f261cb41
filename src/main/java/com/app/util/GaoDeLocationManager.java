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
        mOption.L(false);
        mOption.N(30 * 1000);
        mOption.O(250 * 1000);
        mOption.W(true);
        mOption.Y(false);
        mOption.Z(false);

        /*
         * 设置网络请求协议为HTTP
         */
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);

        mOption.c0(false);
        mOption.e0(true);
        com.example.wificheck.R(true);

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
            if (loc.K() == 0) {
                if (Logger.enabled) {
                    stringBuffer.append("");
                    stringBuffer.append("" + loc.Q() + "\n");
                    stringBuffer.append("" + loc.getLongitude() + "\n");
                    stringBuffer.append("" + loc.getLatitude() + "\n");
                    stringBuffer.append("" + loc.getAccuracy() + "");
                    stringBuffer.append("" + loc.getProvider() + "\n");

                    stringBuffer.append("" + loc.getSpeed() + "");
                    stringBuffer.append("" + loc.getBearing() + "\n");
                    stringBuffer.append("" + loc.U() + "\n");

                    stringBuffer.append("" + loc.H() + "\n");
                    stringBuffer.append("" + loc.S() + "\n");
                    stringBuffer.append("" + loc.D() + "\n");
                    stringBuffer.append("" + loc.E() + "\n");
                    stringBuffer.append("" + loc.J() + "\n");
                    stringBuffer.append("" + loc.z() + "\n");
                    stringBuffer.append("" + loc.A() + "\n");
                    stringBuffer.append("" + com.example.wificheck.R() + "\n");
                }

                Logger.debugTag("", "" + stringBuffer);

                double[] data = new double[]{loc.getLatitude(), loc.getLongitude()};
                RuntimeData.getInstance().updateLocation(data);
                if (callback != null) {
                    callback.dataCallback(data);
                }
            } else {
                //定位失败
                stringBuffer.append("");
                stringBuffer.append("" + loc.K() + "\n");
                stringBuffer.append("" + loc.L() + "\n");
                stringBuffer.append("" + loc.O() + "\n");
                Logger.warnTag("XX", "搞的定位错误:" + stringBuffer);
                if (callback != null) {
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
        locationClient = new AMapLocationClient(context);
        clientOption = createClientOption();
        /**
         * 设置定位参数
         */
        locationClient.setLocationOption(clientOption);
        // 设置定位回调监听
        locationClient.setLocationListener(this);
        // 启动定位
        locationClient.n();

    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        if (null != locationClient) {
            locationClient.p();
            locationClient.h();
            locationClient = null;
            clientOption = null;
        }
    }

}
