/*
 * Shows a list of order records in a RecyclerView, each row with a status label and buttons chosen
 * by the order's numeric status, plus an optional select mode that puts a check image on every
 * row. Selection lives in a map keyed by order number, not by position, so it stays with an order
 * while rows are added or removed; selectAll, removeSelectedOrders and getSelectedOrderNos all
 * read or write that map. Row taps, accept, refuse and start-service are passed to an
 * OrderActionListener, and each check toggle is reported to a SelectionListener. setSelectMode or
 * selectAll must be called before the check images appear.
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
import java.util.List;

public class CompleteOrderAdapter2 extends RecyclerView.Adapter<CompleteOrderAdapter2.CompleteOrderHolder> {
    private List<OrderDetailsinfoB> orders;
    private Context context;
    private OrderActionListener actionListener;
    private SelectionListener selectionListener;
    /**
     * Keyed by order number; a missing key counts as not selected, and entries set to false stay
     * in the map.
     */
    private HashMap<String,Boolean> selectedStates = new HashMap<>();
    /**
     * Controls both whether the check image is shown and whether the row itself is enabled.
     */
    private boolean selectMode = false;

    /**
     * Turns select mode on and writes the given value for every order currently in the list;
     * orders appended later have no entry and show unselected. The SelectionListener is not called
     * here.
     */
    public void selectAll(boolean all){
        selectMode = true;
        for (int i=0;i<orders.size();i++){
            selectedStates.put(orders.get(i).getOrder_no(),all);
        }
        notifyDataSetChanged();
    }

    /**
     * A null list is created on demand; a null argument only triggers a refresh.
     */
    public void addOrders(List<OrderDetailsinfoB> newOrders){
        if(orders == null){
            orders = new ArrayList<>();
        }
        if(newOrders!=null)
            orders.addAll(newOrders);
        notifyDataSetChanged();
    }

    public void removeSelectedOrders(){
        // Iterating from the end keeps the indices still to visit valid; with three orders and
        // indices 1 and 2 selected, index 2 is removed, then 1, leaving index 0.
        for (int i=orders.size()-1;i>=0;i--){
            if(selectedStates.containsKey(orders.get(i).getOrder_no()) && selectedStates.get(orders.get(i).getOrder_no())){
                // The entry is set to false rather than removed, so getSelectedOrderNos no longer
                // returns this order number.
                selectedStates.put(orders.get(i).getOrder_no(),false);
                orders.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    public List<OrderDetailsinfoB> getOrders() {
        return orders;
    }

    /**
     * Joins every order number whose value is true with commas and trims the trailing comma, so
     * "A1" and "B2" give "A1,B2" and no selection gives an empty string; the order follows HashMap
     * iteration, not list order.
     */
    public String getSelectedOrderNos(){
        StringBuffer stringBuffer = new StringBuffer();
        for (String s:selectedStates.keySet()){
            boolean val = selectedStates.get(s);
            if(val){
                stringBuffer.append(s);
                stringBuffer.append(",");
            }
        }
        String res = stringBuffer.toString();
        if(res.endsWith(",")){
            res = res.substring(0,res.length()-1);
        }
        return res;
    }

    /**
     * onItemClick receives a form built from the row's order; accept and refuse are wired only for
     * status 5, start service only for statuses 15, 20 and 25.
     */
    public interface OrderActionListener{
        void onItemClick(OrderStatusForm orderStatusForm);
        void onRefuse(OrderDetailsinfoB detail);
        void onAccept(OrderDetailsinfoB detail);
        void onStartService(OrderDetailsinfoB detail);
    }

    /**
     * Fired after each tap on a row's check image; selectAll and removeSelectedOrders do not fire
     * it.
     */
    public interface SelectionListener{
        void onSelectionChanged();
    }

    /**
     * The given list is kept by reference, so later changes to it show after the next notify call.
     */
    public CompleteOrderAdapter2(List<OrderDetailsinfoB> orders, Context context,SelectionListener selectionListener) {
        this.orders = orders;
        this.context = context;
        this.selectionListener=selectionListener;

    }
    public void setOnActionListener(OrderActionListener actionListener){
        this.actionListener = actionListener;
    }

    /**
     * Rebinds every row to show or hide the check image and disable or enable the rows; stored
     * selections are kept.
     */
    public  void setSelectMode(boolean mode){
        selectMode = mode;
        notifyDataSetChanged();
    }

    @Override
    public CompleteOrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_recorder_complete, parent, false);
        return new CompleteOrderHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CompleteOrderHolder holder, final int position) {
        final OrderDetailsinfoB order = orders.get(position);
        holder.cbItem.setVisibility(selectMode?View.VISIBLE:View.GONE);
        holder.tvUserName.setText(order.getSender_nickname());
        if(!TextUtils.isEmpty(order.getImage_small_url()) && context!=null){
            // The small image path is resolved to a full URL through RuntimeData before Glide
            // loads it.
            String url = RuntimeData.getInstance().getURL(order.getImage_small_url());
            com.bumptech.glide.Glide.with(context).load(url).into(holder.imgGamePic);
        }else{
            // Clearing the image stops a recycled holder from showing the previous order's
            // picture.
            holder.imgGamePic.setImageDrawable(null);
        }
        // Built on each bind and captured by the row click listener below.
        final OrderStatusForm orderStatusForm = new OrderStatusForm();
        orderStatusForm.orderId = order.getOrder_no();
        orderStatusForm.order_receive_UserId = order.getReceiver_id();
        orderStatusForm.type = order.getType();
        holder.tvGameName.setText(order.getName());
        // Unit price, a tab, then "X" and the quantity; a price of 20 and quantity 3 give
        // "20\tX3".
        holder.tvGamePrice.setText(order.getUnitPrice()+"\t"+"X"+order.getNumber());
        holder.tvPrice.setText(order.getTotal_price()+"钻");
        holder.tvGameTime.setText(order.getCreated_at_text());
        // Holders are recycled, so the optional views and the label colour are reset here and each
        // status branch below only shows what it needs.
        holder.tvRefuse.setVisibility(View.GONE);
        holder.tvStartOrder.setVisibility(View.GONE);
        holder.tvOrderStatus.setVisibility(View.GONE);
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
            // Statuses 55 and 60 replace the default label colour set above.
            holder.tvStatus.setTextColor(0xFF969696);
            holder.tvStatus.setText("已完成");
        }
        else if(order.getOrder_status()==60) {
            holder.tvStatus.setText("已完成");
            holder.tvStatus.setTextColor(0xFF969696);
        }

        // While selecting, the row is disabled so a tap does not fire the item click listener
        // below.
        holder.itemView.setEnabled(selectMode?false:true);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(actionListener!=null){
                    actionListener.onItemClick(orderStatusForm);
                }
            }
        });
        // The check state comes from the map, and an order with no entry shows unselected.
        if(selectedStates.containsKey(order.getOrder_no())){
            holder.cbItem.setSelected(selectedStates.get(order.getOrder_no()));
        }else{
            holder.cbItem.setSelected(false);
        }
        // The first tap on an order without an entry selects it; later taps flip the stored value
        // and the view's selected state together.
        holder.cbItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedStates.containsKey(order.getOrder_no())){
                    boolean old= selectedStates.get(order.getOrder_no());
                    v.setSelected(!old);
                    selectedStates.put(order.getOrder_no(),v.isSelected());
                }else{
                    v.setSelected(true);
                    selectedStates.put(order.getOrder_no(),true);
                }
                if(selectionListener!=null){
                    selectionListener.onSelectionChanged();
                }
            }
        });

        // Opens the detail page of the order's user_id, not the receiver_id used in the row form.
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

    /**
     * Looks up each child view once per inflated row; some ids come from com.app.hx.R rather than
     * the app's own R.
     */
    class CompleteOrderHolder extends RecyclerView.ViewHolder{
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
        private ImageView cbItem;
        private View layoutBottom;
        private View layoutContent;

        public CompleteOrderHolder(View itemView) {
            super(itemView);
            cbItem = (ImageView) itemView.findViewById(R.id.cb_item);
            layoutBottom = itemView.findViewById(com.app.hx.R.id.layout_bottom);
            layoutContent = itemView.findViewById(com.app.hx.R.id.layout_content);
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
