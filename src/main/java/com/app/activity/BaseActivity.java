/*
 * Shared base screen: it applies portrait orientation and a white immersive status bar during
 * content creation, shows a progress dialog when a data request starts and hides it when the
 * request finishes, and sends permission results on to PermissionHelper. It also offers helpers
 * for the status bar icons, for finding the window's content frame, and for a two-leg "flying
 * avatar" animation. That animation adds a temporary ImageView to the content frame and removes it
 * again when the second leg ends.
 */
package com.app.activity;

import android.animation.Animator;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.baseproduct.R;
import com.app.util.Logger;
import com.app.util.ScreenUtil;
import com.app.utils.ImageHelper;
import com.app.utils.PermissionHelper;
import com.gyf.immersionbar.ImmersionBar;

import com.ixbevan.app.oledu.utils.StatusBarUtil;
import app.view.PageView;

/**
 * 正常为activity基类，统一处理页面的通用设置和方法
 */
public class BaseActivity extends SimpleCoreActivity implements PageView {
    /**
     * 内容父容器
     */
    protected FrameLayout getContainer() {
        // Callers get null here, and not an exception, once the activity is destroyed, so every
        // caller must null-check; showGiftAnim returns early in that case.
        if (isDestroyed()) {//如果activity已经销毁，会产生异常
            return null;
        }
        FrameLayout container = null;
        try {
            // Any exception from the lookup or the cast is swallowed, and the method then returns
            // null, just as it does for a destroyed activity.
            container = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return container;
    }


    /**
     * 返回根节点view
     */
    protected ViewGroup getRootView() {
        ViewGroup rootGroup = (ViewGroup) findViewById(android.R.id.content);
        // This is the layout the page set as its content view, the first child of the content
        // frame; it is null if no content view has been set yet.
        return (ViewGroup) rootGroup.getChildAt(0);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // Subclasses that return false from isFitsSystemWindows skip ImmersionBar entirely and
        // keep the default window insets.
        if (isFitsSystemWindows()){
            ImmersionBar.with(this).statusBarColor(android.R.color.white).navigationBarColor(android.R.color.white).fitsSystemWindows(true).statusBarDarkFont(true).init();//沉浸式状态栏设置
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission requests made through PermissionHelper, as the camera subclass does, get
        // their callbacks only because results are handed on here.
        PermissionHelper.onPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // This closes the dialog opened by showProgress(true) in startRequestData, so the two
        // calls pair up around one request.
        hideProgress();
    }

    /**
     * 设置沉浸状态栏时是否设置为黑色
     */
    protected void setDarkStatusIcon(boolean bDark) {
        int sdk = Build.VERSION.SDK_INT;
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so on older devices the call
        // does nothing.
        if (sdk >= 23) {
            View decor = getActivity().getWindow().getDecorView();
            if (decor != null) {
                int uiOptions = decor.getSystemUiVisibility();
                if (bDark) {
                    // Setting the flag gives dark icons for a light bar; clearing it with the
                    // inverted mask leaves the other visibility flags untouched.
                    uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    uiOptions &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decor.setSystemUiVisibility(uiOptions);
            }
        }
    }

    /**
     * 设置纵向，重写此方法进行自定义设置
     */
    @Override
    protected void setRequestedOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 设置状态栏颜色
     */
    protected void setStatusBarColor() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));
    }

    /**
     * 送礼物的幻影运动动画
     */
    protected void showGiftAnim(View startView, View targetView, String headUrl) {
        // Both locations are taken in window coordinates, so the start and end points match the
        // content frame the image is added to.
        final int[] startLoc = new int[2];
        final int[] endLoc = new int[2];
        startView.getLocationInWindow(startLoc);
        targetView.getLocationInWindow(endLoc);
        FrameLayout container = getContainer();
        if (container == null) {
            return;
        }
        final ImageView imageView = new ImageView(this);
        // The image is 200x200 px, so subtracting 100 from a centre point centres it. For example,
        // a start view at (40,300) of size 80x80 puts the image at x = 40+40-100 = -20 and y =
        // 300+40-100 = 240.
        container.addView(imageView, 200, 200);
        if (!TextUtils.isEmpty(headUrl)) {
            ImageHelper.loadUrlDefault(this, headUrl, imageView);
        }
        final int startX = startLoc[0];
        final int startY = startLoc[1];
        final int endX = endLoc[0];
        final int endY = endLoc[1];
        // The image sits at the frame's top-left with no gravity, so setX and setY store these
        // values as translations, which the animations below then change.
        imageView.setX(startX + startView.getWidth() / 2f - 100);
        imageView.setY(startY + startView.getHeight() / 2f - 100);
        imageView.setAlpha(0.5f);
        imageView.getX();
        imageView.getY();
        int screenW = ScreenUtil.getScreenWidth(this);
        int screenH = ScreenUtil.getScreenHeight(this);
        float centerX = screenW / 2f;
        float centerY = screenH / 2f;
        // First leg, 800 ms: moves the translation to half the screen size, doubles the scale and
        // fades from 0.5 to full opacity.
        imageView.animate()
                .translationX(centerX)
                .translationY(centerY)
                .scaleX(2f)
                .scaleY(2f)
                .alpha(1f)
                .setDuration(800).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Second leg, started from the first leg's end callback after a 500 ms pause:
                // flies to the target view's centre, using the same -100 offset, while shrinking
                // to half scale and fading back to 0.5.
                imageView.animate()
                        .translationX(endX + targetView.getWidth() / 2f - 100)
                        .translationY(endY + targetView.getHeight() / 2f - 100)
                        .scaleX(0.5f)
                        .scaleY(0.5f)
                        .alpha(0.5f)
                        .setDuration(800)
                        .setStartDelay(500)
                        .setListener(null) // this leg ends the flight: the first leg's listener stays on the view's animator
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                // The destroyed check comes first because getContainer returns
                                // null after destroy; the parent check avoids removing a view that
                                // is already detached.
                                if (imageView.getParent() != null && !isDestroyed()) {
                                    getContainer().removeView(imageView);
                                }
                            }
                        })
                        .start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();

    }

    /**
     * 显示加载对话框，防异常处理
     **/
    public void showProgress() {
        // Only a NullPointerException from showStartProcess is caught and logged; other exceptions
        // still propagate.
        try {
            showStartProcess(true);
        } catch (NullPointerException e) {
            Logger.errorTag("XX", "BaseActivity:showProgress:" + e.toString());
        }
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
        // The progress dialog shown here stays up until requestDataFinish calls hideProgress.
        showProgress(true);
    }

    /**
     * 显示加载动画
     */
    public void showProgress(boolean can) {
        showProcess("", R.layout.process_dialog_ios, can);
    }

    protected boolean isFitsSystemWindows() {
        // Override to return false and keep ImmersionBar from changing the bar colours and insets.
        return true;
    }

}
