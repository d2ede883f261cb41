/*
 * Shows win records as one scrolling line. setTextList joins the records into one styled string.
 * startScroll animates the view's horizontal scroll offset so the text moves from right to left,
 * repeating with no end, until stopScroll cancels the animator and resets the offset. startMarquee
 * and stopMarquee only forward to these two.
 */
package com.app.chatRoom.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.model.protocol.bean.MarqueeB;

import java.util.List;

/**
 * A one-line text that scrolls the win records ("恭喜 X 砸中了 Y") from right to left, over and over.
 * The prize part of each record is highlighted.
 */
public class MarqueeView extends AppCompatTextView {
    /** pixels per second */
    private static final float SPEED = 60f;
    /**
     * The running animator; null when the text is not scrolling.
     */
    private ValueAnimator scroller;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the text on one unwrapped line, so scrollTo can move it past the view's edges.
        setSingleLine(true);
        setHorizontallyScrolling(true);
    }

    public void setTextList(List<MarqueeB> list) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (list != null) {
            for (MarqueeB item : list) {
                // firstText and label stay plain and only lastText gets the colour span; the six
                // spaces keep one record apart from the next.
                builder.append(item.getFirstText()).append(item.getLabel());
                int start = builder.length();
                builder.append(item.getLastText());
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE25B")), start, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append("      ");
            }
        }
        setText(builder);
    }

    public void startScroll() {
        // Any running scroll is cancelled first, so calling this again restarts from the right
        // edge.
        stopScroll();
        final int viewWidth = getWidth();
        // The whole string is measured with the view's paint; for empty text the method returns
        // with the offset already reset to 0.
        final int textWidth = (int) getPaint().measureText(getText().toString());
        if (textWidth <= 0) {
            return;
        }
        int distance = viewWidth + textWidth;
        // Offset -viewWidth puts the text's start at the right edge, and offset textWidth moves
        // its end past the left edge. With a 300 px view and 900 px of text, the distance is 1200
        // px, and 1200 / 60 * 1000 gives 20000 ms per pass.
        scroller = ValueAnimator.ofInt(-viewWidth, textWidth);
        scroller.setDuration((long) (distance / SPEED * 1000));
        scroller.setInterpolator(new LinearInterpolator());
        scroller.setRepeatCount(ValueAnimator.INFINITE);
        scroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        scroller.start();
    }

    public void stopScroll() {
        if (scroller != null) {
            scroller.cancel();
            scroller = null;
        }
        scrollTo(0, 0);
    }

    public void startMarquee() {
        startScroll();
    }

    public void stopMarquee() {
        stopScroll();
    }
}
