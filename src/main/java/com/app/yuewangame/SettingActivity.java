/*
 * Shows the settings screen by placing a SettingFragment in the activity's content container, with
 * system bar tinting turned on only for API level 23 and above.
 */
package com.app.yuewangame;

import android.os.Build;
import android.os.Bundle;

import com.app.activity.YWBaseActivity;
import com.app.yuewangame.fragment.SettingFragment;
import com.ixbevan.app.oledu.R;

public class SettingActivity extends YWBaseActivity {



    @Override
    protected boolean isApplySystemBarTint() {
        return Build.VERSION.SDK_INT > 22;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_localmusic);
        // commitAllowingStateLoss lets the transaction commit even after state was saved.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingFragment()).commitAllowingStateLoss();
        super.onCreateContent(savedInstanceState);
    }

}
