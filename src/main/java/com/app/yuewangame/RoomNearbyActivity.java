/*
 * Shows the nearby list through a NearbyRoomFragment and refreshes it after the settings screen
 * returns. The top-right button opens NearbySettingActivity for a result, and a RESULT_OK result
 * carrying the near_by_refresh flag as true makes the fragment reload.
 */
package com.app.yuewangame;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.activity.YWBaseActivity;
import com.app.yuewangame.fragment.NearbyRoomFragment;
import com.ixbevan.app.oledu.R;

/**
 * Description:附近的人的界面
 */

public class RoomNearbyActivity extends YWBaseActivity {

    NearbyRoomFragment nearbyFragment;
    public static final String NEAR_BY_REFRESH_EXTRA = "near_by_refresh";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any RESULT_OK result with the flag set triggers a
        // refresh.
        if (data != null && resultCode == RESULT_OK) {
            boolean isRefresh = data.getBooleanExtra(NEAR_BY_REFRESH_EXTRA, false);
            if (isRefresh) {
                if (nearbyFragment != null) {
                    nearbyFragment.onRefresh();
                }
            }
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_roomnearby);
        nearbyFragment = new NearbyRoomFragment();
        // The fragment is attached before the base class setup runs and before the title and
        // buttons are set.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_roomnearby, nearbyFragment).commitAllowingStateLoss();
        super.onCreateContent(savedInstanceState);
        setTitle("附近的人");
        setRightPic(R.drawable.icon_nearby_sort, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 10000 is the request code for the settings screen; its result is handled in
                // onActivityResult.
                goToForResult(NearbySettingActivity.class, 10000);
            }
        });
        setLeftPic(R.drawable.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
