/*
 * Builds the text as a styled label followed by the plain text, and sets both in one call. The
 * label is the tag padded by a space on each side, drawn white at 80% size on an orange background
 * and followed by one unstyled space. A null or empty tag leaves only the text, and a null text
 * leaves only the label.
 */
package com.app.views;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that puts a small coloured tag (e.g. "系列") in front of its text.
 */
public class TagTextView extends AppCompatTextView {

    private static final int TAG_COLOR = Color.parseColor("#FF8A3D");

    public TagTextView(Context context) {
        super(context);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTagText(String tag, String text) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (tag != null && tag.length() > 0) {
            String label = " " + tag + " ";
            sb.append(label);
            // All three spans cover exactly the padded label, from 0 to its length.
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps them from spreading onto the space and text appended
            // after it.
            sb.setSpan(new BackgroundColorSpan(TAG_COLOR), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ForegroundColorSpan(Color.WHITE), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new RelativeSizeSpan(0.8f), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(" ");
        }
        if (text != null) {
            sb.append(text);
        }
        setText(sb);
    }

    public void setTagAndText(String tag, String text) {
        setTagText(tag, text);
    }
}
