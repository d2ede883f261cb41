/*
 * Shows a single FeedListFragment in follow-feeds mode for the FeedMediaInfo passed as the page
 * parameter, and closes at once when no parameter is given. The fragment receives
 * is_follow_feeds=true and the parameter's id as arguments, and it replaces whatever is in
 * layout_content.
 */
package com.app.jokes.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.activity.YWBaseActivity;
import com.example.funnyjokeprojects.R;

import app.base.presenter.BasePresenter2;
import app.feed.fragment.FeedListFragment;
import app.feed.media.FeedMediaInfo;

/**
 * 关注页面
 */
public class ManyFeedActivity extends YWBaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_manyfeed);
        super.onCreateContent(savedInstanceState);

        if (getParam() == null) {
            finish();
            // The return stops the code below from casting and reading a null parameter after
            // finish.
            return;
        }
        FeedMediaInfo feedMediaInfo = (FeedMediaInfo) getParam();

        setLeftFinishIcon();
        setTitle("关注动态");

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment fragment = new FeedListFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_follow_feeds", true);
        args.putString("id", feedMediaInfo.getId());
        fragment.setArguments(args);
        // commitAllowingStateLoss commits even after the activity state has been saved, so the
        // transaction may be lost on restore instead of throwing.
        transaction
                .replace(R.id.layout_content, fragment)
                .commitAllowingStateLoss();

    }

    @Override
    protected BasePresenter2 getPresenter() {
        return null;
    }
}
