/*
 * Text view that draws an outline behind its text. A second TextView is built from the same
 * attributes and given a 4-pixel stroke paint in the border colour. It is measured, laid out and
 * drawn first on the same canvas. setText, setLayoutParams and setVisibility keep it in step with
 * this view.
 */
package com.app.chatRoom.views.comboAnimation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.chatroomwidget.R;

public class StrokeTextView extends AppCompatTextView {
    private TextView borderText = null;

    public StrokeTextView(Context context) {
        super(context);
        borderText = new TextView(context);
        initBorder();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderText = new TextView(context, attrs);
        initBorder();
    }

    public StrokeTextView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderText = new TextView(context, attrs, defStyleAttr);
        initBorder();
    }

    /**
     * Gravity is copied once here; later gravity changes on this view do not reach the outline.
     */
    public void initBorder() {
        TextPaint borderPaint = borderText.getPaint();
        borderPaint.setStrokeWidth(4.0F);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderText.setTextColor(getResources().getColor(R.color.continue_gift_x_border));
        this.borderText.setGravity(getGravity());

    }

    /**
     * The outline is drawn first so the normal fill paints over it, leaving only the stroke's
     * outer edge visible around each glyph.
     */
    protected void onDraw(Canvas canvas) {
        this.borderText.draw(canvas);
        super.onDraw(canvas);
    }

    protected void onLayout(boolean changed, int left, int top,
                            int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.borderText.layout(left, top, right, bottom);
    }

    /**
     * Text set by the superclass constructor reaches setText before borderText exists, so
     * measuring copies any text the outline is missing. Both views get the same specs so their
     * sizes match.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = this.borderText.getText();
        if ((text == null) || (!text.equals(getText()))) {
            this.borderText.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.borderText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBorderTextColor(int color) {
        this.borderText.setTextColor(color);
    }

    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        this.borderText.setLayoutParams(params);
    }

    /**
     * The buffer type argument is ignored and NORMAL is used; the null check covers the call made
     * while the superclass constructor runs.
     */
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, TextView.BufferType.NORMAL);
        if (this.borderText != null) {
            this.borderText.setText(text);
        }

    }

    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        borderText.setVisibility(visibility);
    }
}
