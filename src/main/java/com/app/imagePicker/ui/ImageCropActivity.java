/*
 * Crops the first image in the shared ImagePicker selection and makes the result the new
 * selection. onCreate copies the picker's frame style and focus size into the CropImageView and
 * shows a screen-sized decode of the image. The ok button asks the view for the framed part at the
 * picker's output size, writes it to the cache directory and rebuilds the selection around the new
 * file. The decoded bitmap is kept in a field so that onDestroy can detach and recycle it.
 */
package com.app.imagePicker.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.app.baseproduct.R;
import com.app.imagePicker.bean.ImageItem;
import com.app.imagePicker.view.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.base.presenter.ImagePicker;

/**
 * Crops the image chosen in the picker with the picker's frame (style, focus size) and saves it at
 * the picker's output size. The cropped image replaces the chosen one and is returned under
 * "extra_result_items" with result 1004.
 */
public class ImageCropActivity extends ImageBaseActivity implements View.OnClickListener {

    private CropImageView cropImageView;
    private ImagePicker imagePicker;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ip_activity_image_crop);
        imagePicker = ImagePicker.getInstance();
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        cropImageView = (CropImageView) findViewById(R.id.cv_crop_image);
        cropImageView.setFocusStyle(imagePicker.getStyle());
        // A focus size of zero or less is skipped, so the view keeps its own 250-pixel default for
        // that side.
        if (imagePicker.getFocusWidth() > 0) {
            cropImageView.setFocusWidth(imagePicker.getFocusWidth());
        }
        if (imagePicker.getFocusHeight() > 0) {
            cropImageView.setFocusHeight(imagePicker.getFocusHeight());
        }
        ArrayList<ImageItem> selected = imagePicker.getSelectedImages();
        // With nothing selected there is nothing to crop, and the page ends without setting a
        // result.
        if (selected.isEmpty()) {
            finish();
            return;
        }
        // Only the first selected image is cropped, whatever the selection holds.
        bitmap = decodeForScreen(selected.get(0).path);
        // decodeFile returns null for a missing or unreadable file, so the page ends here with a
        // toast.
        if (bitmap == null) {
            showToast("图片无法读取");
            finish();
            return;
        }
        cropImageView.setImageBitmap(bitmap);
    }

    /**
     * Decodes the file no larger than about the screen, to keep memory low.
     */
    private Bitmap decodeForScreen(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The sample only doubles while both sides stay at least the screen's size after halving.
        // Example: 4320x7680 on a 1080x1920 screen goes 1, 2, 4 and stops, because 540 is below
        // 1080, so it decodes at 1080x1920. If the bounds could not be read, the sizes are not
        // positive and the loop never runs.
        int sample = 1;
        while (options.outWidth / (sample * 2) >= metrics.widthPixels
                && options.outHeight / (sample * 2) >= metrics.heightPixels) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.btn_ok) {
            // An unset output size (zero or less) falls back to the crop view's on-screen size.
            // The frame is scaled to this size on each axis separately, so a ratio that differs
            // from the frame's stretches the result.
            int width = imagePicker.getOutPutX() > 0 ? imagePicker.getOutPutX() : cropImageView.getWidth();
            int height = imagePicker.getOutPutY() > 0 ? imagePicker.getOutPutY() : cropImageView.getHeight();
            Bitmap cropped = cropImageView.getCropBitmap(width, height, imagePicker.isSaveRectangle());
            // A null crop (no picture, an empty frame or a non-positive size) gets the same
            // failure toast as a failed write.
            String path = cropped == null ? null : save(cropped);
            if (path == null) {
                showToast("图片保存失败");
                return;
            }
            ImageItem item = new ImageItem(path);
            item.setWidth(width);
            item.setHeight(height);
            // The old selection is cleared first, so the cropped file goes in at position 0 in
            // place of the picked original.
            imagePicker.clearSelectedImages();
            imagePicker.addSelectedImageItem(0, item, true);
            Intent intent = new Intent();
            intent.putExtra("extra_result_items", imagePicker.getSelectedImages());
            setResult(1004, intent);
            finish();
        }
    }

    private String save(Bitmap cropped) {
        // PNG only for a circle that is not saved as a rectangle, so the transparent corners
        // survive; JPEG has no alpha channel.
        boolean png = imagePicker.getStyle() == CropImageView.Style.CIRCLE && !imagePicker.isSaveRectangle();
        // The current time in milliseconds makes each crop a new file in the app's cache
        // directory.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    @Override
    protected void onDestroy() {
        // The view lets go of the bitmap before it is recycled, so it never draws a recycled
        // bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            cropImageView.setImageBitmap(null);
            bitmap.recycle();
        }
        super.onDestroy();
    }
}
