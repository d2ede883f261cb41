/*
 * Adds a title bar, toast variants and a network-recovery flow on top of BaseFragment. The
 * title-bar setters look up fixed view ids in rootView, so setRootView must run before any of
 * them. netUnable asks a fresh presenter from createPresenter whether the network is up. If it is
 * not, a confirm dialog lets the user have the presenter open the network, and a polling loop
 * starts on a Handler. The loop re-checks every 1200 ms, calls onNetConnected on success, and
 * after maxRetry failures offers the system network settings.
 */
package app.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.core.R;
import com.app.ui.DialogButtonListener;
import com.app.ui.ToastManager;

import app.base.presenter.BasePresenter2;

/**
 * 带有TitleBar的Fragment Activity 基类
 */
public abstract class TitleBarFragment extends BaseFragment {
	private View rootView;
	/**
	 * Created lazily in prepareRetry with the no-argument constructor, so it binds to the looper
	 * of the thread that first starts a retry.
	 */
	private Handler handler = null;
	/**
	 * Built on the first startNetRetry call and reused afterwards, so the values captured then
	 * stay in effect.
	 */
	private Runnable retryRunnable = null;
	private int retryCount = 0;
	/**
	 * Removes pending checks and resets the counter. It is called on success, on giving up, before
	 * each new loop and in onDestroy, so no check fires after destruction.
	 */
	private void cancelRetry() {
		if (handler != null && retryRunnable != null) {
			handler.removeCallbacks(retryRunnable);
		}
		retryCount = 0;
	}
	private void prepareRetry() {
		cancelRetry();
		if (handler == null) {
			handler = new Handler();
		}
	}
	@Override
	public void onDestroy() {
		cancelRetry();
		super.onDestroy();
	}
	/**
	 * Non-cancelable two-button dialog; the listener receives a null dialog with 0 for positive
	 * and 1 for negative, and only exceptions from the positive callback are caught.
	 */
	private void showNetDialog(int titleinfo, int content, int yes, int no, Context context,
			final DialogButtonListener l) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(content);
		builder.setTitle(titleinfo);
		builder.setCancelable(false);
		builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				try {
					l.onClick(null, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				l.onClick(null, 1);
			}
		});
		builder.create().show();
	}
	/**
	 * Skipped while the activity is finishing; unlike showNetDialog, it passes the real dialog to
	 * the listener.
	 */
	private void showConfirmDialog(int titleinfo, int content, int yes, int no, final DialogButtonListener l) {
		if (activity.isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(content);
		builder.setTitle(titleinfo);
		builder.setCancelable(false);
		builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				try {
					l.onClick(dialog, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				l.onClick(dialog, 1);
			}
		});
		Dialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		dialog.show();
	}
	/**
	 * The icon is set as the background, and the click listener goes on the view_top_left
	 * container rather than the icon; a null listener keeps any listener set earlier.
	 */
	protected void setTopLeftIcon(int resId, View.OnClickListener listener) {
		ImageView ivTopLeft = (ImageView) rootView.findViewById(R.id.iv_top_left);
		if (ivTopLeft != null) {
			ivTopLeft.setVisibility(View.VISIBLE);
			ivTopLeft.setBackgroundResource(resId);
			if (listener != null) {
				(rootView.findViewById(R.id.view_top_left)).setOnClickListener(listener);
			}
		}
	}
	/**
	 * Unlike the icon variant, the listener is attached to the text view itself.
	 */
	protected void setTopLeftText(String label, View.OnClickListener listener) {
		TextView tvTopLeft = (TextView) rootView.findViewById(R.id.btn_top_left);
		if (tvTopLeft != null) {
			tvTopLeft.setVisibility(View.VISIBLE);
			tvTopLeft.setText(label);
			if (listener != null) {
				tvTopLeft.setOnClickListener(listener);
			}
		}
	}
	protected void setTopRightIcon(int resId, View.OnClickListener listener) {
		ImageView ivTopRight = (ImageView) rootView.findViewById(R.id.iv_top_right);
		if (ivTopRight != null) {
			ivTopRight.setVisibility(View.VISIBLE);
			ivTopRight.setBackgroundResource(resId);
			if (listener != null) {
				(rootView.findViewById(R.id.view_top_right)).setOnClickListener(listener);
			}
		}
	}
	protected void setTopRightText(String label, View.OnClickListener listener) {
		TextView tvTopRight = (TextView) rootView.findViewById(R.id.btn_top_right);
		if (tvTopRight != null) {
			tvTopRight.setVisibility(View.VISIBLE);
			tvTopRight.setText(label);
			if (listener != null) {
				tvTopRight.setOnClickListener(listener);
			}
		}
	}
	protected void setRootView(View rootView) {
		this.rootView = rootView;
	}
	/**
	 * Assumes txt_top_center exists in rootView, and returns the view so callers can style it
	 * further.
	 */
	protected TextView setTitleRes(int resId) {
		TextView tvTitle = (TextView) rootView.findViewById(R.id.txt_top_center);
		tvTitle.setText(resId);
		return tvTitle;
	}
	protected TextView setTitleText(String text) {
		TextView tvTitle = (TextView) rootView.findViewById(R.id.txt_top_center);
		tvTitle.setText(text);
		return tvTitle;
	}
	protected void setTopLeftBack(View.OnClickListener listener) {
		setTopLeftIcon(R.mipmap.icon_title_back, listener);
	}
	protected void setTopRightListener(View.OnClickListener listener) {
		(rootView.findViewById(R.id.view_top_right)).setOnClickListener(listener);
	}

	/**
	 * The first check runs at once with zero delay. Example with maxRetry 10 from netUnable:
	 * failed checks 1 to 9 each show retryTip and reschedule after 1200 ms, and the tenth failure
	 * cancels the loop and shows the settings dialog.
	 */
	protected void startNetRetry(final int retryTip, final int maxRetry) {
		prepareRetry();
		if (retryRunnable == null) {
			retryRunnable = new Runnable() {
				@Override
				public void run() {
					// A new presenter is created on every tick only to query network state.
					BasePresenter2 presenter = createPresenter();
					if (presenter != null) {
						if (presenter.isNetworkAvailable()) {
							cancelRetry();
							showToast(R.string.net_unable_open_net_success);
							onNetConnected();
						} else {
							retryCount++;
							if (retryCount >= maxRetry) {
								cancelRetry();
								cancelToast();
								showNetDialog(R.string.dialog_title_err_net, R.string.net_unable_prompt,
										R.string.net_unable_open_netsetting, R.string.btn_open_net_cancel, activity,
										new DialogButtonListener() {
											public void onClick(DialogInterface dialog, int which) {
												if (dialog != null) {
													dialog.dismiss();
												}
												// Index 0 is the positive button of showNetDialog,
												// here the open-settings choice.
												if (which == 0) {
													openNetSettings();
												}
											}

										});
							} else {
								showToast(retryTip);
								handler.postDelayed(this, 1200L);
							}
						}
					}
				}
			};
		}
		handler.postDelayed(retryRunnable, 0);
	}
	protected void showCenterToast(String msg2show, int xOffset, int yOffset) {
		ToastManager.getInstance().showCustomView(activity, msg2show, R.layout.toast_msg, R.id.txt_toast_message,
				Gravity.CENTER, xOffset, yOffset);
	}
	protected void showCenterToastShort(String msg2show) {
		showCenterToast(msg2show, -1, -1);
	}
	protected void showBottomToast(String msg2show, int xOffset, int yOffset) {
		ToastManager.getInstance().showCustomView(activity, msg2show, R.layout.toast_msg, R.id.txt_toast_message,
				Gravity.BOTTOM, xOffset, yOffset);
	}
	/**
	 * Unchecked cast: a wrong type shows up as a ClassCastException at the call site.
	 */
	protected <T extends View> T findView(int resId) {
		return (T) rootView.findViewById(resId);
	}
	protected void showTopToastShort(String msg2show) {
		showTopToast(msg2show, -1, -1);
	}
	protected void showTopToast(String msg2show, int xOffset, int yOffset) {
		ToastManager.getInstance().showCustomView(activity, msg2show, R.layout.toast_msg, R.id.txt_toast_message,
				Gravity.TOP, xOffset, yOffset);
	}
	/**
	 * On SDK levels above 10 the public wireless-settings action is used; on older levels the
	 * settings app's WirelessSettings component is targeted directly.
	 */
	protected void openNetSettings() {
		Intent intent;
		if (Build.VERSION.SDK_INT > 10) {
			intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
		} else {
			intent = new Intent();
			ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
			intent.setComponent(comp);
			intent.setAction("android.intent.action.VIEW");
		}
		startActivity(intent);
	}
	/**
	 * Returns without any prompt when createPresenter gives null or the network is available.
	 * Otherwise it hides progress and asks the user; the positive choice calls openNetwork on
	 * another fresh presenter and polls up to 10 times.
	 */
	public void netUnable() {
		BasePresenter2 presenter = createPresenter();
		if (presenter != null) {
			if (presenter.isNetworkAvailable()) {
				return;
			}
		} else {
			return;
		}
		hideProgress();
		showConfirmDialog(R.string.dialog_title_err_net, R.string.net_unable, R.string.btn_open_net,
				R.string.btn_open_net_cancel, new DialogButtonListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							createPresenter().openNetwork();
							startNetRetry(R.string.net_unable_opening_net, 10);
						}
					}
				});
	}
	protected void onNetConnected() {

	}
	public void netUnablePrompt() {
		hideProgress();
		showToast(R.string.net_unable_prompt);

	}
	/**
	 * An empty or null message still hides the progress dialog but shows no toast.
	 */
	public void requestDataFail(String msg) {
		hideProgress();
		if (!TextUtils.isEmpty(msg)) {
			showToast(msg);
		}
	}
	public void startRequestData() {



	}
	/**
	 * Both showToast overloads are overridden so toasts use the custom centered layout instead of
	 * ToastManager.showCentered.
	 */
	public void showToast(int resId) {
		showToast(activity.getResources().getString(resId));
	}
	public void showToast(String content) {
		showCenterToast(content, -1, -1);
	}

}
