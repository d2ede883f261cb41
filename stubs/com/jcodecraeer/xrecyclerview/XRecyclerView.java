// Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview), which is not served; see stubs/README.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView whose adapter is wrapped with a pull-down refresh header (first row), any added
 * header views, and a load-more footer (last row). Pulling the header down past its height and
 * letting go calls LoadingListener.onRefresh; scrolling to the last row calls onLoadMore.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_REFRESH_HEADER = -1001;
    private static final int TYPE_FOOTER = -1002;
    private static final int TYPE_HEADER_BASE = -2000;
    private static final float DRAG_RATE = 2f;

    private final List<View> headerViews = new ArrayList<View>();
    /**
     * The header and footer are plain TextViews that change only their text. The library's
     * animated arrow header, its progress-indicator footer and its style setters have no
     * counterpart here.
     */
    private final TextView refreshHeader;
    private final TextView footer;
    private final int refreshHeight;
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingData;
    private boolean noMore;
    private String loadingText = "正在加载...";
    private String noMoreText = "没有更多了";
    private float lastY = -1;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (wrapAdapter != null) {
                wrapAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());
        refreshHeader = new TextView(context);
        refreshHeader.setGravity(Gravity.CENTER);
        refreshHeader.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footer.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
        footer.setVisibility(GONE);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            footer.setVisibility(GONE);
        }
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /** Texts of the footer while loading and when there is no more to load. */
    public void setFootViewText(String loading, String noMore) {
        loadingText = loading;
        noMoreText = noMore;
        updateFooter();
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setNoMore(boolean noMore) {
        loadingData = false;
        this.noMore = noMore;
        updateFooter();
    }

    /** Shows the header as refreshing and calls onRefresh. */
    public void refresh() {
        if (pullRefreshEnabled && loadingListener != null && !refreshing) {
            startRefresh();
        }
    }

    public void refreshComplete() {
        refreshing = false;
        // The header drops to zero height at once, where the library's header animates back.
        setRefreshHeight(0);
        setNoMore(false);
    }

    public void loadMoreComplete() {
        loadingData = false;
        updateFooter();
    }

    /** Drops the header and footer views; called when the screen holding the list goes away. */
    public void destroy() {
        headerViews.clear();
        loadingListener = null;
        if (wrapAdapter != null) {
            wrapAdapter.adapter.unregisterAdapterDataObserver(observer);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            wrapAdapter.adapter.unregisterAdapterDataObserver(observer);
        }
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        super.setAdapter(wrapAdapter);
    }

    @Override
    public Adapter getAdapter() {
        return wrapAdapter == null ? null : wrapAdapter.adapter;
    }

    private void startRefresh() {
        refreshing = true;
        setRefreshHeight(refreshHeight);
        refreshHeader.setText("正在刷新...");
        loadingListener.onRefresh();
    }

    private void setRefreshHeight(int height) {
        ViewGroup.LayoutParams lp = refreshHeader.getLayoutParams();
        lp.height = Math.max(0, height);
        refreshHeader.setLayoutParams(lp);
        if (!refreshing) {
            refreshHeader.setText(height >= refreshHeight ? "松开刷新" : "下拉刷新");
        }
    }

    private void updateFooter() {
        if (!loadingMoreEnabled) {
            footer.setVisibility(GONE);
        } else if (noMore) {
            footer.setText(noMoreText);
            footer.setVisibility(VISIBLE);
        } else if (loadingData) {
            footer.setText(loadingText);
            footer.setVisibility(VISIBLE);
        } else {
            footer.setVisibility(GONE);
        }
    }

    private boolean isRefreshHeaderOnTop() {
        return refreshHeader.getParent() != null && refreshHeader.getTop() >= 0
                && getChildCount() > 0 && getChildAt(0) == refreshHeader.getParent();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (pullRefreshEnabled && !refreshing && loadingListener != null && isRefreshHeaderOnTop()
                        && (deltaY > 0 || refreshHeader.getLayoutParams().height > 0)) {
                    setRefreshHeight(refreshHeader.getLayoutParams().height + (int) (deltaY / DRAG_RATE));
                    if (refreshHeader.getLayoutParams().height > 0) {
                        return false;
                    }
                }
                break;
            default:
                lastY = -1;
                if (pullRefreshEnabled && !refreshing && loadingListener != null) {
                    if (refreshHeader.getLayoutParams().height >= refreshHeight) {
                        startRefresh();
                    } else {
                        // A release short of refreshHeight snaps the header shut with no
                        // animation, unlike the library's smooth collapse.
                        setRefreshHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadingMoreEnabled || loadingData
                || noMore || refreshing || wrapAdapter == null) {
            return;
        }
        LayoutManager manager = getLayoutManager();
        int last = -1;
        if (manager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            for (int p : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
        }
        // Loading starts only when the very last wrapped row, the footer, is visible. The library
        // can trigger a configurable number of rows earlier.
        if (manager != null && last >= wrapAdapter.getItemCount() - 1 && manager.getItemCount() > manager.getChildCount()) {
            loadingData = true;
            updateFooter();
            loadingListener.onLoadMore();
        }
    }

    /** Holds one of the wrapper's own rows. */
    private static class RowHolder extends ViewHolder {
        RowHolder(View itemView) {
            super(itemView);
        }
    }

    /** The app's adapter with the refresh header, added headers and footer around it. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        private int headerCount() {
            return (pullRefreshEnabled ? 1 : 0) + headerViews.size();
        }

        @Override
        public int getItemCount() {
            return headerCount() + adapter.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (pullRefreshEnabled) {
                if (position == 0) {
                    return TYPE_REFRESH_HEADER;
                }
                position--;
            }
            if (position < headerViews.size()) {
                return TYPE_HEADER_BASE - position;
            }
            position -= headerViews.size();
            if (position < adapter.getItemCount()) {
                return adapter.getItemViewType(position);
            }
            return TYPE_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            int inner = position - headerCount();
            if (inner >= 0 && inner < adapter.getItemCount()) {
                return adapter.getItemId(inner);
            }
            return NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new RowHolder(wrap(refreshHeader));
            }
            if (viewType == TYPE_FOOTER) {
                return new RowHolder(wrap(footer));
            }
            if (viewType <= TYPE_HEADER_BASE && TYPE_HEADER_BASE - viewType < headerViews.size()) {
                return new RowHolder(wrap(headerViews.get(TYPE_HEADER_BASE - viewType)));
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        /** Puts a row view in a full-width frame (taken out of any earlier frame first). */
        private View wrap(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            FrameLayout frame = new FrameLayout(getContext());
            frame.addView(view);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            frame.setLayoutParams(lp);
            if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams full = new StaggeredGridLayoutManager.LayoutParams(lp);
                full.setFullSpan(true);
                frame.setLayoutParams(full);
            }
            return frame;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            int inner = position - headerCount();
            if (!(holder instanceof RowHolder) && inner >= 0 && inner < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, inner);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            int inner = position - headerCount();
            if (!(holder instanceof RowHolder) && inner >= 0 && inner < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, inner, payloads);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) manager;
                final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int p = position - headerCount();
                        if (p < 0 || p >= adapter.getItemCount()) {
                            return grid.getSpanCount();
                        }
                        return inner == null ? 1 : inner.getSpanSize(p);
                    }
                });
            }
            adapter.onAttachedToRecyclerView(recyclerView);
        }
    }
}
