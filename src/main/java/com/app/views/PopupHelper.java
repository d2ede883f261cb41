package com.app.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow over the given content view, shown centred over the anchor's window. Width and
 * height are layout sizes (-1 = match parent, -2 = wrap content). The created-listener runs when
 * the popup is shown, so the caller can wire up the content's views then.
 */
public class PopupHelper {

    private final View anchor;
    private final Context context;
    private final PopupWindow popupWindow;
    private OnPopupCreatedListener onPopupCreatedListener;

    public PopupHelper(View anchor, Context context, View contentView, int width, int height, boolean focusable) {
        this.anchor = anchor;
        this.context = context;
        popupWindow = new PopupWindow(contentView, width, height, focusable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(focusable);
    }

    public void setOnPopupCreatedListener(OnPopupCreatedListener listener) {
        this.onPopupCreatedListener = listener;
    }

    public void show() {
        if (onPopupCreatedListener != null) {
            onPopupCreatedListener.onPopupCreated();
        }
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /** Dims (below 1) or restores (1) the host activity's window behind the popup. */
    public void setBackgroundAlpha(float alpha) {
        if (context instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }

    public interface OnPopupCreatedListener {
        void onPopupCreated();
    }
}
