/*
 * Shows a dating result as a one-shot SVGA animation filled with both people's avatars, nicknames,
 * today's date and a message, and can save a snapshot of it. setResultMsg must be called before
 * the views are built, because initViews starts the animation and the dismiss timer, and both read
 * resultMsg. The timer closes the dialog after the message's show_time seconds. The save button
 * captures the animation view as a bitmap, writes it as a JPEG on a background task and reports
 * the outcome with a toast.
 */
package com.app.chatRoom;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.chatroomwidget.R;
import com.app.dialog.BaseDialogFragment;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.DatingResultMsg;
import com.app.util.FileUtils;
import com.app.util.Logger;
import com.app.util.ToastUtil;
import com.app.utils.BitmapUtils;
import com.app.widget.GiftManager;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class LoveResultDialog extends BaseDialogFragment {

    private SVGAImageView svgaView;
    private ImageView closeButton;
    private TextView saveButton;
    private DatingResultMsg resultMsg;
    /**
     * Only one timer exists at a time, because startDismissTimer cancels any earlier timer before
     * it creates a new one.
     */
    private CountDownTimer dismissTimer;


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_love_result;
    }

    public void setResultMsg(DatingResultMsg resultMsg) {
        this.resultMsg = resultMsg;
    }

    @Override
    protected void initViews() {
        svgaView = (SVGAImageView) findDialogView(R.id.imgView_SVGA);
        closeButton = (ImageView) findDialogView(R.id.img_close);
        saveButton = (TextView) findDialogView(R.id.tv_save);
        // Plays the animation once instead of looping it.
        svgaView.setLoops(1);
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        saveButton.setOnClickListener(v -> onSaveClick(v));
        closeButton.setOnClickListener(v -> onCloseClick(v));
        showGiftAnimation();
        startDismissTimer();
    }


    private void startDismissTimer() {
        Logger.debug("anon");
        if (dismissTimer != null) {
            dismissTimer.cancel();
            dismissTimer = null;
        }
        // A null message, or a show_time of zero or less, creates no timer, so the dialog stays
        // open until it is closed by hand. Example: a show_time of 5 gives a 5000 ms countdown
        // that ticks every second, and only onFinish does any work.
        if (resultMsg != null && resultMsg.getShow_time() > 0) {
            dismissTimer = new CountDownTimer(1000 * resultMsg.getShow_time(), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // The timer can finish after the fragment is gone, so dismiss runs only while
                    // the fragment is still added.
                    if (isAdded()) {
                        dismiss();
                    }
                }
            };
            dismissTimer.start();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void onSaveClick(View view) {
        // If the capture returns null, nothing is saved and no toast appears.
        Bitmap bitmap = BitmapUtils.captureView(svgaView);
        if (bitmap != null) {
            new SaveBitmapTask(bitmap).execute();
        }
    }

    /**
     * Writes the bitmap off the main thread and then shows the result on the main thread in
     * onPostExecute.
     */
    class SaveBitmapTask extends AsyncTask<String, String, Boolean> {
        private Bitmap bitmap;

        public SaveBitmapTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            return saveBitmap(bitmap);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // saveBitmap returns a primitive boolean, so the unboxed result is never null here.
            if (aBoolean) {
                ToastUtil.show(getContext(), "保存成功", Toast.LENGTH_LONG);
            } else {
                ToastUtil.show(getContext(), "保存失败", Toast.LENGTH_LONG);
            }
        }
    }

    private void showGiftAnimation() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Image slots and text slots go in separate maps. imgMap holds both avatar URLs, and
        // imgMap2 holds both nicknames, the current date as yyyy-MM-dd and the message content.
        HashMap<String, String> imgMap = new HashMap<>();
        imgMap.put("sender_avatar", resultMsg.getLeft_avatar_small_url());
        HashMap<String, String> imgMap2 = new HashMap<>();
        imgMap.put("receiver_avatar", resultMsg.getRight_avatar_small_url());
        imgMap2.put("sender_nickname", resultMsg.getLeft_nickname());
        imgMap2.put("receiver_nickname", resultMsg.getRight_nickname());
        imgMap2.put("sender_data", formatter.format(Calendar.getInstance().getTime()));
        imgMap2.put("sender_des", resultMsg.getContent());
        // The background SVGA address from the message is resolved through RuntimeData.getURL
        // before it is handed to GiftManager together with both maps.
        GiftManager.getIntance().showLocalGift(svgaView, "xiaoxingyun", RuntimeData.getInstance().getURL(resultMsg.getBg_svga_url()), imgMap, imgMap2, true, "");
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so it is set up here. It is made transparent,
        // centred and sized to the full display width and height.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setWindowAnimations(com.app.baseproduct.R.style.popupwindow_anim_style_center);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = getResources().getDisplayMetrics().widthPixels;
        params.height = getResources().getDisplayMetrics().heightPixels;
        window.setAttributes(params);
    }

    private boolean saveBitmap(Bitmap bitmap) {

        try {
            String fileFolder = FileUtils.getStorageRoot(0L) + "Pictures";
            FileUtils.ensureDir(fileFolder);
            // The file name uses the current time in milliseconds, so saves made in different
            // milliseconds get different names.
            String filePath = fileFolder + File.separator + "img_" + System.currentTimeMillis() + ".jpg";
            File file = new File(filePath);
            FileOutputStream fos = new FileOutputStream(file);
            // Saves as JPEG at quality 90. Any exception while opening or writing the file makes
            // the method return false, and the task turns that into the failure toast.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }


}
