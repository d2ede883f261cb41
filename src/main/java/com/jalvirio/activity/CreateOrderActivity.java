/*
 * Order screen for booking a user's skill. onCreateContent reads an OrderStatusForm, keeps the
 * receiver's id, initial type, name and avatar, and asks the presenter to load that user's skills.
 * onSkillLoaded then builds the service-window text, fills a horizontal skill list and picks the
 * starting skill. Clicks change the quantity (never below 1) and recompute quantity times the
 * parsed price, open a time dialog, or submit the order. Submitting disables the submit button
 * until requestDataFinish or onOrderSubmitted enables it again. selectedType is shared by the
 * activity and the adapter: it marks the highlighted item and is the type sent on submit.
 */
package com.jalvirio.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.YWBaseActivity;
import com.app.form.OrderStatusForm;
import com.app.model.protocol.UserSkillP;
import com.app.model.protocol.bean.UserSkillsInfoB;
import com.app.util.ScreenUtil;
import com.app.views.CircleImageView;
import com.ixbevan.app.oledu.R;

import common.image.loader.ImageLoader;
import app.dialog.OrderTimeSelectDialog;
import common.gameorder.iview.CreateOrderView;
import app.presenter.OrderDetailPresenter;

import java.util.HashMap;
import java.util.List;

public class CreateOrderActivity extends YWBaseActivity implements CreateOrderView, View.OnClickListener {
    private TextView userNameText;
    private TextView unitPriceText;
    private TextView totalNumText;
    private TextView serviceTimeText;
    private TextView totalMoneyText;
    private TextView quantityText;
    private TextView totalPayText;
    private ImageView addButton;
    private ImageView minusButton;
    private CircleImageView avatarImage;
    private RecyclerView typeList;
    private SkillTypeAdapter skillAdapter;
    private OrderDetailPresenter presenter;
    private TextView submitButton;
    private UserSkillP skillInfo;
    /**
     * Built in onSkillLoaded from the cycle and receive times. It is passed to the time dialog as
     * its subtitle, and it is still null if the dialog opens before skills arrive.
     */
    private String receiveWindowText;
    private EditText explainEdit;
    /**
     * -1 until the form or a skill click sets it. The adapter highlights the item whose type
     * equals this value.
     */
    private int selectedType = -1;
    private UserSkillsInfoB selectedSkill;
    private TextView descLengthText;
    /**
     * Starts at 1, is clamped to at least 1 by the minus button and goes back to 1 whenever a
     * skill is picked.
     */
    private int quantity = 1;
    /**
     * Null until the time dialog reports a choice. Submit is refused while it is null.
     */
    private String serviceTime;
    private String userName;
    private int userId;
    private String avatarUrl;
    /**
     * Type taken from the form. A value above 0 preselects the skill with that type; otherwise the
     * first skill is used.
     */
    private int initialType;/**
     * 构建星期映射表
     * 映射星期数字到中文名称
     */
    private HashMap<String, String> buildWeekdayMap() {
        // Maps the day numbers "1" to "7" to weekday names. Any other key makes get return null.
        HashMap<String, String> weekDayMap = new HashMap<>();
        weekDayMap.put("1", "周一");
        weekDayMap.put("2", "周二");
        weekDayMap.put("3", "周三");
        weekDayMap.put("4", "周四");
        weekDayMap.put("5", "周五");
        weekDayMap.put("6", "周六");
        weekDayMap.put("7", "周日");
        return weekDayMap;
    }
    private void initView() {
        avatarImage = (CircleImageView) findViewById(R.id.img_game_pic);
        addButton = (ImageView) findViewById(R.id.img_add);
        minusButton = (ImageView) findViewById(R.id.img_minus);
        avatarImage.setRadius(5, 5);
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        unitPriceText = (TextView) findViewById(R.id.tv_game_unit_price);
        totalNumText = (TextView) findViewById(R.id.tv_total_game_num);
        serviceTimeText = (TextView) findViewById(R.id.tv_service_time);
        totalMoneyText = (TextView) findViewById(R.id.tv_totle_money);
        quantityText = (TextView) findViewById(R.id.txt_totle_num);
        totalPayText = (TextView) findViewById(R.id.tv_total_pay_money);
        submitButton = (TextView) findViewById(R.id.tv_submit_order);
        descLengthText = (TextView) findViewById(R.id.tv_des_length);
        explainEdit = (EditText) findViewById(R.id.edt_order_explain);
        typeList = (RecyclerView) findViewById(R.id.recycle_game_types);
        // Skill items scroll horizontally in one row.
        typeList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        typeList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds 20 px of space to the right of every item.
                outRect.right = 20;
            }
        });
        serviceTimeText.setOnClickListener(this);
        addButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        explainEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only warns at 20 or more characters and updates the counter; the text itself is
                // not shortened.
                if (s.toString().length() >= 20) {
                    showToast("备注最多输入20字");
                }
                descLengthText.setText(s.toString().length() + "/20");
            }
        });
    }



    /**
     * 技能类型适配器
     * 管理技能项的显示和点击事件
     */
    class SkillTypeAdapter extends RecyclerView.Adapter<OrderTypeViewHolder> {
        private List<UserSkillsInfoB> skills;
        private OnSkillSelectedListener listener;
        /**
         * Stays 0 with the one-argument constructor. The two-argument one sets it to a quarter of
         * the screen width.
         */
        private int itemWidth = 0;

        public SkillTypeAdapter(List<UserSkillsInfoB> dataList, OnSkillSelectedListener onSkillSelectedListener) {
            this.listener = onSkillSelectedListener;
            this.skills = dataList;
            itemWidth = ScreenUtil.getScreenWidth(CreateOrderActivity.this) / 4;
        }

        /**
         * Leaves listener null and itemWidth 0. Only the two-argument constructor is used in this
         * class.
         */
        public SkillTypeAdapter(List<UserSkillsInfoB> dataList) {
            this.skills = dataList;
        }

        @Override
        public void onBindViewHolder(OrderTypeViewHolder holder, final int position) {
            // An item is shown selected when its type equals the activity's selectedType.
            if (selectedType == skills.get(position).getType()) {
                holder.tagStatusIcon.setVisibility(View.VISIBLE);
                holder.tagText.setSelected(true);
            } else {
                holder.tagStatusIcon.setVisibility(View.GONE);
                holder.tagText.setSelected(false);
            }
            holder.tagText.setText(skills.get(position).getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click stores the type, tells the listener, then rebinds every item, so
                    // the old highlight clears and the new one shows.
                    selectedType = skills.get(position).getType();
                    listener.onSkillSelected(skills.get(position));
                    notifyDataSetChanged();
                }
            });
        }


        @Override
        public int getItemCount() {
            return skills.size();
        }

        @Override
        public OrderTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(com.app.hx.R.layout.item_bottom_dialog_data, parent, false);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Fixed item width, for example 1080 / 4 = 270 px on a 1080 px wide screen, so four
            // items fit across.
            layoutParams.width = itemWidth;
            view.setLayoutParams(layoutParams);
            return new OrderTypeViewHolder(view);
        }

    }

    /**
     * 订单类型视图持有者
     * 优化视图查找，使用ViewHolder模式
     */
    private static class OrderTypeViewHolder extends RecyclerView.ViewHolder {
        private ImageView tagStatusIcon;
        private TextView tagText;

        public OrderTypeViewHolder(View itemView) {
            super(itemView);
            tagText = (TextView) itemView.findViewById(com.app.hx.R.id.tv_tag);
            tagStatusIcon = (ImageView) itemView.findViewById(com.app.hx.R.id.img_tag_status);
        }
    }

    /**
     * 技能选择监听器接口
     * 定义技能选择的回调方法
     */
    public interface OnSkillSelectedListener {
        void onSkillSelected(UserSkillsInfoB skill);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_submit_order) {
            // An order cannot be sent until a service time has been chosen.
            if (serviceTime == null) {
                showToast("请选择服务时间");
                return;
            }

            showProgress("下单中.....");
            // Sends the receiver id, current type, quantity, chosen time and remark text.
            presenter.loadOrderDetail(userId, selectedType, quantity, serviceTime, explainEdit.getText().toString());
            // Blocks repeat submits until requestDataFinish or onOrderSubmitted makes the button
            // clickable again.
            submitButton.setClickable(false);
        } else if (id == R.id.tv_service_time) {
            // 显示时间选择对话框
            OrderTimeSelectDialog timeSelectDialog = new OrderTimeSelectDialog();
            timeSelectDialog.setOnTimeSelectListener(new OrderTimeSelectDialog.OnTimeSelectListener() {
                @Override
                public void onTimeSelected(String time) {
                    // Keeps the picked time for submit and shows it.
                    serviceTime = time;
                    serviceTimeText.setText(serviceTime);
                }
            });
            timeSelectDialog.setSubtitle(receiveWindowText);
            timeSelectDialog.show(getSupportFragmentManager(), "selectTimeDialog");
        }
        else if (id ==R.id.img_minus) {
            // Clamped at 1: pressing minus at 1 gives 0, which is reset to 1.
            quantity = quantity - 1;
            if (quantity <= 1) {
                quantity = 1;
            }
            totalNumText.setText(String.valueOf(quantity));
            quantityText.setText("数量：" + String.valueOf(quantity));
            // Totals follow quantity times the integer price; for example, price "30" at quantity
            // 3 shows "90钻". A price that does not parse leaves the totals unchanged.
            if (selectedSkill != null && !TextUtils.isEmpty(selectedSkill.getPrice())) {
                try {
                    int singlePrice = Integer.parseInt(selectedSkill.getPrice());
                    totalMoneyText.setText(quantity * singlePrice + "钻");
                    totalPayText.setText(quantity * singlePrice + "钻");
                } catch (Exception e) {
                }
            }
        }
        else if (id ==R.id.img_add) {
            // No upper limit is applied to the quantity.
            quantity = quantity + 1;
            totalNumText.setText(String.valueOf(quantity));
            quantityText.setText("数量：" + String.valueOf(quantity));
            if (selectedSkill != null && !TextUtils.isEmpty(selectedSkill.getPrice())) {
                try {
                    int price = Integer.parseInt(selectedSkill.getPrice());
                    totalMoneyText.setText(quantity * price + "钻");
                    totalPayText.setText(quantity * price + "钻");
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout must be set before initView, which looks up every view in it.
        setContentView(R.layout.activity_create_order);
        super.onCreateContent(savedInstanceState);
        initView();
        setTitle("陪玩下单");
        setLeftFinishIcon();
        // The launch parameter is cast to OrderStatusForm and read directly, so it must be
        // present.
        OrderStatusForm orderStatusForm = (OrderStatusForm) getParam();
        userId = orderStatusForm.order_receive_UserId;
        initialType = orderStatusForm.type;
        // The form's type is taken as the selection before any skills load.
        selectedType = orderStatusForm.type;
        userName = orderStatusForm.receive_order_userName;
        avatarUrl = orderStatusForm.receive_user_avatar;
        // presenter is assigned only in getPresenter, so that must have run before this call.
        presenter.loadUserSkill(userId);

    }

    /**
     * Ends a request started with startRequestData: it enables submit again and hides the
     * progress.
     */
    @Override
    public void requestDataFinish() {
        submitButton.setClickable(true);
        hideProgress();
    }

    @Override
    public void startRequestData() {
        showProgress("加载中...");
    }

    @Override
    public void onSkillLoaded(UserSkillP userSkillP) {
        this.skillInfo = userSkillP;
        // With no skills, the user sees a toast and the screen closes after 2000 ms. The return
        // skips all the setup below.
        if (skillInfo.getPlay_with_users() == null ||
                skillInfo.getPlay_with_users().size() == 0) {
            showToast("对方无接单资质或已关闭接单");
            new Handler().postDelayed(new Runnable()   {

                @Override
                public void run()
                {
                    finish();
                }
            }, 2000L);

            return;
        }
        final StringBuffer receiveTimeText = new StringBuffer();
        // Only the first two values are used; for example, cycle "1,5" gives "周一至周五".
        if (skillInfo.getCycle() != null && skillInfo.getCycle().contains(",")) {
            String[] cycle = skillInfo.getCycle().split(",");
            receiveTimeText.append(buildWeekdayMap().get(cycle[0]) + "至" +
                    buildWeekdayMap().get(cycle[1]));
        }
        if (!TextUtils.isEmpty(skillInfo.getReceive_start_time())) {
            // The time range is appended with no separator, for example "周一至周五10:00-22:00".
            receiveTimeText.append(skillInfo.getReceive_start_time() + "-" + skillInfo.getReceive_end_time());
        }
        receiveWindowText = receiveTimeText.toString();

        // Choosing a skill resets quantity to 1 and shows the unit price text in both totals, not
        // a computed "钻" amount.
        skillAdapter = new SkillTypeAdapter(skillInfo.getPlay_with_users(), new OnSkillSelectedListener() {
            @Override
            public void onSkillSelected(UserSkillsInfoB skill) {
                selectedSkill = skill;
                StringBuffer priceText = new StringBuffer();
                priceText.append(skill.getUnitPrice());
                unitPriceText.setText(priceText.toString());
                quantity = 1;
                totalNumText.setText(String.valueOf(1));
                quantityText.setText("数量：" + String.valueOf(1));
                totalPayText.setText(priceText.toString());
                totalMoneyText.setText(priceText.toString());
            }
        });
        // The name and avatar come from the first entry only when there are at least two skills.
        // With exactly one, the form's values are kept.
        if (skillInfo.getPlay_with_users() != null &&
                skillInfo.getPlay_with_users().size() > 1) {
            if (TextUtils.isEmpty(userName) &&
                    skillInfo.getPlay_with_users().get(0).getNickname() != null) {
                userName = skillInfo.getPlay_with_users().get(0).getNickname();
            }
            if (TextUtils.isEmpty(avatarUrl)) {
                if (!TextUtils.isEmpty(skillInfo.getPlay_with_users().get(0).getAvatar_small_url())) {
                    avatarUrl = skillInfo.getPlay_with_users().get(0).getAvatar_small_url();
                }
            }
        }
        typeList.setAdapter(skillAdapter);

        if (initialType > 0) {
            // If several entries match, the last one wins. If none match, selectedSkill stays null
            // and selectedType keeps the form's type.
            for (UserSkillsInfoB obj : skillInfo.getPlay_with_users()) {
                if (obj.getType() == initialType) {
                    selectedType = obj.getType();
                    selectedSkill = obj;
                }
            }
        } else {
            // With no initial type, the first skill is selected.
            selectedType = skillInfo.getPlay_with_users().get(0).getType();
            selectedSkill = skillInfo.getPlay_with_users().get(0);
        }

        // The header and avatar are filled only when a skill was matched.
        if (selectedSkill != null) {
            if (userName != null) {
                userNameText.setText(userName);
            }
            unitPriceText.setText(selectedSkill.getUnitPrice());
            // The receiver's avatar is preferred; otherwise the skill's surface image is shown.
            if (!TextUtils.isEmpty(avatarUrl)) {
                ImageLoader.with(this).load(avatarUrl).into(avatarImage);
            } else {
                ImageLoader.with(this).load(selectedSkill.getSurface_image_small_url()).into(avatarImage);
            }
        }
        totalNumText.setText(String.valueOf(quantity));
        quantityText.setText("数量：" + quantity);
        if (selectedSkill != null && !TextUtils.isEmpty(selectedSkill.getPrice())) {
            try {
                // An empty or non-numeric price leaves the totals unchanged, as the minus and plus
                // buttons do.
                int price = Integer.parseInt(selectedSkill.getPrice());
                totalMoneyText.setText(quantity * price + "钻");
                totalPayText.setText(quantity * price + "钻");
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onOrderSubmitted() {
        // Enables the button again, confirms the order and closes the screen.
        submitButton.setClickable(true);
        showToast("下单成功");
        finish();
    }

    @Override
    public OrderDetailPresenter getPresenter() {
        // Created once on first request and reused afterwards.
        if (presenter == null) {
            presenter = new OrderDetailPresenter(this);
        }
        return presenter;
    }
}
