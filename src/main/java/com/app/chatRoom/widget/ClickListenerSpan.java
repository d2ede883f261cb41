/*
 * A clickable text span that forwards taps to the supplied listener, which must be non-null, and
 * draws its text in the rank red color without an underline.
 */
package com.app.chatRoom.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.app.chatroomwidget.R;
import com.app.model.RuntimeData;

public class ClickListenerSpan extends ClickableSpan {

    View.OnClickListener listener;

    public ClickListenerSpan(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onClick(view);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // The super call applies the default link styling first; the next two lines then override
        // its color and underline.
        super.updateDrawState(textPaint);
        textPaint.setColor(RuntimeData.getInstance().getContext().getResources().getColor(R.color.color_rank_red));
        textPaint.setUnderlineText(false);
    }
}
