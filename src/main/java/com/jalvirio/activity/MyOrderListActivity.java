/*
 * Switches between a running-orders fragment and a completed-orders fragment in one container,
 * using a radio group. The running fragment is added in initView. The completed one is created on
 * its first selection and then only shown or hidden. The top-right button appears only on the
 * completed tab and toggles that fragment's delete controls, with its own label serving as the
 * on/off state.
 */
package com.jalvirio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.app.activity.YWBaseActivity;
import com.app.chat.R;
import com.app.model.protocol.bean.OrderDetailsinfoB;

import app.order.list.CompletedOrderListFragment;
import app.order.list.MyOrderListFragment;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListActivity extends YWBaseActivity {

    private RadioGroup typeGroup;
    private RadioButton runningRadio;
    private RadioButton completeRadio;
    private Button manageButton;
    private CompletedOrderListFragment completeFragment;
    private MyOrderListFragment runningFragment;

    private List<OrderDetailsinfoB> orders = new ArrayList<>();


    private void initView() {
        // This button id comes from the com.app.chat R class, while the other ids come from
        // com.ixbevan.app.oledu.R.
        manageButton = (Button) findViewById(R.id.btn_top_right);
        manageButton.setText("管理");
        typeGroup = (RadioGroup) findViewById(com.ixbevan.app.oledu.R.id.rgroup);
        runningRadio = (RadioButton) findViewById(com.ixbevan.app.oledu.R.id.rb_running);
        completeRadio = (RadioButton) findViewById(com.ixbevan.app.oledu.R.id.rb_complete);
        runningFragment = new MyOrderListFragment();

        // Only the running list is attached at start. The completed list is attached by the radio
        // listener in addViewAction.
        getSupportFragmentManager().beginTransaction().add(com.ixbevan.app.oledu.R.id.framelayout_container, runningFragment).commit();

    }

    @Override
    protected void addViewAction() {
        super.addViewAction();

        setLeftFinishIcon();
        setTitle("我的订单");

        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Any id other than rb_running is treated as the completed tab.
                if (checkedId == com.ixbevan.app.oledu.R.id.rb_running) {
                    getSupportFragmentManager().beginTransaction().show(runningFragment).hide(completeFragment).commit();
                    manageButton.setVisibility(View.GONE);
                } else {
                    manageButton.setVisibility(View.VISIBLE);
                    if (completeFragment == null) {
                        completeFragment = new CompletedOrderListFragment();
                        // Adds the new fragment and hides the running one in a single transaction,
                        // so both switch together.
                        getSupportFragmentManager().beginTransaction().add(com.ixbevan.app.oledu.R.id.framelayout_container, completeFragment).hide(runningFragment).commit();
                    } else {
                        getSupportFragmentManager().beginTransaction().show(completeFragment).hide(runningFragment).commit();
                    }

                }

            }
        });
        manageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label doubles as state: "管理" means the controls are hidden. If the completed
                // fragment does not exist yet, only the label flips.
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
     * addViewAction dereferences typeGroup and manageButton, which only initView assigns, so
     * initView must run before anything that calls addViewAction.
     */
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(com.ixbevan.app.oledu.R.layout.activity_myorder_list);
        initView();

        super.onCreateContent(savedInstanceState);
        setTitle("我的订单");
        setLeftFinishIcon();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
