/*
 * Builds and shows plain Dialog popups on the activity that RuntimeData reports as current: an
 * opening-time picker, a two-button prompt, an invitation card with share and save, a history
 * notice, a QR code, a wheel picker and a follow-account prompt. Results that are reported go to
 * one shared DialogCallback, read at click time, so the most recent setCallback receives clicks
 * from all open dialogs. The opening-time dialog also shares selectedDate and selectedTime with
 * DatePickerCallback and MinutePickerCallback, which write picked values back into these fields.
 */
package com.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.SimpleCoreActivity;
import com.app.baseproduct.R;
import com.app.controller.DataCallback;
import com.app.model.RuntimeData;
import com.app.ui.ToastManager;
import com.app.util.FileUtils;
import com.app.util.ScreenUtil;
import com.app.utils.AppUtils;
import com.app.utils.DateUtil;
import com.app.views.ListPickerHelper;
import com.app.views.WheelView;

import lib.core.image.ImageTransforms;
import common.image.loader.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DialogHelper {
	public boolean enabled = true;
	/**
	 * Created lazily in getInstance. The static image loader is created there too, so
	 * showWithdrawalsDialog depends on getInstance having run at least once.
	 */
	private static DialogHelper instance;
	private static ImageLoader mImageLoader;
	/**
	 * Index the wheel picker reports to the callback; it is reset on each showWheelPicker call
	 * that has a non-empty list.
	 */
	private int selectedIndex;
	/**
	 * Current date and time of the opening-time dialog. They are written by the picker callbacks
	 * and read when the confirm button is pressed.
	 */
	public String selectedDate = "";
	public String selectedTime = "";

	String minuteText="";
	String monthText="";
	String hourText="";
	String dayText="";
	/**
	 * Epoch seconds taken when the opening-time dialog opens, so the 10-minute check measures from
	 * the opening rather than from the confirm click.
	 */
	long currentTimeSeconds=0;
	
	/**
	 * Zero-pads each value to two digits for the default date and time text, e.g. minute 5 becomes
	 * "05" and month 11 stays "11".
	 */
	private void setTimeDefault(int minute,int month,int currentHour,int currentday){
		minuteText = (minute < 10 ? "0" + minute : minute + "");
		monthText = (month < 10 ? "0" + month : month + "");
		hourText = (currentHour < 10 ? "0" + currentHour : currentHour + "");
		dayText = (currentday < 10 ? "0" + currentday : currentday + "");
		
	}
	
	public static DialogHelper getInstance() {
		if (instance == null)
			instance = new DialogHelper();
		if(mImageLoader==null){
			mImageLoader=new ImageLoader(-1);
		}
		return instance;
	}

	public static interface DialogCallback {
		public void setSureClick(Object value);

		public void setCancelClick(Object value);
	}

	/**
	 * Every handler checks this for null, so a click made while no callback is set reports
	 * nothing.
	 */
	public DialogCallback callback;

	public void setCallback(DialogCallback callback) {
		this.callback = callback;
	}

	/**
	 * Stores the given date and time first. They are kept only when both are non-empty; otherwise
	 * both fields and both views switch to the default of now plus 11 minutes.
	 */
	public void showOpeningTimeDialog(boolean enabled,String date, String time) {
		this.enabled = enabled;
		final Activity activity = RuntimeData.getInstance().getCurrentActivity();
		// Showing a dialog on a finishing activity can fail with a window token error, so this
		// returns early.
		if (activity.isFinishing()) {
			return;
		}
		selectedDate=date;
		selectedTime=time;
		// Each call builds a new Dialog and keeps no reference to earlier ones, so calling again
		// while one is open shows a second dialog.
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		View view = View.inflate(activity, R.layout.loyout_dialog_opening_time,
				null);
		dialog.setContentView(view);
		ImageView closeImage = (ImageView) view
				.findViewById(R.id.image_dialog_time_cancel);// 取消
		TextView txt_dialog_time_make_an_appointment = (TextView) view
				.findViewById(R.id.txt_dialog_time_make_an_appointment);// 即刻预约
		TextView textView=(TextView)view.findViewById(R.id.txt_dialog_remind);
	    textView.setText(Html.fromHtml("<font color=#FF666666>开课时间需晚于当前时间10分钟,用于上传课件<font/><font color=#FF4500>(可修改三次)<font/>"));
		
		final TextView dateView=(TextView) view.findViewById(R.id.txt_dialog_time_date);//日期
		final TextView minuteView=(TextView) view.findViewById(R.id.txt_dialog_time_minute);//分钟
		TextView sureView=(TextView) view.findViewById(R.id.txt_dialog_time_ok);//确定
		currentTimeSeconds = Calendar.getInstance()
				.getTimeInMillis() / 1000;
		Calendar calendar = Calendar.getInstance();
		// Calendar is lenient, so overflow carries into the hour and day, e.g. 13:55 plus 11
		// becomes 14:06 and 23:55 becomes 00:06 of the next day. The extra minute keeps the
		// default past the 10-minute rule once the seconds are dropped from the text.
		calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + 11);

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int currentday = calendar.get(Calendar.DAY_OF_MONTH);
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute=calendar.get(Calendar.MINUTE);
		setTimeDefault(minute, month, currentHour, currentday);
		txt_dialog_time_make_an_appointment.setSelected(true);
		// If only one of the two values was given, both are replaced by the default.
		if(!TextUtils.isEmpty(date)&&!TextUtils.isEmpty(time)){
			dateView.setText(date);
			minuteView.setText(time);
		}
		else{
		dateView.setText(year + "-" + monthText + "-" + dayText);
		minuteView.setText(hourText + ":" + minuteText);
		selectedDate = year + "-" + monthText + "-" + dayText;
		selectedTime= hourText + ":" + minuteText;
		}
		closeImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		// The date field starts a date-then-time chain through DatePickerClickListener,
		// DatePickerCallback and MinutePickerCallback, while the time field below opens only the
		// time picker.
		dateView.setOnClickListener(new DatePickerClickListener(this, activity, dateView, minuteView));
		
		minuteView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ListPickerHelper.showTimePicker(activity, new HashMap(), new DataCallback<String>() {
					@Override
					public void dataCallback(String data) {
						super.dataCallback(data);
						if(!TextUtils.isEmpty(data)){
							minuteView.setText(data);
							selectedTime = data;
						}
					}
				});
				
			}
		});

		
		sureView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				
				long times = DateUtil.toTimestamp(DateUtil.parseDateTime(selectedDate + " " + selectedTime)).intValue()-currentTimeSeconds;
				// the chosen time must be at least 10 minutes after the dialog was opened
				if (times < 600){
					if (callback != null) {
						callback.setSureClick("");
					}
				}else{
					// On success the dialog closes first, then the callback receives the date and
					// time joined by one space.
					dialog.cancel();
					if (callback != null) {
						callback.setSureClick(selectedDate + " " + selectedTime);
					}
				}
			}
		});
		
		
		dialog.show();

		// Sized after show() to the full display width and height so the dialog's layout spans the
		// whole screen.
		Display d = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams attParams = dialog.getWindow().getAttributes();
		attParams.width = d.getWidth();
		attParams.height = d.getHeight();
		dialog.getWindow().setAttributes(attParams);

	}

	/**
	 * @param content 中间内容
	 * @param sureBntTitle 确定按钮名称
	 * @param cancelBntTitle 取消按钮名称
	 */
	public void showCurrencyDialog(String content, String sureBntTitle,
			String cancelBntTitle) {
		final Activity activity = RuntimeData.getInstance()
				.getCurrentActivity();
		if (activity.isFinishing()) {
			return;
		}
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		View view = View.inflate(activity, R.layout.layout_dialog_currency,
				null);
		dialog.setContentView(view);
		TextView sureView = (TextView) view
				.findViewById(R.id.txt_dialog_currency_bnt_left);
		TextView cancelView = (TextView) view
				.findViewById(R.id.txt_dialog_currency_bnt_right);
		TextView TextMiddleView = (TextView) view
				.findViewById(R.id.txt_dialog_currency_context);
		TextMiddleView.setText(content);
		sureView.setText(sureBntTitle);
		cancelView.setText(cancelBntTitle);
		// The left button confirms and the right one cancels. Both close the dialog before
		// reporting null to the callback.
		sureView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.cancel();
				if (callback != null) {
					callback.setSureClick(null);
				}
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.cancel();
				if (callback != null) {
					callback.setCancelClick(null);
				}
			}
		});
		dialog.show();
		Display d = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams attParams = dialog.getWindow().getAttributes();
		attParams.width = d.getWidth();
		attParams.height = d.getHeight();
		dialog.getWindow().setAttributes(attParams);

	}
	
	public void showInvitationCard(final Bitmap bitmap) {
		final Activity activity = RuntimeData.getInstance()
				.getCurrentActivity();
		if (activity.isFinishing()) {
			return;
		}
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		View view = View.inflate(activity, R.layout.layout_dialog_invitationcard,
				null);
		dialog.setContentView(view);
		TextView share_to_friend = (TextView) view
				.findViewById(R.id.share_to_friend);
		TextView save_to_mobile = (TextView) view
				.findViewById(R.id.save_to_mobile);
		TextView share_cancel = (TextView) view
				.findViewById(R.id.share_cancel);
		
		share_to_friend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_SEND);
			    intent.setType("image/*");
			    // insertImage returns the new entry's content URI as a string, or null on failure.
			    // On null the click does nothing and the dialog stays open.
			    String imagePath = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "", "");
			    if (imagePath == null) {
			    	return;
			    }
			    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagePath));
			    activity.startActivity(Intent.createChooser(intent, "分享到"));		
			    // The dialog is dismissed only after the chooser has been started.
			    dialog.dismiss();
				}
			});
		save_to_mobile.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 // 首先保存图片
				 try{
					 SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss",Locale.getDefault());
					 String format=formatter.format(System.currentTimeMillis());
					 // The file name is IMG_ plus the current time to the second in yyyyMMddHHmmss
					 // form, so two saves within the same second write to the same file.
					 File file = new File(FileUtils.getCacheDir() + "/IMG_"+format+".jpg");
					 FileOutputStream fos = new FileOutputStream(file);
					 try {
						 bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						 fos.flush();
					 } finally {
						 // Closed in finally so the stream is released even if compression throws.
						 fos.close();
					 }
					 Uri uri = Uri.fromFile(file);
					 // Asks the media scanner to index the new file so it shows up among the
					 // device's images.
					 activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
					 ToastManager.getInstance().showCustomView(activity,
							activity.getResources().getString(R.string.save_success),
							R.layout.toast_msg, R.id.txt_toast_message, Gravity.CENTER,
							-1, -1);
				 }catch (Exception e){
					 // A failure is only logged and no toast is shown; the dialog still closes
					 // below.
					 e.printStackTrace();
				 }
				 dialog.dismiss();
			 }
		});

		share_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
		WindowManager.LayoutParams attParams = dialog.getWindow().getAttributes();
		// Unlike most dialogs here, this one is sized with ScreenUtil instead of the Display size.
		attParams.width = ScreenUtil.getScreenWidth(activity);
		attParams.height = ScreenUtil.getScreenHeight(activity);
		dialog.getWindow().setAttributes(attParams);		
	}

	/**
	 * 调用者需要 实现setCancelClick
	 * @param content 中间内容
	 * @param cancelBntTitle 取消按钮名称
	 */
	public void showListenHistoryDialog(String content,String cancelBntTitle) {
		final Activity activity = RuntimeData.getInstance()
				.getCurrentActivity();
		if (activity.isFinishing()) {
			return;
		}
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		View view = View.inflate(activity, R.layout.layout_dialog_listen_history,
				null);
		dialog.setContentView(view);
		TextView cancelView = (TextView) view
				.findViewById(R.id.txt_dialog_currency_bnt_right);
		TextView TextMiddleView = (TextView) view
				.findViewById(R.id.txt_dialog_currency_context);
		TextMiddleView.setText(content);
		cancelView.setText(cancelBntTitle);
		// Only a cancel button is wired, so callers get setCancelClick and never setSureClick.
		cancelView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.cancel();
				   if (callback != null) {
					   callback.setCancelClick(null);
				   }
			}
		});
		dialog.show();
		Display d = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams attParams = dialog.getWindow().getAttributes();
		attParams.width = d.getWidth();
		attParams.height = d.getHeight();
		dialog.getWindow().setAttributes(attParams);

	}	

	public void showQrCodeDialog(String logoPath) {
		final Activity activity = RuntimeData.getInstance().getCurrentActivity();
		if (activity.isFinishing()) {
			return;
		}
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		View view = View.inflate(activity, R.layout.layout_dialog_er_code, null);
		dialog.setContentView(view);
		ImageView image_qrcode =(ImageView) view.findViewById(R.id.img_qrcode);
		// Keeps the text after the "base64," marker of a data URI, e.g. data:image/png;base64,ABC
		// gives ABC.
		Bitmap bitmap=decodeBase64Bitmap(logoPath.substring(logoPath.indexOf("base64,")+7,logoPath.length()));
		image_qrcode.setImageBitmap(bitmap);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
		WindowManager.LayoutParams attParams = dialog.getWindow().getAttributes();
		attParams.width = ScreenUtil.getScreenWidth(activity);
		attParams.height = ScreenUtil.getScreenHeight(activity);
		dialog.getWindow().setAttributes(attParams);
		
	}

	public static Bitmap decodeBase64Bitmap(String imgBase64) {
		// Flag 0 is Base64.DEFAULT. Malformed input throws IllegalArgumentException, and bytes
		// that are not an image make decodeByteArray return null.
		byte[] base64Bytes = Base64.decode(imgBase64, 0);
		return BitmapFactory.decodeByteArray(base64Bytes, 0,
				base64Bytes.length);
	}

	
	/**
	 * Same layout and callbacks as showCurrencyDialog, but shown on the activity passed in rather
	 * than the current one, and without the finishing check.
	 */
	public void showCurrencyDialogInActivity(Activity activity,
                                             final String content,
                                             final String sureBntTitle,
                                             final String cancelBntTitle){
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		View view = View.inflate(activity, R.layout.layout_dialog_currency, null);
		dialog.setContentView(view);
		TextView sureView = (TextView) view.findViewById(R.id.txt_dialog_currency_bnt_left);
		TextView cancelView = (TextView) view.findViewById(R.id.txt_dialog_currency_bnt_right);
		TextView TextMiddleView = (TextView) view.findViewById(R.id.txt_dialog_currency_context);
		TextMiddleView.setText(content);
		sureView.setText(sureBntTitle);
		cancelView.setText(cancelBntTitle);
		sureView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.cancel();
				if (callback != null) {
					callback.setSureClick(null);
				}
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.cancel();
				if (callback != null) {
					callback.setCancelClick(null);
				}
			}
		});
		dialog.show();
		Display d = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams attParams = dialog.getWindow().getAttributes();
		attParams.width = d.getWidth();
		attParams.height = d.getHeight();
		dialog.getWindow().setAttributes(attParams);
	}

	/**
	 * wxpick 弹窗
	 * 
	 * @param list
	 *            wxpick 数据集合
	 * @param index
	 *            默认选择下标
	 * @param title
	 *            dialog　标题
	 */
	public void showWheelPicker(List<String> list, int index, String title) {
		// An empty list shows nothing and leaves selectedIndex unchanged.
		if (list.size() <= 0) {
			return;
		}
		// A default out of range falls back to 0, e.g. index 5 with 3 items stores 0, and -1
		// stores 0 as well.
		if (index >= 0 && index <= list.size() - 1) {
			selectedIndex = index;
		} else {
			selectedIndex = 0;
		}
		final Activity activity = RuntimeData.getInstance()
				.getCurrentActivity();
		if (activity.isFinishing()) {
			return;
		}
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		View view = View.inflate(activity, R.layout.weex_dialog_wxpick, null);
		dialog.setContentView(view);
		TextView bnt_cancel = (TextView) view
				.findViewById(R.id.txt_dialog_cancel);
		TextView bnt_ok = (TextView) view.findViewById(R.id.txt_dialog_ok);
		TextView text_title = (TextView) view.findViewById(R.id.text_title);
		WheelView mWxPickView = (WheelView) view
				.findViewById(R.id.wxpick_wheelview);
		if (!"".equals(title)) {
			text_title.setText(title);
		} else {
			text_title.setText("");
		}
		mWxPickView.setOffset(1);
		mWxPickView.setSeletion(index);
		mWxPickView.setItems(list);
		mWxPickView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// Stores the wheel's reported index minus one, e.g. 3 becomes 2. This is the value
				// both buttons report.
				DialogHelper.this.selectedIndex = selectedIndex - 1;
			}
		});
		bnt_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.cancel();
				if (callback != null) {
					// Cancel also reports the current index, not null as the other dialogs do.
					callback.setCancelClick(selectedIndex);
				}
			}
		});
		bnt_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.cancel();
				if (callback != null) {
					// Confirm reports the same index, and both buttons close the dialog first.
					callback.setSureClick(selectedIndex);
				}
			}
		});
		dialog.show();
		Display d = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams attParams = dialog.getWindow().getAttributes();
		attParams.width = d.getWidth();
		attParams.height = d.getHeight();
		dialog.getWindow().setAttributes(attParams);
	}

	/***
	 * * wxpick 弹窗
	 * @param index 默认选择下标
	 */
	public void showIntWheelPicker(int[] data, int index, String title) {
		// Each int becomes its decimal text, e.g. {15, 30} gives ["15", "30"]. An empty array ends
		// at the empty-list return in showWheelPicker.
		List<String> list = new ArrayList<String>();
		for (int i : data) {
			list.add(i + "");
		}
		showWheelPicker(list, index, title);
	}

	public void showWithdrawalsDialog(String image_url,final String copy_wxnum,String wxNumber) {
		final Activity activity = RuntimeData.getInstance().getCurrentActivity();
		if (activity.isFinishing()) {
			return;
		}
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		View view = View.inflate(activity, R.layout.layout_dialog_withdrawals, null);
		dialog.setContentView(view);
		View image_withrals_wx_cancel = view.findViewById(R.id.image_withrals_wx_cancel);
		ImageView image_withrals_wx_image=(ImageView) view.findViewById(R.id.image_withrals_wx_image);
		TextView txt_dialog_withrals_wx_name_middle=(TextView) view.findViewById(R.id.txt_dialog_withrals_wx_name);
		TextView txt_dialog_withrals_copy=(TextView) view.findViewById(R.id.txt_dialog_withrals_copy);
		image_withrals_wx_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// The image and the account text are filled only when their strings are non-empty;
		// otherwise the layout's defaults remain.
		if (!TextUtils.isEmpty(image_url)){
			mImageLoader.displayImage(image_url,image_withrals_wx_image,4, ImageTransforms.ImageScaleType.ALL,null);
		}
		if (!TextUtils.isEmpty(wxNumber)){
			txt_dialog_withrals_wx_name_middle.setText("前往微信搜索公众号"+wxNumber+"并关注");
		}
		txt_dialog_withrals_copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies copy_wxnum, not the displayed wxNumber. The toast appears only when the
				// activity is a SimpleCoreActivity, and then the dialog closes.
				AppUtils.copyToClipboard(copy_wxnum,activity);
				if (activity != null && activity instanceof SimpleCoreActivity){
					SimpleCoreActivity scActivity = ((SimpleCoreActivity) activity);
					scActivity.showToast("复制成功");
				}
				dialog.cancel();
			}
		});
		dialog.show();
		Display d = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams attParams = dialog.getWindow().getAttributes();
		attParams.width = d.getWidth();
		attParams.height = d.getHeight();
		dialog.getWindow().setAttributes(attParams);
		
		
	}
	
}
