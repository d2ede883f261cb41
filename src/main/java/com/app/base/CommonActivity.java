package com.app.base;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.baseproduct.R;

/**
 * Page base for pages that give their layout id: onCreateContent sets getLayoutId(), finds the
 * title view (txt_top_center), then runs initView() and initData().
 */
public abstract class CommonActivity extends BaseActivity {

    protected TextView titleView;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(getLayoutId());
        super.onCreateContent(savedInstanceState);
        titleView = findViewById(R.id.txt_top_center);
        initView();
        initData();
    }

    public Context asContext() {
        return this;
    }

    public Context getActivityContext() {
        return this;
    }
}
