/*
 * Builds and immediately shows a wrap-content popup near the top of the parent's window, offering
 * one action that copies the given text. Tapping the copy item puts the text on the system
 * clipboard, shows a centered confirmation toast and dismisses the popup. Touching outside the
 * popup also closes it.
 */
package com.app.jokes.widgets;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.app.ui.ToastManager;
import com.example.funnyjokeprojects.R;

public class CopyContentPopup {

    public CopyContentPopup(final Context context, final String content, View parent) {

        View view = View.inflate(context, R.layout.pop_copy_content, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.layout_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the android.text ClipboardManager, whose setText stores the content as
                // plain text.
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(content);
                ToastManager.getInstance().showCentered(context.getApplicationContext(), "复制成功");

                popupWindow.dismiss();

            }
        });
        // A background is set together with setOutsideTouchable so that a touch outside the popup
        // dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Gravity.TOP with offsets 0 and 300 places the popup 300 pixels below the top of the
        // window, with no horizontal shift.
        popupWindow.showAtLocation(parent, Gravity.TOP, 0, 300);
    }

}
