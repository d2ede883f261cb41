/*
 * Binds a list of order records to RecyclerView rows and adds a multi-select mode that picks
 * orders by order number. onBindViewHolder fills each row from its OrderDetailsinfoB and chooses a
 * status label and action buttons from the numeric order status. It sends taps to a
 * CompleteOrderActionListener set through setActionListener. Checkbox taps store choices in
 * selectedMap, keyed by order number so they survive row recycling and list changes, then notify
 * the SelectionListener. getSelectedOrderNos and removeCompleted read that map, and each mutator
 * ends with notifyDataSetChanged so visible rows are rebound from the shared list and map.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.ControllerFacade;
import com.app.form.OrderStatusForm;
import com.app.form.UserForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.OrderDetailsinfoB;
import com.app.views.CircleImageView;
import com.ixbevan.app.oledu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import image.request.ImageRequests;

public class CompleteOrderAdapter extends RecyclerView.Adapter<CompleteOrderAdapter.CompleteOrderViewHolder> {

    /**
     * Caches the child views of one inflated item_my_order_complete row so each rebind only sets
     * values. The picture's corner size is set once here because it does not vary per order.
     */
    class CompleteOrderViewHolder extends RecyclerView.ViewHolder {

        private TextView userNameView;
        private TextView statusView;
        private CircleImageView gamePicView;
        private TextView gameNameView;
        private TextView gamePriceView;
        private TextView gameTimeView;
        private TextView priceView;
        private View bottomLayout;
        private View contentLayout;
        private TextView reviewButton;
        private TextView restartButton;
        private ImageView checkBox;
        private TextView bottomStatusView;

        public CompleteOrderViewHolder(View itemView) {
            super(itemView);
            bottomLayout = itemView.findViewById(com.app.hx.R.id.layout_bottom);
            checkBox  = (ImageView) itemView.findViewById(R.id.cb_item);
            contentLayout = itemView.findViewById(com.app.hx.R.id.layout_content);
            userNameView = (TextView) itemView.findViewById(R.id.tv_user_name);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
            gamePicView = (CircleImageView) itemView.findViewById(R.id.img_game_pic);
            gamePicView.setCornerSize(5, 5);
            gameNameView = (TextView) itemView.findViewById(R.id.tv_game_name);
            gamePriceView = (TextView) itemView.findViewById(R.id.tv_game_price);
            gameTimeView = (TextView) itemView.findViewById(R.id.tv_game_time);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            reviewButton = (TextView) itemView.findViewById(R.id.tv_review);
            restartButton = (TextView) itemView.findViewById(R.id.tv_restart);
            bottomStatusView = (TextView) itemView.findViewById(R.id.tv_bottom_order_status);
        }
    }

    /**
     * onReviewClick receives 0 from the review button of status 0x37 rows and 1 from status 0x3c
     * rows. onConfirmComplete gets the raw record, while onItemClick and onRestartClick get the
     * OrderStatusForm built during bind.
     */
    public interface CompleteOrderActionListener{

        void onReviewClick(OrderDetailsinfoB details, int type);

        void onConfirmComplete(OrderDetailsinfoB details);

        void onItemClick(OrderStatusForm form);

        void onRestartClick(OrderStatusForm form);
    }

    /**
     * Called after every checkbox tap, once selectedMap already holds the new value, so the
     * listener can call getSelectedOrderNos straight away.
     */
    public interface SelectionListener{
        void onSelectionChanged();
    }

    private List<OrderDetailsinfoB> orders;
    private Context context;
    private CompleteOrderActionListener actionListener;
    /**
     * Controls checkbox visibility and whether rows are enabled; selectAll switches it on,
     * setSelectMode sets it either way.
     */
    private boolean selectMode = false;
    /**
     * Maps order number to checked state, and a missing key counts as unchecked. removeCompleted
     * sets entries to false instead of deleting them, so the map can hold keys for orders no
     * longer in the list.
     */
    private HashMap<String, Boolean> selectedMap = new HashMap<String, Boolean>();
    private SelectionListener selectionListener;

    /**
     * The list is kept as given rather than copied, so addOrders and removeCompleted change the
     * caller's list.
     */
    public CompleteOrderAdapter(List<OrderDetailsinfoB> orders, Context context, SelectionListener selectionListener) {
        this.orders = orders;
        this.context = context;
        this.selectionListener = selectionListener;
    }

    /**
     * Appends a page of orders to the end, creating the backing list on first use if none was
     * given. A null page adds nothing but still rebinds. Existing checks survive because they are
     * keyed by order number, not by position.
     */
    public void addOrders(List<OrderDetailsinfoB> orders) {
        if(this.orders == null) {
            this.orders = new ArrayList<OrderDetailsinfoB>();
        }
        if(orders != null) {
            this.orders.addAll(orders);
        }
        notifyDataSetChanged();
    }

    /**
     * Deletes every order whose number is checked. It walks from the last index down so remove(i)
     * never shifts an element not yet visited; e.g. with A, B, C and B, C checked, index 2 then
     * index 1 is removed, leaving A. Each removed number is set to false so it drops out of
     * getSelectedOrderNos.
     */
    public void removeCompleted() {
        for(int i = orders.size() - 1; i >= 0;i--) {
            if(selectedMap.containsKey(orders.get(i).getOrder_no()) && selectedMap.get(orders.get(i).getOrder_no())) {
                selectedMap.put(orders.get(i).getOrder_no(), false);
                orders.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    public List<OrderDetailsinfoB> getOrders() {
        return orders;
    }

    /**
     * Collects each checked key followed by a comma, then strips the final comma; e.g. {A:true,
     * B:false, C:true} gives "A,C" or "C,A", since HashMap iteration order is unspecified. With
     * nothing checked the result is an empty string.
     */
    public String getSelectedOrderNos() {
        StringBuffer sb = new StringBuffer();
        Iterator<String> i = selectedMap.keySet().iterator();
        while(i.hasNext()) {
            String key = i.next();
            if(selectedMap.get(key)) {
                sb.append(key);
                sb.append(",");
            }
        }
        String value = sb.toString();
        if(value.endsWith(",")) {
            return value.substring(0, value.length() - 1);
        }
        return value;
    }

    @Override
    public void onBindViewHolder(CompleteOrderViewHolder holder, int position) {
        // details and form are final so the click listeners created below capture this row's own
        // record.
        final OrderDetailsinfoB details = orders.get(position);
        holder.checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        holder.userNameView.setText(details.getReceiver_nickname());
        // A missing context or an empty URL skips loading and clears a recycled row's picture.
        if(!TextUtils.isEmpty(details.getImage_small_url()) && context != null) {
            String url = RuntimeData.getInstance().getURL(details.getImage_small_url());
            ImageRequests.with(context)
                    .load(url)
                    .into(holder.gamePicView);
        } else {
            holder.gamePicView.setImageDrawable(null);
        }
        final OrderStatusForm form = new OrderStatusForm();
        form.orderId = details.getOrder_no();
        form.order_receive_UserId = details.getReceiver_id();
        form.type = details.getType();
        form.receive_user_avatar = details.getReceiver_avatar_small_url();
        form.receive_order_userName = details.getReceiver_nickname();
        holder.gameNameView.setText(details.getName());
        // Unit price and quantity are joined by a tab and "X"; e.g. unit price 20 and number 3
        // display as "20", a tab, then "X3".
        holder.gamePriceView.setText(details.getUnitPrice() + "\tX" + details.getNumber());
        holder.priceView.setText(details.getTotal_price() + "钻");
        holder.gameTimeView.setText(details.getCreated_at_text());
        // RecyclerView reuses holders, so the bottom label, both buttons and the text colours are
        // reset before the status branches. Without this reset, a row last bound with another
        // status would keep that status's buttons, colours or confirm handler.
        holder.bottomStatusView.setBackgroundResource(R.drawable.shape_bind_phone_bg);
        holder.bottomStatusView.setOnClickListener(null);
        holder.reviewButton.setVisibility(View.GONE);
        holder.restartButton.setVisibility(View.GONE);
        holder.bottomStatusView.setVisibility(View.GONE);
        holder.statusView.setTextColor(0xffff7681);
        holder.bottomStatusView.setTextColor(0xffff7681);
        // Several codes share a label; for example 0x0f, 0x14 and 0x19 show the same text. A
        // status matching no branch sets no label text, so the status view keeps its previous text
        // while the buttons stay hidden.
        if (details.getOrder_status() == 0x05) {
            holder.statusView.setText("待接单");
        } else if (details.getOrder_status() == 0x0a || details.getOrder_status() == 0x2d) {
            holder.statusView.setText("已取消");
        } else if (details.getOrder_status() == 0x0f || details.getOrder_status() == 0x14) {
            holder.statusView.setText("待服务");
        } else if (details.getOrder_status() == 0x19) {
            holder.statusView.setText("待服务");
        } else if (details.getOrder_status() == 0x1e) {
            holder.statusView.setText("进行中");
            holder.bottomStatusView.setVisibility(View.VISIBLE);
            holder.bottomStatusView.setTextColor(0xffffffff);
            holder.bottomStatusView.setText("确认完成");
            holder.bottomStatusView.setBackgroundResource(R.drawable.shape_third_login);
            holder.bottomStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(actionListener != null) {
                        actionListener.onConfirmComplete(details);
                    }
                }
            });
        } else if (details.getOrder_status() == 0x23 || details.getOrder_status() == 0x28) {
            // In this branch and the three after it, the bottom label is shown for information
            // only; its listener was cleared during the reset, so tapping it does nothing.
            holder.statusView.setText("待服务");
            holder.bottomStatusView.setText("申请取消中");
            holder.bottomStatusView.setVisibility(View.VISIBLE);
        } else if (details.getOrder_status() == 0x24 || details.getOrder_status() == 0x2a) {
            holder.statusView.setText("进行中");
            holder.bottomStatusView.setText("申请取消中");
            holder.bottomStatusView.setVisibility(View.VISIBLE);
        } else if (details.getOrder_status() == 0x32) {
            holder.statusView.setText("待服务");
            holder.bottomStatusView.setText("订单申诉中");
            holder.bottomStatusView.setVisibility(View.VISIBLE);
        } else if (details.getOrder_status() == 0x33) {
            holder.statusView.setText("进行中");
            holder.bottomStatusView.setText("订单申诉中");
            holder.bottomStatusView.setVisibility(View.VISIBLE);
        } else if (details.getOrder_status() == 0x37) {
            // Only this status switches the status text to grey. The review button reports type 0
            // and the restart button passes the form.
            holder.statusView.setTextColor(0xff969696);
            holder.statusView.setText("已完成");
            holder.reviewButton.setText("评价");
            holder.reviewButton.setVisibility(View.VISIBLE);
            holder.restartButton.setVisibility(View.VISIBLE);
            holder.reviewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(actionListener != null) {
                        actionListener.onReviewClick(details, 0);
                    }
                }
            });
            holder.restartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(actionListener != null) {
                        actionListener.onRestartClick(form);
                    }
                }
            });
        } else if (details.getOrder_status() == 0x3c) {
            // This branch shows the same two buttons as 0x37, but the status text keeps the pink
            // reset colour and the review button reports type 1.
            holder.statusView.setText("已完成");
            holder.reviewButton.setText("我的评价");
            holder.restartButton.setVisibility(View.VISIBLE);
            holder.reviewButton.setVisibility(View.VISIBLE);
            holder.restartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(actionListener != null) {
                        actionListener.onRestartClick(form);
                    }
                }
            });
            holder.reviewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(actionListener != null) {
                        actionListener.onReviewClick(details, 1);
                    }
                }
            });
        }
        // The name tap opens the receiver's profile through the account controller and does not
        // depend on actionListener or select mode.
        holder.userNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserForm userForm = new UserForm();
                userForm.user_id = details.getReceiver_id();
                ControllerFacade.getAccountController().openUserDetail(userForm);
            }
        });
        // A disabled view does not run its click listener, so in select mode row taps do not reach
        // onItemClick. Child views such as the checkbox and the name stay enabled.
        holder.itemView.setEnabled(!selectMode);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(actionListener != null) {
                    actionListener.onItemClick(form);
                }
            }
        });
        // The checked state is set on every bind, and an unknown key gives false, so a recycled
        // row never shows another order's check.
        if(selectedMap.containsKey(details.getOrder_no())) {
            holder.checkBox.setSelected(selectedMap.get(details.getOrder_no()));
        }else {
            holder.checkBox.setSelected(false);
        }
        // The toggle flips the stored value rather than the view's state and writes the result
        // back before notifying. For example, the first tap on an order with no entry checks it,
        // and the second tap unchecks it.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedMap.containsKey(details.getOrder_no())) {
                    v.setSelected(!selectedMap.get(details.getOrder_no()));
                    selectedMap.put(details.getOrder_no(), v.isSelected());
                }else {
                    v.setSelected(true);
                    selectedMap.put(details.getOrder_no(), true);
                }
                if(selectionListener != null) {
                    selectionListener.onSelectionChanged();
                }
            }
        });
    }

    @Override
    public CompleteOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching to the parent, since RecyclerView attaches the row itself.
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_order_complete, parent, false);
        return new CompleteOrderViewHolder(item);
    }

    /**
     * Turns select mode on and gives every current order the given value. Passing false unchecks
     * everything but leaves select mode on, so the checkboxes stay visible. Orders added later
     * have no entry and start unchecked.
     */
    public void selectAll(boolean select) {
        selectMode = true;
        for(int i = 0; i < orders.size();i++) {
            selectedMap.put(orders.get(i).getOrder_no(), select);
        }
        notifyDataSetChanged();
    }

    public void setActionListener(CompleteOrderActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Changes only checkbox visibility and row enabling; selectedMap is untouched, so leaving and
     * re-entering select mode shows the same checks.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    /**
     * Sets the new status on each order with a matching number, then rebinds so labels and buttons
     * follow it. An unknown number changes nothing but still rebinds; a null list returns before
     * any rebind.
     */
    public void updateOrderStatus(String orderNo, int orderState) {
        if(orders == null) {
            return;
        }
        for(int i = 0; i < orders.size();i++) {
            if(orders.get(i).getOrder_no().equals(orderNo)) {
                orders.get(i).setOrder_status(orderState);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Reads the shared list directly, so the count follows addOrders and removeCompleted.
        return orders.size();
    }
}
