/*
 * Shows the finished orders the player received (filter 55, loaded with the ByType presenter
 * calls) in a pull-to-refresh list that loads more pages as it scrolls. Page replies reach
 * showOrderList, and single-order replies reach updateOrderInList, which replaces the matching
 * row. Refusing an order or starting service first goes through the confirm dialog, while
 * accepting calls the presenter at once. In manage mode the joined order numbers of the picked
 * rows go to submitOrderResult, and showSubmitSuccess removes those rows. A manage-mode request
 * made before the view exists is stored and applied in initViews, after onCreateView has built the
 * adapter and bar.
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
import com.app.widget.DialogManager;
import com.ixbevan.app.oledu.R;
import com.jalvirio.activity.OrderDetailsActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import app.adapter.CompleteOrderAdapter2;
import app.base.BaseLazyFragment;
import app.order.contract.OrderListView;
import app.presenter.OrderListPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 接单记录 - 已完成: the finished orders the skilled player received. In manage mode rows can be
 * picked and deleted.
 */
public class PendingOrderListFragment extends BaseLazyFragment implements OrderListView,
        CompleteOrderAdapter2.SelectionListener {

    /** order_status filter of receive_order_histories for finished orders. */
    protected static final int STATE_COMPLETED = 55;

    private XRecyclerView recyclerView;
    private ImageView emptyView;
    private View deleteControlLayout;
    private TextView selectAllButton;
    private TextView deleteButton;
    private CompleteOrderAdapter2 adapter;
    private OrderListPresenter presenter;
    /**
     * Backing list given to the adapter when it is built; after that, rows are changed through
     * adapter.getOrders().
     */
    private List<OrderDetailsinfoB> orders = new ArrayList<>();
    /**
     * Flipped by the select-all button and cleared after a successful delete, so the label and the
     * selection stay in step.
     */
    private boolean allSelected;
    /** Wanted state of the manage mode, kept until the view exists. */
    private boolean deleteControlVisible;

    @Override
    public OrderListPresenter createPresenter() {
        if (presenter == null) {
            // The presenter is made once, so every listener that reads this field uses the same
            // instance.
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
                // Leaves a 20 px gap under every row.
                outRect.bottom = 20;
            }
        });
        // Passing this as SelectionListener sends each pick back to onSelectionChanged.
        adapter = new CompleteOrderAdapter2(orders, getContext(), this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Asks before an order action; the action runs on the confirm button only.
     */
    private void confirm(String title, String sureText, final Runnable action) {
        // The dialog has an empty message and a cancel button labelled 取消; only sureListener runs
        // the action, and cancel or the custom callback leave the order as it is.
        DialogManager.getInstance().showCommonDialog(getActivity(), title, "", "取消", sureText,
                new DialogManager.DialogActionListener() {
                    @Override
                    public void sureListener() {
                        action.run();
                    }

                    @Override
                    public void cancleListener() {
                    }

                    @Override
                    public void customListener(Object object) {
                    }
                });
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull-down loads page one of received orders, and showOrderList then replaces
                // the old rows.
                presenter.loadFirstPageByType(STATE_COMPLETED);
            }

            @Override
            public void onLoadMore() {
                // Appends the next page.
                presenter.loadNextPageByType(STATE_COMPLETED);
            }
        });
        adapter.setOnActionListener(new CompleteOrderAdapter2.OrderActionListener() {
            @Override
            public void onItemClick(OrderStatusForm form) {
                goTo(OrderDetailsActivity.class, form);
            }

            @Override
            public void onRefuse(final OrderDetailsinfoB item) {
                // Refusing runs refuseOrder only after the user presses 拒绝 in the dialog.
                confirm("确定要拒绝该订单吗？", "拒绝", new Runnable() {
                    @Override
                    public void run() {
                        presenter.refuseOrder(item.getOrder_no());
                    }
                });
            }

            @Override
            public void onAccept(OrderDetailsinfoB item) {
                // Accepting asks no question and loads the order's detail right away.
                presenter.loadOrderDetail(item.getOrder_no());
            }

            @Override
            public void onStartService(final OrderDetailsinfoB item) {
                // Starting service asks first; pressing 立即服务 loads the order summary.
                confirm("确定要立即服务吗？", "立即服务", new Runnable() {
                    @Override
                    public void run() {
                        presenter.loadOrderSummary(item.getOrder_no());
                    }
                });
            }
        });
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap selects everything and shows 取消全选; a second tap clears the
                // selection and shows 全选.
                allSelected = !allSelected;
                adapter.selectAll(allSelected);
                selectAllButton.setText(allSelected ? "取消全选" : "全选");
                // The selection changed, so the delete button's state is worked out again.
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
                // This dialog is hidden in requestDataFinish when the call ends.
                showProgress("");
                presenter.submitOrderResult(orderNos);
            }
        });
        // Applies any manage-mode state asked for before the view existed.
        setDeleteControlVisible(deleteControlVisible);
        // Starts the first load through onRefresh.
        recyclerView.refresh();
    }

    /**
     * Shows or hides the pick boxes and the select-all / delete bar.
     */
    public void setDeleteControlVisible(boolean visible) {
        // The value is stored first, so a call made before onCreateView still takes effect later.
        deleteControlVisible = visible;
        // Before the view is built, only the stored value changes.
        if (adapter == null || deleteControlLayout == null) {
            return;
        }
        deleteControlLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        adapter.setSelectMode(visible);
    }

    @Override
    public void onSelectionChanged() {
        // Delete is enabled only while some order number is selected.
        deleteButton.setEnabled(!TextUtils.isEmpty(adapter.getSelectedOrderNos()));
    }

    /**
     * The picked orders were deleted on the server: they leave the list.
     */
    @Override
    public void showSubmitSuccess() {
        // The deleted rows are removed on the device, with no reload.
        adapter.removeSelectedOrders();
        // After the delete nothing is selected, so the select-all state and its label go back to
        // their starting values.
        allSelected = false;
        selectAllButton.setText("全选");
        onSelectionChanged();
        emptyView.setVisibility(adapter.getOrders().isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showOrderList(OrderListInfoP list) {
        // Page 1 replaces the list and later pages are appended; for example, 10 rows and then 10
        // more give 20.
        if (list.getCurrent_page() == 1) {
            adapter.getOrders().clear();
        }
        adapter.addOrders(list.getPlay_with_orders());
        // The empty image follows the total number of rows after the merge.
        emptyView.setVisibility(adapter.getOrders().isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Puts the returned order in place of every row with the same order number; a reply with no
     * order changes nothing.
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
        // Redraws the whole list, because the positions that changed are not tracked.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onOrderDetailsLoaded(OrderDetailsP p) {
        // All four single-order callbacks update the row the same way.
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
        // Shows the image only; loaded rows stay in the list.
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void requestDataFail(String msg) {
        super.requestDataFail(msg);
        if (recyclerView != null) {
            // Stops the refresh indicator after a failure; the view may already be gone.
            recyclerView.refreshComplete();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Closes the progress dialog opened by the delete button.
        hideProgress();
        if (recyclerView != null) {
            recyclerView.refreshComplete();
        }
    }
}
