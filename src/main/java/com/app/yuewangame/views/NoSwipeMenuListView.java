/*
 * A swipe-menu list that, on every touch it dispatches, intercepts or handles, asks an optional
 * enclosing ViewGroup not to intercept, so a scrolling parent cannot take the gesture from it.
 */
package com.app.yuewangame.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.app.chatRoom.views.SwipeMenuListView;

public class NoSwipeMenuListView extends SwipeMenuListView {

	/**
	 * Null until setNestedpParent is called; while it is null, touches go to the superclass
	 * unchanged.
	 */
	private ViewGroup nestedParent;

	public NoSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (nestedParent != null) {
			nestedParent.requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (nestedParent != null) {
			nestedParent.requestDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (nestedParent != null) {
			nestedParent.requestDisallowInterceptTouchEvent(true);
		}
		return super.onTouchEvent(event);
	}

	public void setNestedpParent(ViewGroup nestedParent) {
		this.nestedParent = nestedParent;
	}
}
