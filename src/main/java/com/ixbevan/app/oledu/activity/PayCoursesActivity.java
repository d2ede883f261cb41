/*
 * Shows the course payment screen with name and price fields and two payment choices.
 * addViewAction preselects WeChat. onClick flips the selected state between the Alipay and WeChat
 * buttons, so only one is marked at a time.
 */
package com.ixbevan.app.oledu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.ixbevan.app.oledu.R;

public class PayCoursesActivity extends BaseActivity implements View.OnClickListener {
    private TextView nameText, priceText, alipayButton, wechatButton, confirmButton;

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(getString(R.string.paycourses_title));
        setLeftPic(R.mipmap.icon_title_back, this);
        confirmButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        alipayButton.setOnClickListener(this);
        wechatButton.setSelected(true);
        alipayButton.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        // Selection is kept only as each button's selected state; other clicks that reach this
        // listener change nothing.
        switch (v.getId()) {
            case R.id.txt_paycourses_alipay:
                wechatButton.setSelected(false);
                alipayButton.setSelected(true);
                break;
            case R.id.txt_paycourses_wechat:
                wechatButton.setSelected(true);
                alipayButton.setSelected(false);
                break;
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_courses);
        super.onCreateContent(savedInstanceState);
        nameText = findViewById(R.id.txt_paycourses_name);
        priceText = findViewById(R.id.txt_paycourses_price);
        alipayButton = findViewById(R.id.txt_paycourses_alipay);
        wechatButton = findViewById(R.id.txt_paycourses_wechat);
        confirmButton = findViewById(R.id.txt_paycourses_confirm);
    }
}
