/*
 * Gets a photo from the camera or album through one lazily built ImagePicker with a 1:1 ratio. The
 * public entry points set the picker's callback and class before starting capture. takePhoto and
 * choosePhoto start it directly, and showPhotoOptions starts it through a menu. The menus only
 * start the camera or album on the already configured picker, so showPickerDialog expects
 * ensurePicker and setCallback to have run first.
 */
package app.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.app.controller.DataCallback;
import com.app.core.R;

import app.view.ActivityNavigator;
import app.base.presenter.ImagePicker;

public abstract class PhotoPickerFragment extends TitleBarFragment
		implements ActivityNavigator {

	protected final int cameraType=0;
	protected final int albumType=1;

	private ImagePicker imagePicker = null;

	/**
	 * Built once per fragment and reused, so each later setCallback replaces the previous
	 * callback.
	 */
	private void ensurePicker() {
		if (imagePicker == null) {
			imagePicker = new ImagePicker(this, getActivity());
			imagePicker.setRatio(1f);
		}
	}

	public void takePhoto(DataCallback<String> callback, Class<?> cls) {
		ensurePicker();
		imagePicker.setCallback(callback, cls);
		imagePicker.takeCamera();
	}

	public void choosePhoto(DataCallback<String> callback, Class<?> cls) {
		ensurePicker();
		imagePicker.setCallback(callback, cls);
		imagePicker.pickFromAlbum();
	}

	/**
	 * Item order comes from the array resource: index 0 opens the camera, 1 the album, and 2
	 * cancels. The dialog is not cancelable, so the user must pick an item.
	 */
	public void showPickerDialog() {
		 String[] options = getResources().getStringArray(R.array.array_takepic);
		 new AlertDialog.Builder(getActivity()).setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					imagePicker.takeCamera();
					break;
				case 1:
					imagePicker.pickFromAlbum();
					break;
				case 2:
					dialog.cancel();
					break;
				}
			}
		}).setCancelable(false).show();
	}

	/**
	 * 
	 * 弹出图片选择
	 */
	public void showPhotoOptions(DataCallback<String> callback, Class<?> cls,
			int cameraType) {
		// The cameraType parameter hides the field of the same name. A value of 1 shows the list
		// dialog and 0 the popup menu; any other value shows nothing but still leaves the callback
		// set.
		ensurePicker();
		imagePicker.setCallback(callback, cls);
		if(cameraType==1){
			showPickerDialog();
		}else if(cameraType==0){
			showTakePictureMenu();
		}
	}

	@Override
	public void showTakePictureMenu() {
		View myview = View.inflate(getActivity(),
				R.layout.camera_pop_menu_normal, null);
		Button camera = (Button) myview
				.findViewById(R.id.btn_camera_pop_camera);
		final Button album = (Button) myview
				.findViewById(R.id.btn_camera_pop_album);
		Button cancel = (Button) myview
				.findViewById(R.id.btn_camera_pop_cancel);
		Button normal=(Button) myview
				.findViewById(R.id.btn_camera_pop_normal);
		// The popup covers the whole screen over a translucent dark background, is anchored at the
		// bottom centre of the fragment's view, and is not dismissed by outside touches.
		int width = this.getResources().getDisplayMetrics().widthPixels;
		int height = this.getResources().getDisplayMetrics().heightPixels;
		final PopupWindow popupWindow = new PopupWindow(myview, width, height);
		popupWindow.setAnimationStyle(R.style.animation_camera_pop_menu);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every button, including cancel, dismisses the popup after its action. The normal
				// button hands off to the subclass's onPickNormal.
				if (v == camera) {
					imagePicker.takeCamera();
				} else if (v == album) {
					imagePicker.pickFromAlbum();
				} else if (v == cancel) {

				} else if (v == normal) {
					onPickNormal();
				}
				popupWindow.dismiss();
			}
		};
		camera.setOnClickListener(listener);
		album.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
		normal.setOnClickListener(listener);

		popupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
		popupWindow.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	protected abstract void onPickNormal();

}
