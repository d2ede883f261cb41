/*
 * Shows a fixed toast when created and adds nothing else to the base activity.
 */
package com.app.yuewangame;

import android.os.Bundle;

import com.app.activity.YWBaseActivity;

public class MatchCPActivity extends YWBaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        showToast("未实现");
        super.onCreate(savedInstanceState);
    }
}
