/*
 * Lists play-with orders inside a room, with pull-to-refresh and paged load-more. onCreateView
 * builds the recycler view and an OrderAdapter over orderList. initViews then wires the loading
 * listener and the adapter actions and starts a refresh, and OrderPresenter answers through the
 * OrderView methods. Page 1 replaces the rows and later pages append to them, while single-order
 * results replace rows that match by order number. Status changes also arrive through EventBus,
 * which is registered in onActivityCreated and unregistered in onDestroy, and through an activity
 * result with request code 10000.
 */
package com.app.chatRoom.rank;

import android.content.Intent;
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

import com.app.chatRoom.adapter.OrderAdapter;
import com.app.chatRoom.callback.OrderView;
import com.app.chatRoom.presenter.OrderPresenter;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.form.OrderStatusForm;
import com.app.model.protocol.OrderDetailsP;
import com.app.model.protocol.OrderListInfoP;
import com.app.model.protocol.bean.OrderDetailsinfoB;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import app.base.BaseLazyFragment;
import app.base.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 房间内 - 订单历史
* */
public class RoomOrderHistoryFragment extends BaseLazyFragment implements OrderView
{
    /**
     * Created in onCreateView. showOrderList and onActivityResult use it without a null check, so
     * they rely on the view already existing.
     */
    private OrderAdapter adapter;
    /**
     * Handed to the adapter at creation; onEventBus reads and edits this list directly.
     */
    private List<OrderDetailsinfoB> orderList = new ArrayList<>();
    private XRecyclerView recyclerView;
    private ImageView emptyImage;

    /**
     * Created lazily by createPresenter and then shared by the listeners set up in initViews.
     */
    private OrderPresenter orderPresenter;


    /**
     * Sends the form to the account controller as an order update; used for item clicks.
     */
    private void requestOrderStatus(OrderStatusForm form)
    {
        ControllerFacade.getAccountController().onOrderUpdate(form);
    }

    /**
     * Sends the form to the account controller as an order cancel; used for restart clicks.
     */
    private void requestOrderAction(OrderStatusForm form)
    {
        ControllerFacade.getAccountController().onOrderCancel(form);
    }


    /**
     * Every row whose order number equals the returned number is replaced, not only the first
     * one. The adapter is refreshed once per replaced row.
     */
    @Override
    public void showOrderDetails(OrderDetailsP p)
    {
        // If the response has no order, or the adapter is missing, the rows stay untouched.
        if(adapter != null && adapter.getOrders() != null && p.getPlay_with_order() != null)
        {
            for(int i = 0; i < adapter.getOrders().size(); i++)
            {
                if(adapter.getOrders().get(i).getOrder_no().equals(p.getPlay_with_order().getOrder_no()))
                {
                    adapter.getOrders().set(i, p.getPlay_with_order());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void showOrderList(OrderListInfoP p_)
    {
        // Only page 1 resets the rows. For example, page 1 with 5 orders hides the empty image and
        // leaves exactly those 5 rows, while page 2 with 5 orders appends them to the rows already
        // there.
        if(p_.getCurrent_page() == 1 && p_.getPlay_with_orders() != null)
        {
            // The empty image is hidden when the first page has orders and shown when it is empty.
            if(p_.getPlay_with_orders().size() > 0)
                emptyImage.setVisibility(View.GONE);
            else
                emptyImage.setVisibility(View.VISIBLE);

            // Clearing first makes a pull-to-refresh replace the old rows instead of adding
            // duplicates.
            adapter.getOrders().clear();
            adapter.addOrders(p_.getPlay_with_orders());
        }else
            adapter.addOrders(p_.getPlay_with_orders());
    }

    @Override
    protected BasePresenter2 createPresenter()
    {
        // Lazy creation keeps a single presenter no matter how often this is called, so the base
        // class and the listeners use the same instance.
        if(orderPresenter == null)
            orderPresenter = new OrderPresenter(this);
        return orderPresenter;
    }

    @Override
    protected void initViews()
    {
        super.initViews();
        // Pulling down reloads from the start and reaching the end asks for the next page; both
        // calls pass 0 to the presenter.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener()
        {
            @Override
            public void onLoadMore()
            {
                orderPresenter.loadMoreOrders(0);
            }

            @Override
            public void onRefresh()
            {
                orderPresenter.loadOrders(0);
            }
        });

        // The adapter exists only after onCreateView; if it is missing, no order actions are
        // wired.
        if(null != adapter)
        {
            adapter.setListener(new OrderAdapter.OrderActionListener()
            {
                @Override
                public void onItemClick(OrderStatusForm orderStatusForm)
                {
                    requestOrderStatus(orderStatusForm);
                }

                @Override
                public void onReviewClick(OrderDetailsinfoB orderDetailsinfoB, int position)
                {
                    // Both branches build the same form from the order number and the small
                    // receiver avatar, store the order under the "orderDetails" temp key, and send
                    // it as an order update.
                    if(position == 1)
                    {
                        OrderStatusForm form1 = new OrderStatusForm();
                        form1.orderId = orderDetailsinfoB.getOrder_no();
                        form1.receive_user_avatar = orderDetailsinfoB.getReceiver_avatar_small_url();
                        orderPresenter.getController().putTempData("orderDetails", orderDetailsinfoB);
                        ControllerFacade.getAccountController().onOrderUpdate(form1);
                    }else
                    {
                        OrderStatusForm form1 = new OrderStatusForm();
                        form1.orderId = orderDetailsinfoB.getOrder_no();
                        form1.receive_user_avatar = orderDetailsinfoB.getReceiver_avatar_small_url();
                        orderPresenter.getController().putTempData("orderDetails", orderDetailsinfoB);
                        ControllerFacade.getAccountController().onOrderUpdate(form1);
                    }
                }

                @Override
                public void onConfirmComplete(OrderDetailsinfoB orderDetailsinfoB)
                {
                    // Asks the presenter to reload this one order by its number.
                    orderPresenter.loadOrderInfo(orderDetailsinfoB.getOrder_no());
                }

                @Override
                public void onRestartClick(OrderStatusForm orderStatusForm)
                {
                    requestOrderAction(orderStatusForm);
                }
            });
        }

        // Starts the first load at once. The loading listener has to be set before this call,
        // because the refresh is handled by its onRefresh, which calls loadOrders(0).
        recyclerView.refresh();
    }

    /**
     * Left empty, so the current rows stay on screen when the presenter asks to hide the list.
     */
    @Override
    public void hideOrderList()
    {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The check prevents a second registration, which EventBus rejects with an exception, if
        // this runs again for the same fragment.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 10000 that carry an "order_Id" are applied. A missing
        // "status" defaults to 0, and zero or negative statuses are ignored.
        if(requestCode == 10000 && data != null && data.getStringExtra("order_Id") != null)
        {
            int status = data.getIntExtra("status", 0);
            if(status > 0)
                adapter.updateOrderStatus(data.getStringExtra("order_Id"), status);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View fragment = inflater.inflate(R.layout.fragment_room_order_history, container, false);
        emptyImage = fragment.findViewById(R.id.img_empty);
        recyclerView = fragment.findViewById(R.id.x_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Both pull-down refresh and load-more are enabled, to match the two callbacks set in
        // initViews.
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration()
        {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
            {
                super.getItemOffsets(outRect, view, parent, state);
                // Leaves a 20-pixel gap below every row.
                outRect.bottom = 20;
            }
        });

        adapter = new OrderAdapter(orderList, getContext());
        recyclerView.setAdapter(adapter);
        return fragment;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // This clears the sticky events of the whole default bus, not only those meant for this
        // fragment, before the fragment unregisters.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(OrderDetailsinfoB orderDetailsinfoB)
    {
        // Only positive statuses are applied. For example, an event for order X with status 3 sets
        // status 3 on each row numbered X and refreshes the adapter once for each match.
        if(orderDetailsinfoB != null && orderDetailsinfoB.getOrder_status() > 0)
        {
            for(int i = 0; i < orderList.size(); i++)
            {
                if(orderList.get(i).getOrder_no().equals(orderDetailsinfoB.getOrder_no()))
                {
                    orderList.get(i).setOrder_status(orderDetailsinfoB.getOrder_status());
                    if(adapter != null)
                        adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Same number matching and whole-row replacement as showOrderDetails.
     */
    @Override
    public void showOrderStatus(OrderDetailsP p_)
    {
        if(adapter != null && adapter.getOrders() != null && p_.getPlay_with_order() != null)
        {
            for(int i = 0; i < adapter.getOrders().size(); i++)
            {
                if(adapter.getOrders().get(i).getOrder_no().equals(p_.getPlay_with_order().getOrder_no()))
                {
                    adapter.getOrders().set(i, p_.getPlay_with_order());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void requestDataFail(String error)
    {
        super.requestDataFail(error);
        // The refresh indicator is stopped on failure as well as on success, so the list does not
        // stay in its loading state.
        if(recyclerView != null)
            recyclerView.refreshComplete();
    }

    @Override
    public void requestDataFinish()
    {
        super.requestDataFinish();
        if(recyclerView != null)
            recyclerView.refreshComplete();
    }

    /**
     * Same number matching and whole-row replacement as showOrderDetails.
     */
    @Override
    public void showOrderPrice(OrderDetailsP p_)
    {
        if(adapter != null && adapter.getOrders() != null && p_.getPlay_with_order() != null)
        {
            for(int i = 0; i < adapter.getOrders().size(); i++)
            {
                if(adapter.getOrders().get(i).getOrder_no().equals(p_.getPlay_with_order().getOrder_no()))
                {
                    adapter.getOrders().set(i, p_.getPlay_with_order());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Same number matching and whole-row replacement as showOrderDetails.
     */
    @Override
    public void showOrderTime(OrderDetailsP p_)
    {
        if(adapter != null && adapter.getOrders() != null && p_.getPlay_with_order() != null)
        {
            for(int i = 0; i < adapter.getOrders().size(); i++)
            {
                if(adapter.getOrders().get(i).getOrder_no().equals(p_.getPlay_with_order().getOrder_no()))
                {
                    adapter.getOrders().set(i, p_.getPlay_with_order());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }


}
