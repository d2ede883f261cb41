/*
 * Shows the order records screen: a pair of radio tabs switches between an OrderListFragment,
 * added at start, and a PendingOrderListFragment created the first time the second tab is chosen.
 * Both fragments sit in the same container and are shown or hidden rather than replaced, so each
 * keeps its state. A manage button is shown for the second tab and hidden for the first; it
 * toggles that fragment's delete controls by flipping its own label. A helper removes chat
 * messages carrying a given order from the conversation with that order's user.
 */
package com.jalvirio.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.app.activity.YWBaseActivity;
import com.app.chat.R;
import com.app.hx.util.ChatHelper;
import com.app.model.protocol.OrderDetailsP;
import com.app.model.protocol.bean.OrderDetailsinfoB;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import app.order.list.OrderListFragment;
import app.order.list.PendingOrderListFragment;

import java.util.List;

/**
 * 订单记录界面
 */

public class OrderRecorderActivity extends YWBaseActivity {
    private RadioGroup tabGroup;
    private RadioButton runningTab;
    private RadioButton completeTab;
    private Button manageButton;
    private OrderListFragment runningFragment;

    /**
     * Stays null until the second tab is first chosen; the manage button checks for null before
     * using it.
     */
    private PendingOrderListFragment completeFragment;

    /**
     * 从下单用户的会话中移除与该订单相关的消息
     */
    private void removeOrderConversation(OrderDetailsP event) {
        // Gets the conversation keyed by the order's user id. It drops every message whose
        // play_with_order attribute parses to an order with the same order number, and stops early
        // if the order, conversation or message list is null.
        EMConversation.EMConversationType conversationType = ChatHelper.getConversationType(1);

        if (event.getPlay_with_order() == null) {
            return;
        }

        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(event.getPlay_with_order().getUser_id()+"", conversationType, true);
        if (conversation == null) {
            return;
        }

        List<EMMessage> messages = conversation.getAllMessages();
        if (messages == null) {
            return;
        }
        // Walking from the last index down means that if a removal shrinks this list, no entry
        // still to be visited is shifted.
        for (int i = messages.size() - 1; i >= 0; i--) {
            EMMessage message = messages.get(i);
            if (!TextUtils.isEmpty(message.getStringAttribute("play_with_order", ""))) {
                Gson gson = new Gson();
                // The attribute is parsed from JSON into an order bean only to compare order
                // numbers; a new Gson is built for each matching message.
                OrderDetailsinfoB orderDetailsinfoB = gson.fromJson(message.getStringAttribute("play_with_order", ""), OrderDetailsinfoB.class);
                if (orderDetailsinfoB.getOrder_no().equals(event.getPlay_with_order().getOrder_no())) {
                    conversation.removeMessage(message.getMsgId());
                }
            }
        }
    }

    /**
     * 初始化布局
     */
    private void initView(){
        // The label starts as 管理, which the click handler relies on to know the delete controls
        // are off.
        manageButton = findViewById(R.id.btn_top_right);
        manageButton.setText("管理");
        tabGroup = findViewById(com.ixbevan.app.oledu.R.id.rgroup);
        runningTab = findViewById(com.ixbevan.app.oledu.R.id.rb_running);
        completeTab = findViewById(com.ixbevan.app.oledu.R.id.rb_complete);
    }
    /**
     * 数据加载，加载Fragment
     */
    @Override
    protected void addViewAction() {
        super.addViewAction();
        // Only the first tab's fragment is added up front.
        runningFragment = new OrderListFragment();
        getSupportFragmentManager().beginTransaction().add(com.ixbevan.app.oledu.R.id.framelayout_container, runningFragment).commit();

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == com.ixbevan.app.oledu.R.id.rb_running) {
                    getSupportFragmentManager().beginTransaction().show(runningFragment).hide(completeFragment).commit();
                    manageButton.setVisibility(View.GONE); //设置管理按钮消失
                } else {
                    manageButton.setVisibility(View.VISIBLE);//设置管理按钮显示
                    // On first use the fragment is created and added while the running list is
                    // hidden in the same transaction; later switches only show and hide.
                    if (completeFragment == null) {
                        completeFragment = new PendingOrderListFragment();
                        getSupportFragmentManager().beginTransaction()
                                .add(com.ixbevan.app.oledu.R.id.framelayout_container, completeFragment)
                                .hide(runningFragment)
                                .commit();
                    } else {
                        getSupportFragmentManager().beginTransaction()
                                .show(completeFragment)
                                .hide(runningFragment)
                                .commit();
                    }
                }
            }
        });

        manageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current label decides the mode: 管理 turns delete controls on and relabels to
                // 取消, while any other label turns them off. If the second fragment does not exist
                // yet, only the label changes.
                if (manageButton.getText().toString().equals("管理")) {
                    if (completeFragment != null) {
                        completeFragment.setDeleteControlVisible(true);
                    }
                    manageButton.setText("取消");
                } else {
                    if (completeFragment != null) {
                        completeFragment.setDeleteControlVisible(false);
                    }
                    manageButton.setText("管理");
                }
            }
        });
    }

    /**
     * 创建界面初始化
     */
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // setContentView comes before initView because the view lookups need the inflated layout.
        setContentView(com.ixbevan.app.oledu.R.layout.activity_order_recorder);
        initView();
        super.onCreateContent(savedInstanceState);
        setTitle("接单记录");
        setLeftFinishIcon();

    }
    /**
     * 数据请求结束
     */
    @Override
    public void requestDataFinish() {
        // Only defers to the base class.
        super.requestDataFinish();
    }
}
