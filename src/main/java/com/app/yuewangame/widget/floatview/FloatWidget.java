package com.app.yuewangame.widget.floatview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import common.image.loader.ImageLoader;

/**
 * The small floating bubble of the main screen that stands for what is still running in the
 * background (the voice room the user is in, or the course playing); tapping it returns there.
 * Hidden until {@link FloatWidgetManager} gives it something to show.
 */
public class FloatWidget extends FrameLayout {

    private ImageView avatarView;
    private TextView titleView;
    private ImageLoader imageLoader;

    public FloatWidget(Context context) {
        super(context);
        init(context);
    }

    public FloatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        int size = (int) (48 * context.getResources().getDisplayMetrics().density + 0.5f);
        avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(avatarView, new LayoutParams(size, size, Gravity.CENTER_VERTICAL | Gravity.START));
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setPadding(size + size / 4, 0, 0, 0);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL | Gravity.START));
        setVisibility(View.GONE);
    }

    /**
     * Shows the bubble with the given picture and title; empty values leave that part blank.
     */
    public void show(String imageUrl, String title) {
        if (!TextUtils.isEmpty(imageUrl)) {
            if (imageLoader == null) {
                imageLoader = new ImageLoader(-1);
            }
            imageLoader.displayImage(imageUrl, avatarView);
        } else {
            avatarView.setImageDrawable(null);
        }
        titleView.setText(title == null ? "" : title);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
