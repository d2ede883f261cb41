/*
 * Touch listener that feeds a view's touch events to a GestureDetector and forwards each single
 * tap-up, along with the touched view, to onTapUp. Subclasses override onTapUp to react.
 */
package com.app.chatRoom.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class BaseDoubleTabListener implements View.OnTouchListener{
    private GestureDetector gestureDetector;
    private View targetView;


    public BaseDoubleTabListener(Context context) {
        this.gestureDetector=new GestureDetector(context, new TapGestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Stores the view because the gesture callbacks receive only the MotionEvent.
        targetView=v;
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Empty by default; subclasses override it to handle a tap on the view.
     */
    public void onTapUp(View view, MotionEvent e) {

    }

    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down makes onTouch consume the gesture start, so the view keeps
            // receiving the events the detector needs to report a tap-up.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            onTapUp(targetView,e);
            return super.onSingleTapUp(e);
        }
    }
}
