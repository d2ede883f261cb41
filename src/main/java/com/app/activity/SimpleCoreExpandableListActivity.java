/*
 * Manages a shared title bar for expandable-list screens: left and right slots, each a text button
 * or an image, and a centered title. Each part is looked up by id when first needed and is skipped
 * when the layout lacks it. Network handling goes through getPresenter. netUnable offers to turn
 * the network on in a non-cancelable dialog. The timed showToast(int, int) then polls on a Handler
 * until the network returns and calls netCanUse, or gives up and offers the system settings.
 * onDestroy stops the poll and drops the view references.
 */
package com.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseproduct.R;
import com.app.controller.BaseController;
import com.app.model.RuntimeData;
import app.base.presenter.BasePresenter2;
import com.app.ui.DialogButtonListener;
import com.app.ui.ToastManager;

public abstract class SimpleCoreExpandableListActivity extends CoreExpandableListActivity{
	protected View viewTitle = null;
	protected TextView btnLeft = null;
	protected TextView btnRight = null;
	protected ImageView ivLeft  = null;
	protected ImageView ivRight = null;
	protected View viewLeft = null;
	protected View viewRight = null;
	protected TextView txtTitle = null;
	/**
	 * handler, runnable and timerCount belong only to the network poll of showToast(int, int);
	 * cancelTimer and initTimer keep them in step.
	 */
	private Handler handler = null;
	private Runnable runnable = null;
	private int timerCount = 0;

	/**
	 * Removes any queued poll run and resets the attempt count; when no handler exists yet only
	 * the count is reset.
	 */
	private void cancelTimer() {
		if(handler!=null&&runnable!=null)
				handler.removeCallbacks(runnable);
		timerCount = 0;
	}

	/**
	 * A new poll starts with zero attempts and nothing queued; the Handler is created once, on
	 * first use, on the calling thread's looper.
	 */
	private void initTimer() {
		cancelTimer();
		if (handler==null)
			handler = new Handler();
	}

	/**
	 * The dialog cannot be cancelled, so the user must press a button: positive reports which 0
	 * and negative reports 1 to the listener, which is how callers tell them apart. Nothing is
	 * shown while the activity is finishing.
	 */
	private void openNetSettingDialog(int titleid, int messageid, int btn_sure,
			int btn_cancel, Context context, final DialogButtonListener listener) {
		if(isFinishing()){
			return;
		}
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(messageid);
		builder.setTitle(titleid);
		builder.setCancelable(false);
		builder.setPositiveButton(btn_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
				// Exceptions from the positive-button listener are caught and printed so they do
				// not leave the click handler; the negative path has no such guard.
				try {
					listener.onClick(dialog, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		builder.setNegativeButton(btn_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
				listener.onClick(dialog, 1);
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

	public TextView getBtnRight() {
		return btnRight;
	}

	public ImageView getIvRight() {
		return ivRight;
	}

	public Drawable getLeftBackgroudDrawable() {
		Drawable drawable = null;
		if(btnLeft!=null){
			drawable = btnLeft.getBackground();
		}
		return drawable;
	}

	public Drawable getRightBackgroudDrawable() {
		Drawable drawable = null;
		if(btnRight!=null){
			drawable = btnRight.getBackground();
		}
		return drawable;
	}
	
	public Drawable getTitleBackgroudDrawable(){
		Drawable drawable = null;
		if(txtTitle!=null){
			drawable = txtTitle.getBackground();
		}
		return drawable;
	}
	
	protected void hiddenLeft() {
		if(btnLeft!=null)
			btnLeft.setVisibility(View.GONE);
	}

	protected void hiddenRight() {
		if(btnRight!=null)
			btnRight.setVisibility(View.GONE);
	}

	/**
	 * The left button is looked up once and then cached. viewLeft, the tappable area around the
	 * left slot, is shared with the left image and set by whichever loader finds its view.
	 */
	protected void loadLeftButton() {
		if (btnLeft==null) {
			View view = findViewById(R.id.btn_top_left);
			if(view!=null){
				btnLeft = (TextView) view;
				viewLeft = findViewById(R.id.view_top_left);
			}
		}
	}
	
	protected void loadLeftImageView()	{
		if(ivLeft==null){
			View view = findViewById(R.id.iv_top_left);
			if(view!=null){
				ivLeft = (ImageView) view;
				viewLeft = findViewById(R.id.view_top_left);
			}
		}
	}
	
	/**
	 * Unlike the left side, the right loaders search on every call and overwrite btnRight or
	 * ivRight when found.
	 */
	protected void loadRightButton() {
		View view = findViewById(R.id.btn_top_right);
		if(view!=null){
			btnRight = (TextView) view;
			viewRight = findViewById(R.id.view_top_right);
		}
	}
	
	protected void loadRightImageView()	{
		View view = findViewById(R.id.iv_top_right);
		if(view!=null){
			ivRight = (ImageView) view;
			viewRight = findViewById(R.id.view_top_right);
		}
	}
	
	/**
	 * Returns without any UI when there is no presenter or the network is up. Pressing the
	 * positive button (which 0) asks the presenter to open the network and starts a 10-attempt
	 * poll that repeats the opening message about every 1.2 s.
	 */
	public void netUnable() {
		BasePresenter2 presenter = getPresenter();
		if (presenter==null)
			return;
		if (presenter.isNetworkAvailable()==true)
			return;
		hideProgress();
		openNetSettingDialog(R.string.dialog_title_err_net,
				R.string.net_unable, R.string.btn_open_net,
				R.string.btn_open_net_cancel, this, new DialogButtonListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						if (which==0) {
							getPresenter().openNetwork();
							showToast(R.string.net_unable_opening_net,10);
						}
					}
				});
	}

	public void netUnablePrompt() {
		hideProgress();
		showToast(R.string.net_unable_prompt);
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		View view = findViewById(R.id.txt_top_center);
		if(view!=null){
			txtTitle = (TextView) view;
		}

		// The theme colour is applied to the title text only when a title layout exists and the
		// runtime theme gives a non-empty colour string, for example "#FF5722", which
		// Color.parseColor reads.
		if(findViewById(R.id.layout_title)!=null){
			if(txtTitle!=null&&RuntimeData.getInstance().getThemeConfig()!=null&&!TextUtils.isEmpty(RuntimeData.getInstance().getThemeConfig().getTheme().getThemeColor())){
				txtTitle.setBackgroundColor(Color.parseColor(RuntimeData.getInstance().getThemeConfig().getTheme().getThemeColor()));
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancelTimer must run before handler is nulled, because it needs the handler to remove
		// the queued poll.
		cancelTimer();
		viewTitle = null;
		btnLeft = null;
		btnRight = null;
		viewLeft = null;
		viewRight = null;
		txtTitle = null;
		handler = null;
		runnable = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		BaseController.getAppController();
	}

	@Override
	protected void openNetSetting() {
		Intent intent;
		// GINGERBREAD_MR1 is API 10, so from API 11 on the public wireless-settings action is
		// used; older devices get an explicit component for the settings app's wireless screen.
		if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		} else {
			intent = new Intent();
			ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
			intent.setComponent(comp);
			intent.setAction(Intent.ACTION_VIEW);
		}
		startActivity(intent);
	}
	
	@Override
	protected BasePresenter2 getPresenter()	{
		return null;
	}

	/**
	 * A null or empty message only hides progress; otherwise the message is also shown as a
	 * centered toast.
	 */
	public void requestDataFail(String dest) {
		hideProgress();
		if(!TextUtils.isEmpty(dest)){
			showToast(dest);
		}
	}

	public void setLeftBackgroudResourceId(int ResourceId){
		if(btnLeft!=null)
			btnLeft.setBackgroundResource(ResourceId);
	}
	
	/**
	 * Does nothing when the layout has no left image. When a listener is given, it goes to both
	 * the image and the surrounding left area, so either one receives taps; setRightPic and the
	 * text setters follow the same pattern.
	 */
	protected void setLeftPic(int ResourceId, View.OnClickListener listener){
		loadLeftImageView();
		if(ivLeft!=null)  {
			ivLeft.setVisibility(View.VISIBLE);
			ivLeft.setBackgroundResource(ResourceId);
			if (listener != null) {
				ivLeft.setOnClickListener(listener);
				viewLeft.setOnClickListener(listener);
			}
		}
	}
	protected void setLeftText(int dest) {
		setLeftText(getResString(dest));
	}
	public void setRightBackgroudResourceId(int ResourceId){
		if(btnRight!=null)
			btnRight.setBackgroundResource(ResourceId);
	}
	protected void setRightPic(int ResourceId, View.OnClickListener listener) {
		loadRightImageView();
		if (ivRight!=null) {
			ivRight.setVisibility(View.VISIBLE);
			ivRight.setBackgroundResource(ResourceId);
			if (listener!=null) {
				ivRight.setOnClickListener(listener);
				viewRight.setOnClickListener(listener);
			}
		}
	}
	protected void setRightText(int dest) {
		setRightText(getResString(dest));
	}
	protected void setRightTextColor(int color,float font){
		btnRight.setTextColor(color);
		btnRight.setTextSize(font);
		btnRight.getPaint().setFakeBoldText(false);
	}
	@Override
	public void setTitle(int dest) {
		if (txtTitle!=null) {
			txtTitle.setText(dest);
		}
	}
	public void setTitleBackgroudResourceId(int ResourceId){
		if(txtTitle!=null)
			txtTitle.setBackgroundResource(ResourceId);
	}

	/**
	 * The title bar container is looked up once and cached for both background setters;
	 * setTitleBackgroudResourceId instead changes the title text view.
	 */
	protected void setTitleBackgroundColor(int color) {
		if(viewTitle==null)
			viewTitle = findViewById(R.id.layout_title);
		if (viewTitle!=null) {
			viewTitle.setBackgroundColor(color);
		}
	}

	protected void setTitleBackgroundResource(int resourceId) {
		if(viewTitle==null)
			viewTitle = findViewById(R.id.layout_title);
		if (viewTitle!=null) {
			viewTitle.setBackgroundResource(resourceId);
		}
	}

	protected void setTitleTextSize(float size,boolean bold){
		if(txtTitle!=null){
			txtTitle.setTextSize(size);
			txtTitle.getPaint().setFakeBoldText(bold);
		}
	}
	
	protected void setTransparentStatusbar(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
		   getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
	
	protected void showLeftBack(View.OnClickListener listener){
		setLeftPic(R.mipmap.icon_title_back, listener);
	}
	
	protected void showLeftClose(View.OnClickListener listener){
		setLeftPic(R.mipmap.close_icon_white, listener);
	}
	
	protected void showRightRefresh(View.OnClickListener listener){
		setRightPic(R.mipmap.refresh, listener);
	}

	/**
	 * Resolves the string and shows it as a centered custom toast with offsets -1, -1, the same
	 * path as showToast(String).
	 */
	@Override
	public void showToast(int dest) {
		showToast(getResources().getString(dest));
	}
	
	protected void showToastBottom(String message) {
		showToastBottom(message, -1, -1);
	}
	
	protected void showToastTop(String message) {
		showToastTop(message, -1, -1);
	}
	
	protected void showToastBottom(String message, int xoffset, int yoffset) {
		ToastManager.getInstance().showCustomView(this, message, R.layout.toast_msg, R.id.txt_toast_message, Gravity.BOTTOM, xoffset, yoffset);
	}
	
	protected void showToastTop(String message, int xoffset, int yoffset) {
		ToastManager.getInstance().showCustomView(this, message, R.layout.toast_msg, R.id.txt_toast_message, Gravity.TOP, xoffset, yoffset);
	}

	public void startRequestData() {
	}
	
	protected void setLeftText(String dest) {
		setLeftText(dest, null);
	}
	
	protected void setRightText(String dest) {
		setRightText(dest, null);
	}

	public void setTitle(String dest) {
		if (txtTitle != null) {
			txtTitle.setText(dest);
		}
	}

	@Override
	public void showToast(String dest) {
		showToast(dest, -1, -1);
	}
	
	protected void setLeftText(int dest, View.OnClickListener listener) {
		setLeftText(getResString(dest), listener);
	}
	
	protected void setRightText(int dest, View.OnClickListener listener) {
		setRightText(getResString(dest), listener);
	}
	
	protected void showToast(String message, int xoffset, int yoffset) {
		ToastManager.getInstance().showCustomView(this, message, R.layout.toast_msg, R.id.txt_toast_message, Gravity.CENTER, xoffset, yoffset);
	}
	
	/**
	 * Each run checks the presenter. When the network is back, it stops, shows the success toast
	 * and calls netCanUse. Otherwise it counts the attempt. It then either shows msgid and reposts
	 * after 1200 ms or, once the count reaches time, stops and offers the system network settings.
	 * With time 10, runs 1 to 9 repost, so the dialog appears about 10.8 s after the start.
	 */
	protected void showToast(final int msgid, final int time) {
		initTimer();
		// The runnable is built only once per activity, so msgid and time stay those of the first
		// call; later calls restart the same runnable.
		if (runnable==null) {
			runnable = new Runnable() {
				@Override
				public void run() {
					BasePresenter2 presenter = getPresenter();
					if (presenter == null)
						return;
					if (presenter.isNetworkAvailable() == true) {
						cancelTimer();
						showToast(R.string.net_unable_open_net_success);
						netCanUse();
					} else {
						timerCount++;
						if (timerCount >= time) {
							cancelTimer();
							cancelToast();
							openNetSettingDialog(R.string.dialog_title_err_net,
									R.string.net_unable_prompt,
									R.string.net_unable_open_netsetting,
									R.string.btn_open_net_cancel,
									SimpleCoreExpandableListActivity.this,
									new DialogButtonListener() {
										@Override
										public void onClick(
												DialogInterface dialogInterface,
												int i) {
											dialogInterface.dismiss();
											// Only the positive button (0) opens the system
											// settings; cancel ends the flow with no further poll.
											if (i == 0) {
												openNetSetting();
											}
										}
									});
						} else {
							showToast(msgid);
							handler.postDelayed(this, 1200);
						}
					}
				}
			};
		}
		handler.postDelayed(runnable,0);
	}
	
	protected void setLeftText(final String dest, View.OnClickListener listener) {
		loadLeftButton();
		if(btnLeft!=null){
			btnLeft.setVisibility(View.VISIBLE);
			btnLeft.setText(dest);
			if (listener!=null) {
				btnLeft.setOnClickListener(listener);
				viewLeft.setOnClickListener(listener);
			}
		}
	}
	
	/**
	 * Sets the text through the String overload, then colours it from a colour resource and sizes
	 * it in dp from the fontId value.
	 */
	protected void setRightText(int dest, int resourceId,int fontId, View.OnClickListener listener) {
		setRightText(getResString(dest),listener);
		btnRight.setTextColor(getResources().getColor(resourceId));
		btnRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontId);
		btnRight.getPaint().setFakeBoldText(false);
	}
	
	protected void setRightText(final String dest, View.OnClickListener listener) {
		loadRightButton();
		if(btnRight!=null){
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setText(dest);
			if (listener!=null) {
				btnRight.setOnClickListener(listener);
				viewRight.setOnClickListener(listener);
			}
		}
	}
	
	/**
	 * Called by the poll when the network becomes available; empty here so subclasses can react.
	 */
	protected void netCanUse() {
	}
}
