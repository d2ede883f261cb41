/*
 * Shows the rating and review form for one order. onCreateContent takes the order id from the
 * OrderStatusForm parameter and asks the server for an existing evaluation: one that comes back is
 * shown read-only, while an error reply falls back to the order details, taken from a cached copy
 * or fetched, and leaves the form open for input. Submitting sends the star count and text, and on
 * success posts an order update on EventBus and closes the screen. The network calls run through
 * PlayWithApiImpl callbacks that write straight into the views bound in initView.
 */
package com.jalvirio.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.controller.BaseController;
import com.app.controller.DataCallback;
import com.app.controller.api.PlayWithApiImpl;
import com.app.form.OrderStatusForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.EvaluationDetailsP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.OrderDetailsP;
import com.app.model.protocol.bean.EvaluationInfoB;
import com.app.model.protocol.bean.OrderDetailsinfoB;
import com.app.views.CircleImageView;
import com.app.views.RatingBar;
import com.ixbevan.app.oledu.R;

import common.image.loader.ImageLoader;

import org.greenrobot.eventbus.EventBus;

/**
 * 打分评价
 */
public class ScoringEvaluationActivity extends YWBaseActivity {
    private CircleImageView avatarImage;
    private TextView userNameText;
    private TextView serviceNameText;
    private TextView serviceTimeText;
    private TextView submitText;
    private RatingBar ratingStars;
    private EditText contentInput;
    private String orderId;
    private int orderReceiveUserId;
    private String receiveUserAvatar;

    private int evaluationType;

    /**
     * Order details cached by the previous screen under "orderDetails"; when present they are
     * bound without a network request.
     */
    OrderDetailsinfoB orderDetailsinfoB;

    /**
     * Used only after the evaluation request fails: binds the cached details if any, otherwise
     * fetches them by orderId, and a null or error reply binds nothing.
     */
    private void loadOrderDetails(){
        if(orderDetailsinfoB == null){
            PlayWithApiImpl.getInstance().loadOrderDetails(orderId, new DataCallback<OrderDetailsP>() {
                @Override
                public void dataCallback(OrderDetailsP netObjectP) {
                    if(netObjectP != null && netObjectP.isErrorNone()){
                        bindOrderDetails(netObjectP.getPlay_with_order());
                    }
                }
            });
        }else{
            bindOrderDetails(orderDetailsinfoB);
        }
    }

    private void loadEvaluation(){
        showProgress("");
        // An error reply switches to loadOrderDetails and leaves the form editable, a null reply
        // binds nothing, and the progress indicator is hidden in every case.
        PlayWithApiImpl.getInstance().loadEvaluationDetails(orderId, new DataCallback<EvaluationDetailsP>() {
            @Override
            public void dataCallback(EvaluationDetailsP netObjectP) {
                if(netObjectP != null){
                    if(netObjectP.isErrorNone()){
                    bindEvaluation(netObjectP);
                    }else{
                        loadOrderDetails();
                    }
                }
                hideProgress();
            }
        });
    }

    private void bindOrderDetails(OrderDetailsinfoB rangedOrder){
        // The avatar is loaded only for a non-empty path, which goes through RuntimeData.getURL
        // first.
        if(!TextUtils.isEmpty(rangedOrder.getReceiver_avatar_small_url())){
            String imageUrl = RuntimeData.getInstance().getURL(rangedOrder.getReceiver_avatar_small_url());
            ImageLoader.with(this).load(imageUrl).into(avatarImage);
        }

        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher only warns once the text reaches 50 characters; it does not cut or
                // block the text.
                if (s.toString().length() >= 50) {
                    showToast("最多输入50字");
                }
            }
        });

        userNameText.setText(rangedOrder.getReceiver_nickname());
        serviceNameText.setText("服务：" + rangedOrder.getName());
        serviceTimeText.setText("时间：" + rangedOrder.getCreated_at_text());
    }

    private void bindEvaluation(EvaluationDetailsP netObjectP){

        // An error-free reply without an evaluation object changes nothing, and since no fallback
        // runs, the name, service and time rows stay unbound.
        if(netObjectP.getPlay_with_evaluation() != null){

            EvaluationInfoB playWithEvaluation = netObjectP.getPlay_with_evaluation();


            userNameText.setText(playWithEvaluation.getNickname());
            serviceNameText.setText("服务：" + playWithEvaluation.getName());
            serviceTimeText.setText("时间：" + playWithEvaluation.getCreated_at_text());

            if(netObjectP.getPlay_with_evaluation().getContent() != null){
                contentInput.setText(netObjectP.getPlay_with_evaluation().getContent());
            }
            // Locks the input, the stars and the submit button so an existing evaluation is shown
            // read-only with the 已完成 label.
            contentInput.setEnabled(false);
            ratingStars.setStar(playWithEvaluation.getScore());
            ratingStars.setClickable(false);

            submitText.setClickable(false);
            submitText.setBackgroundResource(R.drawable.shape_black_color_40_round22_bg);
            submitText.setText("已完成");


        }

    }



    private void submitEvaluation(){

        showProgress("");

        // The score is read through RatingBar's static getStarNum() and sent as a string together
        // with the current text.
        PlayWithApiImpl.getInstance().submitEvaluation(orderId, RatingBar.getStarNum() + "", contentInput.getText().toString(), new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP netObjectP) {
                if(netObjectP != null){
                    if(netObjectP.isErrorNone()){
                        hideProgress();

                        // Posts a new OrderDetailsinfoB carrying only the order number and status
                        // 60 on the default EventBus, so subscribers can update that order before
                        // this screen closes.
                        OrderDetailsinfoB orderDetailsinfoB = new OrderDetailsinfoB();
                        orderDetailsinfoB.setOrder_status(60);
                        orderDetailsinfoB.setOrder_no(orderId);
                        EventBus.getDefault().post(orderDetailsinfoB);
                        finish();

                    }else{

                        hideProgress();
                        showToast(netObjectP.getError_reason());
                    }
                }else{
                    // A null reply shows the network prompt instead of a server error reason.
                    netUnablePrompt();
                }
            }
        });
    }

    private void initView() {
        avatarImage = (CircleImageView) findViewById(R.id.img_avatar);
        avatarImage.setRoundSize(5, 5);
        userNameText = (TextView) findViewById(R.id.tv_userName);
        serviceNameText = (TextView) findViewById(R.id.tv_service_name);
        serviceTimeText = (TextView) findViewById(R.id.tv_service_time);
        submitText = (TextView) findViewById(com.app.chat.R.id.tv_submit);
        contentInput = (EditText) findViewById(R.id.edt_content);
        ratingStars = (RatingBar) findViewById(R.id.ratingbar);

        contentInput.clearFocus();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();

        setTitle("打分评价");
        setLeftFinishIcon();

        // Submitting is allowed from the start; only bindEvaluation later makes the button
        // unclickable.
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitEvaluation();
            }
        });
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_score_evaluation);
        super.onCreateContent(savedInstanceState);

        initView();

        OrderStatusForm orderStatusForm = (OrderStatusForm) getParam();

        // Without an order id nothing is loaded, so the screen shows a toast and stays open with
        // empty views.
        if(orderStatusForm == null || orderStatusForm.orderId == null){
            showToast("尚未选择评价的订单");
            return;
        }

        orderId = orderStatusForm.orderId;
        orderReceiveUserId = orderStatusForm.order_receive_UserId;
        evaluationType = orderStatusForm.type;
        receiveUserAvatar = orderStatusForm.receive_user_avatar;
        // Read after orderId is set and before loadEvaluation, because the fallback in
        // loadOrderDetails checks this field.
        orderDetailsinfoB = (OrderDetailsinfoB) (BaseController.getAppController().getTempData("orderDetails", true));

        loadEvaluation();

        // Shows the avatar passed with the form straight away; bindOrderDetails may load another
        // one later.
        if(!TextUtils.isEmpty(receiveUserAvatar)){
            String imageUrl = RuntimeData.getInstance().getURL(receiveUserAvatar);
            ImageLoader.with(this).load(imageUrl).into(avatarImage);
        }
    }


}
