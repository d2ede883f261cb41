/*
 * DrawerLayout whose intercept step watches move gestures. While the end drawer is open, it closes
 * the drawer once the finger has moved more than 10 px toward larger x with no more than 10 px of
 * vertical drift. Its intercept and touch handlers swallow IllegalArgumentException and return
 * false instead of letting it propagate.
 */
package com.app.chatRoom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.app.util.Logger;

/**
 * Closes the open end drawer on a horizontal swipe towards the end.
 */
public class CustomDrawLayout extends DrawerLayout {
    /**
     * View-relative down point; the move branch measures dx and dy from it.
     */
    private float downX;
    private float downY;

    private int touchSlop;

    private int lastRawX,lastRawY;
    /**
     * Screen-space down point; each move's deltaX and deltaY are measured from it, not from the
     * previous move.
     */
    private int downRawX,downRawY;
    private int deltaX,deltaY;
    public CustomDrawLayout(@NonNull Context context) {
        this(context,null);
    }

    public CustomDrawLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }
    public CustomDrawLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            final float x = ev.getX();
            final float y = ev.getY();

            // The action is compared unmasked, so secondary-pointer actions, which carry index
            // bits, match no case.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = x;
                    downY = y;
                    int rawX = (int) ev.getRawX();
                    int rawY = (int) ev.getRawY();
                    downRawX = rawX;
                    downRawY = rawY;
                    lastRawX = rawX;
                    lastRawY = rawY;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int rawX = (int) ev.getRawX();
                    int rawY = (int) ev.getRawY();
                    deltaX = rawX - downRawX;
                    deltaY = rawY - downRawY;

                    int dx = (int) Math.abs(x - downX);
                    int dy = (int) Math.abs(y - downY);

                    int length = dx * dx + dy * dy;

                    int touchSlop = this.touchSlop * this.touchSlop * 1;
                    Logger.debugTag("CustomDrawLayout:","dx=="+deltaX+"\t\t dy=="+deltaY);
                    if (isDrawerOpen(Gravity.END)) {
                        // Once vertical drift from the down point exceeds 10 px, this event is
                        // ignored for closing.
                        if(Math.abs(deltaY)>10){
                            return false;
                        }
                        // For example, a down at raw x 300 and a move to 315 with 4 px of vertical
                        // drift gives deltaX 15, which closes the end drawer.
                        if(deltaX>10) {
                            closeDrawer(Gravity.END);
                        }
                    }
                    break;
                }
            }
        } catch (IllegalArgumentException localIllegalArgumentException) {
            return false;
        }
        // Always returns false without calling super.onInterceptTouchEvent, so touches are never
        // taken away from children here.
        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Delegates to DrawerLayout, turning an IllegalArgumentException into false instead of
        // letting it propagate.
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }
}
