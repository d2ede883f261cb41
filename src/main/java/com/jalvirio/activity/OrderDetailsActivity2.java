/*
 * Shows one order's details and sets up its status texts and action buttons for handling a
 * cancellation request. The layout depends on whether the signed-in user is the order's receiver
 * or its placer, and on the order status. onCreateContent inflates the layout, looks up the views
 * and the current user in initView, then takes the order stored in the app controller's temp data
 * and binds it, or closes if none is there. Button taps either open an in-app page for the order
 * number and close this screen, or confirm in a dialog and then call the presenter. Most presenter
 * callbacks post the order bean on the default EventBus.
 */
package com.jalvirio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.controller.ControllerFacade;
import com.app.model.RuntimeData;
import com.app.model.protocol.OrderDetailsP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.OrderDetailsinfoB;
import com.app.views.CircleImageView;
import com.app.widget.DialogManager;
import com.ixbevan.app.oledu.R;

import app.presenter.OrderActionPresenter;
import app.order.iview.OrderDetailsView;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单详情界面
 */

public class OrderDetailsActivity2 extends YWBaseActivity implements OrderDetailsView{

    /**
     * Created lazily by getPresenter; bindOrderDetails and the agree dialogs both use it, so it
     * must already exist before an order is bound.
     */
    private OrderActionPresenter presenter;
    private TextView statusText;
    private CircleImageView gamePicView;
    private TextView statusDesc;
    private TextView manageOrderText;
    private TextView exceptionTitle;
    private TextView refuseReasonText;
    private TextView refuseExplainText;
    private TextView leftButton;
    private TextView rightButton;
    private TextView userNameText;
    private TextView gameNameText;
    private TextView gameTimeText;
    private TextView unitPriceText;
    private TextView paymentAmountText;
    private TextView contactUserText;
    private TextView createTimeText;
    private TextView completeDataText;
    private TextView completeTimeText;
    private TextView cancelTypeExplainText;
    private TextView cancelReasonExplainText;
    private TextView refundMoneyText;
    private TextView refundExplainText;
    private View explainLayout;
    private View refuseAgreeLayout;
    private View cancelLayout;
    /**
     * Fetched once in initView; bindOrderDetails compares its id with the order's receiver id to
     * choose between the receiver and the placer layout.
     */
    private UserDetailP currentUser;
    /**
     * Holds the left and right action buttons; hidden as a whole in states where the viewer has
     * nothing to do.
     */
    private View controlLayout;
    private View refuseLayout;

    /**
     * Must run after setContentView, since every lookup searches the inflated layout. It also
     * caches the current user from the fans controller for the role check in bindOrderDetails.
     */
    private void initView(){
        statusText = findViewById(R.id.tv_order_status_content);
        statusDesc = findViewById(R.id.tv_order_status_details_des);
        manageOrderText = findViewById(R.id.tv_manage_order);
        gamePicView = findViewById(R.id.img_game_pic);
        exceptionTitle = findViewById(R.id.tv_order_exception_title);
        refuseReasonText = findViewById(R.id.tv_order_refuse_reason);
        refuseExplainText = findViewById(R.id.tv_order_refuse_explain);
        leftButton = findViewById(R.id.tv_order_control_btn_left);
        rightButton = findViewById(R.id.tv_order_control_btn_right);
        userNameText = findViewById(R.id.tv_user_name);
        gameNameText = findViewById(R.id.tv_game_name);
        gameTimeText = findViewById(R.id.tv_game_time);
        unitPriceText = findViewById(R.id.tv_unit_price_with_num);
        paymentAmountText = findViewById(R.id.tv_payment_amount);
        contactUserText = findViewById(R.id.tv_contact_user);
        createTimeText = findViewById(R.id.tv_order_create_time);
        completeDataText = findViewById(R.id.txt_complete_data);
        completeTimeText = findViewById(R.id.tv_order_complete_time);
        cancelTypeExplainText = findViewById(R.id.tv_cancle_type_explain);
        cancelReasonExplainText = findViewById(R.id.tv_cancle_reason_explain);
        refundMoneyText = findViewById(R.id.tv_refund_money);
        refundExplainText = findViewById(R.id.tv_refund_explain_content);
        explainLayout = findViewById(R.id.layout_order_explain_info);
        refuseAgreeLayout = findViewById(R.id.layout_refuse_agree);
        cancelLayout = findViewById(R.id.layout_order_cancle);
        controlLayout = findViewById(R.id.layout_control_order);
        refuseLayout = findViewById(R.id.layout_refuse);
        gamePicView.setBorderSize(5, 5);  // 游戏图标
        currentUser = ControllerFacade.getFansController().getCurrentUser();
    }
    /**
     * 初次获取presenter
     */
    @Override
    public OrderActionPresenter getPresenter() {
        // Lazy creation hands back the same presenter on every call, so all callers share one
        // instance and the order number stored on it.
        if (presenter == null) {
            presenter = new OrderActionPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onOrderAccepted(OrderDetailsP orderDetailsP) {
        // Posts the order bean from the response so other subscribers can refresh; this screen
        // does not rebind itself here.
        EventBus.getDefault().post(orderDetailsP.getPlay_with_order());
    }

    @Override
    public void onOrderRejected(OrderDetailsP orderDetailsP) {
        EventBus.getDefault().post(orderDetailsP.getPlay_with_order());
    }

    @Override
    public void onOrderCompleted(OrderDetailsP orderDetailsP) {
        EventBus.getDefault().post(orderDetailsP.getPlay_with_order());
    }

    @Override
    public void onOrderDeleted(OrderDetailsP orderDetailsP) {
        // Unlike the other callbacks, deletion reports RESULT_OK to the caller and closes, because
        // there is no order left to show.
        setResult(Activity.RESULT_OK);
        this.finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code -1 is handled, by passing RESULT_OK back and closing. Other codes are
        // ignored.
        switch (resultCode){
            case -1:
                setResult(Activity.RESULT_OK);
                this.finish();
                break;
        }
    }

    /**
     * 创建界面初始化
     */
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout has to be set before initView, which looks its views up in it.
        setContentView(R.layout.activity_orderrecorder_details2);
        initView();
        super.onCreateContent(savedInstanceState);
        // The order arrives as temp data under the key OrderDetails rather than through the
        // Intent. The presenter field is only ever assigned inside getPresenter, so it must be
        // non-null by this point.
        final OrderDetailsP orderDetailsP = (OrderDetailsP) presenter.getAppController().getTempData("OrderDetails", true);

        // With no order the screen closes right away; the title and back icon below are still set
        // on the closing activity.
        if (orderDetailsP == null){
            this.finish();
        } else {
            bindOrderDetails(orderDetailsP);
        }
        // Set after binding, so the title is the same for every role and status.
        setTitle("订单详情");
        setLeftFinishIcon();
    }

    @Override
    public void onOrderRefreshed(OrderDetailsP orderDetailsP) {
        EventBus.getDefault().post(orderDetailsP.getPlay_with_order());
    }


    /**
     * 绑定订单详情到界面
     */
    @Override
    public void bindOrderDetails(final OrderDetailsP orderDetailsP) {
        // The order number is stored on the presenter first, so the presenter holds it before any
        // button can call into it.
        final OrderDetailsinfoB order = orderDetailsP.getPlay_with_order();
        presenter.setOrderNo(order.getOrder_no());
        gameNameText.setText(orderDetailsP.getPlay_with_order().getName());
        // The cancel type row is filled with the order's name, the same value as the game name row
        // above it.
        cancelTypeExplainText.setText(orderDetailsP.getPlay_with_order().getName());

        // 获取游戏图片
        if (!TextUtils.isEmpty(order.getImage_small_url())){
            // RuntimeData turns the small image path into a full URL, which Glide loads into the
            // round icon. With an empty path the icon keeps whatever the layout shows.
            String url = RuntimeData.getInstance().getURL(order.getImage_small_url());
            com.bumptech.glide.Glide.with(this).load(url).into(gamePicView);
        }
        // 获取单价
        unitPriceText.setText(order.getUnitPrice() + "\tX" + order.getNumber());
        // 陪玩时间
        gameTimeText.setText(order.getStart_at_text());
        // 下单时间
        createTimeText.setText(order.getCreated_at_text());
        // 付款金额
        paymentAmountText.setText(order.getTotal_price() + "钻");
        // 退款金额
        refundMoneyText.setText(order.getRefund_amount());

        //取消原因
        if (!TextUtils.isEmpty(order.getCancel_reason())){
            // Each optional text below is set only when it is non-empty, so otherwise the layout's
            // own text stays.
            cancelReasonExplainText.setText(order.getCancel_reason());
        }
        //取消具体说明
        if (!TextUtils.isEmpty(order.getCancel_remark())){
            refundExplainText.setText(order.getCancel_remark());
        }

        //拒绝取消订单
        if (!TextUtils.isEmpty(order.getRefused_cancel_reason())){
            // The refusal reason and remark get a label prefix. For receivers in statuses 35, 36,
            // 50 and 51 the branch below overwrites refuseReasonText with guidance text anyway.
            refuseReasonText.setText("拒绝原因：" + order.getRefused_cancel_reason());
        }

        //拒绝取消订单的详细说明
        if (!TextUtils.isEmpty(order.getRefused_cancel_remark())){
            refuseExplainText.setText("拒绝说明：" + order.getRefused_cancel_remark());
        }

        // 按订单状态及当前用户身份设置界面
        if (currentUser.getId() == (order.getReceiver_id())){
            // 展示备注
            if (order.getSecond_receiver_remark() != null){
                // The receiver's remark is checked only for null, whereas the placer's branch also
                // skips an empty remark.
                statusDesc.setText(order.getSecond_receiver_remark());
            }

            // 接单人：
            if (order.getOrder_status() == 36 || order.getOrder_status() == 35){  // 等待处理
                // Statuses 35 and 36 are the only receiver states where the left button refuses
                // the cancellation; the right button asks for confirmation before calling the
                // presenter.
                statusText.setText("等待处理该订单");
                exceptionTitle.setText("请尽量联系用户协商处理此订单问题");
                refuseReasonText.setText("若您同意或超时后，将直接退款给对方。若您拒绝，用户可以在 平台进行申诉。");
                // The guidance text replaces the refusal reason, so the separate explanation line
                // is hidden to avoid showing stale remark text.
                refuseExplainText.setVisibility(View.GONE);
                // 拒绝协商
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the refusal page for this order number and closes, so this screen
                        // does not stay open underneath it.
                        ControllerFacade.getAccountController().openUrl("url://m/play_with_users/refused_cancel?order_no=" + order.getOrder_no());
                        finish();
                    }
                });
                // 同意取消
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogManager.getInstance().showCommonDialog(OrderDetailsActivity2.this,
                                "确定要同意取消订单吗？",
                                "",
                                "取消",
                                "同意",
                                new DialogManager.DialogActionListener() {
                                    @Override
                                    public void sureListener() {
                                        // Only the confirm button acts; cancelling the dialog, or
                                        // a custom action, leaves the order untouched.
                                        presenter.loadOrderInfo();
                                    }
                                    @Override
                                    public void cancleListener() {
                                    }

                                    @Override
                                    public void customListener(Object linkValue) {

                                    }
                                });
                    }
                });
            }else if (order.getOrder_status() == 40 || order.getOrder_status() == 42){  //等待对方处理
                // Here the receiver waits for the placer, so the whole button area is hidden and
                // only the status texts change.
                statusText.setText("等待对方处理");
                exceptionTitle.setText("用户若重新修改申请后，需要您重新处理");
                controlLayout.setVisibility(View.GONE); // 隐藏操作按钮
            }else if (order.getOrder_status() == 50){   //用户已申诉
                // When the receiver complaint status is 1, the receiver sees the waiting text and
                // no buttons. Any other value relabels the buttons to agree and upload evidence.
                if (order.getReceiver_complaint_status() == 1){
                    statusText.setText("等待对方处理");
                    controlLayout.setVisibility(View.GONE);
                }else {
                    statusText.setText("用户已申诉");
                    exceptionTitle.setText("请尽量联系用户协商处理此订单问题");
                    refuseReasonText.setText("若您同意或超时后，将直接退款给对方。若您拒绝，用户可以在平台进行申诉。");
                    refuseExplainText.setVisibility(View.GONE);
                    // The button labels are replaced here because the layout's defaults serve the
                    // refuse and agree pair of statuses 35 and 36.
                    rightButton.setText("同意");
                    leftButton.setText("上传凭证");

                    // 同意取消
                    rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogManager.getInstance().showCommonDialog(OrderDetailsActivity2.this,
                                    "确定要同意取消订单吗？",
                                    "",
                                    "取消",
                                    "同意",
                                    new DialogManager.DialogActionListener() {
                                        @Override
                                        public void sureListener() {
                                            presenter.loadOrderInfo();
                                        }
                                        @Override
                                        public void cancleListener() {
                                        }

                                        @Override
                                        public void customListener(Object linkValue) {

                                        }
                                    });
                        }
                    });
                    // 上传凭证
                    leftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The toast shows just before the evidence page opens for this order
                            // number; the screen then closes.
                            showToast("跳转上传凭证");
                            ControllerFacade.getAccountController().openUrl("url://m/play_with_users/receive_complaint_order?order_no=" + order.getOrder_no());
                            finish();
                        }
                    });
                }
            }else if (order.getOrder_status() == 51){   //用户已申诉
                if (order.getReceiver_complaint_status() == 1){
                    statusText.setText("等待对方处理");
                    controlLayout.setVisibility(View.GONE);
                }else {
                    statusText.setText("用户已申诉");
                    rightButton.setText("同意");
                    leftButton.setText("上传凭证");

                    exceptionTitle.setText("请尽量联系用户协商处理此订单问题");
                    refuseReasonText.setText("若您同意或超时后，将直接退款给对方。若您拒绝，用户可以在平台进行申诉。");
                    // Hidden for the same reason as in the status 35 and 36 case: the guidance
                    // text has taken over refuseReasonText.
                    refuseExplainText.setVisibility(View.GONE);

                    rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogManager.getInstance().showCommonDialog(OrderDetailsActivity2.this,
                                    "确定要同意取消订单吗？",
                                    "",
                                    "取消",
                                    "同意",
                                    new DialogManager.DialogActionListener() {
                                        @Override
                                        public void sureListener() {
                                            presenter.loadOrderInfo();
                                        }
                                        @Override
                                        public void cancleListener() {
                                        }

                                        @Override
                                        public void customListener(Object linkValue) {

                                        }
                                    });
                        }
                    });

                    // 上传凭证
                    leftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showToast("跳转上传凭证");
                            ControllerFacade.getAccountController().openUrl("url://m/play_with_users/receive_complaint_order?order_no=" + order.getOrder_no());
                            finish();
                        }
                    });
                }
            }
        }else {

            // 下单人：
            // 展示备注
            if (!TextUtils.isEmpty(order.getSecond_user_remark())){
                // The placer's remark is shown only when it is non-null and non-empty.
                statusDesc.setText(order.getSecond_user_remark());
            }

            // For statuses 35 and 36 the placer only waits, so the buttons are hidden. The hint
            // depends on cancel_num: at 2 it points to appealing with evidence; any other value
            // points to editing and resubmitting the request.
            if (order.getOrder_status() == 36 || order.getOrder_status() == 35){  // 等待对方处理
                statusText.setText("等待对方处理");
                exceptionTitle.setText("您已成功发起退款申请");
                if (order.getCancel_num() == 2){
                    refuseReasonText.setText("若对方同意或超时未处理，系统将退款给您。\n若对方拒绝，您可以上传凭证进行申诉。");
                }else {
                    refuseReasonText.setText("若对方同意或超时未处理，系统将退款给您。\n若对方拒绝，您可以修改申请后再次发起，对方将重新处理。");
                }
                refuseExplainText.setVisibility(View.GONE);
                // Hidden because the placer cannot act until the receiver answers.
                controlLayout.setVisibility(View.GONE);         //没有其他操作
            }else if (order.getOrder_status() == 40 || order.getOrder_status() == 42){  // 对方不同意取消订单
                statusText.setText("对方不同意取消订单");
                leftButton.setText("申诉");
                rightButton.setText("修改申请");

                // When cancel_num is 2 the edit button is hidden, so only the appeal button
                // remains; other values keep both buttons.
                if (order.getCancel_num() == 2){
                    rightButton.setVisibility(View.GONE);
                    exceptionTitle.setText("您可以发起申诉，等待平台处理");
                }

                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the appeal page for this order number and closes this screen.
                        ControllerFacade.getAccountController().openUrl("url://m/play_with_users/complaint_order?order_no=" + order.getOrder_no());
                        finish();
                    }
                });

                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the cancellation request page again so the placer can change the
                        // request, then closes.
                        ControllerFacade.getAccountController().openUrl("url://m/play_with_users/apply_cancel?order_no=" + order.getOrder_no());
                        finish();
                    }
                });
            }else if (order.getOrder_status() == 50 || order.getOrder_status() == 51){   // 订单取消申诉中
                // Statuses 50 and 51 hide the refuse and agree section and only change the status
                // text. Statuses not matched in either branch keep the layout defaults.
                refuseAgreeLayout.setVisibility(View.GONE);
                statusText.setText("订单取消申诉中");
            }
        }
    }

    @Override
    public void onOrderStatusChanged(OrderDetailsP orderDetailsP) {
        // Same as the other callbacks: the updated order bean is posted on the default EventBus.
        EventBus.getDefault().post(orderDetailsP.getPlay_with_order());
    }

    /**
     * Confirm, review and finish results are received but not acted on by this screen.
     */
    @Override
    public void onOrderConfirmed(OrderDetailsP orderDetailsP) {

    }

    @Override
    public void onOrderReviewed(OrderDetailsP orderDetailsP) {

    }

    @Override
    public void onOrderFinished(OrderDetailsP orderDetailsP) {

    }
}
