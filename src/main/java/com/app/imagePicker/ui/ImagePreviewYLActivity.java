/*
 * Shows a full-screen image pager for viewing, with the delete button hidden while its click
 * listener stays wired to the delete dialog. When a deletion is confirmed, a delete request for
 * the current image is sent. The image is removed from mImageList immediately, without waiting for
 * the reply, and then the adapter and title are refreshed. The server callback only shows the
 * returned reason as a toast and hides the progress indicator.
 */
package com.app.imagePicker.ui;

import android.content.DialogInterface;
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
import com.app.util.Logger;

public class ImagePreviewYLActivity extends ImagePreviewBaseActivity {

    @Override
    public void onClick(View v) {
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

        //隐藏删除按钮
        TextView btn_del = (TextView) findViewById(R.id.btn_del);
        // The button stays in the layout but is not shown. Its listener still routes clicks to
        // showDeleteDialog through onClick.
        btn_del.setVisibility(View.GONE);
        btn_del.setOnClickListener(this);
        topbar_checkbox.setVisibility(View.GONE);
        mTextTitle.setVisibility(View.VISIBLE);
        //设置顶部栏的内容
        mTextTitle.setText("查看相册" + getString(R.string.ip_preview_image_count, mCurrentPosition + 1, mImageList.size()));
        //让ViewPager监听页面的滑动
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //一旦页面滑动到新位置，更新mCurrentPosition
                mCurrentPosition = position;
                // The title gets the 1-based page number and the total, so index 0 of 4 images
                // passes 1 and 4.
                mTextTitle.setText("查看相册" + getString(R.string.ip_preview_image_count, mCurrentPosition + 1, mImageList.size()));
            }
        });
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
                int pos = mCurrentPosition;
                if (mImageList.size() > 0) {
                    //删除图片
                    int imgid = mImageList.get(mCurrentPosition).getPosition();
                    ApiServiceImpl.getInstance().deleteAlbum(imgid, new DataCallback<GeneralResultP>() {
                        @Override
                        public void dataCallback(GeneralResultP result) {
                            // Both error code 0 and any other code show the server's reason as a
                            // toast. A null result shows nothing and only hides the progress.
                            if (result != null && result.getError_code() == 0) {
                                showToast(result.getError_reason());
                            } else if (result != null) {
                                showToast(result.getError_reason());
                            }
                            hideProgress();
                        }
                    });
                    // Removal runs right after the request is sent, so the list and the pager
                    // shrink whatever the server later replies.
                    mImageList.remove(mCurrentPosition);
                    //界面刷新
                    if (mImageList.size() == 0) {//如果没图片了，退出这个界面，
                        // An emptied list leaves the screen through onBackPressed, while the
                        // adapter and title updates below still run.
                        onBackPressed();
                    }
                    mAdapter.setImages(mImageList);
                    mAdapter.notifyDataSetChanged();
                    mTextTitle.setText("查看相册" + getString(R.string.ip_preview_image_count, mCurrentPosition + 1, mImageList.size()));
                } else {
                    //看不到图片，退出
                    onBackPressed();
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logs a debug line when the activity is destroyed.
        Logger.debugTag("XX","ImagePreviewYLActivity销毁");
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
