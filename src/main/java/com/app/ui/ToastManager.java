/*
 * Keeps at most one toast on screen: a lazily created single instance remembers the toast it last
 * showed and cancels it before each new one. Plain, centered and long centered variants build a
 * standard toast, while showCustomView inflates a layout, fills a TextView in it and positions it
 * by gravity with a cached offset.
 */
package com.app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.util.ScreenUtil;
import com.app.util.ToastUtil;

/**
 * 提示信息管理类
 */
public class ToastManager {

	private static ToastManager instance = null;

	// 记录上一次提示的内容，防止刷屏现象
	private Toast toast = null;
	/**
	 * Pixel offset for top and bottom toasts, 0 until first needed, then computed once from
	 * defaultOffset through ScreenUtil.dp2px with the context of that call and reused afterwards.
	 */
	private int gravityOffset = 0;
	private final int defaultOffset = 50;

	private ToastManager() {

	}

	/**
	 * Created on the first call; every caller then shares the same remembered toast.
	 */
	public static ToastManager getInstance() {
		if (instance == null) {
			instance = new ToastManager();
		}
		return instance;
	}

	public void cancel() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}

	/**
	 * 短时间的提示
	 * 
	 * @param context
	 * @param resId
	 *            提示资源id
	 */
	public void show(Context context, int resId) {
		show(context, context.getString(resId));
	}

	/**
	 * 短时间的提示
	 * 
	 * @param context
	 * @param content
	 *            提示内容
	 */
	public void show(Context context, String content) {
		// Cancelling comes before the empty check, so an empty or null message still clears the
		// toast already showing.
		cancel();
		if (TextUtils.isEmpty(content)) {
			return;
		}
		toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
		ToastUtil.show(toast);
	}

	/**
	 * 短时间的提示
	 * 
	 * @param context
	 * @param resId
	 *            提示资源id
	 */
	public void showCentered(Context context, int resId) {
		showCentered(context, context.getString(resId));
	}

	/**
	 * 短时间的提示
	 * 
	 * @param context
	 * @param content
	 *            提示内容
	 */
	public void showCentered(Context context, String content) {
		cancel();
		if (TextUtils.isEmpty(content)) {
			return;
		}
		toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		ToastUtil.show(toast);
	}

	/**
	 * 长时间的提示
	 * 
	 * @param context
	 * @param resId
	 *            提示内容资源id
	 */
	public void showLongCentered(Context context, int resId) {
		cancel();
		String content = context.getString(resId);
		if (TextUtils.isEmpty(content)) {
			return;
		}
		toast = Toast.makeText(context, content, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		ToastUtil.show(toast);
	}

	public void showCustom(Context context, String content, int resId, int textId) {
		showCustomView(context, content, resId, textId, Gravity.CENTER, -1, -1);
	}

	/**
	 * 自定义样式的提示
	 * 
	 * @param context
	 * @param content
	 *            显示信息
	 * @param mainViewResId
	 *            主视图id
	 * @param textViewResId
	 *            信息显示textview的id
	 */
	public void showCustomView(Context context, String content, int mainViewResId, int textViewResId, int gravity,
			int viewBgColor, int textViewBgColor) {
		cancel();
		// Any exception, such as textViewResId not naming a TextView, ends the call silently with
		// no toast, since cancel has already cleared the old one.
		try {
			if (TextUtils.isEmpty(content)) {
				return;
			}
			View v = View.inflate(context, mainViewResId, null);
			// Every value except -1 is applied. -1 leaves the
			// layout background unchanged.
			if (viewBgColor != -1) {
				v.setBackgroundColor(viewBgColor);
			}

			TextView view = (TextView) v.findViewById(textViewResId);
			// Since -1 is 0xFFFFFFFF, opaque white cannot be set through either color parameter.
			if (textViewBgColor != -1) {
				view.setBackgroundColor(textViewBgColor);
			}
			view.setText(content);
			toast = new Toast(context);
			toast.setDuration(Toast.LENGTH_SHORT);
			// TOP uses gravityOffset as the y offset, BOTTOM uses its negative, and any other
			// gravity uses no offset.
			if (gravity == Gravity.TOP) {
				if (gravityOffset == 0) {
					gravityOffset = ScreenUtil.dp2px(context, defaultOffset);
				}
				toast.setGravity(gravity, 0, gravityOffset);
			} else if (gravity == Gravity.BOTTOM) {
				if (gravityOffset == 0) {
					gravityOffset = ScreenUtil.dp2px(context, defaultOffset);
				}
				toast.setGravity(gravity, 0, -gravityOffset);
			} else {
				toast.setGravity(gravity, 0, 0);
			}
			toast.setView(v);
			ToastUtil.show(toast);

		} catch (Exception e) {
		}
	}
}
