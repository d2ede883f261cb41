/*
 * Base of the preview pages. onCreate reads the image list and start index from the intent, finds
 * the shared views and builds the pager and its title. The fields are protected so that a subclass
 * can wire the check box, page listener and buttons once super.onCreate has returned. This class
 * implements View.OnClickListener but does not define onClick, so a concrete subclass must.
 */
package com.app.imagePicker.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.baseproduct.R;
import com.app.imagePicker.bean.ImageItem;
import com.app.imagePicker.view.SuperCheckBox;

import java.util.ArrayList;

import app.base.presenter.ImagePicker;
import app.imagepicker.adapter.ImagePagerAdapter;

/**
 * Full-screen pager over the images of the "extra_image_items" extra, opened at
 * "selected_image_position". A tap on an image ends the preview (finishPreview); the back button
 * in the top bar goes to the subclass's onClick.
 */
public abstract class ImagePreviewBaseActivity extends ImageBaseActivity implements View.OnClickListener {

    protected ImagePicker imagePicker;
    protected ArrayList<ImageItem> mImageList;
    protected int mCurrentPosition = 0;
    protected TextView mTextTitle;
    protected View topBar;
    protected SuperCheckBox topbar_checkbox;
    protected ViewPager mViewPager;
    protected ImagePagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ip_activity_image_preview);
        imagePicker = ImagePicker.getInstance();
        // The start index defaults to 0 when the extra is absent.
        mCurrentPosition = getIntent().getIntExtra("selected_image_position", 0);
        // A missing extra becomes an empty list, so later size and isEmpty checks never meet null.
        mImageList = (ArrayList<ImageItem>) getIntent().getSerializableExtra("extra_image_items");
        if (mImageList == null) {
            mImageList = new ArrayList<>();
        }
        topBar = findViewById(R.id.top_bar);
        mTextTitle = (TextView) findViewById(R.id.tv_des);
        topbar_checkbox = (SuperCheckBox) findViewById(R.id.cb_check);
        findViewById(R.id.btn_back).setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mAdapter = new ImagePagerAdapter(this, mImageList);
        // A tap calls finishPreview, which subclasses can override to return a result instead of
        // simply finishing.
        mAdapter.setOnTapListener(new ImagePagerAdapter.OnTapListener() {
            @Override
            public void onTap() {
                finishPreview();
            }
        });
        mViewPager.setAdapter(mAdapter);
        // false jumps straight to the start page without the scroll animation.
        mViewPager.setCurrentItem(mCurrentPosition, false);
        // Same 1-based title format the subclass uses on each page change.
        mTextTitle.setText(getString(R.string.ip_preview_image_count, mCurrentPosition + 1, mImageList.size()));
    }

    /**
     * Ends the preview.
     */
    public void finishPreview() {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mAdapter != null) {
            // Null-checked in case the page is destroyed before onCreate created the adapter.
            mAdapter.clearCache();
        }
        super.onDestroy();
    }
}
