/*
 * Shows the result screen for a skill qualification application: it inflates the layout, binds the
 * title and content text views and sets a back icon and title, but writes no text into those two
 * views.
 */
package com.jalvirio.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.ixbevan.app.oledu.R;

/**
 * 技能申请
 */
public class SKillAuthResultActivity extends YWBaseActivity {

    private TextView titleText;
    private TextView contentText;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_skill_auth_result);
        super.onCreateContent(savedInstanceState);

        titleText = (TextView) findViewById(R.id.tv_result_title);
        contentText = (TextView) findViewById(R.id.tv_result_content);

        setLeftFinishIcon();
        setTitle("资质申请");
    }
}
