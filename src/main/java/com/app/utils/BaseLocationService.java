/*
 * Owns one LocationClient and the option it runs with, and offers listener registration, option
 * changes, and start and stop. The constructor creates the client and applies the default option.
 * start and stop act only when the client's started state calls for it, and they run under the
 * instance lock.
 */
package com.app.utils;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClientOption;

/**
 * 百度地图定位 SDK 封装
 */
public class BaseLocationService {

	/**
	 * The last option passed to setOption; it is null until then.
	 */
	private LocationClientOption option;
	/**
	 * Built on the first getDefaultOption call and then shared, so a change made to the returned
	 * object also reaches later callers.
	 */
	private LocationClientOption defaultOption;
	private LocationClient client = null;
	private Object lock = new Object();

	/**
	 * 创建定位客户端并应用默认配置
	 * @param context
	 */
	public BaseLocationService(Context context) {
		synchronized (lock) {
			if (client == null) {
				client = new LocationClient(context);
				client.setLocOption(getDefaultOption());
			}
		}
	}

	/**
	 * 获取默认的定位信息
	 */
	public LocationClientOption getDefaultOption() {
		if (defaultOption == null) {
			defaultOption = new LocationClientOption();
			defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			defaultOption.setCoorType("bd09ll"); // 设置坐标类型
			defaultOption.setScanSpan(5 * 60 * 1000); // 设置发起定位请求的间隔时间为5分钟
			defaultOption.setIsNeedAddress(true);
			defaultOption.setIsNeedLocationDescribe(false);
			defaultOption.setNeedDeviceDirect(false);
			defaultOption.setLocationNotify(false);
			defaultOption.setIgnoreKillProcess(true);
			defaultOption.setIsNeedLocationDescribe(false);
			defaultOption.setIsNeedLocationPoiList(false);
			defaultOption.SetIgnoreCacheException(false);
			defaultOption.setIsNeedAltitude(false);
		}
		return defaultOption;
	}

	public LocationClientOption getOption() {
		return option;
	}

	/**
	 * 添加定位的监听
	 */
	public boolean addListener(BDAbstractLocationListener listener) {
		// A null listener is not registered and gives false.
		boolean isSuccess = false;
		if (listener != null) {
			client.registerLocationListener(listener);
			isSuccess = true;
		}
		return isSuccess;
	}

	public boolean isStarted() {
		return client.isStarted();
	}

	/**
	 * 注册配置
	 */
	public boolean setOption(LocationClientOption option) {
		if (option != null) {
			// A running client is stopped before the new option is set and is not restarted here,
			// so the caller has to call start afterwards.
			if (client.isStarted())
				client.stop();
			this.option = option;
			client.setLocOption(option);
		}
		// The result is false in every case.
		return false;
	}

	/**
	 * 启动定位
	 */
	public void start() {
		synchronized (lock) {
			// Calls to start while the client is already running are ignored.
			if (client != null && !client.isStarted()) {
				client.start();
			}
		}
	}

	/**
	 * 停止定位
	 */
	public void stop() {
		synchronized (lock) {
			if (client != null && client.isStarted()) {
				client.stop();
			}
		}
	}

	/**
	 * 移除定位的监听
	 */
	public void removeListener(BDAbstractLocationListener listener) {
		if (listener != null) {
			client.unRegisterLocationListener(listener);
		}
	}
}
