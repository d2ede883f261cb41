/*
 * setContent must be called before showAtAnchor, which otherwise returns without showing anything.
 * showAtAnchor measures the content at its natural size, places it around the anchor's position on
 * screen and shows it with no gravity, so x and y are absolute screen coordinates.
 */
package com.app.chatinputmenu.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A wrap-content popup that closes on an outside touch, shown beside an anchor view.
 */
public class CustomPopupWindow {

    private final Context context;
    private final PopupWindow popupWindow;

    public CustomPopupWindow(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // PopupWindow relies on a background for outside-touch dismissal on older platform
        // versions; a transparent one keeps that without drawing anything.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    public void setContent(View view) {
        popupWindow.setContentView(view);
    }

    public void setPopupView(View view) {
        setContent(view);
    }

    /**
     * Shows the popup centred on the anchor, on the side given by {@code gravity} (TOP, BOTTOM,
     * LEFT or RIGHT), {@code offsetDp} dp away from it.
     */
    public void showAtAnchor(View anchor, int gravity, float offsetDp) {
        View content = popupWindow.getContentView();
        if (content == null || anchor == null) {
            return;
        }
        // UNSPECIFIED specs give the content's natural size, which the window has not measured yet
        // because it is not shown.
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth = content.getMeasuredWidth();
        int popupHeight = content.getMeasuredHeight();
        // Converts dp to px, rounding. For example, 8 dp at density 2.75 gives 22.5, which
        // truncates to 22.
        int offset = (int) (offsetDp * context.getResources().getDisplayMetrics().density + 0.5f);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x;
        int y;
        switch (gravity) {
            case Gravity.BOTTOM:
                // The popup is centred horizontally on the anchor. With an anchor at x = 100 and
                // width 60, and a popup 100 wide, x = 100 + (60 - 100) / 2 = 80.
                x = location[0] + (anchor.getWidth() - popupWidth) / 2;
                y = location[1] + anchor.getHeight() + offset;
                break;
            case Gravity.LEFT:
                x = location[0] - popupWidth - offset;
                y = location[1] + (anchor.getHeight() - popupHeight) / 2;
                break;
            case Gravity.RIGHT:
                x = location[0] + anchor.getWidth() + offset;
                y = location[1] + (anchor.getHeight() - popupHeight) / 2;
                break;
            // Covers TOP and any other value, including START and END, whose values differ from
            // LEFT and RIGHT.
            default:
                x = location[0] + (anchor.getWidth() - popupWidth) / 2;
                y = location[1] - popupHeight - offset;
                break;
        }
        // Negative coordinates are clamped to 0 so the popup does not start past the top or left
        // edge of the screen; the right and bottom edges are not checked.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        // Guarded so that dismissing a hidden popup does nothing.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
