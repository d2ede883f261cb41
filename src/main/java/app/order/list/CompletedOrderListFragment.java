/*
 * Shows the user's finished orders (order_status filter 55) in a pull-to-refresh list that loads
 * more pages as it scrolls. The presenter loads the pages and hands each one to showOrderList, and
 * single-order replies come back through updateOrderInList. In manage mode the user picks rows,
 * the joined order numbers go to submitOrderResult, and showSubmitSuccess drops the picked rows.
 * onCreateView must build the views and adapter before initViews wires the listeners and starts
 * the first refresh. setDeleteControlVisible may be called before the view exists; its value is
 * stored and applied again in initViews.
 */
package app.order.list;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

import app.adapter.CompleteOrderAdapter;
import app.base.BaseLazyFragment;
import app.order.contract.OrderListView;
import app.presenter.OrderListPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单 - 已完成: the finished orders the user placed. In manage mode rows can be picked and
 * deleted.
 */
public class CompletedOrderListFragment extends BaseLazyFragment implements OrderListView,
        CompleteOrderAdapter.SelectionListener {

    /** order_status filter of my_order_histories for finished orders. */
    protected static final int STATE_COMPLETED = 55;

    private XRecyclerView recyclerView;
    private ImageView emptyView;
    private View deleteControlLayout;
    private TextView selectAllButton;
    private TextView deleteButton;
    private CompleteOrderAdapter adapter;
    private OrderListPresenter presenter;
    /**
     * Backing list given to the adapter when it is built; after that, rows are read and changed
     * only through adapter.getOrders().
     */
    private List<OrderDetailsinfoB> orders = new ArrayList<>();
    /**
     * Flipped by the select-all button and reset to false after a successful delete, so the label
     * and the adapter's selection stay in step.
     */
    private boolean allSelected;
    /** Wanted state of the manage mode, kept until the view exists. */
    private boolean deleteControlVisible;

    @Override
    public OrderListPresenter createPresenter() {
        // The presenter is made once, and later calls return the same instance, so the listeners
        // set up in initViews, which read this field, talk to this presenter.
        if (presenter == null) {
            presenter = new OrderListPresenter(this);
        }
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complete_orderlist, container, false);
        recyclerView = view.findViewById(R.id.x_recyclerView);
        emptyView = view.findViewById(R.id.img_empty);
        deleteControlLayout = view.findViewById(R.id.layout_delete_control);
        selectAllButton = view.findViewById(R.id.tv_select_all);
        deleteButton = view.findViewById(R.id.tv_delete);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Leaves a 20 px gap under every row, the last one included.
                outRect.bottom = 20;
            }
        });
        // Passing this as SelectionListener makes each pick in the adapter call
        // onSelectionChanged, which keeps the delete button's enabled state current.
        adapter = new CompleteOrderAdapter(orders, getContext(), this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull-down asks for page one again; showOrderList sees current_page 1 and
                // clears the old rows before adding the new ones.
                presenter.loadFirstPage(STATE_COMPLETED);
            }

            @Override
            public void onLoadMore() {
                // Further pages are appended to the rows already shown.
                presenter.loadNextPage(STATE_COMPLETED);
            }
        });
        adapter.setActionListener(new CompleteOrderAdapter.CompleteOrderActionListener() {
            @Override
            public void onReviewClick(OrderDetailsinfoB details, int type) {
                OrderStatusForm form = new OrderStatusForm();
                form.type = details.getType();
                form.orderId = details.getOrder_no();
                form.order_receive_UserId = details.getReceiver_id();
                form.receive_user_avatar = details.getReceiver_avatar_small_url();
                // The form carries only the type, order number, receiver id and avatar, so the
                // whole order is stored as temp data under "orderDetails" for the rating screen.
                presenter.getAppController().putTempData("orderDetails", details);
                goTo(ScoringEvaluationActivity.class, form);
            }

            @Override
            public void onConfirmComplete(OrderDetailsinfoB details) {
                presenter.loadOrderRecord(details.getOrder_no());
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
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap selects every row and the label reads 取消全选; a second tap clears
                // them and the label reads 全选 again.
                allSelected = !allSelected;
                adapter.selectAll(allSelected);
                selectAllButton.setText(allSelected ? "取消全选" : "全选");
                // Selecting all or none changes whether anything is picked, so the delete button's
                // state is worked out again here.
                onSelectionChanged();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String orderNos = adapter.getSelectedOrderNos();
                // With nothing picked there is no request and no progress dialog.
                if (TextUtils.isEmpty(orderNos)) {
                    return;
                }
                // This dialog is hidden in requestDataFinish once the presenter's call ends.
                showProgress("");
                presenter.submitOrderResult(orderNos);
            }
        });
        // Applies any manage-mode state that was asked for before the views existed.
        setDeleteControlVisible(deleteControlVisible);
        // Starts a refresh, which fires onRefresh above and loads page one.
        recyclerView.refresh();
    }

    /**
     * Shows or hides the pick boxes and the select-all / delete bar.
     */
    public void setDeleteControlVisible(boolean visible) {
        // The value is stored first, so a call made before onCreateView is not lost.
        deleteControlVisible = visible;
        // Before the view is built, only the stored value changes; initViews applies it later.
        if (adapter == null || deleteControlLayout == null) {
            return;
        }
        deleteControlLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        adapter.setSelectMode(visible);
    }

    @Override
    public void onSelectionChanged() {
        // Delete is enabled only while the adapter reports at least one selected order number.
        deleteButton.setEnabled(!TextUtils.isEmpty(adapter.getSelectedOrderNos()));
    }

    /**
     * The picked orders were deleted on the server: they leave the list.
     */
    @Override
    public void showSubmitSuccess() {
        // The picked rows are removed on the device, with no new load from the server.
        adapter.removeCompleted();
        // After the delete nothing is selected, so the select-all state and its label go back to
        // their starting values.
        allSelected = false;
        selectAllButton.setText("全选");
        onSelectionChanged();
        emptyView.setVisibility(adapter.getOrders().isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showOrderList(OrderListInfoP list) {
        // Page 1 replaces the list and later pages add to it. For example, page 1 with 10 orders
        // and then page 2 with 10 orders gives 20 rows, and a new pull-down brings it back to 10.
        if (list.getCurrent_page() == 1) {
            adapter.getOrders().clear();
        }
        adapter.addOrders(list.getPlay_with_orders());
        // The empty image follows the row count after the merge, not the size of this page alone.
        emptyView.setVisibility(adapter.getOrders().isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces each row whose order number matches the order the server sent back, every match and
     * not only the first; a reply with no order changes nothing.
     */
    private void updateOrderInList(OrderDetailsP p) {
        if (adapter == null || p.getPlay_with_order() == null) {
            return;
        }
        List<OrderDetailsinfoB> list = adapter.getOrders();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getOrder_no().equals(p.getPlay_with_order().getOrder_no())) {
                list.set(i, p.getPlay_with_order());
            }
        }
        // The whole list is redrawn, because the loop does not keep track of which positions
        // changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onOrderDetailsLoaded(OrderDetailsP p) {
        // All four single-order callbacks handle the reply the same way, by putting the new order
        // in place of the old row.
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
        // Only the image is shown; the rows already loaded are kept.
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void requestDataFail(String msg) {
        super.requestDataFail(msg);
        if (recyclerView != null) {
            // Stops the pull-to-refresh indicator even when the load fails; the view may already
            // be gone, hence the null check.
            recyclerView.refreshComplete();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Closes the progress dialog that the delete button opened.
        hideProgress();
        if (recyclerView != null) {
            recyclerView.refreshComplete();
        }
    }
}
