/*
 * Shows a full-screen, no-animation guide overlay with a volume icon. Tapping the icon reports
 * onVolumeClick and closes the overlay. A touch anywhere on the root view closes it and reports
 * onDismiss instead. The callback may be left unset, and each call checks it for null.
 */
package com.ixbevan.app.oledu.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.app.dialog.BaseDialogFragment;
import com.ixbevan.app.oledu.R;

public class GuideTipsDialog extends BaseDialogFragment {

    private Callback callback;

    /**
     * Closes the overlay with state loss allowed, so it does not fail after the host has saved its
     * state. Then it notifies the callback.
     */
    private boolean onOutsideTouch(View view, MotionEvent event) {
        view.performClick();
        dismissAllowingStateLoss();
        if (callback != null) callback.onDismiss();
        // Returning false leaves the touch event unconsumed.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_guide_tips_layout;
    }

    @Override
    protected void initViews() {
        // The volume path reports only onVolumeClick, not onDismiss, before it closes.
        findDialogView(R.id.ivVolume).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onVolumeClick();
                }
                dismissAllowingStateLoss();
            }
        });
        // Because the listener sits on the fragment's root view, a touch on any part of the
        // full-screen overlay dismisses it.
        getView().setOnTouchListener((v, event) -> onOutsideTouch(v, event));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen style is set in onCreate, which comes before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        // Passing 0 removes the window's open and close animations.
        window.setWindowAnimations(0);
        WindowManager.LayoutParams params = window.getAttributes();
        // Width and height are set to the display's pixel size so the window covers the whole
        // screen, for example 1080x2340.
        params.width = getResources().getDisplayMetrics().widthPixels;
        params.height = getResources().getDisplayMetrics().heightPixels;
        window.setAttributes(params);
    }

    /**
     * Receives the two ways the overlay can close: tapping the volume icon, or touching anywhere
     * else.
     */
    public interface Callback {
        void onVolumeClick();

        void onDismiss();
    }

}
