/*
 * Shows a paged list of dispatched orders and lets the user act on each one. onCreateContent wires
 * an XRecyclerView whose pull-to-refresh and load-more callbacks ask the presenter for the first
 * or the next page. The presenter answers through showOrderList, which replaces the list on page 1
 * and appends otherwise, and through requestDataFinish, which ends the refresh state. Row buttons
 * pass the chosen order back to the presenter, which can call removeOrder to drop it by number.
 * The empty-state image is switched both by showOrderList and by the adapter when its last row is
 * removed.
 */
package com.jalvirio.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.YWBaseActivity;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.protocol.OrderSendListInfoP;
import com.app.model.protocol.bean.OrderSendListInfoB;
import com.app.views.CircleImageView;
import com.ixbevan.app.oledu.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import common.image.loader.ImageLoader;
import app.gameorder.iview.OrderSendListView;
import app.presenter.OrderSendListPresenter;

import java.util.ArrayList;
import java.util.List;

public class SendOrderListActivity extends YWBaseActivity implements OrderSendListView {
    private XRecyclerView recyclerView;
    private OrderSendListPresenter presenter;
    private OrderAdapter adapter;
    private ImageView emptyImage;

    /**
     * Creates the presenter lazily and caches it. The loading and row listeners below read the
     * presenter field directly, and this method is the only place that sets it.
     */
    @Override
    public OrderSendListPresenter getPresenter() {
        if (presenter == null) {
            presenter = new OrderSendListPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showOrderList(OrderSendListInfoP p) {
        // An empty but non-null first page means there is nothing to show, so the empty image
        // appears and existing rows are cleared. For example, page 2 with 0 orders takes the else
        // branch instead, which hides the image and keeps the rows already loaded.
        if (p.getCurrent_page() == 1 && p.getPlay_with_send_orders() != null && p.getPlay_with_send_orders().size() == 0) {
            emptyImage.setVisibility(View.VISIBLE);
            adapter.getOrders().clear();
            adapter.notifyDataSetChanged();
        } else {
            emptyImage.setVisibility(View.GONE);
            // Page 1 replaces the list and later pages are appended. For example, 10 rows plus a
            // page 2 of 10 orders gives 20 rows.
            if (p.getCurrent_page() == 1) {
                adapter.getOrders().clear();
            }
            adapter.addOrders(p.getPlay_with_send_orders());
        }
    }

    @Override
    public void enterRoom(OrderSendListInfoB orderSendListInfoB) {
        // Only room_id is filled in; the account controller uses this form to open the live room.
        UserForm mUserForm = new UserForm();//先进入房间
        mUserForm.room_id = orderSendListInfoB.getRoom_id();
        ControllerFacade.getAccountController().enterLiveRoom(mUserForm);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_send_recordlist);
        recyclerView = findViewById(R.id.xrecycleview);
        emptyImage = findViewById(R.id.img_empty);
        super.onCreateContent(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a 10-pixel gap above every row; Rect offsets are in pixels, not dp.
                outRect.top = 10;
            }
        });
        // The adapter has to exist before refresh() below, because showOrderList writes into it.
        adapter = new OrderAdapter(new ArrayList<OrderSendListInfoB>());
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                presenter.loadNextPage();
            }

            @Override
            public void onRefresh() {
                presenter.loadFirstPage();
            }
        });
        recyclerView.setAdapter(adapter);
        // Starts the pull-to-refresh flow, which calls onRefresh and loads page 1, so the listener
        // must be set before this call.
        recyclerView.refresh();
        setRightPic(R.drawable.icon_fuction_explain, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControllerFacade.getAccountController().openUrl("url://m/play_with_users/introduce");

            }
        });

        setTitle("派单");
        setLeftFinishIcon();
    }

    /**
     * Looks up the row views once per inflated item so that binding does not repeat the lookups.
     * Two of the ids come from com.app.hx.R rather than the app's own R.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_RoomName;
        private CircleImageView img_avatar;
        private ImageView img_close;
        private TextView tv_game_name, tv_time, tv_unit_price, tv_submit, tv_status_finish, tv_remark;

        public OrderViewHolder(View view) {
            super(view);
            tv_RoomName = view.findViewById(R.id.tv_rooName);
            img_avatar = view.findViewById(R.id.img_avatar);
            img_close = view.findViewById(com.app.hx.R.id.img_close);
            tv_game_name = view.findViewById(R.id.tv_game_name);
            tv_time = view.findViewById(R.id.tv_time);
            tv_unit_price = view.findViewById(R.id.tv_unit_price_with_num);
            tv_submit = view.findViewById(com.app.hx.R.id.tv_submit);
            tv_status_finish = view.findViewById(R.id.tv_status_finish);
            tv_remark = view.findViewById(R.id.tv_remark);
        }
    }

    class OrderAdapter extends RecyclerView.Adapter<OrderViewHolder> {
        /**
         * Backing list for the rows; showOrderList clears and fills it through getOrders and
         * addOrders.
         */
        private List<OrderSendListInfoB> orders;
        private ImageLoader imageLoader;

        public void setFilter(String text) {
        }

        public OrderAdapter(List<OrderSendListInfoB> orderList) {
            orders = orderList;
            imageLoader = new ImageLoader(R.drawable.img_load_default);
        }

        public void addOrders(List<OrderSendListInfoB> orders) {
            // A null page or list is ignored, and no change is notified.
            if (this.orders == null || orders == null) {
                return;
            } else {
                this.orders.addAll(orders);
                notifyDataSetChanged();
            }
        }

        public void removeBySendOrderNo(String sendOrderNo) {
            // Walks backwards so that removing index i does not shift the indices still to be
            // visited. Every row with a matching number is removed, not just the first.
            for (int i = orders.size() - 1; i >= 0; i--) {
                if (orders.get(i).getSend_order_no().equals(sendOrderNo)) {
                    orders.remove(i);
                }
            }
            notifyDataSetChanged();
            // Only shows the empty image; the next non-empty showOrderList hides it again.
            if (orders.size() == 0) {
                emptyImage.setVisibility(View.VISIBLE);
            }
        }

        public List<OrderSendListInfoB> getOrders() {
            return orders;
        }

        @Override
        public void onBindViewHolder(OrderViewHolder holder, int pos) {
            final OrderSendListInfoB order = orders.get(pos);
            holder.tv_RoomName.setText(order.getRoom_name());
            holder.tv_game_name.setText(order.getName());
            // For example, unit price 12 and number 3 render as "12", a tab, then "X3".
            holder.tv_unit_price.setText(order.getUnitPrice() + "\tX" + order.getNumber());
            if (!TextUtils.isEmpty(order.getImage_small_url())) {
                imageLoader.displayImage(order.getImage_small_url(), holder.img_avatar);
            } else {
                holder.img_avatar.setImageResource(R.drawable.img_load_default);
            }
            // Status 2 shows the submit button and hides the finished label; any other status
            // shows the label instead.
            if (order.getStatus() == 2) {
                holder.tv_status_finish.setVisibility(View.GONE);
                holder.tv_submit.setVisibility(View.VISIBLE);
            } else {
                holder.tv_status_finish.setVisibility(View.VISIBLE);
                holder.tv_submit.setVisibility(View.GONE);
            }
            holder.tv_time.setText(order.getCreated_at_text());
            // Cleared explicitly because holders are recycled and would otherwise keep a previous
            // row's remark.
            if (order.getRemark() != null) {
                holder.tv_remark.setText(order.getRemark());
            } else {
                holder.tv_remark.setText("");
            }
            // Listeners are set again on every bind, so a recycled holder acts on the order it now
            // shows, captured in the final local.
            holder.img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.acceptOrder(order.getSend_order_no());
                }
            });
            holder.tv_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.confirmSend(order);
                }
            });
        }

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            View view = inflater.inflate(R.layout.item_order_sendlist_record_info, parent, false);
            return new OrderViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // recyclerView is assigned only in onCreateContent, hence the null guard; refreshComplete
        // ends the refresh state.
        if (recyclerView != null)
            recyclerView.refreshComplete();
    }

    @Override
    public void removeOrder(String sendOrderNo) {
        // Delegates to the adapter so it can also show the empty image when the list runs out.
        adapter.removeBySendOrderNo(sendOrderNo);
    }
}
