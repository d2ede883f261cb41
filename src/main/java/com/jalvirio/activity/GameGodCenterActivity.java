/*
 * Shows the user's skills as a list where each row can switch order-taking on or off and change
 * its price, and links to related order and income screens. On create, initView calls
 * presenter.loadUserSkill(). getUserSkillSuccess then builds the row adapter and an
 * OrderStatusForm from the result. The form is what the title-bar settings button passes on, with
 * request code 100. Any later RESULT_OK reloads the skills. Row edits first update the in-memory
 * skill, then send a SkillAuthRequestInfoB through the same presenter. startRequestData and
 * requestDataFinish show and hide the progress indicator around requests.
 */
package com.jalvirio.activity;

import com.app.controller.ControllerFacade;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.dialog.BottomGridDialog;
import com.app.form.BaseForm;
import com.app.form.OrderStatusForm;
import com.app.model.RuntimeData;
import com.app.model.ViewHolder;
import com.app.model.protocol.UserSkillP;
import com.app.model.protocol.bean.SkillAuthRequestInfoB;
import com.app.model.protocol.bean.UserSkillsInfoB;
import com.app.views.CircleImageView;
import com.ixbevan.app.oledu.R;
import com.suke.widget.SwitchButton;

import app.base.presenter.BasePresenter2;
import app.presenter.SkillAuthPresenter;
import core.order.view.IGameGodCenterView;

import java.util.List;

/**
 * 游戏大神中心
 */
public class GameGodCenterActivity extends YWBaseActivity implements View.OnClickListener, IGameGodCenterView {


    private TextView earningText;
    private TextView sendOrderText;
    private TextView receiveOrderText;
    private ListView skillList;
    private ImageView addImage;
    SkillAuthPresenter presenter;
    private UserSkillP userSkill;
    /**
     * Stays null until the first successful load, so until then the settings button in the title
     * bar does nothing.
     */
    private OrderStatusForm orderStatusForm = null;

    /**
     * 设置价格弹窗
     */
    final void showPriceDialog(BottomGridDialog.OnSingleSelectListener listener, String title, int currentPosition, List<String> items, String suffix) {
        BottomGridDialog dialog = new BottomGridDialog();
        dialog.setSingleSelectListener(listener);
        dialog.setTitle(title + "价格");
        if (items != null) {
            dialog.setItems(items, currentPosition);
        }
        dialog.setSuffix(suffix);
        dialog.show(getSupportFragmentManager(), "priseDialog");
    }

    private void initView() {
        earningText = (TextView) findViewById(R.id.tv_earning);
        sendOrderText = (TextView) findViewById(R.id.tv_send_order);
        receiveOrderText = (TextView) findViewById(R.id.tv_receive_order);
        skillList = (ListView) findViewById(R.id.listview);
        addImage = (ImageView) findViewById(R.id.img_add);
        addImage.setOnClickListener(this);

        earningText.setOnClickListener(this);
        sendOrderText.setOnClickListener(this);
        receiveOrderText.setOnClickListener(this);


        // Opens the income history through the account controller's URL router instead of a local
        // Activity class.
        findViewById(R.id.layout_user_income).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControllerFacade.getAccountController().openUrl("url://m/play_with_users/income_histories");
            }
        });

        setTitle("大神中心");
        setLeftFinishIcon();
        setRightText("接单设置", new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                if (orderStatusForm != null) {
                    goToForResult(OrderSettingActivity.class, orderStatusForm, 100);
                }


            }
        });
        // Uses the presenter field, which only getPresenter assigns, so this relies on
        // getPresenter having run before initView.
        presenter.loadUserSkill();
    }

    @Override
    protected BasePresenter2 getPresenter() {
        if (presenter == null)
            presenter = new SkillAuthPresenter(this);
        return presenter;
    }

    /**
     * Reacts to any request code, including 100 from order settings. Only RESULT_OK reloads the
     * skills, and that rebuilds both the adapter and orderStatusForm.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            presenter.loadUserSkill();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_add) {
            goTo(SelectSkillsActivity.class);

        } else if (v.getId() == R.id.tv_receive_order) {
            goTo(OrderRecorderActivity.class);

        } else if (v.getId() == R.id.tv_earning) {

            ControllerFacade.getAccountController().openUrl("url://m/play_with_users/god_experience");

        } else if (v.getId() == R.id.tv_send_order) {
            goTo(SendOrderListActivity.class);

        }



    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_god_center);
        super.onCreateContent(savedInstanceState);
        initView();
    }

    @Override
    public void getUserSkillSuccess(UserSkillP model) {

        // A null skill list keeps whatever adapter is already set, so the screen shows the
        // previous rows rather than clearing them.
        if (model.getPlay_with_users() != null) {
            skillList.setAdapter(new GodSkillAdapter(model.getPlay_with_users()));
        }
        userSkill = model;
        // A fresh form is built on every load. Fields whose model value is null, or a send_status
        // that is not positive, keep the form's defaults and are not carried over from the last
        // load.
        orderStatusForm = new OrderStatusForm();

        if (model.getReceive_end_time() != null) {
            orderStatusForm.receive_end_time = model.getReceive_end_time();
        }

        if (model.getReceive_start_time() != null) {
            orderStatusForm.receive_start_time = model.getReceive_start_time();
        }

        if (model.getCycle() != null) {
            orderStatusForm.cycle = model.getCycle();
        }

        if (model.getSend_status() > 0) {
            orderStatusForm.send_status = model.getSend_status();
        }


    }


    /**
     * Binds rows straight to the list given by the model and writes receive status and price
     * changes back into those same objects. Rebinding a recycled row therefore shows the edited
     * values.
     */
    class GodSkillAdapter extends BaseAdapter {

        List<UserSkillsInfoB> skills;

        public GodSkillAdapter(List<UserSkillsInfoB> skills) {
            this.skills = skills;
        }

        @Override
        public int getCount() {
            return skills.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override

        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled views are reused, so every view state set below, including listeners, must
            // be set again for this position.
            convertView = convertView == null ? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_god_skills, parent, false) : convertView;
            CircleImageView imageView = ViewHolder.get(convertView, R.id.img_skills_pc);
            imageView.setRoundSize(5, 5);
            TextView name = ViewHolder.get(convertView, com.app.chat.R.id.tv_name);
            TextView price = ViewHolder.get(convertView, R.id.tv_price);
            price.setText(skills.get(position).getUnitPrice());
            name.setText(skills.get(position).getName());
            final TextView status = ViewHolder.get(convertView, R.id.tv_status);
            final SwitchButton sb = ViewHolder.get(convertView, R.id.switch_button);
            // The listener is attached before setChecked below, but a change that matches the
            // skill's status, as when the switch is set from the model, sends nothing. The request
            // carries only type and receive_status.
            sb.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    if ((skills.get(position).getReceive_status() == 2) == isChecked) {
                        return;
                    }
                    skills.get(position).setReceive_status(isChecked ? 2 : 1);
                    SkillAuthRequestInfoB skillAuth = new SkillAuthRequestInfoB();
                    // receive status: 2 = accepting orders, 1 = closed
                    if (isChecked) {
                        status.setText("接单中");
                        skillAuth.setReceive_status(2);
                    } else {
                        status.setText("未开启");
                        skillAuth.setReceive_status(1);
                    }
                    showProgress("更改中...");
                    skillAuth.setType(skills.get(position).getType());
                    presenter.submitSkillAuth(skillAuth);
                }
            });

            // setChecked runs after the listener is attached. Because the switch matches the model
            // here, the guard in onCheckedChanged returns and no request is sent.
            if (skills.get(position).getReceive_status() == 2) {
                status.setText("接单中");
                sb.setChecked(true);
            } else {
                status.setText("未开启");
                sb.setChecked(false);
            }
            price.setText(skills.get(position).getUnitPrice());

            // The stored path is resolved to a full URL via RuntimeData before Glide loads it.
            // Rows with an empty path skip loading.
            if (!TextUtils.isEmpty(skills.get(position).getSurface_image_small_url())) {
                String url = RuntimeData.getInstance().getURL(skills.get(position).getSurface_image_small_url());
                com.bumptech.glide.Glide.with(parent.getContext()).load(url).into(imageView);
            }

            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseForm baseForm = new BaseForm();
                    baseForm.type = skills.get(position).getType();
                    baseForm.title = skills.get(position).getName();
                    goTo(SkillsAuthActivity.class, baseForm);
                }
            });
            // A new listener is created on each bind, capturing this position and this row's price
            // view.
            price.setOnClickListener(new PriceClickListener(this, position, price));
            return convertView;
        }

        class PriceClickListener implements View.OnClickListener {
            final GodSkillAdapter adapter;
            final int position;
            final TextView priceView;

            PriceClickListener(GodSkillAdapter adapter, final int position, TextView priceView) {
                this.adapter = adapter;
                this.position = position;
                this.priceView = priceView;
            }


            @Override
            public void onClick(View v) {
                // preselect the index of the currently set price
                int pi = 0;
                // When several entries match, the last one wins. For example, prices
                // ["10","20","30"] with price "20" gives pi = 1. A null price or list, or no
                // match, leaves pi at 0.
                if (skills.get(position).getPrice() != null && skills.get(position).getPrices() != null) {
                    for (int i = 0; i < skills.get(position).getPrices().size(); i++) {
                        if (skills.get(position).getPrices().get(i).equals(skills.get(position).getPrice())) {
                            pi = i;
                        }
                    }
                }

                showPriceDialog(new PriceSelectListener(this), skills.get(position).getName(), pi, skills.get(position).getPrices(), skills.get(position).getPrice_unit_text());


            }

            /**
             * Reads position and priceView from the enclosing PriceClickListener, so it updates
             * the row that was clicked.
             */
            class PriceSelectListener implements BottomGridDialog.OnSingleSelectListener {
                final PriceClickListener listener;

                PriceSelectListener(PriceClickListener listener) {
                    this.listener = listener;
                }

                @Override
                public void onSelected(int index) {
                    // Index is taken as a valid position in getPrices(), the same list the dialog
                    // was filled from. The model and label update before the request is sent, and
                    // the request carries only price and type.
                    skills.get(position).setPrice(skills.get(position).getPrices().get(index));
                    priceView.setText(skills.get(position).getUnitPrice());
                    SkillAuthRequestInfoB skillAuth = new SkillAuthRequestInfoB();
                    skillAuth.setPrice(skills.get(position).getPrices().get(index));
                    skillAuth.setType(skills.get(position).getType());
                    showProgress("更改中...");
                    presenter.submitSkillAuth(skillAuth);
                }
            }
        }


    }

    /**
     * Called when a presenter request ends, hiding the progress shown by startRequestData or by
     * the row edits.
     */
    @Override
    public void requestDataFinish() {
        hideProgress();
    }

    @Override
    public void startRequestData() {
        showProgress("加载中..");
    }

}
