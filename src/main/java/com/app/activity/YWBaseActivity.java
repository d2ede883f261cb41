/*
 * Base activity that adds an in-window message banner, a loading dialog, title-bar helpers and
 * input and permission utilities. onCreate attaches to the MessageManager singleton, inflates the
 * banner into the content root with MessageManager as its list adapter, and registers itself as
 * the listener. showMessage posts a runnable that shows the banner, adds the item and schedules a
 * full clear after 4444 ms. onAdd and onRemove slide the banner in and out with the animations
 * built in onCreateContent. startRequestData and requestDataFinish show and dismiss a single
 * proDialog. When Logger is enabled and BaseAppContext.X86 is false, resume and destroy events are
 * reported to ActivityTracker.
 */
package com.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.baseproduct.R;
import com.app.model.BaseAppContext;
import com.app.model.FRuntimeData;
import com.app.model.protocol.bean.NotifiesItemB;
import com.app.utils.ActivityTracker;
import com.app.utils.AppUtils;
import com.app.util.Logger;
import com.umeng.socialize.UMShareAPI;

import e.d.b.MessageManager;
import app.view.FlowerListener;

import java.util.regex.Pattern;

public class YWBaseActivity extends BaseActivity implements MessageManager.MessageListener,
        FlowerListener {
    private Dialog proDialog = null;

    private ImageView ivLeft = null;
    private long timeTest = 0;
    protected TranslateAnimation mHiddenAction = null;
    protected TranslateAnimation mShowAction = null;
    private NotifiesItemB msgP;
    private View layout_message;
    private ListView listView_message;

    /**
     * Returns the result of hideSoftInputFromWindow, or false when there is no InputMethodManager;
     * v must be non-null because its window token is read.
     */
    public static Boolean hideInputMethod(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

    private boolean isFlyme() {
        return Build.FINGERPRINT.contains("Flyme")
                || Pattern.compile("Flyme", Pattern.CASE_INSENSITIVE).matcher(Build.DISPLAY).find()
                || Build.MANUFACTURER.contains("")
                || Build.BRAND.contains("");
    }

    //判断点击的其他地方是否为输入框
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only for an EditText when the touch lies outside its window rectangle, with
        // edges counted as outside. For example, left 100 and width 200 give right 300, so x=300
        // returns true.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    // Requests the camera permission on API 23+ when it has not been granted yet
    public boolean checkCameraPermission() {
        boolean granted;
        // A false result means the permission was only requested; the answer arrives later in
        // onRequestPermissionsResult with request code 200.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            granted = false;
            requestPermissions(new String[]{"android.permission.CAMERA"}, 200);
        } else {
            granted = true;
        }
        return granted;
    }

    @Override
    public ViewGroup getRootView() {
        // android.R.id.content is the frame that holds the setContentView layout, so the banner
        // added to it lies over the page content.
        return (ViewGroup) getWindow().getDecorView().findViewById(
                android.R.id.content);
    }

    protected boolean isApplySystemBarTint() {
        return FRuntimeData.getInstance().isApplySystemBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after the base class so the share SDK also receives each result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAdd() {
        if (layout_message != null) {
            // bringToFront keeps the banner drawn above views added to the content frame after it.
            layout_message.startAnimation(mShowAction);
            layout_message.setVisibility(View.VISIBLE);
            layout_message.bringToFront();
        }
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate; the first onResume subtracts it to measure the time from
        // create to resume.
        timeTest = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        MessageManager.getInstance().attach(this);
        ViewGroup rootView = getRootView();
        layout_message = LayoutInflater.from(this).inflate(
                R.layout.layout_message, rootView, false);
        listView_message = (ListView) layout_message
                .findViewById(R.id.listView_message);
        listView_message.setAdapter(MessageManager.getInstance());
        MessageManager.getInstance().setListener(this);
        rootView.addView(layout_message);
        getMessage();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        View view = findViewById(com.app.core.R.id.txt_top_center);
        if (view != null) {
            this.txtTitle = (TextView) view;
        }

        // The hide animation is built once and slides from 0 to -1 of its own height, upward. The
        // show animation is rebuilt on each call and slides from -1 to 0.
        if (mHiddenAction == null) {
            mHiddenAction = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
            mHiddenAction.setDuration(500);
        }

        mShowAction = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0.0f);
        mShowAction.setDuration(500);

    }

    private AnimationDrawable animationDrawable;
    private ImageView imgView_arrow;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable = null;
        }
        if (Logger.enabled && !BaseAppContext.X86) {
            ActivityTracker.getInstance(this)
                    .onActivityDestroy(this);
        }
    }

    @Override
    public void onRemove() {
        // The hide animation always plays, but the banner is set to GONE only when MessageManager
        // has no messages left.
        if (layout_message != null) {
            layout_message.clearAnimation();
            layout_message.startAnimation(mHiddenAction);
        }
        if (!MessageManager.getInstance().hasMessages()) {
            if (layout_message != null) {
                layout_message.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // timeTest is positive only on the first resume after onCreate; setting it to 0 stops
        // later resumes from logging.
        if (Logger.enabled && timeTest > 0) {
            timeTest = System.currentTimeMillis() - timeTest;
            Logger.debugTag("", getLocalClassName() + "" + timeTest + "");
            timeTest = 0;
        }
        if (Logger.enabled && !BaseAppContext.X86) {
            ActivityTracker.getInstance(this)
                    .onActivityResume(this);
        }
    }

    @Override
    public void openFlower() {
    }

    public void removeMessage(String url) {
        String urls = MessageManager.getInstance().getCurrentUrl();
        // Clears only when the current URL is empty or equals url, but isShowDown is reset in
        // every case.
        if (AppUtils.isNull(urls) || urls.equals(url)) {
            MessageManager.getInstance().clear();
        }
        isShowDown = false;
    }

    @Override
    public void requestDataFinish() {
        if (proDialog != null && proDialog.isShowing()) {
            try {
                if (!isFinishing()) {
                    proDialog.dismiss();
                    proDialog = null;
                }
            } catch (Exception e) {
                if (Logger.enabled) {
                    e.printStackTrace();
                }
            }
        }
        // Nulled even when dismissal is skipped while finishing, so the next startRequestData
        // builds a fresh dialog.
        proDialog = null;
    }

    public void setLeftFinishIcon() {
        setLeftPic(R.drawable.icon_back_finish, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setLeftPic(int resId, View.OnClickListener lisenter) {
        // The title-bar views are looked up once and cached; with no iv_top_left in the layout,
        // the call does nothing.
        if (ivLeft == null) {
            View view = findViewById(com.app.core.R.id.iv_top_left);
            if (view != null) {
                this.ivLeft = (ImageView) view;
                this.viewLeft = findViewById(com.app.core.R.id.view_top_left);
            }
        }
        if (ivLeft != null) {
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setImageResource(resId);
            if (lisenter != null) {
                ivLeft.setOnClickListener(lisenter);
                // The left container view gets the same listener, so taps beside the icon also
                // trigger it.
                viewLeft.setOnClickListener(lisenter);
            }
        }
    }

    public synchronized void showMessage(NotifiesItemB mpi) {
        // The item is stored in a field and read later on the UI thread by showMessageRunnable, so
        // this may be called from any thread.
        msgP = mpi;
        runOnUiThread(showMessageRunnable);
        if (mpi.getTitle().contains("")) {
            isShowDown = true;
        }
    }

    @Override
    public void startRequestData() {
        startRequestData(true);
    }

    public void startRequestData(boolean cancel) {
        if (isFinishing()) {
            return;
        }
        hideProgress();
        // An existing dialog is reused, and show is skipped while it is already showing.
        if (proDialog == null) {
            proDialog = new Dialog(this, R.style.dialog);
            proDialog.setCancelable(true);
            proDialog
                    .setContentView(R.layout.layout_loading_view);
        }
        if (!proDialog.isShowing()) {
            proDialog.show();
        }
    }

    protected boolean isShowDown;
    private Runnable hideMessageRunnable = new Runnable() {

        @Override
        public void run() {
            MessageManager.getInstance().clear();
            isShowDown = false;
        }
    };
    /**
     * Bound to the looper of the thread that creates the activity, which is where
     * hideMessageRunnable runs.
     */
    protected Handler handler = new Handler();

    protected boolean request = true;

    protected void getMessage() {
    }

    public void removeMessage() {
        MessageManager.getInstance().clear();
        isShowDown = false;
    }

    private Runnable showMessageRunnable = new Runnable() {

        @Override
        public void run() {
            if (layout_message != null) {
                layout_message.setVisibility(View.VISIBLE);
            }
            // Re-attaches this activity before adding the item, since another activity may have
            // attached to the shared manager since onCreate.
            MessageManager.getInstance().attach(YWBaseActivity.this);
            MessageManager.getInstance().add(msgP);
            // Each shown message schedules a clear of all messages 4444 ms later, which also
            // resets isShowDown.
            handler.postDelayed(hideMessageRunnable, 4444);
        }
    };
}
