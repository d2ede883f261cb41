/*
 * Base class for the app's background service logic. init sets up runtime data, the main
 * controller and the context, and onStartCommand then routes each intent by its "type" extra to
 * startup, aroundChange, APK download or update-check handling. Download progress, APK install and
 * the update dialog are handed to a Handler, so that UI work runs on its looper rather than in
 * download callbacks. Subclasses supply aroundChange, initService and onDestroyService. Until init
 * succeeds, appController and ctx stay null.
 */
package com.app.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.activity.CoreActivity;
import com.app.controller.AppController;
import com.app.controller.BaseController;
import com.app.controller.DataCallback;
import com.app.download.DownloadInfo;
import com.app.download.DownloadListener2;
import com.app.download.DownloadManager;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.protocol.UpdateP;
import com.app.msg.MessageListener;
import com.app.util.Logger;
import com.app.util.ScreenUtil;
import com.app.widget.DownloadNotification;
import com.app.widget.UpdateDialogHelper;

import java.io.Serializable;

public abstract class ServiceMain implements MessageListener<byte[]> {

	/**
	 * 显示更新框
	 */
	private final int HANDLER_SHOW_UPDATE_DIALOG = 0;

	/**
	 * 更新通知栏内容
	 */
	private final int HANDLER_NOTIFICATION_UPDATE = 1;

	/**
	 * 安装更新APK
	 */
	private final int HANDLER_INSTALL_APK = 2;

	/**
	 * 下载通知栏
	 */
	private DownloadNotification notification = null;

	/**
	 * 管理器
	 */
	private AppController appController = null;

	/**
	 * 上下文
	 */
	protected Context ctx = null;

	/**
	 * 更新回调
	 */
	private DataCallback<UpdateP> updateCallback;

	/**
	 * 是否弹出进度窗口
	 */
	private boolean isShow = false;


	/**
	 * Created without a looper argument, so it binds to the looper of the thread that constructs
	 * this object. The notification cases rely on notification having been created by
	 * onDownloadStart.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DownloadInfo p;
			switch (msg.what) {
				case HANDLER_SHOW_UPDATE_DIALOG:
					if (msg.obj != null) {
						UpdateP um = (UpdateP) (msg.obj);
						showUpdateDialog(um);
					}
					break;
				case HANDLER_NOTIFICATION_UPDATE:
					if (msg.obj != null) {
						p = (DownloadInfo) msg.obj;
						notification.update(p);
					}
					break;
				case HANDLER_INSTALL_APK:
					if (msg.obj != null) {
						p = (DownloadInfo) msg.obj;
						ScreenUtil.installApk(ctx, p.getFileName());
						notification.finish(p);
					}
					break;
			}

		}
	};

	protected abstract void aroundChange(Intent intent);

	protected abstract void initService(Context ctx);

	protected abstract void onDestroyService();


	/**
	 * Builds a fresh callback for each check. It hides the progress shown for a visible check, and
	 * on success records has_new_version. An empty file_url during a visible check only toasts the
	 * reason; every other successful result, including an empty URL when not visible, posts the
	 * dialog message.
	 */
	private void initUpdateCallback() {
		updateCallback = new DataCallback<UpdateP>() {

			@Override
			public void dataCallback(UpdateP update) {
				if (isShow) {
					CoreActivity act = appController.getCoreActivity();
					if (act != null) {
						act.hideProgress();
					}
				}

				if (update != null) {
					if (update.isErrorNone()) {
						RuntimeData.getInstance().setHasNewVersion(update.has_new_version);
						if (TextUtils.isEmpty(update.file_url) && isShow) {
							CoreActivity act = (CoreActivity) RuntimeData.getInstance()
									.getCurrentActivity();
							if (act != null) {
								act.showToast(update.getError_reason());
							}
						} else {
							Message msg = handler.obtainMessage();
							msg.what = HANDLER_SHOW_UPDATE_DIALOG;
							msg.obj = update;
							handler.sendMessage(msg);
						}
					} else {
						CoreActivity act = (CoreActivity) RuntimeData.getInstance()
								.getCurrentActivity();
						if (act != null) {
							act.showToast(update.getError_reason());
						}
					}
				}
			}
		};
	}

	/**
	 * Does nothing when ctx is null or no app config is loaded. initLazy runs before the main
	 * controller starts, and initService is called last, once ctx is set.
	 */
	public void init(Context ctx) {
		if (ctx != null && RuntimeData.getInstance().getAppConfig() != null) {
			RuntimeData.getInstance().setContext(ctx.getApplicationContext());
			RuntimeData.getInstance().initLazy();

			BaseController.getAppController().getMainController().onStart();
			appController = BaseController.getAppController();

			this.ctx = ctx;

			initService(ctx);
		}
	}

	public void onDestroy() {
		Logger.debugTag("ljx", "sevicemain destory");
		onDestroyService();
	}

	/**
	 * 按 "type" 分发启动命令
	 */
	public void onStartCommand(Intent intent) {
		// Types 0 to 3 are handled; a missing extra reads as -1, and it and any other value are
		// ignored.
		int type = intent.getIntExtra("type", -1);
		switch (type) {
			case 0:
				messageStart(intent);
				break;
			case 1:
				aroundChange(intent);
				break;
			case 2:
				messageDown(intent);
				break;
			case 3:
				messageUpdate(intent);
				break;
		}

	}

	/**
	 * Needs a serialized DownloadInfo under "down" and returns silently without one. Every
	 * terminal callback removes the entry from DownloadManager.
	 */
	private void messageDown(Intent intent) {
		Bundle b = intent.getExtras();
		if (b == null) {
			return;
		}
		Serializable p = b.getSerializable("down");
		if (p == null) {
			return;
		} else {
			DownloadInfo download = (DownloadInfo) p;
			DownloadManager.getInstance().download(download, new DownloadListener2() {

						@Override
						public void onDownloadCanceled(DownloadInfo p) {
							if (p.isResumable()) {
								notification.finish(p);
							}
							DownloadManager.getInstance().remove(p);
						}

						@Override
						public void onDownloadFailed(DownloadInfo p) {
							if (p.isResumable()) {
								notification.update(p);
							}
							DownloadManager.getInstance().remove(p);
						}

						@Override
						public void onDownloadPaused(DownloadInfo p) {
						}

						@Override
						public void onDownloadResumed(DownloadInfo p) {
						}

						@Override
						public void onDownloadRetry(DownloadInfo p) {
						}

						@Override
						public void onDownloadStart(DownloadInfo p) {
							// The notification is created once, on the first resumable download,
							// and reused for later ones.
							if (p.isResumable() && notification == null) {
								notification = new DownloadNotification(ctx,
										0, -1);
							}
						}

						@Override
						public void onDownloadSuccessed(DownloadInfo p) {
							Logger.infoTag("update", "download success");
							// The install is posted only when the info reports isPaused();
							// otherwise the entry is just removed.
							if (p.isPaused()) {
								Message msg = new Message();
								msg.what = HANDLER_INSTALL_APK;
								msg.obj = p;
								handler.sendMessage(msg);
							}
							DownloadManager.getInstance().remove(p);
						}

						@Override
						public void onDownloadUpdated(DownloadInfo p) {
							if (Logger.enabled)
								Logger.infoTag("update", p.getDownloadedBytes() + " " + p.getTotalSize());
							// Only resumable downloads with a speed above 10 refresh the
							// notification, so stalled or slow ticks post no message.
							if (p.isResumable() && p.getSpeed() > 10) {
								Message msg = new Message();
								msg.what = HANDLER_NOTIFICATION_UPDATE;
								msg.obj = p;
								handler.sendMessage(msg);
							}
						}
					});
		}

	}

	/**
	 * Reads the app config without a null check. A shortcut notification is sent only when the
	 * icon id is zero or more and a class name is set, and the intent is then handled as a type 1
	 * change.
	 */
	private void messageStart(Intent intent) {
		AppConfig appCfg = RuntimeData.getInstance().getAppConfig();
		if (appCfg.iconResourceId > -1 && !TextUtils.isEmpty(appCfg.shortcutClassName)) {
			appController.notifyMessage(ctx, appCfg.iconResourceId,
					appCfg.shortcutClassName);
		}
		aroundChange(intent);
	}

	/**
	 * isShow is kept in a field because the callback reads it later to decide whether to hide
	 * progress and show toasts; no check is started when appController is null.
	 */
	private void messageUpdate(Intent intent) {
		initUpdateCallback();
		this.isShow = intent.getBooleanExtra("isshow", false);
		if (isShow) {
			CoreActivity act = appController
					.getCoreActivity();
			if (act != null) {
				act.showProgress("正在检查更新...");
			}
		}
		if (null == appController) {
			return;
		}
		appController.getMainController().loadUpdate(isShow, updateCallback);
	}

	/**
	 * 显示更新框
	 */
	private void showUpdateDialog(UpdateP update) {
		// The dialog is shown only while the controller reports an activity.
		if (appController.getActivity() != null) {
			UpdateDialogHelper.getInstance().show(appController, update, null);
		}
	}
}
