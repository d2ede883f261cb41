package com.jalvirio.activity;

import com.app.controller.ControllerFacade;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.hx.util.ChatHelper;
import com.app.form.MessageChatForm;
import com.app.form.OrderStatusForm;
import com.app.form.UserForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.OrderDetailsP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.OrderDetailsinfoB;
import com.app.views.CircleImageView;
import com.app.widget.DialogManager;
import com.app.yuewangame.ChatActivity;
import com.app.yuewangame.DetailsActivity;
import com.google.gson.Gson;
import com.ixbevan.app.oledu.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import app.presenter.OrderActionPresenter;
import com.bumptech.glide.Glide;
import app.order.iview.OrderDetailsView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Order detail screen shared by both parties of an order. Whether the current user is the order's
 * receiver decides which labels, buttons and actions appear. The game order status code picks the
 * state within each side. Every presenter callback funnels into bindOrderDetails, so that method
 * alone decides what is on screen.
 */
public class OrderDetailsActivity extends YWBaseActivity implements OrderDetailsView,View.OnClickListener {

    private CircleImageView gameImage;    //游戏图片
    private TextView unitPriceText,paymentAmountText,userNameText,gameNameText,contactUserButton,gameTimeText,reviewOrderButton;    //游戏单人单价，支付总额用户昵称,游戏名称，联系用户,游戏时间，评论订单
    private TextView statusText,expectedEarningsText,createTimeText,completeDataText,completeTimeText,categoryNameText,
            cancelTypeText,cancelReasonText,refundMoneyText,refundExplainText,statusDescText,manageButton,orderSumText,orderMoneyText,
            numberCountText,expectedEarningsContentText;      //订单状态、预计收益、创建时间，完成时间，取消类型，取消原因,退款金额,退款说明,状态描述,管理按钮
    private TextView exceptionTitleText,refuseReasonText,refuseExplainText; //异常订单标题、拒绝理由，拒绝说明
    private TextView controlLeftButton,controlRightButton; //操作
    private View explainInfoLayout,refuseAgreeLayout,cancelLayout,controlOrderLayout,createTimeLayout,refuseLayout; //说明信息布局，拒绝/同意布局，取消订单布局，控制布局，创建时间布局，拒绝布局
    private OrderActionPresenter presenter;
    private OrderDetailsP orderDetails;
    private UserDetailP userDetail;


    /**
     * Confirmation shown by the "立即服务" button for statuses 15, 20 and 25 on the receiver side. The
     * presenter call runs only when the user taps the confirm button.
     */
    private void showServiceConfirmDialog(){
        DialogManager.getInstance().showCommonDialog(this, "确定要立即服务吗？", "", "取消", "立即服务", new DialogManager.DialogActionListener() {
            @Override
            public void sureListener() {
                presenter.cancelOrder();
            }

            @Override
            public void cancleListener() {

            }

            @Override
            public void customListener(Object data) {

            }
        });
    }



    /**
     * Deletes from the local chat history every message whose "play_with_order" attribute holds
     * this order's number. It is called after the order is accepted or refused.
     */
    private void removeOrderChatMessages(OrderDetailsP orderDetailsP){
        // The conversation type comes from the helper for the value 1, and the peer is the order's
        // user_id.
        EMConversation.EMConversationType conversationType = ChatHelper.getConversationType(1);
        if(orderDetailsP.getPlay_with_order() == null){
            return;
        }
        // The third argument asks the chat client to create the conversation if none exists, so an
        // empty one may be made here rather than null returned.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(orderDetailsP.getPlay_with_order().getUser_id()+"",conversationType,true);
        if(conversation== null){
            return;
        }
        List<EMMessage> mMessages = conversation.getAllMessages();
        if(mMessages == null){
            return;
        }
        // Walks from the end, so that if removing a message shrinks this list, the indices not yet
        // visited stay valid.
        for (int i=mMessages.size() - 1; i >= 0; i--) {
            EMMessage mEMMessage = mMessages.get(i);
            // Messages without the attribute yield "" and are skipped. Only order-card messages
            // are parsed.
            String orderStr =  mEMMessage.getStringAttribute("play_with_order", "");
            if(TextUtils.isEmpty(orderStr)){
                continue;
            }
            OrderDetailsinfoB orderDetailsinfoB  = new Gson().fromJson(orderStr, OrderDetailsinfoB.class);
            // The match is by order number only. A parsed card with a null order number would
            // throw here.
            if(orderDetailsinfoB.getOrder_no().equals(orderDetailsP.getPlay_with_order().getOrder_no())){
                conversation.removeMessage(mEMMessage.getMsgId());
            }
        }

    }

    /**
     * Renders one order payload. If the stored order already has the same status code, nothing is
     * redrawn, so a repeated callback with an unchanged status is a no-op. The new payload is
     * stored before the null check on its order, so a payload without play_with_order still
     * replaces orderDetails.
     */
    public void bindOrderDetails(final OrderDetailsP details){
        if(orderDetails != null && details !=null){
            if(orderDetails.getPlay_with_order().getOrder_status() == details.getPlay_with_order().getOrder_status()){
                return;
            }
        }
        orderDetails  =details;
        userDetail = presenter.getCurrentUser();
        final OrderDetailsinfoB info = details.getPlay_with_order();
        if(info == null){
            return;
        }
        gameNameText.setText(details.getPlay_with_order().getName());
        categoryNameText.setText(details.getPlay_with_order().getName());
        cancelTypeText.setText(details.getPlay_with_order().getName());
        if(!TextUtils.isEmpty(info.getImage_small_url())){
            String url = RuntimeData.getInstance().getURL(info.getImage_small_url());
            if(!isFinishing()) {
                Glide.with(this).load(url).into(gameImage);
            }
        }
        userNameText.setText(info.getReceiver_nickname());
        // Shows the unit price and count separated by a tab. For example, price 10 and number 2
        // give "10\tX2".
        unitPriceText.setText(info.getUnitPrice() + "\tX" + info.getNumber());
        if(!TextUtils.isEmpty(info.getStart_at_text()))
            gameTimeText.setText(info.getStart_at_text());
        createTimeText.setText(info.getCreated_at_text());
        // Totals are shown in diamonds ("钻"). The same total fills both the payment and order
        // money fields.
        paymentAmountText.setText(info.getTotal_price() + "钻");
        orderMoneyText.setText(info.getTotal_price() + "钻");
        numberCountText.setText("X"+info.getNumber());
        refundMoneyText.setText(info.getRefund_amount());
        // Optional texts are set only when non-empty, so a rebind with empty values keeps what an
        // earlier bind set.
        if(!TextUtils.isEmpty(info.getCancel_reason()))
            cancelReasonText.setText(info.getCancel_reason());
        if(!TextUtils.isEmpty(info.getCancel_remark()))
            refundExplainText.setText(info.getCancel_remark());

        if(!TextUtils.isEmpty(info.getRefused_cancel_reason()))
            refuseReasonText.setText(info.getRefused_cancel_reason());
        if(!TextUtils.isEmpty(info.getRefused_cancel_remark()))
            refuseExplainText.setText(info.getRefused_cancel_remark());

        if(!TextUtils.isEmpty(info.getHi_coins_text()))
            expectedEarningsContentText.setText(info.getHi_coins_text());
        // With no end time, both completion views are hidden. Only statuses 55 and 60 make them
        // visible again.
        if(!TextUtils.isEmpty(info.getEnd_at_text()))
            completeTimeText.setText(info.getEnd_at_text());
        else{
            completeTimeText.setVisibility(View.GONE);
            completeDataText.setVisibility(View.GONE);
        }


        // Clears the title bar's right action first. Only the statuses below that call
        // setRightText get one back, so a status change never leaves a stale action.
        hiddenRight();

        // The receiver branch: the current user took this order. The name, profile link and chat
        // target switch to the sender, whose id is info.getUser_id(). The else branch is the
        // sender's view and targets the receiver.
        if(userDetail.getId() == info.getReceiver_id()) {
            userNameText.setText(info.getSender_nickname());
            userNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserForm form = new UserForm();
                    form.user_id = info.getUser_id();
                    goTo(DetailsActivity.class,form);
                }
            });
            contactUserButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MessageChatForm chatForm = new MessageChatForm();
                    chatForm.toUserId = ""+info.getUser_id();
                    chatForm.toNickName = info.getSender_nickname();
                    goTo(ChatActivity.class,chatForm);
                }
            });

            // A null remark hides the description. An empty one leaves it visible and blank.
            if(info.getReceiver_remark()!=null) {
                statusDescText.setText(info.getReceiver_remark());
            }else
                statusDescText.setVisibility(View.GONE);
            // Layout defaults for the receiver view before per-status changes. explainInfoLayout
            // is hidden and then shown, so it ends visible. The manage button starts hidden and
            // only the statuses that need it show it.
            cancelLayout.setVisibility(View.GONE);
            createTimeLayout.setVisibility(View.VISIBLE);
            explainInfoLayout.setVisibility(View.GONE);
            refuseAgreeLayout.setVisibility(View.GONE);
            explainInfoLayout.setVisibility(View.VISIBLE);
            completeTimeText.setVisibility(View.GONE);
            manageButton.setVisibility(View.GONE);
            // Status 5, awaiting acceptance: the main button accepts and the title bar's right
            // action asks to refuse. Expected earnings stay hidden until the order is taken.
            if (info.getOrder_status()==5) {
                //待接单
                manageButton.setText("立即接单");
                manageButton.setVisibility(View.VISIBLE);
                statusText.setText("待接单");
                manageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.acceptOrder();
                    }
                });
                // The refusal goes through a confirmation dialog. Only its confirm button triggers
                // the presenter call.
                setRightText("拒绝接单",  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogManager.getInstance().showCommonDialog(OrderDetailsActivity.this, "确定要拒绝接单吗？", "", "取消", "拒绝", new DialogManager.DialogActionListener() {
                            @Override
                            public void sureListener() {
                                presenter.rejectOrder();
                            }

                            @Override
                            public void cancleListener() {

                            }

                            @Override
                            public void customListener(Object data) {

                            }
                        });
                    }
                });
                expectedEarningsText.setVisibility(View.GONE);
                expectedEarningsContentText.setVisibility(View.GONE);
            }

            else if (info.getOrder_status()==10) {
                //已取消
                statusText.setText("已取消");
                expectedEarningsText.setVisibility(View.GONE);
                expectedEarningsContentText.setVisibility(View.GONE);
            }else if (info.getOrder_status()==15) {
                //待服务
                statusText.setText("待服务");
                manageButton.setText("立即服务");
                manageButton.setVisibility(View.VISIBLE);
                expectedEarningsText.setVisibility(View.VISIBLE);
                expectedEarningsContentText.setVisibility(View.VISIBLE);
                manageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showServiceConfirmDialog();
                    }
                });
            }else if (info.getOrder_status()==20) {
                //待服务
                statusText.setText("待服务");
                manageButton.setText("立即服务");
                manageButton.setVisibility(View.VISIBLE);
                expectedEarningsText.setVisibility(View.VISIBLE);
                expectedEarningsContentText.setVisibility(View.VISIBLE);
                manageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showServiceConfirmDialog();
                    }
                });
            }else if (info.getOrder_status()==25) {
                //待服务
                statusText.setText("待服务");
                manageButton.setText("立即服务");
                manageButton.setVisibility(View.VISIBLE);
                manageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showServiceConfirmDialog();
                    }
                });
            }else if (info.getOrder_status()==30) {
                statusText.setText("进行中");
            }else if (info.getOrder_status()==35) {
                statusText.setText("对方申请取消订单");
                manageButton.setText("处理该订单");
                manageButton.setVisibility(View.VISIBLE);
                manageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.getAppController().putTempData("OrderDetails",details);
                        goTo(OrderDetailsActivity2.class);
                    }
                });
            }else if (info.getOrder_status()==36) {
                statusText.setText("对方申请取消订单");
                manageButton.setText("处理该订单");
                manageButton.setVisibility(View.VISIBLE);
                manageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.getAppController().putTempData("OrderDetails",details);
                        goTo(OrderDetailsActivity2.class);
                    }
                });
            }else if (info.getOrder_status()==40||info.getOrder_status()==42) {
                statusText.setText("等待对方处理");
                manageButton.setText("查看详情");
                manageButton.setVisibility(View.VISIBLE);
                manageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.getAppController().putTempData("OrderDetails",details);
                        goTo(OrderDetailsActivity2.class);
                    }
                });
            }else if (info.getOrder_status()==45) {
                statusText.setText("订单已取消");
                expectedEarningsContentText.setVisibility(View.GONE);
                expectedEarningsText.setVisibility(View.GONE);
            }else if (info.getOrder_status()==50) {
                if(info.getReceiver_complaint_status() == 1)
                {
                    statusText.setText("凭证已上传");
                }else {
                    statusText.setText("用户已申诉");
                }
                manageButton.setVisibility(View.VISIBLE);
                manageButton.setText("查看详情");
                manageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.getAppController().putTempData("OrderDetails",details);
                        goTo(OrderDetailsActivity2.class);
                    }
                });
            }else if (info.getOrder_status()==55) {
                completeTimeText.setText(info.getEnd_at_text());
                createTimeLayout.setVisibility(View.VISIBLE);
                completeDataText.setVisibility(View.VISIBLE);
                completeTimeText.setVisibility(View.VISIBLE);
                statusText.setText("订单已完成");
                expectedEarningsText.setVisibility(View.VISIBLE);
                expectedEarningsContentText.setVisibility(View.VISIBLE);
            }else if (info.getOrder_status()==51) {
                if(info.getReceiver_complaint_status() == 1)
                {
                    statusText.setText("凭证已上传");
                }else {
                    statusText.setText("用户已申诉");
                    manageButton.setText("查看详情");
                    manageButton.setVisibility(View.VISIBLE);
                    manageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            presenter.getAppController().putTempData("OrderDetails", details);
                            goTo(OrderDetailsActivity2.class);
                        }
                    });
                }

            }else if (info.getOrder_status()==60) {
                createTimeLayout.setVisibility(View.VISIBLE);
                statusText.setText("订单已完成");
                if(!TextUtils.isEmpty(info.getEnd_at_text())) {
                    completeTimeText.setText(info.getEnd_at_text());
                    completeDataText.setVisibility(View.VISIBLE);
                    completeTimeText.setVisibility(View.VISIBLE);
                }
                expectedEarningsText.setVisibility(View.VISIBLE);
                expectedEarningsContentText.setVisibility(View.VISIBLE);
            }

        }
        else {
            userNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserForm form = new UserForm();
                    form.user_id = info.getReceiver_id();
                    goTo(DetailsActivity.class,form);
                }
            });
            if(info.getUser_remark()!=null) {
                statusDescText.setText(info.getUser_remark());
            }else
                statusDescText.setVisibility(View.GONE);
            contactUserButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MessageChatForm chatForm = new MessageChatForm();
                    chatForm.toUserId = ""+info.getReceiver_id();
                    chatForm.toNickName = info.getReceiver_nickname();
                    chatForm.toUserAvatar = info.getReceiver_avatar_small_url();
                    goTo(ChatActivity.class,chatForm);
                }
            });
            cancelLayout.setVisibility(View.GONE);
            createTimeLayout.setVisibility(View.VISIBLE);
            refuseAgreeLayout.setVisibility(View.GONE);
            explainInfoLayout.setVisibility(View.VISIBLE);
            manageButton.setVisibility(View.GONE);
            expectedEarningsText.setVisibility(View.GONE);
            expectedEarningsContentText.setVisibility(View.GONE);
            completeTimeText.setVisibility(View.GONE);
            completeDataText.setVisibility(View.GONE);

            // Before acceptance (5) the title bar's cancel action uses the "cancel" route. From 15
            // through 30 it uses "apply_cancel". Both pass the presenter's order number as
            // order_no.
            if (info.getOrder_status()==5) {
                statusText.setText("待接单");
                setRightText("取消",new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ControllerFacade.getAccountController().openUrl("url://m/play_with_users/cancel?order_no="+presenter.getOrderNo());
                    }
                });

            }else if (info.getOrder_status()==10) {
                statusText.setText("已取消");
            }else if (info.getOrder_status()==15) {
                statusText.setText("待服务");
                setRightText("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ControllerFacade.getAccountController().openUrl("url://m/play_with_users/apply_cancel?order_no="+presenter.getOrderNo());
                    }
                });
            }else if (info.getOrder_status()==20) {
                statusText.setText("待服务");
                setRightText("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ControllerFacade.getAccountController().openUrl("url://m/play_with_users/apply_cancel?order_no="+presenter.getOrderNo());
                    }
                });
            }else if (info.getOrder_status()==25) {
                setRightText("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ControllerFacade.getAccountController().openUrl("url://m/play_with_users/apply_cancel?order_no="+presenter.getOrderNo());
                    }
                });
                statusText.setText("待服务");
            }else if (info.getOrder_status()==30) {
                statusText.setText("进行中");
                setRightText("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ControllerFacade.getAccountController().openUrl("url://m/play_with_users/apply_cancel?order_no="+presenter.getOrderNo());
                    }
                });
            }else if (info.getOrder_status()==35) {
                statusText.setText("申请取消订单中");
                manageButton.setText("查看详情");
                manageButton.setVisibility(View.VISIBLE);
                manageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.getAppController().putTempData("OrderDetails",details);
                        goToForResult(OrderDetailsActivity2.class,100);
                    }
                });
            }else if (info.getOrder_status()==36) {
                statusText.setText("申请取消订单中");
                manageButton.setText("查看详情");
                manageButton.setVisibility(View.VISIBLE);
                manageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.getAppController().putTempData("OrderDetails",details);
                        goToForResult(OrderDetailsActivity2.class,100);
                    }
                });
            }else if (info.getOrder_status()==40||info.getOrder_status()==42) {
                statusText.setText("对方不同意");
                manageButton.setText("查看详情");
                manageButton.setVisibility(View.VISIBLE);
                manageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.getAppController().putTempData("OrderDetails",details);
                        goToForResult(OrderDetailsActivity2.class,100);
                    }
                });
            }else if (info.getOrder_status()==45) {
                statusText.setText("订单已取消");
            }else if (info.getOrder_status()==50||info.getOrder_status()==51) {
                statusText.setText("订单已申诉");
                manageButton.setVisibility(View.VISIBLE);
                manageButton.setText("查看详情");
                manageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.getAppController().putTempData("OrderDetails",details);
                        goToForResult(OrderDetailsActivity2.class,100);
                    }
                });
                // Statuses 50 and 51 replace the remark set earlier with a fixed appeal-pending
                // message.
                StringBuilder builder = new StringBuilder();
                builder.append("您的申诉已提交，请耐心等待审核结果");
                statusDescText.setText(builder.toString());
            }else if (info.getOrder_status()==55) {
                statusText.setText("订单已完成");
                if(!TextUtils.isEmpty(info.getEnd_at_text())) {
                    completeTimeText.setText(info.getEnd_at_text());
                    completeDataText.setVisibility(View.VISIBLE);
                    completeTimeText.setVisibility(View.VISIBLE);
                }
                // Status 55 offers rating. The order info goes through the router under
                // "orderDetails" (lowercase o), a different key from the handling screen's
                // "OrderDetails".
                manageButton.setText("评价");
                manageButton.setVisibility(View.VISIBLE);
                manageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OrderStatusForm data = new OrderStatusForm();
                        data.type = info.getType();
                        data.orderId =info.getOrder_no();
                        data.order_receive_UserId = info.getReceiver_id();
                        data.receive_user_avatar = info.getReceiver_avatar_small_url();
                        presenter.getAppController().putTempData("orderDetails",info);
                        goTo(ScoringEvaluationActivity.class,data);
                    }
                });

                reviewOrderButton.setVisibility(View.VISIBLE);
            }else if (info.getOrder_status()==60) {
                reviewOrderButton.setVisibility(View.VISIBLE);
                statusText.setText("订单已完成");
                manageButton.setText("我的评价");
                manageButton.setVisibility(View.VISIBLE);
                manageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OrderStatusForm data = new OrderStatusForm();
                        data.type = info.getType();
                        data.orderId =info.getOrder_no();
                        data.order_receive_UserId = info.getReceiver_id();
                        data.receive_user_avatar = info.getReceiver_avatar_small_url();
                        presenter.getAppController().putTempData("orderDetails",info);
                        goTo(ScoringEvaluationActivity.class,data);
                    }
                });
            }
        }

    }

    /**
     * Binds all views once. It must run before any bindOrderDetails call, because binding
     * dereferences these fields without null checks.
     */
    private void initView(){
        statusText = (TextView) findViewById(R.id.tv_order_status_content);
        statusDescText = (TextView) findViewById(R.id.tv_order_status_details_des);
        manageButton = (TextView) findViewById(R.id.tv_manage_order);
        exceptionTitleText = (TextView) findViewById(R.id.tv_order_exception_title);
        refuseReasonText = (TextView) findViewById(R.id.tv_order_refuse_reason);
        refuseExplainText = (TextView) findViewById(R.id.tv_order_refuse_explain);
        controlLeftButton = (TextView) findViewById(R.id.tv_order_control_btn_left);
        controlRightButton = (TextView) findViewById(R.id.tv_order_control_btn_right);
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        gameNameText = (TextView) findViewById(R.id.tv_game_name);
        gameTimeText = (TextView) findViewById(R.id.tv_game_time);
        reviewOrderButton = (TextView) findViewById(R.id.tv_review_order);
        unitPriceText = (TextView) findViewById(R.id.tv_unit_price_with_num);
        paymentAmountText = (TextView) findViewById(R.id.tv_payment_amount);
        contactUserButton = (TextView) findViewById(R.id.tv_contact_user);
        categoryNameText = (TextView) findViewById(R.id.tv_order_category_name);
        numberCountText = (TextView) findViewById(R.id.tv_order_number_count);
        orderSumText = (TextView) findViewById(R.id.tv_order_sum);
        orderMoneyText = (TextView) findViewById(R.id.tv_order_money);
        expectedEarningsContentText = (TextView) findViewById(R.id.tv_expected_earnings_content);

        createTimeText = (TextView) findViewById(R.id.tv_order_create_time);
        completeDataText = (TextView) findViewById(R.id.txt_complete_data);
        completeTimeText = (TextView) findViewById(R.id.tv_order_complete_time);
        cancelTypeText = (TextView) findViewById(R.id.tv_cancle_type_explain);
        cancelReasonText = (TextView) findViewById(R.id.tv_cancle_reason_explain);
        expectedEarningsText = (TextView) findViewById(R.id.tv_expected_earnings);

        refundMoneyText = (TextView) findViewById(R.id.tv_refund_money);
        refundExplainText = (TextView) findViewById(R.id.tv_refund_explain_content);
        explainInfoLayout = findViewById(R.id.layout_order_explain_info);
        refuseAgreeLayout = findViewById(R.id.layout_refuse_agree);
        cancelLayout = findViewById(R.id.layout_order_cancle);
        controlOrderLayout = findViewById(R.id.layout_control_order);

        createTimeLayout = findViewById(R.id.layout_order_create_time);
        refuseLayout = findViewById(R.id.layout_refuse);
        gameImage =(CircleImageView) findViewById(R.id.img_game_pic);
        gameImage.setRoundCorner(5, 5);
        // The listener is attached before any data arrives, which is why onClick checks
        // orderDetails for null.
        reviewOrderButton.setOnClickListener(this);
    }

    /**
     * After acceptance the screen is redrawn first, then this order's card messages are removed
     * from the chat with the order's user.
     */
    @Override
    public void onOrderAccepted(OrderDetailsP orderDetailsP) {
        bindOrderDetails(orderDetailsP);
        removeOrderChatMessages(orderDetailsP);
    }

    /**
     * Creates the presenter lazily, on first request, and reuses it afterwards.
     */
    @Override
    public OrderActionPresenter getPresenter() {
        if(presenter == null){
            presenter = new OrderActionPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onOrderDetailsLoaded(OrderDetailsP orderDetailsP) {
        bindOrderDetails(orderDetailsP);
    }

    @Override
    public void onServiceStarted(OrderDetailsP orderDetailsP) {
        bindOrderDetails(orderDetailsP);
    }

    @Override
    public void onOrderCancelled(OrderDetailsP orderDetailsP) {
        bindOrderDetails(orderDetailsP);
    }

    @Override
    public void onCancelApplied(OrderDetailsP orderDetailsP) {
        bindOrderDetails(orderDetailsP);
    }

    @Override
    public void onOrderCompleted(OrderDetailsP orderDetailsP) {
        bindOrderDetails(orderDetailsP);
    }

    /**
     * Opens order creation prefilled with this order's type and receiver, so the same receiver can
     * be ordered again. It ignores taps until details have loaded.
     */
    @Override
    public void onClick(View v) {
        if(orderDetails == null){
            return;
        }
        if(v.getId() == R.id.tv_review_order){
            OrderStatusForm examineForm = new OrderStatusForm();
            examineForm.type =orderDetails.getPlay_with_order().getType();
            examineForm.order_receive_UserId =
                    orderDetails.getPlay_with_order().getReceiver_id();
            examineForm.receive_user_avatar =
                    orderDetails.getPlay_with_order().getReceiver_avatar_small_url();
            examineForm.receive_order_userName =
                    orderDetails.getPlay_with_order().getReceiver_nickname();
            goTo(CreateOrderActivity.class,examineForm);
        }
    }

    /**
     * An order id is required. Without one the screen shows a toast and stops before registering
     * on the event bus.
     */
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_orderrecorder_details);
        super.onCreateContent(savedInstanceState);
        setTitle("订单详情");
        setLeftFinishIcon();
        initView();


        OrderStatusForm orderStatusForm =(OrderStatusForm)getParam();
        if(orderStatusForm!= null && orderStatusForm.orderId!= null){
            presenter.setOrderNo(orderStatusForm.orderId);
        }else{
            showToast("订单ID不能为空");
            return;
        }
        EventBus.getDefault().register(this);
    }

    /**
     * removeAllStickyEvents clears every sticky event on the default bus, of all types, not only
     * those this screen posted.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Status pushes arrive as order info on the main thread. Events with a non-positive status, or
     * events that arrive before the first details load, are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(OrderDetailsinfoB orderEventBus) {
        if(orderEventBus == null){
            return;
        }
        if(orderEventBus.getOrder_status() <=  0){
            return;
        }
        if(orderDetails == null){
            return;
        }
        if(orderDetails.getPlay_with_order() == null){
            return;
        }
        // Only the status is copied from the event into the stored order. The stored object is
        // then rebound.
        // The stored order is let go first, or bindOrderDetails would find its own status unchanged and draw nothing.
        int tempStatus =  orderEventBus.getOrder_status();
        OrderDetailsP stored = orderDetails;
        orderDetails = null;
        stored.getPlay_with_order().setOrder_status(tempStatus);
        bindOrderDetails(stored);
    }

    /**
     * The presenter is asked for data on every resume. The progress indicator appears only while
     * no details have been shown yet, and requestDataFinish hides it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(orderDetails == null){
            showProgress("loading");
        }
        presenter.confirmReceipt();

    }

    @Override
    public void onOrderUpdated(OrderDetailsP orderDetailsP) {
        bindOrderDetails(orderDetailsP);
    }

    @Override
    public void requestDataFinish() {
        hideProgress();
    }

    /**
     * Like acceptance, a refusal redraws the screen and then removes this order's card messages
     * from the chat.
     */
    @Override
    public void onOrderRefused(OrderDetailsP orderDetailsP) {
        bindOrderDetails(orderDetailsP);
        removeOrderChatMessages(orderDetailsP);
    }

    @Override
    public void onOrderConfirmed(OrderDetailsP orderDetailsP) {
        bindOrderDetails(orderDetailsP);
    }

    @Override
    public void onOrderStatusChanged(OrderDetailsP orderDetailsP) {
        bindOrderDetails(orderDetailsP);
    }
}
