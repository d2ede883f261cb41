/*
 * Binds order records to RecyclerView rows and sends row taps to a MyOrderActionListener set
 * through setActionListener. onBindViewHolder builds an OrderStatusForm from each record and
 * resets the reusable row views. It then chooses a status label and buttons from the numeric order
 * status. addOrders and updateOrderStatus change the shared list and rebind every row with
 * notifyDataSetChanged.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.List;

import image.request.ImageRequests;

public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderAdapter.MyOrderViewHolder> {

    /**
     * Caches one item_my_order row's child views so binds only set values; the picture's corner
     * size is fixed once here.
     */
    class MyOrderViewHolder extends RecyclerView.ViewHolder {

        private TextView userNameView;
        private TextView statusView;
        private CircleImageView gamePicView;
        private TextView gameNameView;
        private TextView gamePriceView;
        private TextView gameTimeView;
        private TextView priceView;
        private View bottomLayout;
        private TextView reviewButton;
        private TextView restartButton;
        private TextView bottomStatusView;

        public MyOrderViewHolder(View itemView) {
            super(itemView);
            bottomLayout = itemView.findViewById(com.app.hx.R.id.layout_bottom);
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
     * onConfirmComplete gets the raw record. onReviewClick gets 0 from status 0x37 rows and 1 from
     * 0x3c rows. onItemClick and onRestartClick get the form built during bind.
     */
    public interface MyOrderActionListener{
        void onConfirmComplete(OrderDetailsinfoB details);

        void onReviewClick(OrderDetailsinfoB details, int type);

        void onItemClick(OrderStatusForm form);

        void onRestartClick(OrderStatusForm form);
    }

    private List<OrderDetailsinfoB> orders;
    private Context context;
    private boolean enabled = true;
    private MyOrderActionListener actionListener;
    private SparseBooleanArray selectedFlags = new SparseBooleanArray();

    /**
     * The list is held as given, so addOrders appends to the caller's list; a null list is
     * replaced on the first addOrders.
     */
    public MyOrderAdapter(List<OrderDetailsinfoB> orders, Context context) {
        this.orders = orders;
        this.context = context;
    }

    /**
     * Appends a page to the end and rebinds; a null page leaves the list as it was but still
     * triggers the rebind.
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

    public List<OrderDetailsinfoB> getOrders() {
        return orders;
    }

    @Override
    public void onBindViewHolder(MyOrderViewHolder holder, int position) {
        final OrderDetailsinfoB details = orders.get(position);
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
        // The form carries order number, receiver id, order type and receiver avatar to
        // onItemClick and onRestartClick.
        final OrderStatusForm form = new OrderStatusForm();
        form.orderId = details.getOrder_no();
        form.order_receive_UserId = details.getReceiver_id();
        form.type = details.getType();
        form.receive_user_avatar = details.getReceiver_avatar_small_url();
        holder.gameNameView.setText(details.getName());
        // Unit price, a tab, "X" and the quantity; e.g. unit price 15 and number 2 display as
        // "15", a tab, then "X2".
        holder.gamePriceView.setText(details.getUnitPrice() + "\tX" + details.getNumber());
        holder.priceView.setText(details.getTotal_price() + "钻");
        holder.gameTimeView.setText(details.getCreated_at_text());
        // Recycled holders may still show buttons, colours or a confirm handler from another
        // status, so these are reset before the status branches run.
        holder.bottomStatusView.setBackgroundResource(R.drawable.shape_bind_phone_bg);
        holder.bottomStatusView.setOnClickListener(null);
        holder.reviewButton.setVisibility(View.GONE);
        holder.restartButton.setVisibility(View.GONE);
        holder.bottomStatusView.setVisibility(View.GONE);
        holder.statusView.setTextColor(0xffff7681);
        holder.bottomStatusView.setTextColor(0xffff7681);
        // Codes 0x0f, 0x14 and 0x19 share one label. An unlisted status sets no label text, so the
        // view keeps its earlier text while the buttons stay hidden.
        if (details.getOrder_status() == 0x05) {
            holder.statusView.setText("待接单");
        } else if (details.getOrder_status() == 0x0a || details.getOrder_status() == 0x2d) {
            holder.statusView.setText("已取消");
        } else if (details.getOrder_status() == 0x0f || details.getOrder_status() == 0x14) {
            holder.statusView.setText("待服务");
        } else if (details.getOrder_status() == 0x19) {
            holder.statusView.setText("待服务");
        } else if (details.getOrder_status() == 0x1e) {
            // This is the only branch that makes the bottom label clickable; a tap passes the raw
            // record to onConfirmComplete.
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
            // In this branch and the next three, the bottom label is informational, because its
            // listener was cleared during the reset.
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
            // Grey status text; review reports type 0 and restart passes the form.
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
            // The status text keeps the pink reset colour here, and the review button reports type
            // 1.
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
        // Opens the receiver's profile through the account controller, independent of
        // actionListener.
        holder.userNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserForm userForm = new UserForm();
                userForm.user_id = details.getReceiver_id();
                ControllerFacade.getAccountController().openUserDetail(userForm);
            }
        });
        // Taps on the whole row go to onItemClick; without a listener they are ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(actionListener != null) {
                    actionListener.onItemClick(form);
                }
            }
        });
    }

    @Override
    public MyOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching, since RecyclerView attaches the row itself.
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_order, parent, false);
        return new MyOrderViewHolder(item);
    }

    public void setActionListener(MyOrderActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Updates the status of each order whose number matches and rebinds every row. A null list
     * returns at once; an unknown number changes nothing but still rebinds.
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
        // Reads the shared list directly, so the count follows addOrders.
        return orders.size();
    }
}
