/*
 * Hosts two tabs, a Wi-Fi check and a magnetic-field check, each backed by a fragment placed in
 * one frame layout. A tip dialog and a back action are reached through two public view handlers.
 */
package com.app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.app.activity.BaseActivity;
import com.app.model.bean.TabEntity;
import com.example.wificheck.R;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;

import app.base.DeviceCheckFragment;
import app.base.WifiCheckFragment;

import java.util.ArrayList;

/**
 * 摄像头wifi检测
 */

public class CameraWifiCheckActivity extends BaseActivity {

    private CommonTabLayout tabLayout;
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * The dialog here only closes; its OK starts nothing.
     */
    private void showTipDialog() {
        Dialog dialog = new Dialog(getActivity(), R.style.myDialogTheme);
        dialog.setContentView(R.layout.dialog_camera_check_tip);
        dialog.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void back(View view){  //点击事件的实现
        finish();
    }

    public void explain(View view){
        showTipDialog();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_camera_wifi_check);
        super.onCreateContent(savedInstanceState);
        tabLayout = findViewById(R.id.tablayout);
        // Tab entries and fragments are added in the same order, so index 0 pairs the Wi-Fi tab
        // with WifiCheckFragment and index 1 the field tab with DeviceCheckFragment; setTabData
        // shows the selected one inside framelayout_check.
        tabEntities.add(new TabEntity("wifi检测" , 0 , 0));
        tabEntities.add(new TabEntity("磁场检测" , 0 , 0));
        fragments.add(new WifiCheckFragment());
        fragments.add(new DeviceCheckFragment());
        tabLayout.setTabData(tabEntities, this, R.id.framelayout_check, fragments);
    }
}
