/*
 * Provides a base DialogFragment that inflates a subclass layout and places the dialog window.
 * onCreateView inflates getLayoutId() into rootView. onViewCreated then calls initViews. Only
 * later does onStart take the dialog window, make its background transparent, allow cancel on
 * outside touch, apply the centered style and record the screen size. Because of that order,
 * window and the screen fields are unset while initViews runs. The style methods only work from
 * onStart onward.
 */
package com.app.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.app.baseproduct.R;

public abstract class BaseWindowDialogFragment extends DialogFragment {
    protected View rootView;
    /**
     * Null until onStart runs. Every set*Style method dereferences it.
     */
    protected Window window;
    /**
     * Pixel sizes from the resource display metrics, filled in onStart; both are 0 before that.
     */
    protected int screenWidth;
    protected int screenHeight;

    protected abstract int getLayoutId();

    /**
     * 设置窗口居中显示
     */
    protected void setCenterStyle() {
        // Centered is the default applied in onStart. A subclass can switch style by calling
        // another set*Style after super.onStart().
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.popupwindow_anim_style_center);
    }

    /**
     * 设置窗口底部显示
     */
    protected void setBottomStyle() {
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_dialog);
    }

    /**
     * 左边类似平滑侧滑菜单
     */
    protected void setLeftStyle() {
        // The left, right and top styles dock the window to their edge and set a matching animation.
        window.setGravity(Gravity.LEFT);
        window.setWindowAnimations(R.style.LeftAnimation);
    }

    /**
     * 右边类似侧滑菜单
     */
    protected void setRightStyle() {
        window.setGravity(Gravity.RIGHT);
        window.setWindowAnimations(R.style.RightAnimation);
    }

    /**
     * 设置碎片顶部显示
     */
    protected void setTopStyle() {
        window.setGravity(Gravity.TOP);
        window.setWindowAnimations(R.style.TopAnimation);
    }


    /**
     * Returns null until a root view exists, that is, before onCreateView or setRootView.
     */
    public <T extends View> T findViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    /**
     * Replaces the view that findViewById searches; the next onCreateView overwrites it again.
     */
    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    /**
     * @param inflater           布局填充器
     * @param container          最顶层view
     */
    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                                   @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {

        // Final, so subclasses choose their content only through getLayoutId. Inflating with
        // attachToRoot false leaves attaching to the dialog.
        return rootView = inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics outMetrics = new DisplayMetrics();
        window = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(true);
        // Alpha 0, so only the layout's own background is visible around the content.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        setCenterStyle();
        window.getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before onStart, so subclass initViews must not use window, screenWidth or
        // screenHeight.
        initViews();

    }

    protected abstract void initViews();
}
