/*
 * Share screen that shows share fragments in a ViewPager, paired with a segmented tab bar. When
 * the launch parameter is present, share details are taken from the MessageForm in that parameter
 * and exposed through getShareDetails. Only the friend fragment is added, tagged with type 9,
 * under the single title "好友". Two listeners keep the selected tab and the selected page in step
 * with each other.
 */
package com.app.jokes.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.YWBaseActivity;
import com.app.jokes.adapter.TabFragmentAdapter;
import com.app.jokes.protocol.MessageForm;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.utils.AppUtils;
import com.example.funnyjokeprojects.R;
import com.flyco.tablayout.SegmentTabLayout;

import app.feed.fragment.ShareFriendFragment;
import app.feed.fragment.ShareGroupFragment;
import app.base.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 分享页面
 **/
public class ShareInfoActivity extends YWBaseActivity {

    /**
     * Stays null unless the launch parameter carries a MessageForm with share details.
     */
    private ShareDetailsP shareDetails;

    public ShareDetailsP getShareDetails() {
        return shareDetails;
    }

    private ViewPager viewPager;
    private SegmentTabLayout tabLayout;

    /**
     * The adapter and the tab bar both take these titles, so their count has to match the
     * fragments list.
     */
    private String[] titles = {"好友"};
    private List<Fragment> fragments = new ArrayList<>();

    private ShareFriendFragment shareFriendFragment = new ShareFriendFragment();
    private ShareGroupFragment  shareGroupFragment  = new ShareGroupFragment();

    @Override
    protected BasePresenter2 getPresenter() {
        // No presenter is used on this screen.
        return null;
    }

    @Override
    protected void addViewAction() {
        // Selecting a tab moves the pager, and the page listener below moves the tab back, so the
        // two stay in sync whichever one the user touches.
        tabLayout.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shareinfo);
        super.onCreateContent(savedInstanceState);
        setTitle("分享");
        setLeftPic(R.drawable.icon_back_finish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (!AppUtils.isNull(getParam())) {
            // The cast assumes any non-null parameter is a MessageForm.
            MessageForm messageForm = (MessageForm) getParam();
            if (!AppUtils.isNull(messageForm.getShareDetailsP())) {
                shareDetails = messageForm.getShareDetailsP();
            }
        }
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (SegmentTabLayout) findViewById(R.id.tab_layout);
        Bundle bundle1 = new Bundle();
        //传递type标识，
        bundle1.putInt("type",9);
        shareFriendFragment.setArguments(bundle1);
        fragments.add(shareFriendFragment);
        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // ViewPager treats a limit below 1 as 1, so neighbouring pages are still kept in memory.
        viewPager.setOffscreenPageLimit(0);
        tabLayout.setTabData(titles);
    }
}
