/*
 * Shows a full-screen image pager with a visible delete button. Confirming the dialog asks the
 * server to delete the current image. Only after a successful reply is the image removed from
 * mImageList, and then the adapter and title are refreshed. initialCount records the list size
 * after setup, and onBackPressed compares the current size against it to decide whether to return
 * the remaining list to the caller. Each deletion turns on the loading state through
 * startRequestData and turns it off through requestDataFinish in the callback, including when the
 * result is null.
 */
package com.app.imagePicker.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.app.baseproduct.R;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.GeneralResultP;

public class ImagePreviewDelActivity extends ImagePreviewBaseActivity {
    /**
     * 初始化时的图片数量
     */
    private int initialCount = 0;

    @Override
    public void onClick(View v) {
        // Routes both the delete button and the back button. Any other view id falls through with
        // no action.
        int id = v.getId();
        if (id == R.id.btn_del) {
            showDeleteDialog();
        } else if (id == R.id.btn_back) {
            this.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**多出一个删除按钮**/
        View topbar = findViewById(R.id.top_bar);
        topbar.setVisibility(View.VISIBLE);
        TextView btn_del = (TextView) findViewById(R.id.btn_del);
        btn_del.setOnClickListener(this);
        btn_del.setVisibility(View.VISIBLE);
        // The base activity's selection checkbox is hidden, so the top bar offers only the title
        // and the delete action.
        topbar_checkbox.setVisibility(View.GONE);
        mTextTitle.setVisibility(View.VISIBLE);

        //设置顶部栏的内容
        mTextTitle.setText("编辑相册" + getString(R.string.ip_preview_image_count, mCurrentPosition + 1, mImageList.size()));

        //让ViewPager监听页面的滑动
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //一旦页面滑动到新位置，更新mCurrentPosition
                mCurrentPosition = position;
                // The title gets the 1-based page number and the list size, so page index 2 of 5
                // images passes 3 and 5.
                mTextTitle.setText("编辑相册" + getString(R.string.ip_preview_image_count, mCurrentPosition + 1, mImageList.size()));
            }
        });

        // For a null or empty list, initialCount stays 0. With an empty list, the size still
        // equals 0 on back, so no result is sent.
        if (mImageList != null && mImageList.size() > 0) {
            initialCount = mImageList.size();
        }
    }

    private void showDeleteDialog() {
        /**1.弹窗*/
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("要删除这张照片吗？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                /**2.删除图片+刷新*/
                //找到当前图片
                final int pos = mCurrentPosition;
                if (mImageList.size() > 0) {
                    startRequestData();
                    //删除图片
                    int imgid = mImageList.get(mCurrentPosition).getPosition();
                    ApiServiceImpl.getInstance().deleteAlbum(imgid, new DataCallback<GeneralResultP>() {
                        @Override
                        public void dataCallback(GeneralResultP result) {
                            // A null result shows the network prompt and ends the loading state.
                            if (result == null) {
                                netUnablePrompt();
                                requestDataFinish();
                                return;
                            }
                            if (result.isErrorNone()) {
                                showToast(result.getError_reason());
                                // The image leaves the local list once the server confirms.
                                // mCurrentPosition is not changed by the removal.
                                mImageList.remove(pos);
                                //界面刷新
                                if (mImageList.size() == 0) {//如果没图片了，退出这个界面，
                                    // When the last image is removed, onBackPressed sees a size
                                    // below initialCount and returns the now empty list as the
                                    // result.
                                    onBackPressed();
                                }
                                mAdapter.setImages(mImageList);
                                mAdapter.notifyDataSetChanged();
                                mTextTitle.setText("编辑相册" + getString(R.string.ip_preview_image_count, mCurrentPosition + 1, mImageList.size()));
                            } else {
                                showToast(result.getError_reason());
                            }
                            requestDataFinish();
                        }
                    });
                } else {
                    //看不到图片，退出
                    onBackPressed();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onBackPressed() {
        //图片数量有变化时，把剩余的图片列表作为结果返回
        Intent intent;
        // Only a changed size sends a result. For example, initialCount 5 and one deletion leave
        // 4, so the list of 4 goes back under key data with result code 1005. An unchanged size
        // uses the default back behaviour and sets no result.
        if (mImageList != null && mImageList.size() == initialCount) {
            super.onBackPressed();
        } else {
            intent = new Intent();
            intent.putExtra("data", mImageList);
            setResult(1005, intent);
            finish();
        }
    }

    @Override
    public void finishPreview() {
        // finishAfterTransition exists only from API 21, so older devices fall back to a plain
        // finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.finishAfterTransition();
        } else {
            this.finish();
        }
    }
}
