/*
 * Shows the answers to one question as swipeable pages. The question's id and title come in a
 * BaseForm, and addViewAction asks AnswerListPresenter to load answers for that id. When the
 * presenter calls showCountdown with the reward points, the pager adapter is built. The rule popup
 * is shown only while the CacheStore flag "FIRST" is unset, and that flag is then set. Each page
 * is an AnswerDetailFragment made from the id, title, reward points, answer and position, and kept
 * in fragments so that each position is built at most once.
 */
package com.ixbevan.app.oledu.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseActivity;
import com.app.form.BaseForm;
import com.app.model.protocol.bean.AnswerB;
import com.app.util.CacheStore;
import com.app.views.PopupHelper;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.fragment.AnswerDetailFragment;
import com.ixbevan.app.oledu.presenter.AnswerListPresenter;
import com.ixbevan.app.oledu.view.CountdownView2;

import java.util.ArrayList;
import java.util.List;

/**
 * function: 可可问答->问题详情界面对应的activity
 */
public class KoalaQueDetailsActivity extends BaseActivity implements CountdownView2, View.OnClickListener{

    private BaseForm form;
    private QuestionPagerAdapter pagerAdapter;
    private PopupHelper popupWindow;
    private AnswerListPresenter presenter;
    /**
     * Read by getItem when a page fragment is built, so it must be set before the adapter exists.
     */
    private int rewardPoints;
    private View popupView;
    private Button ruleButton;
    /**
     * Cache of page fragments indexed by pager position; positions not yet built hold null.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private ViewPager viewPager;

    @Override
    protected void addViewAction() {
        super.addViewAction();
        // Uses form, so it relies on onCreateContent having set it first.
        presenter.loadAnswers(String.valueOf(form.getId()));
        setTitle("可可问答");
        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_koalaquedetails);
        super.onCreateContent(savedInstanceState);
        form = (BaseForm) getParam();
        if(form == null) {
            finish();
        }
        viewPager = findViewById(R.id.mViewPager);
    }

    @Override
    public void showCountdown(int rewardPoints) {
        // Stored before initView so that the first pages are built with the current reward points.
        this.rewardPoints = rewardPoints;
        initView();
        setPageListener();
        hideProgress();
        // The key "FIRST" is fixed and isn't tied to a question or user; once set, the popup is
        // never shown again.
        if(!CacheStore.getInstance().getBoolean("FIRST")){
            CacheStore.getInstance().putBoolean("FIRST", true);
            showRulePopup();
        }
    }

    @Override
    public AnswerListPresenter getPresenter() {
        if(presenter == null) {
            presenter = new AnswerListPresenter(this);
        }
        return presenter;
    }



    private void setPageListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initView() {
        pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one ready.
        viewPager.setOffscreenPageLimit(1);
    }


    public void showRulePopup(){
        popupView = LayoutInflater.from(this).inflate(R.layout.activity_popupwindow_question, null);
        // Anchored to the R.id.linearlayout view, with popupView as its content.
        popupWindow = new PopupHelper(findViewById(R.id.linearlayout),this,popupView,-1,-1,true);
        // The rule button is looked up only once the popup reports it was created, and its tap
        // goes to this activity's onClick.
        popupWindow.setOnPopupCreatedListener(new PopupHelper.OnPopupCreatedListener() {
            @Override
            public void onPopupCreated() {
                ruleButton = (Button) popupView.findViewById(R.id.popupwindow_activity_rule_imgBtn);
                ruleButton.setOnClickListener(KoalaQueDetailsActivity.this);
            }
        });
        popupWindow.show();
        // Dims the screen behind the popup; onClick sets it back to 1 when the popup closes.
        popupWindow.setBackgroundAlpha(0.3f);
    }

    public class QuestionPagerAdapter extends FragmentPagerAdapter {

        public QuestionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // The answer is fetched for every call, but a cached fragment keeps the answer it was
            // built with.
            AnswerB answer = presenter.getAnswer(position);
            // A new fragment is made only when no fragment is stored for this position.
            // The list is first padded with null up to position, so any position can be stored.
            while(fragments.size() < position + 1) {
                fragments.add(null);
            }
            if(fragments.get(position) == null) {
                fragment = new AnswerDetailFragment(String.valueOf(form.getId()),form.getTitle(),rewardPoints + "",answer,position);
                fragments.set(position, fragment);
            } else {
                fragment = fragments.get(position);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows the presenter's answer list.
            return presenter.getAnswers().size();
        }

        /**
         * Both destroyItem overrides do nothing, so the base FragmentPagerAdapter never detaches
         * the fragment of a page that leaves the offscreen range.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Closes the rule popup and restores full background opacity.
            case R.id.popupwindow_activity_rule_imgBtn:
                popupWindow.dismiss();
                popupWindow.setBackgroundAlpha(1f);
                break;
        }
    }
}
