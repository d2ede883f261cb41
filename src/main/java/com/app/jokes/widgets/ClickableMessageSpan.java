/*
 * Clickable text span that forwards taps to the given listener and colors its text. When built
 * with a MessageForm, it stores the form as the clicked view's tag before calling the listener, so
 * the listener can read it back with getTag. Spans without a form draw in the rank-red color,
 * those with a form in the topic-name color, and neither is underlined.
 */
package com.app.jokes.widgets;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.app.jokes.protocol.MessageForm;
import com.app.model.RuntimeData;
import com.example.funnyjokeprojects.R;

public class ClickableMessageSpan extends ClickableSpan {
    View.OnClickListener clickListener;
    MessageForm messageForm = null;

    public ClickableMessageSpan(View.OnClickListener v, MessageForm messageForm) {
        this.clickListener = v;
        this.messageForm = messageForm;
    }

    public ClickableMessageSpan(View.OnClickListener v) {
        this.clickListener = v;
    }

    @Override
    public void onClick(View widget) {
        // The tag is written only when a form was supplied. Otherwise the view keeps whatever tag
        // it already had, possibly from an earlier span's click.
        if (messageForm != null) {
            widget.setTag(messageForm);
        }
        // The listener is called unconditionally, so a span built with a null listener throws when
        // tapped.
        clickListener.onClick(widget);

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        if (messageForm == null) {
            // The color is resolved on every draw through the context held by RuntimeData, so that
            // context must be set before any span is drawn.
            ds.setColor(RuntimeData.getInstance().getContext().getResources().getColor(R.color.color_rank_red));
        } else {
            ds.setColor(RuntimeData.getInstance().getContext().getResources().getColor(R.color.color_topic_name));
        }
        ds.setUnderlineText(false);// 去掉下划线
    }

}
