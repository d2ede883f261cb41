/*
 * RecyclerView adapter for a user's order list. Each row shows the receiver, the item picture, the
 * price line and a status label, plus action buttons. onBindViewHolder first resets every optional
 * control to hidden or unclickable. It then turns on only what the order's numeric status needs,
 * so recycled rows never keep another order's buttons. Button and row clicks go to an
 * OrderActionListener set with setListener, and every call checks that the listener is not null.
 * updateOrderStatus changes the status on the held beans in place and redraws, so the order
 * objects are shared with whoever passed the list in.
 */
package com.app.chatRoom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.form.OrderStatusForm;
import com.app.form.UserForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.OrderDetailsinfoB;
import com.app.views.CircleImageView;

import image.request.ImageRequests;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

    private List<OrderDetailsinfoB> orders;
    private boolean enabled = true;
    private SparseBooleanArray selectedPositions = new SparseBooleanArray();
    private OrderActionListener listener;
    private Context context;

    public OrderAdapter(List<OrderDetailsinfoB> orders, Context context) {
        this.orders = orders;
        this.context = context;
    }


    /**
     * Creates the list lazily, so an adapter built with null can still take pages. A null page is
     * ignored but the view is still notified.
     */
    public void addOrders(List<OrderDetailsinfoB> orders) {
        if(this.orders == null) {
            this.orders = new ArrayList<>();
        }
        if(null != orders) {
            this.orders.addAll(orders);
        }
        notifyDataSetChanged();
    }

    public List<OrderDetailsinfoB> getOrders() {
        return orders;
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {

        final OrderDetailsinfoB order = orders.get(position);

        holder.userName.setText(order.getReceiver_nickname());
        // The picture loads only when there is a small-image path and a context. The path goes
        // through RuntimeData.getURL first. Otherwise the drawable is cleared so a recycled row
        // does not show the previous order's picture.
        if (!TextUtils.isEmpty(order.getImage_small_url()) && context != null) {
            String url = RuntimeData.getInstance().getURL(order.getImage_small_url());
            ImageRequests.with(context).load(url).into(holder.gamePic);
        } else {
            holder.gamePic.setImageDrawable(null);
        }
        // Built on every bind from the order's number, receiver id, type and receiver avatar. The
        // restart and row-click handlers capture this form, while review and confirm handlers get
        // the raw order.
        final OrderStatusForm statusForm = new OrderStatusForm();
        statusForm.orderId = order.getOrder_no();
        statusForm.order_receive_UserId = order.getReceiver_id();
        statusForm.type = order.getType();
        statusForm.receive_user_avatar = order.getReceiver_avatar_small_url();
        holder.gameName.setText(order.getName());
        // The unit price and quantity are joined by a tab and an X. For example, a unit price of
        // 10 and a number of 3 give "10\tX3". The total is shown separately with a diamond suffix.
        holder.gamePrice.setText(order.getUnitPrice() + "\tX" + order.getNumber());
        holder.price.setText(order.getTotal_price() + "钻");
        holder.gameTime.setText(order.getCreated_at_text());
        // These resets run before the status branches because holders are reused. The defaults
        // are: the neutral background, review, restart and bottom status hidden, no bottom click
        // handler, and both texts in the accent colour. Each branch below only turns on what its
        // status needs.
        holder.bottomStatus.setBackgroundResource(R.drawable.shape_bind_phone_bg);
        holder.reviewButton.setVisibility(View.GONE);
        holder.restartButton.setVisibility(View.GONE);
        holder.bottomStatus.setVisibility(View.GONE);
        holder.bottomStatus.setOnClickListener(null);
        holder.bottomStatus.setClickable(false);
        holder.statusText.setTextColor(0xFFFF7681);
        holder.bottomStatus.setTextColor(0xFFFF7681);
        // The statuses map to labels. 5 is awaiting acceptance, 10 and 45 are cancelled, and 15,
        // 20 and 25 are awaiting service. Those statuses show no buttons.
        if (order.getOrder_status() == 5) { // 待接单
            holder.statusText.setText("待接单");
        } else if (order.getOrder_status() == 10 ||
            order.getOrder_status() == 45) { // 已取消
            holder.statusText.setText("已取消");
        } else if (order.getOrder_status() == 15 ||
            order.getOrder_status() == 20) { // 待服务
            holder.statusText.setText("待服务");
        } else if (order.getOrder_status() == 25) { // 待服务
            holder.statusText.setText("待服务");
        } else if (order.getOrder_status() == 30) { // 进行中
            holder.statusText.setText("进行中");
            // Only status 30 makes the bottom label an action. It gets white text on a different
            // background, and its click reports onConfirmComplete. Setting a click listener makes
            // the view clickable again after the reset above.
            holder.bottomStatus.setVisibility(View.VISIBLE);
            holder.bottomStatus.setTextColor(Color.WHITE);
            holder.bottomStatus.setText("确认完成");
            holder.bottomStatus.setBackgroundResource(R.drawable.shape_third_login);
            holder.bottomStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onConfirmComplete(order);
                    }
                }
            });
        } else if (order.getOrder_status() == 35 ||
            order.getOrder_status() == 40) { // 申请取消中
            holder.statusText.setText("待服务");
            holder.bottomStatus.setText("申请取消中");
            holder.bottomStatus.setVisibility(View.VISIBLE);
        } else if (order.getOrder_status() == 36 ||
            order.getOrder_status() == 42) { // 申请取消中
            holder.statusText.setText("进行中");
            holder.bottomStatus.setText("申请取消中");
            holder.bottomStatus.setVisibility(View.VISIBLE);
        } else if (order.getOrder_status() == 50) { // 订单申诉中
            holder.statusText.setText("待服务");
            holder.bottomStatus.setText("订单申诉中");
            holder.bottomStatus.setVisibility(View.VISIBLE);
        } else if (order.getOrder_status() == 51) { // 订单申诉中
            holder.statusText.setText("进行中");
            holder.bottomStatus.setText("订单申诉中");
            holder.bottomStatus.setVisibility(View.VISIBLE);
        } else if (order.getOrder_status() == 55) { // 已完成
            holder.statusText.setTextColor(0xFF969696);
            holder.statusText.setText("已完成");
            holder.reviewButton.setText("评价");
            holder.reviewButton.setVisibility(View.VISIBLE);
            holder.restartButton.setVisibility(View.VISIBLE);
            holder.reviewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onReviewClick(order, 0);
                    }
                }
            });
            holder.restartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onRestartClick(statusForm);
                    }
                }
            });
        } else if (order.getOrder_status() == 60) { // 已完成
            holder.statusText.setText("已完成");
            holder.reviewButton.setText("我的评价");
            holder.restartButton.setVisibility(View.VISIBLE);
            holder.reviewButton.setVisibility(View.VISIBLE);
            holder.restartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onRestartClick(statusForm);
                    }
                }
            });
            holder.reviewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onReviewClick(order, 1);
                    }
                }
            });
        }
        // Tapping the name opens the receiver's profile straight through the account controller.
        // This works whether or not a listener is set.
        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserForm userForm = new UserForm();
                userForm.user_id = order.getReceiver_id();
                ControllerFacade.getAccountController().openUserDetail(userForm);
            }
        });

        // A tap on the whole row passes the status form, not the order bean.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(statusForm);
                }
            }
        });
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated against the parent without attaching it, so RecyclerView can add
        // it and the row gets the parent's layout params.
        View orderHallView = inflater.inflate(R.layout.item_room_my_order, parent, false);
        return new OrderViewHolder(orderHallView);
    }

    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    /**
     * Updates every order whose number matches, not just the first, then redraws the whole list
     * even when nothing matched. A null order_no matches nothing.
     */
    public void updateOrderStatus(String order_no, int status) {
        if(orders == null) return;
        for(int i = 0 ; i<orders.size() ; i++) {
            if(orders.get(i).getOrder_no().equals(order_no)) {
                orders.get(i).setOrder_status(status);
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be shown before any data arrives.
        return orders != null ? orders.size() : 0;
    }

    /**
     * The type passed to onReviewClick is 0 from a status-55 row and 1 from a status-60 row.
     */
    public interface OrderActionListener {
        void onReviewClick(OrderDetailsinfoB order, int type);

        void onConfirmComplete(OrderDetailsinfoB orderDetailsinfoB);

        void onItemClick(OrderStatusForm statusForm);

        void onRestartClick(OrderStatusForm statusForm);
    }

    class OrderViewHolder extends RecyclerView.ViewHolder {

        private TextView userName;
        private View bottomLayout;
        private TextView reviewButton;
        private TextView restartButton;
        private TextView statusText;
        private TextView gameName;
        private TextView gamePrice;
        private TextView gameTime;
        private TextView bottomStatus;

        private TextView price;
        private CircleImageView gamePic;

        public OrderViewHolder(View itemView) {
            super(itemView);
            bottomLayout = itemView.findViewById(R.id.layout_bottom);
            userName = (TextView) itemView.findViewById(R.id.tv_user_name);
            statusText = (TextView) itemView.findViewById(R.id.tv_status);
            gamePic = (CircleImageView) itemView.findViewById(R.id.img_game_pic);
            // The picture corner radius is set once per holder, not on every bind.
            gamePic.setRoundRadius(5, 5);
            gameName = (TextView) itemView.findViewById(R.id.tv_game_name);
            gamePrice = (TextView) itemView.findViewById(R.id.tv_game_price);
            gameTime = (TextView) itemView.findViewById(R.id.tv_game_time);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            reviewButton = (TextView) itemView.findViewById(R.id.tv_review);
            restartButton = (TextView) itemView.findViewById(R.id.tv_restart);
            bottomStatus = (TextView) itemView.findViewById(R.id.tv_bottom_order_status);
        }
    }
}
