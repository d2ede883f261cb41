/*
 * Hosts an ExtraFragment in the layout's container, passing the type from the CategoryForm given
 * as the screen's parameter under the argument key "type". Without that parameter the screen
 * finishes at once.
 */
package com.app.yuewangame;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.app.base.CommonActivity;
import com.app.form.CategoryForm;
import com.app.yuewangame.fragment.ExtraFragment;
import com.ixbevan.app.oledu.R;

public class PlayOrderRoomActivity extends CommonActivity {
    @Override
    public void initView() {
        CategoryForm categoryForm = (CategoryForm) getParam();
        // Returning after finish keeps the fragment from being added without a form.
        if (categoryForm == null){
            finish();
            return;
        }

        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        ExtraFragment extraFragment = new ExtraFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type",categoryForm.getType());
        extraFragment.setArguments(bundle);
        fragmentManager.add(R.id.fl_fragment_container,extraFragment);
        fragmentManager.commit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_play_order_room_layout;
    }

    @Override
    public void initData() {

    }
}
