/*
 * Adds choosing to the base pager. It shows the top-bar check box and the ok button. After every
 * page change or toggle it reads the shared ImagePicker selection again to set the box and the
 * button's count. isOrigin is read from the starting intent and returned unchanged. The top-bar
 * back button and a tap on an image both go through onBackPressed.
 */
package com.app.imagePicker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.app.baseproduct.R;
import com.app.imagePicker.bean.ImageItem;

/**
 * Preview while choosing several images: the check box in the top bar chooses or gives up the
 * image shown, within the picker's limit. "Done" returns the chosen images under
 * "extra_result_items" (result 1004); going back returns result 1005 with "isOrigin".
 */
public class ImagePreviewActivity extends ImagePreviewBaseActivity {

    private boolean isOrigin;
    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isOrigin is never changed on this page, only handed back.
        isOrigin = getIntent().getBooleanExtra("isOrigin", false);
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(this);
        topbar_checkbox.setVisibility(View.VISIBLE);
        topbar_checkbox.setOnClickListener(this);
        // The listener keeps mCurrentPosition in step with the pager, because showChecked and the
        // check box both read the item at that index.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                // The title is 1-based: position 0 of 5 images reads 1 and 5.
                mTextTitle.setText(getString(R.string.ip_preview_image_count, mCurrentPosition + 1, mImageList.size()));
                showChecked();
            }
        });
        showChecked();
    }

    private void showChecked() {
        // Guards the get(mCurrentPosition) below, which would throw on an empty list.
        if (mImageList.isEmpty()) {
            return;
        }
        // contains goes through ImageItem.equals, so an image counts as chosen when its path
        // matches, even if it is a different object.
        topbar_checkbox.setChecked(imagePicker.getSelectedImages().contains(mImageList.get(mCurrentPosition)));
        int count = imagePicker.getSelectedImages().size();
        // Example: 2 chosen with a limit of 9 formats the label with 2 and 9; with none chosen the
        // plain label shows.
        okButton.setText(count > 0 ? getString(R.string.ip_select_complete, count, imagePicker.getSelectLimit())
                : getString(R.string.ip_complete));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cb_check) {
            if (mImageList.isEmpty()) {
                return;
            }
            ImageItem item = mImageList.get(mCurrentPosition);
            // The box has already toggled when onClick runs, so isChecked is the new state. A new
            // tick at the limit is undone with a toast, while unticking is never blocked.
            if (topbar_checkbox.isChecked() && imagePicker.getSelectedImages().size() >= imagePicker.getSelectLimit()) {
                topbar_checkbox.setChecked(false);
                showToast(getString(R.string.ip_txt_max_limit));
                return;
            }
            // The box's new state tells the picker whether to add or drop the image at this
            // position.
            imagePicker.addSelectedImageItem(mCurrentPosition, item, topbar_checkbox.isChecked());
            showChecked();
        } else if (id == R.id.btn_ok) {
            Intent intent = new Intent();
            intent.putExtra("extra_result_items", imagePicker.getSelectedImages());
            setResult(1004, intent);
            finish();
        } else if (id == R.id.btn_back) {
            onBackPressed();
        }
    }

    /**
     * Result 1005 carries only isOrigin; changes made to the selection are not put into this
     * intent.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("isOrigin", isOrigin);
        setResult(1005, intent);
        finish();
    }

    /**
     * Sends an image tap through the 1005 result instead of the base's plain finish.
     */
    @Override
    public void finishPreview() {
        onBackPressed();
    }
}
