/*
 * Hosts three list fragments in one container and swaps between them with hide and show as the
 * user taps the left, center or right tab. The left CollectionFragment is added in onCreateContent
 * and marked current. The center BooksCollectionFragment and right FocusFragment are created on
 * their first tap and kept afterwards. onClick restyles the tabs and passes the clicked id to
 * switchTab, which hides the current fragment and adds or shows the chosen one in a single
 * transaction.
 */
package com.ixbevan.app.oledu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app.activity.BaseActivity;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.fragment.BooksCollectionFragment;
import com.ixbevan.app.oledu.fragment.CollectionFragment;
import com.ixbevan.app.oledu.fragment.FocusFragment;

public class MyFocusActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView leftTab;
    private TextView rightTab;
    private TextView centerTab;
    /**
     * Ordered left, center, right. onClick indexes it with the clicked view's tag, so each tab's
     * tag must be its index here as a decimal string.
     */
    private TextView[] tabs;
    private int selectedTabId = R.id.txt_function_credit_card;

    private FocusFragment rightFragment;
    private CollectionFragment leftFragment;

    private BooksCollectionFragment centerFragment;
    private Fragment currentFragment;


    private void initView(){
        leftTab = (TextView) findViewById(R.id.txt_function_left) ;
        rightTab = (TextView) findViewById(R.id.txt_function_right) ;
        centerTab = (TextView) findViewById(R.id.txt_function_center);
        centerTab.setOnClickListener(this);
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        tabs = new TextView[]{leftTab, centerTab, rightTab};
    }

    /**
     * Null-checked so the transaction still works when no fragment is current yet.
     */
    private void hideCurrentFragment(FragmentTransaction fragmentManager) {
        if (currentFragment != null) {
            fragmentManager.hide(currentFragment);
        }
    }

    /**
     * Each fragment is added once and afterwards only shown or hidden, so its view and state
     * survive tab changes. An id other than the three tabs still hides the current fragment and
     * leaves currentFragment unchanged.
     */
    private void switchTab(int resourceId) {
        FragmentTransaction fragmentManager = getSupportFragmentManager()
                .beginTransaction();
        hideCurrentFragment(fragmentManager);
        if (resourceId == R.id.txt_function_right) {
            if (rightFragment == null) {
                rightFragment = FocusFragment.newInstance();
                fragmentManager.add(R.id.my_focus_container, rightFragment);
            } else {
                fragmentManager.show(rightFragment);
            }
            currentFragment = rightFragment;
        } else if (resourceId == R.id.txt_function_center) {
            if (centerFragment == null) {
                centerFragment = BooksCollectionFragment.newInstance();
                fragmentManager.add(R.id.my_focus_container, centerFragment);
            } else {
                fragmentManager.show(centerFragment);
            }
            currentFragment = centerFragment;
        } else if (resourceId == R.id.txt_function_left) {
            if (leftFragment == null) {
                leftFragment = CollectionFragment.newInstance();
                fragmentManager.add(R.id.my_focus_container, leftFragment);
            } else {
                fragmentManager.show(leftFragment);
            }
            currentFragment = leftFragment;
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, at the cost of that change not being restored.
        fragmentManager.commitAllowingStateLoss();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        txtTitle.setText("关注列表");
        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyFocusActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == selectedTabId)
            return;
        if (id == R.id.txt_function_left || id == R.id.txt_function_right || id == R.id.txt_function_center) {
            for (TextView textView : tabs) {
                // Resets all three tabs to opaque grey text with no background, then the clicked
                // one is highlighted in white on shape_on_focus.
                textView.setTextColor(0xff666666);
                textView.setBackground(null);
            }
            String tag = (String) v.getTag();
            TextView tabView = tabs[Integer.parseInt(tag)];
            tabView.setTextColor(0xffffffff);
            tabView.setBackground(getResources().getDrawable(R.drawable.shape_on_focus));
            switchTab(id);
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout must be set before initView looks up the tab views in it.
        setContentView(R.layout.activity_my_focus);
        super.onCreateContent(savedInstanceState);
        initView();
        // Created directly and added here, so switchTab later finds it non-null and only shows or
        // hides it.
        leftFragment = new CollectionFragment();
        currentFragment = leftFragment;
        setFragment(leftFragment);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.my_focus_container, leftFragment)
                .commit();
    }
}
