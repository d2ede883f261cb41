package app.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class OrderRecorderAdapter extends RecyclerView.Adapter<OrderRecorderAdapter.OrderHolder> {
    private List<OrderDetailsinfoB> orders;
    private Context context;
    private OrderActionListener actionListener;


    /**
     * A null list is ignored but still causes a full redraw. A missing backing list is created on
     * first use.
     */
    public void addOrders(List<OrderDetailsinfoB> newOrders){
        if(orders == null){
            orders = new ArrayList<>();
        }
        if(newOrders!=null)
            orders.addAll(newOrders);
        notifyDataSetChanged();
    }


    /**
     * Returns the adapter's own backing list, not a copy.
     */
    public List<OrderDetailsinfoB> getOrders() {
        return orders;
    }

    public interface OrderActionListener{
        void onItemClick(OrderStatusForm orderStatusForm);
        void onRefuse(OrderDetailsinfoB detail);
        void onAccept(OrderDetailsinfoB detail);
        void onStartService(OrderDetailsinfoB detail);
    }

    /**
     * The list is kept as passed. It must be non-null before the first layout, because
     * getItemCount reads its size.
     */
    public OrderRecorderAdapter(List<OrderDetailsinfoB> orders, Context context) {
        this.orders = orders;
        this.context = context;
    }
    public void setOnActionListener(OrderActionListener actionListener){
        this.actionListener = actionListener;
    }

    @Override
    public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_recorder, parent, false);
        return new OrderHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OrderHolder holder, int position) {
        final OrderDetailsinfoB order = orders.get(position);
        holder.tvUserName.setText(order.getSender_nickname());
        if(!TextUtils.isEmpty(order.getImage_small_url()) && context!=null){
            String url = RuntimeData.getInstance().getURL(order.getImage_small_url());
           com.bumptech.glide.Glide.with(context).load(url).into(holder.imgGamePic);
        }
        // Captured by the row click listener, so a tap reports the order bound at that moment.
        final OrderStatusForm orderStatusForm = new OrderStatusForm();
        orderStatusForm.orderId = order.getOrder_no();
        orderStatusForm.order_receive_UserId = order.getReceiver_id();
        orderStatusForm.type = order.getType();
        holder.tvGameName.setText(order.getName());
        // Unit price, a tab, then the quantity, e.g. 10 and 3 give "10\tX3".
        holder.tvGamePrice.setText(order.getUnitPrice()+"\t"+"X"+order.getNumber());
        // The total is shown with the "钻" suffix, e.g. 30 gives "30钻".
        holder.tvPrice.setText(order.getTotal_price()+"钻");
        holder.tvGameTime.setText(order.getCreated_at_text());
        // Recycled holders keep their last buttons, secondary label and colour. These are reset
        // here, and each status branch enables only what it needs.
        holder.tvRefuse.setVisibility(View.GONE);
        holder.tvStartOrder.setVisibility(View.GONE);
        holder.tvOrderStatus.setVisibility(View.GONE);
        // Statuses 55 and 60 turn the label grey, so the default colour must be restored on every
        // bind.
        holder.tvStatus.setTextColor(0xFFFF7681);
        // Status label and action buttons depend on the order status code
        if(order.getOrder_status()==5 ) {
            holder.tvStatus.setText("待接单");
            holder.tvRefuse.setVisibility(View.VISIBLE);
            holder.tvStartOrder.setVisibility(View.VISIBLE);
            holder.tvStartOrder.setText("接单");
            holder.tvStartOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(actionListener!=null){
                        actionListener.onAccept(order);
                    }
                }
            });
            holder.tvRefuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(actionListener!=null){
                        actionListener.onRefuse(order);
                    }
                }
            });
        }else if(order.getOrder_status()==10 || order.getOrder_status()==45){
            holder.tvStatus.setText("已取消");
        }
        else if(order.getOrder_status()==15||order.getOrder_status()==20||order.getOrder_status()==25){
            holder.tvStatus.setText("待服务");
            holder.tvStartOrder.setText("立即服务");
            holder.tvStartOrder.setVisibility(View.VISIBLE);
            holder.tvStartOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(actionListener!=null){
                        actionListener.onStartService(order);
                    }
                }
            });
        }
        else if(order.getOrder_status()==30){
            holder.tvStatus.setText("进行中");
        }else if(order.getOrder_status()==35 || order.getOrder_status()==40){
            holder.tvStatus.setText("待服务");//申请取消中
            holder.tvOrderStatus.setText("申请取消中");
            holder.tvOrderStatus.setVisibility(View.VISIBLE);
        }
        else if(order.getOrder_status()==36 ||order.getOrder_status()==42){
            holder.tvStatus.setText("进行中");
            holder.tvOrderStatus.setVisibility(View.VISIBLE);
            holder.tvOrderStatus.setText("申请取消中");
        }
        else if(order.getOrder_status()==50){
            holder.tvStatus.setText("待服务");
            holder.tvOrderStatus.setText("订单申诉中");
            holder.tvOrderStatus.setVisibility(View.VISIBLE);
        }
        else if(order.getOrder_status()==51){
            holder.tvStatus.setText("进行中");
            holder.tvOrderStatus.setText("订单申诉中");
            holder.tvOrderStatus.setVisibility(View.VISIBLE);
        }
        else if(order.getOrder_status()==55){
            holder.tvStatus.setTextColor(0xFF969696);
            holder.tvStatus.setText("已完成");
        }
        else if(order.getOrder_status()==60) {
            holder.tvStatus.setText("已完成");
            holder.tvStatus.setTextColor(0xFF969696);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(actionListener!=null){
                    actionListener.onItemClick(orderStatusForm);
                }
            }
        });

        // Opens the profile of getUser_id. The name shown comes from getSender_nickname.
        holder.tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserForm userForm= new UserForm();
                userForm.user_id=order.getUser_id();
                ControllerFacade.getAccountController().openUserDetail(userForm);
            }
        });
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    class OrderHolder extends RecyclerView.ViewHolder{
        private TextView tvUserName;
        private TextView tvStatus;
        private CircleImageView imgGamePic;
        private TextView tvGameName;
        private TextView tvGamePrice;
        private TextView tvGameTime;
        private TextView tvPrice;
        private TextView tvRefuse;
        private TextView tvStartOrder;
        private TextView tvOrderStatus;
        private View layoutBottom;

        public OrderHolder(View itemView) {
            super(itemView);
            layoutBottom = itemView.findViewById(com.app.hx.R.id.layout_bottom);
            tvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            imgGamePic = (CircleImageView) itemView.findViewById(R.id.img_game_pic);
            tvGameName = (TextView) itemView.findViewById(R.id.tv_game_name);
            tvGamePrice = (TextView) itemView.findViewById(R.id.tv_game_price);
            tvGameTime = (TextView) itemView.findViewById(R.id.tv_game_time);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            tvStartOrder = (TextView) itemView.findViewById(R.id.tv_start_order);
            tvRefuse = (TextView) itemView.findViewById(com.app.hx.R.id.tv_refuse);
            tvOrderStatus = (TextView) itemView.findViewById(R.id.tv_order_status);
        }
    }
}
