/*
 * Copies the parts of a ViewStyle that are set onto a TextView: text colour, text size in sp and
 * background colour. Each part is applied only when present, so a style with nothing set leaves
 * the view unchanged.
 */
package com.alibaba.security.biometrics.build;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.alibaba.security.biometrics.config.model.ViewStyle;
import com.app.util.Logger;

/**
 * Applies a configured style to a text view; a colour that does not parse is skipped.
 */
public class ViewStyleUtils {

    public static final String TAG = "ViewStyleUtils";

    public static void applyStyle(TextView view, ViewStyle style) {
        if (view == null || style == null) {
            return;
        }
        if (!TextUtils.isEmpty(style.getTextColor())) {
            // Color.parseColor throws IllegalArgumentException on text it cannot read. Catching it
            // separately for each colour lets the size and the other colour still be applied.
            try {
                view.setTextColor(Color.parseColor(style.getTextColor()));
            } catch (IllegalArgumentException e) {
                Logger.error(TAG, e);
            }
        }
        // A size of 0 or below counts as unset.
        if (style.getTextSize() > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getTextSize());
        }
        if (!TextUtils.isEmpty(style.getBackgroundColor())) {
            try {
                view.setBackgroundColor(Color.parseColor(style.getBackgroundColor()));
            } catch (IllegalArgumentException e) {
                Logger.error(TAG, e);
            }
        }
    }
}
