package com.app.utils;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.d_2;
import com.baidu.location.h_2;

/**
 * 百度地图定位 SDK 封装
 */
public class BaseLocationService {

	private h_2 option;
	private h_2 defaultOption;
	private LocationClient client = null;
	private Object lock = new Object();

	/**
	 * 创建定位客户端并应用默认配置
	 * @param context
	 */
	public BaseLocationService(Context context) {
		// The client gets the default option at construction, so start() works even if setOption
		// is never called.
		synchronized (lock) {
			if (client == null) {
				client = new LocationClient(context);
				client.n0(getDefaultOption());
			}
		}
	}

	/**
	 * 获取默认的定位信息
	 */
	public h_2 getDefaultOption() {
		// The default option is built once and cached. Every caller gets the same object, so
		// changes made to it carry into later setOption calls.
		if (defaultOption == null) {
			defaultOption = new h_2();
			defaultOption.B(h_2.b_2.Hight_Accuracy);
			defaultOption.u("bd09ll"); // 设置坐标类型
			defaultOption.M(5 * 60 * 1000); // 设置发起定位请求的间隔时间为5分钟
			defaultOption.x(true);
			defaultOption.z(false);
			defaultOption.E(false);
			defaultOption.C(false);
			defaultOption.w(true);
			defaultOption.z(false);
			defaultOption.A(false);
			defaultOption.a(false);
			defaultOption.y(false);
		}
		return defaultOption;
	}

	/**
	 * Stays null until setOption receives a non-null option.
	 */
	public h_2 getOption() {
		return option;
	}

	/**
	 * 添加定位的监听
	 */
	public boolean addListener(d_2 listener) {
		boolean isSuccess = false;
		if (listener != null) {
			client.i0(listener);
			isSuccess = true;
		}
		return isSuccess;
	}

	public boolean isStarted() {
		return client.j0();
	}

	/**
	 * 注册配置
	 */
	public boolean setOption(h_2 option) {
		// A null option is ignored. The result is always false, whether the option was applied or
		// not.
		if (option != null) {
			if (client.W())
				client.p0();
			this.option = option;
			client.n0(option);
		}
		return false;
	}

	/**
	 * 启动定位
	 */
	public void start() {
		synchronized (lock) {
			if (client != null && !client.W()) {
				client.o0();
			}
		}
	}

	/**
	 * 停止定位
	 */
	public void stop() {
		synchronized (lock) {
			if (client != null && client.W()) {
				client.p0();
			}
		}
	}

	/**
	 * 移除定位的监听
	 */
	public void removeListener(d_2 listener) {
		if (listener != null) {
			client.s0(listener);
		}
	}
}
