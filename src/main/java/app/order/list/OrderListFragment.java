/*
 * Shows a paged, pull-to-refresh list of orders and keeps its rows in step with order results from
 * the presenter and with order events from EventBus. onCreateView builds the list, its spacing and
 * the adapter. initViews then wires the refresh and load-more listener and the row actions, and
 * starts a refresh. The first page replaces the rows and later pages append. Detail, refresh,
 * status-change and cancel results replace the row with the same order number. Detail and cancel
 * results also delete chat messages tied to that order from the conversation with the order's
 * user.
 */
package app.order.list;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hx.util.ChatHelper;
import com.app.form.OrderStatusForm;
import com.app.model.protocol.OrderDetailsP;
import com.app.model.protocol.OrderListInfoP;
import com.app.model.protocol.bean.OrderDetailsinfoB;
import com.app.widget.DialogManager;
import com.jalvirio.activity.OrderDetailsActivity;
import com.google.gson.Gson;
import com.ixbevan.app.oledu.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import app.adapter.OrderRecorderAdapter;
import app.base.BaseLazyFragment;
import app.order.contract.OrderListView;
import app.presenter.OrderListPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单
 */
public class OrderListFragment extends BaseLazyFragment implements OrderListView {

    private XRecyclerView recyclerView;
    private OrderRecorderAdapter adapter;
    private OrderListPresenter presenter;
    /**
     * Handed to the adapter when it is built; onEventBus reads and edits this list directly, while
     * the presenter callbacks go through adapter.getOrders().
     */
    private List<OrderDetailsinfoB> orders = new ArrayList<>();
    /**
     * Hidden once a first page arrives with at least one order; nothing in this class makes it
     * visible again.
     */
    private ImageView emptyView;

    /**
     * Creates the presenter lazily so repeated calls return one instance, the same one the
     * listeners in initViews reach through the field.
     */
    @Override
    public OrderListPresenter createPresenter() {
        if (presenter == null) {
            presenter = new OrderListPresenter(this);
        }
        return presenter;
    }

    /**
     * Sets up a vertical list with pull-to-refresh and load-more, plus an adapter over the orders
     * field; initViews dereferences recyclerView and adapter, so it relies on this having run
     * first.
     */
    private void bindViews(View view) {
        this.recyclerView = view.findViewById(R.id.x_recyclerView);
        emptyView = view.findViewById(R.id.img_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Item offsets are in pixels, so each row gets a 20-pixel gap below it whatever
                // the screen density.
                outRect.bottom = 20;

            }
        });
        adapter = new OrderRecorderAdapter(orders, getContext());
        recyclerView.setAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myorderlist, container, false);
        this.bindViews(view);
        return view;
    }


    /**
     * 显示订单列表
     *
     * @param list
     */
    @Override
    public void showOrderList(OrderListInfoP list) {
        // Page 1 with a non-null list replaces the rows, and any other response is appended; e.g.
        // page 1 with 5 orders hides the empty image and leaves 5 rows, then page 2 with 5 more
        // leaves 10.
        if (list.getCurrent_page() == 1 && list.getPlay_with_orders() != null) {
            if (list.getPlay_with_orders().size() > 0) {
                emptyView.setVisibility(View.GONE);
            }
            // Clearing before adding is what turns a pull-to-refresh into a replace rather than a
            // duplicate append.
            adapter.getOrders().clear();
            adapter.addOrders(list.getPlay_with_orders());
        } else {
            adapter.addOrders(list.getPlay_with_orders());
        }

    }

    @Override
    public void onOrderDetailsLoaded(OrderDetailsP p) {
        // Updates the row before the chat cleanup, the reverse of onOrderCancelled; each step
        // returns on its own when the response has no order.
        updateOrderInList(p);
        clearChatMessages(p);
    }

    @Override
    public void onOrderRefreshed(OrderDetailsP p) {
        // 1. 更新页面
        updateOrderInList(p);
    }

    @Override
    public void onOrderStatusChanged(OrderDetailsP p) {
        // 1. 更新页面
        updateOrderInList(p);
    }

    @Override
    public void onOrderCancelled(OrderDetailsP p) {
        // 1. 清除聊天信息
        clearChatMessages(p);

        // 2. 更新列表
        updateOrderInList(p);
    }

    /**
     * Scans the adapter's rows and swaps in the returned order object wherever the order number
     * matches, redrawing the list after each match; every matching row is replaced, not just the
     * first, and a response without an order leaves the list as it was.
     */
    private void updateOrderInList(OrderDetailsP p) {
        if (adapter != null && adapter.getOrders() != null) {
            if (p.getPlay_with_order() == null) {
                return;
            }
            for (int i = 0; i < adapter.getOrders().size(); i++) {
                if (adapter.getOrders().get(i).getOrder_no().equals(p.getPlay_with_order().getOrder_no())) {
                    adapter.getOrders().set(i, p.getPlay_with_order());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Removes each message in the conversation with the order's user whose play_with_order
     * attribute parses to an order with the same number, leaving unrelated messages alone.
     */
    private void clearChatMessages(OrderDetailsP p) {
        // 删除会话中与订单编号相关的消息
        EMConversation.EMConversationType type = ChatHelper.getConversationType(1);
        if (p.getPlay_with_order() == null) {
            return;
        }
        // The user id is turned into a string to key the conversation, and the true flag asks the
        // SDK to create it if it does not exist yet.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("" + p.getPlay_with_order().getUser_id(), type, true);
        if (conversation == null) {
            return;
        }
        List<EMMessage> messages = conversation.getAllMessages();
        if (messages == null) {
            return;
        }
        // Runs from the last loaded message to the first, and skips messages without the attribute
        // before any JSON parsing.
        for (int i = messages.size() - 1; i >= 0; i--) {
            EMMessage message = messages.get(i);
            if (TextUtils.isEmpty(message.getStringAttribute("play_with_order", ""))) {
                continue;
            }
            String json = message.getStringAttribute("play_with_order", "");
            // Each attribute is parsed back into an order bean only to compare its order number
            // with the one in the response.
            OrderDetailsinfoB details = new Gson().fromJson(json, OrderDetailsinfoB.class);
            if (details.getOrder_no().equals(p.getPlay_with_order().getOrder_no())) {
                conversation.removeMessage(message.getMsgId());
            }
        }
    }


    /**
     * Pull-to-refresh reloads the first page and scrolling to the end fetches the next, both with
     * the same type value so they page through one list; the row actions are attached only if
     * bindViews has already created the adapter.
     */
    @Override
    protected void initViews() {
        super.initViews();
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                presenter.loadFirstPageByType(30);
            }

            @Override
            public void onLoadMore() {
                presenter.loadNextPageByType(30);
            }
        });

        if (adapter != null) {
            adapter.setOnActionListener(new OrderRecorderAdapter.OrderActionListener() {
                @Override
                public void onItemClick(OrderStatusForm form) {
                    // Opens the order detail screen with the form the adapter built for the tapped
                    // row.
                    goTo(OrderDetailsActivity.class, form);

                }

                @Override
                public void onRefuse(OrderDetailsinfoB item) {
                    // The refusal request is sent only from the dialog's confirm callback; cancel
                    // and the custom action do nothing.
                    DialogManager.getInstance().showCommonDialog(getActivity(), "",
                            "", "", "", new DialogManager.DialogActionListener() {
                                @Override
                                public void sureListener() {
                                    presenter.refuseOrder(item.getOrder_no());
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
                public void onAccept(OrderDetailsinfoB item) {
                    // Accepting sends no request itself; it only loads the order detail, with no
                    // confirmation dialog.
                    presenter.loadOrderDetail(item.getOrder_no());
                }

                @Override
                public void onStartService(OrderDetailsinfoB item) {
                    // Starting service asks for confirmation first and then loads the order
                    // summary for that order number.
                    DialogManager.getInstance().showCommonDialog(getActivity(), "",
                            "", "", "", new DialogManager.DialogActionListener() {
                                @Override
                                public void sureListener() {
                                    presenter.loadOrderSummary(item.getOrder_no());
                                }

                                @Override
                                public void cancleListener() {

                                }

                                @Override
                                public void customListener(Object object) {

                                }
                            });


                }
            });
        }

        // Goes through the listener set above, so the first page loads via onRefresh as soon as
        // the views are ready.
        recyclerView.refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // removeAllStickyEvents clears sticky events of every type on the default bus, including
        // ones that other subscribers would receive, before this fragment stops listening.
        EventBus.getDefault().removeAllStickyEvents();// 移除所有粘性事件
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. It ignores null events and any status of zero or below, then copies
     * the status onto every row with the same order number; e.g. an event for order A with status
     * 3 sets row A to 3, while status 0 is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(OrderDetailsinfoB b) {
        if (b == null) {
            return;
        }
        if (b.getOrder_status() <= 0) {
            return;
        }
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).getOrder_no().equals(b.getOrder_no())) {
                orders.get(i).setOrder_status(b.getOrder_status());
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Does nothing, so the empty image keeps whatever visibility it last had.
     */
    @Override
    public void onDataEmpty() {

    }

    /**
     * Called after a request finishes; it stops the pull-to-refresh spinner that onRefresh
     * started.
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        recyclerView.refreshComplete();// 停止刷新
    }

}
