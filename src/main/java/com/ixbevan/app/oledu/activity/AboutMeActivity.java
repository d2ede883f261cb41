/*
 * Shows an "about us" screen filled from a Channels object passed in as the screen's launch
 * parameter. addViewAction sets the title and a back icon that closes the screen. onCreateContent
 * binds the text views and, when a Channels parameter is present, hands it to showChannels. That
 * method copies each non-empty field into its view, so any empty field keeps the layout's own
 * text.
 */
package com.ixbevan.app.oledu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.Channels;
import com.app.util.ScreenUtil;
import com.ixbevan.app.oledu.R;

public class AboutMeActivity extends BaseActivity {

    private TextView nameText ;
    private TextView dateText ;
    private TextView cadeText;
    private TextView servicePhoneText ;//服务热线电话
    private TextView cooperationEmailText ;
    private TextView cooperationWeixinText ;
    private TextView companyNameText ;
    private TextView weixinNoText ;
    private TextView cooperationPhoneText;

    private Channels channels ;

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("关于我们");
        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is attached before the findViewById lookups below, which return null until a
        // content view exists.
        setContentView(R.layout.activity_about_me);
        super.onCreateContent(savedInstanceState);

        nameText = (TextView)findViewById(R.id.txt_name);
        dateText = (TextView)findViewById(R.id.txt_date);
        cadeText = (TextView)findViewById(R.id.txt_about_cade);
        servicePhoneText = (TextView)findViewById(R.id.txt_about_service_phone);
        cooperationEmailText = (TextView)findViewById(R.id.txt_about_cooperation_email);
        cooperationWeixinText = (TextView)findViewById(R.id.txt_about_cooperation_weixin);
        companyNameText = (TextView)findViewById(R.id.txt_about_company_name);
        weixinNoText = (TextView)findViewById(R.id.txt_about_weixin_no);
        cooperationPhoneText = (TextView)findViewById(R.id.txt_about_cooperation_phone_number);

        // getParam gives back an Object that is cast to Channels; when it is null, showChannels is
        // skipped and every view keeps its layout text, including the version line.
        channels = (Channels)getParam();
        if(channels != null) {
            showChannels(channels);
        }
    }

    /**
     * Each text field is written only when its value is non-empty, so a blank value leaves the
     * existing text rather than clearing it.
     */
    public void showChannels(Channels channels) {
        if(!TextUtils.isEmpty(channels.getName())) {
            nameText.setText(channels.getName());
        }
        // The version name comes from the installed app, not from channels, and is written
        // whenever this method runs.
        cadeText.setText(ScreenUtil.getVersionName(this));
        if(!TextUtils.isEmpty(channels.getService_phone())) {
            servicePhoneText.setText(channels.getService_phone());
        }
        if(!TextUtils.isEmpty(channels.getCooperation_email())) {
            cooperationEmailText.setText(channels.getCooperation_email());
        }
        if(!TextUtils.isEmpty(channels.getCooperation_weixin())) {
            cooperationWeixinText.setText(channels.getCooperation_weixin());
        }
        if(!TextUtils.isEmpty(channels.getCompany_name())) {
            companyNameText.setText(channels.getCompany_name());
        }
        if(!TextUtils.isEmpty(channels.getWeixin_no())) {
            weixinNoText.setText(channels.getWeixin_no());
        }
        if(!TextUtils.isEmpty(channels.getOfficial_website())) {
            // The official website is shown in dateText after a fixed prefix.
            dateText.setText("@2007  " + channels.getOfficial_website());
        }
        if(!TextUtils.isEmpty(channels.getCooperation_phone_number())) {
            cooperationPhoneText.setText(channels.getCooperation_phone_number());
        }

    }

}
