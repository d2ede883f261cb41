/*
 * Blocks touches to its children while the linked DragLayout is not closed, and on finger lift
 * asks it to settle; once it is closed, touches flow normally. setDragLayout must run before any
 * touch arrives, since both handlers read dragLayout.
 */
package com.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout {
    public MyRelativeLayout(Context context) {
        super(context);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private DragLayout dragLayout;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragLayout.getStatus() != DragLayout.Status.Close)// 菜单未关闭时拦截主页面的触摸事件
		{
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragLayout.getStatus() != DragLayout.Status.Close) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Only the lift triggers settle; down and move events are swallowed.
                dragLayout.settle();
            }
            return true;// 把点击事件消耗
        }

        return super.onTouchEvent(event);
    }

    /**
     * 设置关联的DragLayout
     *
     * @param dragLayout
     */
    public void setDragLayout(DragLayout dragLayout) {
        this.dragLayout = dragLayout;


    }
}
