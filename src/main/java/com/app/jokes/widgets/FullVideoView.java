/*
 * VideoView that sizes itself from the parent's measure spec and uses the video's dimensions only
 * to pick a shape. A portrait video (height greater than width) fills the spec size in both
 * directions. Any other video takes the spec width and three quarters of it as height. The real
 * size starts at 1 by 1, so the 4:3 shape applies until the setters report a taller-than-wide
 * video.
 */
package com.app.jokes.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullVideoView extends VideoView {
    private int measuredWidth;
    private int measuredHeight;
    private int videoRealWidth = 1;
    private int videoRealHeight = 1;

    public FullVideoView(Context context) {
        super(context);

    }

    public FullVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a default of 0, getDefaultSize returns the spec's size for AT_MOST and EXACTLY
        // modes, and 0 for UNSPECIFIED.
        int defaultWidth = VideoView.getDefaultSize(0, widthMeasureSpec);
        int defaultHeight = VideoView.getDefaultSize(0, heightMeasureSpec);

        // 根据视频的属性调整播放器对应的大小
        if (videoRealHeight > videoRealWidth) {
            measuredHeight = defaultHeight;
            measuredWidth = defaultWidth;
        } else {
            measuredWidth = defaultWidth;
            // Equal width and height also land here. For example, a spec width of 1080 gives a
            // height of (int)(1080 * 0.75) = 810.
            measuredHeight = (int) (measuredWidth * 0.75);
        }
        setMeasuredDimension(measuredWidth, measuredHeight);

    }


    /**
     * The setters only store the value without requesting a layout, so the new shape applies on
     * the next measure pass.
     */
    public void setVideoRealH(int videoRealHeight) {

        this.videoRealHeight = videoRealHeight;
    }

    public void setVideoRealW(int w) {

        this.videoRealWidth = w;
    }


}
