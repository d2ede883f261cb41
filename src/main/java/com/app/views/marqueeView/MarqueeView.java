/*
 * A ViewFlipper holds one single-line, centred TextView per message. When there is more than one,
 * it shows the next every 3 seconds with a half-second slide: the new text enters from one
 * view-height below while the old one leaves one view-height upward. startWithList rebuilds the
 * children from the given list, whereas setMessages alone only replaces the stored list. Each
 * child's click reports its list position and its TextView to whichever listener is set at click
 * time.
 */
package com.app.views.marqueeView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of short texts one at a time, each sliding up into place every few seconds. A tap
 * tells the listener which text was showing.
 */
public class MarqueeView extends ViewFlipper {

    private static final int INTERVAL_MS = 3000;
    private static final int ANIM_MS = 500;

    private List<? extends CharSequence> messages = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    /**
     * Told which text was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL_MS);
        // RELATIVE_TO_SELF values are fractions of the animated view's own size, so a y of 1 means
        // one full height below its place and -1 one full height above.
        TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_MS);
        TranslateAnimation out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1);
        out.setDuration(ANIM_MS);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public List<? extends CharSequence> getMessages() {
        return messages;
    }

    public void setMessages(List<? extends CharSequence> messages) {
        // A null list becomes an empty one, so the size and get calls in startWithList never meet
        // null.
        this.messages = messages == null ? new ArrayList<CharSequence>() : messages;
    }

    /**
     * Shows the texts and starts flipping when there is more than one.
     */
    public void startWithList(List<? extends CharSequence> list) {
        setMessages(list);
        // Stopping and clearing first keeps views from an earlier list out of the rotation.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < messages.size(); i++) {
            // The index is copied into a final local so each click listener keeps its own
            // position.
            final int position = i;
            final TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            textView.setText(messages.get(i));
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, textView);
                    }
                }
            });
            addView(textView);
        }
        // With zero or one message nothing flips, and a single text simply stays shown.
        if (messages.size() > 1) {
            startFlipping();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
