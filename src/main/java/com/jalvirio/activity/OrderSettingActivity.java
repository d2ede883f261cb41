/*
 * Edits a user's order-taking settings: the weekday range, the daily hour range and the send-order
 * switch. initView reads the current OrderStatusForm passed in as the screen parameter and writes
 * it into the row texts, while the user's edits go into a separate OrderSettingRequestInfoB that
 * the Save button hands to the presenter. The two pickers are built lazily on the first tap of
 * their row and preselect values from that same OrderStatusForm, so initView must have run first.
 * The presenter reports back through the OrderSettingView callbacks, and success returns RESULT_OK
 * and closes the screen.
 */
package com.jalvirio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.form.OrderStatusForm;
import com.app.model.protocol.bean.OrderSettingRequestInfoB;
import com.bigkoo.pickerview.OptionsPickerView;
import com.ixbevan.app.oledu.R;
import com.suke.widget.SwitchButton;

import core.gameorder.iview.OrderSettingView;
import app.presenter.OrderSettingPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 接单设置
 *
 */

public class OrderSettingActivity extends YWBaseActivity implements View.OnClickListener, OrderSettingView {
    private View orderDataRow;
    private View orderTimeRow;
    private View sendOrderRow;

    private TextView orderDataText;
    private TextView orderTimeText;
    private SwitchButton sendOrderSwitch;

    private OptionsPickerView timePicker;
    private OptionsPickerView dataPicker;

    /**
     * Current settings taken from getParam() in initView; this class reads them for display and
     * picker preselection but never writes to them.
     */
    private OrderStatusForm orderStatus;
    /**
     * Holds only what the user changes: the cycle and time picker callbacks and the switch
     * listener are the only places in this class that fill it before Save sends it.
     */
    private OrderSettingRequestInfoB requestInfo = new OrderSettingRequestInfoB();

    private OrderSettingPresenter presenter;

    /**
     * Maps the 1-based day numbers stored in cycle, "1" for 周一 through "7" for 周日, to their
     * labels; a new map is built on every call.
     */
    private HashMap<String, String> getWeekDayMap(){
        HashMap<String, String> WeekDayMap = new HashMap<>();

        WeekDayMap.put("1", "周一");
        WeekDayMap.put("2", "周二");
        WeekDayMap.put("3", "周三");
        WeekDayMap.put("4", "周四");
        WeekDayMap.put("5", "周五");
        WeekDayMap.put("6", "周六");
        WeekDayMap.put("7", "周日");

        return WeekDayMap;

    }

    private void initCyclePicker() {


        final List<String> labels = new ArrayList<>();
        final List<List<String>> options = new ArrayList<>();

        labels.add("周一");

        labels.add("周二");

        labels.add("周三");

        labels.add("周四");

        labels.add("周五");

        labels.add("周六");

        labels.add("周日");


        List<String> list;

        // Each of the seven first-column days gets the same label list as its second column, so
        // any start day can pair with any end day, even one earlier in the week.
        for(String day: labels){
            list = labels;
            options.add(list);
        }

        dataPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is the start day and options2 the end day; an equal pair shows one
                // label instead of a range.
                if(options1 == options2){
                    orderDataText.setText(labels.get(options1));
                }else{
                    orderDataText.setText(labels.get(options1) + "至" + labels.get(options2));
                }
                // Stored 1-based to match getWeekDayMap, e.g. picking 周二 to 周五 gives indexes 1 and
                // 4 and the cycle "2,5".
                requestInfo.setCycle((options1 + 1)+ "," + (options2 + 1));

            }
        }).setTitleText("至").build();

        // Preselects the saved range by turning the 1-based cycle back into indexes, e.g. "3,7"
        // becomes 2 and 6; a number that fails to parse leaves the picker's own default, and a day
        // of 0 or below is skipped.
        if(orderStatus.cycle != null && orderStatus.cycle.contains(",")){
            String[] weekday = orderStatus.cycle.split(",");
            if(weekday.length == 2){
                int t1 = -1;
                int t2 = -1;
                try {
                    t1 = Integer.parseInt(weekday[0]);
                    t2 = Integer.parseInt(weekday[1]);
                    t1 -= 1;
                    t2 -= 1;
                    if(t1 >= 0 && t2 >= 0){
                        dataPicker.setSelectOptions(t1,t2);
                    }
                }catch (Exception e){

                }

            }
        }else{
            // With no comma-separated cycle the whole week, 周一 to 周日, is preselected.
            dataPicker.setSelectOptions(0, labels.size() - 1);
        }

        dataPicker.setPicker(labels, options);
    }

    private void initTimePicker() {

        final List<String> hours = new ArrayList<>();
        final List<List<String>> options = new ArrayList<>();

        // Builds 24 labels, "00:00" to "23:00", zero-padded below ten so they can match the saved
        // "HH:00" strings compared below.
        for(int i = 0; i <= 23; i++){
            if(i < 10){
                hours.add("0" +i+":00");
            }else{
                hours.add(i +":00");
            }

        }


        List<String> item;

        for(String time: hours){
            item = hours;
            options.add(item);
        }

        timePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Saves the chosen labels themselves, not indexes, as start and end times; nothing
                // here compares them, so an end before the start is kept as chosen.
                orderTimeText.setText(hours.get(options1) + "至" + hours.get(options2));
                requestInfo.setReceive_start_time(hours.get(options1)); // 开始时间
                requestInfo.setReceive_end_time(hours.get(options2)); // 结束时间
            }
        }).setLabels("至", "", "").build();

        // Missing times, or both at "00:00", are treated as unset and preselect indexes 0 and 18,
        // that is "00:00" to "18:00".
        if(TextUtils.isEmpty(orderStatus.receive_start_time) || TextUtils.isEmpty(orderStatus.receive_end_time) ||
                (orderStatus.receive_start_time.equals("00:00") && orderStatus.receive_end_time.equals("00:00"))){
            timePicker.setSelectOptions(0, 18);
        }else{
            // Finds each saved time by exact text match; a time not in the list, such as an
            // unpadded "9:00", leaves its index at 0.
            int startIndex = 0, endIndex = 0;
            for (int i = 0; i < hours.size(); i++) {
                if(hours.get(i).equals(orderStatus.receive_start_time)){
                    startIndex = i;
                }

                if(hours.get(i).equals(orderStatus.receive_end_time)){
                    endIndex = i;
                }
            }

            timePicker.setSelectOptions(startIndex, endIndex);

        }

        timePicker.setPicker(hours, options);

    }

    private void initView() {
        orderDataRow = findViewById(R.id.view_order_data);
        orderTimeRow = findViewById(R.id.view_order_time);
        sendOrderRow = findViewById(R.id.view_sendorder_setting);

        orderDataText = (TextView) findViewById(R.id.tv_order_data);
        orderTimeText = (TextView) findViewById(R.id.tv_order_time);
        sendOrderSwitch = (SwitchButton) findViewById(R.id.swbtn_sendorder_set);

        orderDataRow.setOnClickListener(this);
        orderTimeRow.setOnClickListener(this);
        sendOrderRow.setOnClickListener(this);

        setTitle("接单设置");
        setLeftFinishIcon();
        setRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends requestInfo as it stands; fields the user never touched are not copied
                // over from orderStatus here.
                presenter.saveOrderSetting(requestInfo);
            }
        });

        orderStatus = (OrderStatusForm) getParam();

        // When an end time exists, equal start and end show one time, otherwise "start至end".
        if(orderStatus.receive_end_time != null){
            if(orderStatus.receive_start_time.equals(orderStatus.receive_end_time)){
                orderTimeText.setText(orderStatus.receive_start_time);
            }else{
                orderTimeText.setText(orderStatus.receive_start_time + "至" + orderStatus.receive_end_time);
            }
        }else{
            orderTimeText.setText("请选择");
        }

        // Checked matches send_status 2, the same value the listener below writes for on, with 1
        // for off.
        if(orderStatus.send_status == 2){
            sendOrderSwitch.setChecked(true);
        }

        // cycle holds two day numbers joined by a comma, e.g. "1,5" shows 周一至周五, and equal days
        // show one label.
        if(orderStatus.cycle != null && orderStatus.cycle.contains(",")){
            String[] daysPosition = orderStatus.cycle.split(",");

            if(getWeekDayMap().get(daysPosition[0]) != null && getWeekDayMap().get(daysPosition[0]).equals(getWeekDayMap().get(daysPosition[1]))){
                orderDataText.setText(getWeekDayMap().get(daysPosition[0]));

            }else{

                String dayRange = getWeekDayMap().get(daysPosition[0]) + "至" + getWeekDayMap().get(daysPosition[1]);
                orderDataText.setText(dayRange);
            }
        }else{
            orderDataText.setText("请选择");
        }

        // Registered after setChecked above, so restoring the initial state does not write into
        // requestInfo.
        sendOrderSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if(isChecked){
                    requestInfo.setSend_status(2);
                }else{
                    requestInfo.setSend_status(1);
                }
            }
        });


    }

    @Override
    public OrderSettingPresenter getPresenter(){
        if(presenter == null){
            presenter = new OrderSettingPresenter(this);
        }
        return presenter;
    }
    
    @Override
    public void onClick(View v) {
        // Each picker is created on its first tap only, after orderStatus is set, and reused
        // afterwards so its selection persists between openings.
        switch (v.getId()) {
            case R.id.view_order_data:
                if(dataPicker == null){
                    initCyclePicker();
                }
                dataPicker.show();
                break;
            case R.id.view_order_time:
                if(timePicker == null){
                    initTimePicker();
                }
                timePicker.show();
                break;
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base setup, and initView runs last so findViewById sees the
        // inflated views.
        setContentView(R.layout.activity_receive_order_setting);
        super.onCreateContent(savedInstanceState);

        initView();
    }


    @Override
    public void requestDataFinish() {
        hideProgress();
    }

    @Override
    public void startRequestData() {
        showProgress("正在更新设置");
    }

    @Override
    public void success() {
        // RESULT_OK tells the launching screen the settings were saved before this one closes.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
