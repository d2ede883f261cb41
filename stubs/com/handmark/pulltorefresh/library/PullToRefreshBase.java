// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), which is not served; see stubs/README.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout hosting one scrollable view (the refreshable view) between a hidden header
 * and a hidden footer. Dragging down at the top of the content (or up at its end, by mode) pulls
 * the header (footer) into sight; letting go past its height starts a refresh and calls the
 * refresh listener; onRefreshComplete hides it again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final int loadingSize;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private boolean beingDragged;
    /** Which end is being pulled (or refreshing): true for the start. */
    private boolean pullingStart;
    private float initialX;
    private float initialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadingSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());
        header = makeLabel(context);
        footer = makeLabel(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, loadingSize));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, loadingSize));
        setPadding(0, -loadingSize, 0, -loadingSize);
        updateLabels(0);
    }

    private static TextView makeLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        return label;
    }

    /** Makes the view that scrolls inside this layout. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content shows its very top, so a pull down can begin. */
    protected abstract boolean isReadyForPullStart();

    /** True when the content shows its very end, so a pull up can begin. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final Mode getMode() {
        return mode;
    }

    /** Turns pulling on (pull from the start) or off. */
    public void setPullToRefreshEnabled(boolean enable) {
        setMode(enable ? Mode.PULL_FROM_START : Mode.DISABLED);
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the header as refreshing, without calling the listener. */
    public final void setRefreshing() {
        if (!refreshing) {
            refreshing = true;
            pullingStart = true;
            scrollTo(0, -loadingSize);
            updateLabels(loadingSize);
        }
    }

    /** Ends the refresh and hides the header or footer. */
    public final void onRefreshComplete() {
        refreshing = false;
        beingDragged = false;
        // The header or footer snaps back at once in this stub, where the library scrolls it back
        // smoothly.
        scrollTo(0, 0);
        updateLabels(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialX = event.getX();
                initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                float dx = event.getX() - initialX;
                if (!beingDragged && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
                        beingDragged = true;
                        pullingStart = true;
                    } else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        beingDragged = true;
                        pullingStart = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialX = event.getX();
                initialY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (beingDragged) {
                    int pulled = pulledDistance(event.getY());
                    scrollTo(0, pullingStart ? -pulled : pulled);
                    updateLabels(pulled);
                    return true;
                }
                return onInterceptTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (event.getAction() == MotionEvent.ACTION_UP && pulledDistance(event.getY()) >= loadingSize) {
                        startRefresh();
                    } else {
                        scrollTo(0, 0);
                        updateLabels(0);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /** How far the header or footer has been pulled out, limited to twice its height. */
    private int pulledDistance(float y) {
        float delta = pullingStart ? y - initialY : initialY - y;
        return (int) Math.max(0, Math.min(2 * loadingSize, delta / FRICTION));
    }

    private void startRefresh() {
        refreshing = true;
        // The header or footer jumps straight to its full height here, where the library scrolls
        // it there smoothly before the refresh shows.
        scrollTo(0, pullingStart ? -loadingSize : loadingSize);
        updateLabels(loadingSize);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (pullingStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void updateLabels(int pulled) {
        String headerText;
        String footerText;
        if (refreshing) {
            headerText = "正在刷新...";
            footerText = "正在加载...";
        } else if (pulled >= loadingSize) {
            headerText = "松开刷新";
            footerText = "松开加载";
        } else {
            headerText = "下拉刷新";
            footerText = "上拉加载更多";
        }
        // The labels get fixed texts here and show no arrow or progress indicator, unlike the
        // library's loading layouts, which take their texts from string resources and animate an
        // indicator.
        header.setText(headerText);
        footer.setText(footerText);
    }
}
