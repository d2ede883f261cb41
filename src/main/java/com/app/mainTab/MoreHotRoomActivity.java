/*
 * Shows a screen whose content is a room-list fragment configured from the UserForm passed in as
 * the screen's parameter. The form's search type becomes the fragment's "type" argument, and the
 * title is always requested.
 */
package com.app.mainTab;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.roomlist.CommonRoomFragment;

import com.app.activity.YWBaseActivity;
import com.app.form.UserForm;
import com.app.foundwidget.R;

public class MoreHotRoomActivity  extends YWBaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_morehotroom);
        super.onCreateContent(savedInstanceState);

        // Without a parameter only the inflated layout is shown and no room list is added.
        if (getParam() != null) {
            UserForm form = (UserForm) getParam();
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            Fragment f = new CommonRoomFragment();

            Bundle bundle = new Bundle();
            bundle.putString("type", form.search_Type);
            bundle.putBoolean("needtitle", true);
            f.setArguments(bundle);

            // commitAllowingStateLoss does not throw if the activity state was already saved, but
            // the transaction may then be lost on restore.
            beginTransaction.replace(android.R.id.content, f).commitAllowingStateLoss();
        }
    }
}
