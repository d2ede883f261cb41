/*
 * Shows the orders the user placed that are still running (order_status filter 30) in a
 * pull-to-refresh list that loads more pages as it scrolls. The presenter's page loads reach
 * showOrderList, and single-order replies reach updateOrderInList, which replaces the matching
 * row. The row buttons open details, rating or a new order, or ask the presenter for the order's
 * record. While the view exists the fragment is registered on EventBus: it registers in initViews
 * and unregisters in onDestroyView, so status pushes for an order change that row's status in
 * place.
 */
package app.order.list;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.form.OrderStatusForm;
import com.app.model.protocol.OrderDetailsP;
import com.app.model.protocol.OrderListInfoP;
import com.app.model.protocol.bean.OrderDetailsinfoB;
import com.ixbevan.app.oledu.R;
import com.jalvirio.activity.CreateOrderActivity;
import com.jalvirio.activity.OrderDetailsActivity;
import com.jalvirio.activity.ScoringEvaluationActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import app.adapter.MyOrderAdapter;
import app.base.BaseLazyFragment;
import app.order.contract.OrderListView;
import app.presenter.OrderListPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的订单 - 进行中: the orders the user placed that are still running.
 */
public class MyOrderListFragment extends BaseLazyFragment implements OrderListView {

    /** order_status filter of my_order_histories for running orders. */
    protected static final int STATE_RUNNING = 30;

    private XRecyclerView recyclerView;
    private ImageView emptyView;
    private MyOrderAdapter adapter;
    private OrderListPresenter presenter;
    /**
     * Backing list given to the adapter when it is built; after that, rows are read and changed
     * through adapter.getOrders().
     */
    private List<OrderDetailsinfoB> orders = new ArrayList<>();

    @Override
    public OrderListPresenter createPresenter() {
        // The presenter is made once, so the listeners in initViews, which read this field, use
        // the same instance.
        if (presenter == null) {
            presenter = new OrderListPresenter(this);
        }
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myorderlist, container, false);
        recyclerView = view.findViewById(R.id.x_recyclerView);
        emptyView = view.findViewById(R.id.img_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Leaves a 20 px gap under every row.
                outRect.bottom = 20;
            }
        });
        adapter = new MyOrderAdapter(orders, getContext());
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull-down loads page one again, and showOrderList clears the old rows.
                presenter.loadFirstPage(STATE_RUNNING);
            }

            @Override
            public void onLoadMore() {
                // Appends the next page of running orders.
                presenter.loadNextPage(STATE_RUNNING);
            }
        });
        adapter.setActionListener(new MyOrderAdapter.MyOrderActionListener() {
            @Override
            public void onConfirmComplete(OrderDetailsinfoB details) {
                presenter.loadOrderRecord(details.getOrder_no());
            }

            @Override
            public void onReviewClick(OrderDetailsinfoB details, int type) {
                // The rating screen is reached from here through openEvaluation, which sends the
                // form plus the order as temp data.
                openEvaluation(details);
            }

            @Override
            public void onItemClick(OrderStatusForm form) {
                goTo(OrderDetailsActivity.class, form);
            }

            @Override
            public void onRestartClick(OrderStatusForm form) {
                goTo(CreateOrderActivity.class, form);
            }
        });
        // EventBus throws if the same subscriber is registered twice, so registration happens only
        // when initViews runs on an instance that is not yet registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Starts the first load through onRefresh.
        recyclerView.refresh();
    }

    /**
     * Opens the rating of the order; the order itself goes along as temp data "orderDetails".
     */
    private void openEvaluation(OrderDetailsinfoB details) {
        OrderStatusForm form = new OrderStatusForm();
        form.type = details.getType();
        form.orderId = details.getOrder_no();
        form.order_receive_UserId = details.getReceiver_id();
        form.receive_user_avatar = details.getReceiver_avatar_small_url();
        presenter.getAppController().putTempData("orderDetails", details);
        goTo(ScoringEvaluationActivity.class, form);
    }

    @Override
    public void showOrderList(OrderListInfoP list) {
        // Page 1 replaces the list and later pages are appended; for example, two pages of 10 give
        // 20 rows.
        if (list.getCurrent_page() == 1) {
            adapter.getOrders().clear();
        }
        adapter.addOrders(list.getPlay_with_orders());
        // The empty image follows the total number of rows after the merge.
        emptyView.setVisibility(adapter.getOrders().isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Puts the order the server sent back in place of the row with the same number.
     */
    private void updateOrderInList(OrderDetailsP p) {
        if (adapter == null || p.getPlay_with_order() == null) {
            return;
        }
        // Every row with the same order number is replaced, not only the first match.
        List<OrderDetailsinfoB> list = adapter.getOrders();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getOrder_no().equals(p.getPlay_with_order().getOrder_no())) {
                list.set(i, p.getPlay_with_order());
            }
        }
        // The whole list is redrawn, because the positions that changed are not tracked.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onOrderDetailsLoaded(OrderDetailsP p) {
        updateOrderInList(p);
    }

    @Override
    public void onOrderRefreshed(OrderDetailsP p) {
        updateOrderInList(p);
    }

    @Override
    public void onOrderStatusChanged(OrderDetailsP p) {
        updateOrderInList(p);
    }

    @Override
    public void onOrderCancelled(OrderDetailsP p) {
        updateOrderInList(p);
    }

    @Override
    public void onDataEmpty() {
        // Only shows the image; rows already loaded stay in the list.
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Status pushes (from the detail screen) change the status of the matching row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(OrderDetailsinfoB b) {
        // Pushes with no order, with a status of zero or less, or that arrive before the adapter
        // exists are ignored.
        if (b == null || b.getOrder_status() <= 0 || adapter == null) {
            return;
        }
        // Only the status of the matching row changes, and no reload is made.
        adapter.updateOrderStatus(b.getOrder_no(), b.getOrder_status());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initViews, so pushes stop reaching the fragment once its
        // view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void requestDataFail(String msg) {
        super.requestDataFail(msg);
        if (recyclerView != null) {
            // Stops the pull-to-refresh indicator after a failed load; the null check covers a
            // view that no longer exists.
            recyclerView.refreshComplete();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (recyclerView != null) {
            // This fragment opens no progress dialog, so here only the refresh indicator is
            // stopped.
            recyclerView.refreshComplete();
        }
    }
}
