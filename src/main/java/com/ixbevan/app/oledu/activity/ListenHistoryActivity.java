/*
 * Shows the history screen as two tabs sharing layout_content: listen history and a books
 * collection opened with param "my_history". Fragments are added on first use and afterwards only
 * hidden or shown, with currentFragment tracking the visible one. The history tab is added in
 * onCreateContent. After recreation, both fields are rebound from the fragment manager instead of
 * creating duplicates.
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
import com.ixbevan.app.oledu.fragment.ListenHistoryFragment;

/**
 * 我的历史
 */

public class ListenHistoryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each tab's fragment is created once and then only shown or hidden, never replaced.
     */
    private ListenHistoryFragment classFragment;
    private BooksCollectionFragment programFragment;

    /**
     * The visible fragment, which the next tab switch hides.
     */
    private Fragment currentFragment;
    private TextView classTab, programTab;
    private TextView[] tabs;

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("我的历史");
        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_listen_history);
        super.onCreateContent(savedInstanceState);
        initView();
        if (savedInstanceState != null) {
            // The fragment manager restores fragments after recreation; this loop rebinds the
            // fields and takes the non-hidden one as current, while unrelated fragments are
            // skipped.
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof ListenHistoryFragment)
                    classFragment = (ListenHistoryFragment) f;
                else if (f instanceof BooksCollectionFragment)
                    programFragment = (BooksCollectionFragment) f;
                else
                    continue;
                if (!f.isHidden())
                    currentFragment = f;
            }
        }
        // On a fresh start the history fragment becomes the initial, visible tab.
        if (classFragment == null) {
            classFragment = new ListenHistoryFragment();
            setFragment(classFragment);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.layout_content, classFragment).commit();
            currentFragment = classFragment;
        } else {
            setFragment(classFragment);
        }
    }

    private void initView() {
        classTab = findViewById(R.id.txt_class);
        programTab = findViewById(R.id.txt_program);
        classTab.setOnClickListener(this);
        programTab.setOnClickListener(this);
        // onClick indexes this array with the integer parsed from the clicked view's tag, so the
        // two tabs' tags must match this order; a missing or non-numeric tag throws
        // NumberFormatException.
        tabs = new TextView[]{classTab, programTab};
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.txt_class:
            case R.id.txt_program:
                // Every tab is reset to grey with no background before the clicked one is made
                // white on the focus shape, so exactly one tab looks selected.
                for (TextView t : tabs) {
                    t.setTextColor(0xff666666);
                    t.setBackground(null);
                }
                String name = (String) v.getTag();
                int k = Integer.parseInt(name);
                TextView tab = tabs[k];
                tab.setTextColor(0xffffffff);
                tab.setBackground(getResources().getDrawable(R.drawable.shape_on_focus));
                switchTab(id);
                break;
        }
    }

    /**
     * Hides the current fragment, then adds or shows the target in the same transaction.
     * commitAllowingStateLoss lets a switch that arrives after state is saved proceed instead of
     * throwing.
     */
    private void switchTab(int resId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideCurrentFragment(transaction);
        if (resId == R.id.txt_class) {
            if (classFragment == null) {
                classFragment = ListenHistoryFragment.newInstance();
                transaction.add(R.id.layout_content, classFragment);
            } else
                transaction.show(classFragment);
            currentFragment = classFragment;
        } else if (resId == R.id.txt_program) {
            if (programFragment == null) {
                programFragment = BooksCollectionFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putString("param", "my_history");
                programFragment.setArguments(bundle);
                transaction.add(R.id.layout_content, programFragment);
            } else
                transaction.show(programFragment);
            currentFragment = programFragment;
        }
        transaction.commitAllowingStateLoss();
    }

    private void hideCurrentFragment(FragmentTransaction transaction) {
        // Null only before any fragment has been made current, in which case there is nothing to
        // hide.
        if (currentFragment == null)
            return;
        transaction.hide(currentFragment);
    }

}
