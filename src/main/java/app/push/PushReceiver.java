/*
 * Singleton that, after register is called, receives raw push payloads from EventBusHelper, parses
 * them from JSON into MsgP, and routes each by its client URL. A message whose push_type is not
 * "notification" either becomes a logout request on the internal handler (module users, detail
 * logout) or goes to every listener added through addListener. Notification-type messages and
 * those without a client URL go nowhere. setOnline queues a permission-checked status update when
 * the state changes, and the handler does its work on the looper of the thread that created the
 * instance.
 */
package app.push;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.controller.BaseController;
import com.app.controller.ControllerFacade;
import com.app.model.RuntimeData;
import com.app.model.protocol.MsgP;
import com.app.model.protocol.bean.ClientUrl;
import com.app.msg.EventBusHelper;
import com.app.msg.MessageListener;
import com.app.util.Logger;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PushReceiver implements MessageListener<byte[]> {

	/**
	 * The "what" codes that the internal handler's switch acts on.
	 */
	public static final int MSG_OFFLINE = 4;


	public static final int MSG_PUSH = 7;
	public static final int MSG_PERMISSION = 8;

	private static PushReceiver instance;
	private boolean online = false;

	private Set<MessageListener<MsgP>> listeners = new CopyOnWriteArraySet<>();

	private PushReceiver() {
	}

	/**
	 * The first call builds the instance and its no-argument Handler, so that call must come from
	 * a thread that has a Looper, or the Handler constructor throws.
	 */
	public static PushReceiver getInstance() {
		if (instance == null) {
			instance = new PushReceiver();
		}
		return instance;
	}

	// 下线
	private void notifyOffline(MsgP message) {
		sendMessage(MSG_OFFLINE, message.getSid());
	}

	private void sendMessage(int type, Object object) {
		Message msg = handler.obtainMessage();
		msg.what = type;
		msg.obj = object;
		msg.sendToTarget();
	}

	private void dispatchMessage(MsgP message) {
		dispatchToListeners(message);
	}

	public void register() {
		EventBusHelper.getInstance().addListener(this);
	}

	public void addListener(MessageListener<MsgP> listener) {
		listeners.add(listener);
	}

	public void removeListener(MessageListener<MsgP> listener) {
		listeners.remove(listener);
	}

	@Override
	public void cid(String deviceToken, String os) {
		ControllerFacade.getFansController().bindPushCid(deviceToken, os);// 更新推送的ID
	}

	@Override
	public void message(byte[] message) {
		// The bytes are decoded with the platform default charset. A payload with an empty
		// client_url is ignored.
		MsgP msg = JSON.parseObject(new String(message), MsgP.class);
		if (!TextUtils.isEmpty(msg.getClient_url())) {
			handlePush(msg);
		}
	}

	public void handlePush(MsgP msg) {
		ClientUrl url = new ClientUrl(msg.getClient_url());
		Logger.infoTag("marlo","clientUrl:"+url.getFullPath());
		// For example, the module/detail pair users/logout calls notifyOffline with the message's
		// sid, while any other users detail, or any other module, is dispatched to the listeners.
		if (!msg.getPush_type().equals("notification")) {
			if (url.getModule().equals("users")) {
				if (url.getModuleDetail().equals("logout")) {
					notifyOffline(msg);
				} else {
					dispatchMessage(msg);
				}
			} else {
				dispatchMessage(msg);
			}
		}
	}

	@Override
	protected void finalize() {
		EventBusHelper.getInstance().removeListener(this);
	}

	// 分发给所有监听者
	protected void dispatchToListeners(MsgP msg) {
		// With nobody registered through addListener, the message is dropped.
		if (listeners != null) {
			for (MessageListener<MsgP> listener : listeners) {
				listener.message(msg);
			}
		}
	}

	public void setOnline(boolean online) {
		// A status message is queued only when the value changes, and the field starts false, so a
		// first setOnline(false) queues nothing. setVisible runs on every call.
		if (online != this.online) {
			sendMessage(MSG_PERMISSION, null);
		}
		this.online = online;
		BaseController.getAppController().getMainController().setVisible(online);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_PERMISSION:
					if (RuntimeData.getInstance().getContext().getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE,
							RuntimeData.getInstance().getContext().getPackageName()) == PackageManager.PERMISSION_GRANTED) {
						// online is read when the message is handled, not when it was queued: "0"
						// is sent while online and "1" while offline.
						ControllerFacade.getFansController().setClientStatus(online ? "0" : "1", null);
					} else {
						Logger.warn("木有READ_PHONE_STATE权限");
					}
					break;

				case MSG_PUSH:
					BaseController.getAppController().getMainController().setData(msg.obj);
					break;

				case MSG_OFFLINE:
					// The sid queued by notifyOffline arrives here as a String and is passed to
					// requestCode.
					BaseController.getAppController().getMainController().requestCode((String) msg.obj);
					Logger.debugTag("marlo","下线通知:");
					break;

				default:
					break;
			}
		}
	};

}
