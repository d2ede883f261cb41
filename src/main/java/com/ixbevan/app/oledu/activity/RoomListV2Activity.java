/*
 * Shows a tabbed pager of content categories. initView reads the source and preferred room type
 * code from an optional UserForm (the source defaults to "party") and asks the presenter to
 * search. showProductFilter then creates one fragment per returned category, choosing the fragment
 * class from the category code and type. It installs an adapter backed by the parallel categories
 * and fragments lists, and, when the preferred code matches a later tab, switches to that tab
 * after a short delay.
 */
package com.ixbevan.app.oledu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.YWBaseActivity;
import com.app.form.UserForm;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.CategoriesB;
import com.app.yuewangame.fragment.FollowFragment2;
import com.app.yuewangame.fragment.NearbyRoomFragment;
import com.app.yuewangame.fragment.RoomOnceFragment;
import com.flyco.tablayout.SlidingTabLayout;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.fragment.CategoryCoursesFragment;
import com.ixbevan.app.oledu.fragment.MicrocultureFragment;
import com.ixbevan.app.oledu.fragment.RecommendFragment;
import com.ixbevan.app.oledu.fragment.RecommendNovelFragment;
import com.ixbevan.app.oledu.presenter.KeywordSearchPresenter;
import com.ixbevan.app.oledu.view.ProductFilterView;

import app.base.presenter.BasePresenter2;
import app.order.list.RoomListFragment;

import java.util.ArrayList;
import java.util.List;

public class RoomListV2Activity extends YWBaseActivity implements ProductFilterView {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private KeywordSearchPresenter presenter;
    private List<CategoriesB> categories;
    /**
     * Filled in category order, so index i matches categories.get(i); the adapter reads its pages
     * from this list and its titles from categories.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * When set, the category whose code equals this value becomes the tab selected on entry.
     */
    private String roomTypeCode;

    private void goBack(View v) {
        finish();
    }

    private void initView() {
        tabLayout = (SlidingTabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        findViewById(R.id.img_back).setOnClickListener(this::goBack);
        String src = "party";
        UserForm userForm = (UserForm) getParam();
        if (userForm != null) {
            src = userForm.src;
            roomTypeCode = userForm.room_type_code;
        }
        // Uses the presenter field directly, so getPresenter must have run before initView.
        presenter.search(src);
    }

    /**
     * Serves the prebuilt fragments by position. Both destroyItem overrides are empty, so pages
     * that leave the screen are not detached the way FragmentPagerAdapter normally detaches them.
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {
        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);

        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getName();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }


    @Override
    public void showProductFilter(ProductListP p) {
        // A null or empty category list builds no pages and leaves the pager untouched.
        if (p.getCategories() != null && p.getCategories().size() > 0) {
            categories = p.getCategories();
            int tabIndex = 0;
            for (int i = 0; i < p.getCategories().size(); i++) {
                CategoriesB categoriesB = p.getCategories().get(i);
                String type = categoriesB.getType();
                String code = categoriesB.getCode();
                // If several categories share the code, the last match wins; a match at index 0
                // leaves tabIndex at 0, which is already the pager's first page.
                if (!TextUtils.isEmpty(roomTypeCode) && roomTypeCode.equals(code)) {
                    tabIndex = i;
                }
                Fragment fragment;
                // The "book" check comes before the type check, so a "book" category gets the
                // novel fragment even when its type is "live".
                if (!TextUtils.isEmpty(code) && categoriesB.getCode().equals("book")) {
                    //tab是畅销书
                    fragment = new RecommendNovelFragment();
                } else if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(type) && type.equals("live")) {
                    // Live categories map nearby, follow and play_order to their own fragments;
                    // any other live code, for example "music", becomes a RoomOnceFragment whose
                    // arguments hold type="music".
                    if (code.equals("nearby")) {
                        fragment = new NearbyRoomFragment();
                    } else if (code.equals("follow")) {
                        fragment = new FollowFragment2();
                    } else if (code.equals("play_order")) {
                        fragment = new RoomListFragment();
                    } else {
                        fragment = new RoomOnceFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("type", code);
                        fragment.setArguments(bundle);
                    }

                } else {
                    // Non-live categories use curriculum and micro_training as special cases;
                    // every other code, including an empty one, gets a CategoryCoursesFragment
                    // built from the category itself.
                    if (!TextUtils.isEmpty(code)) {
                        if (code.equals("curriculum")) {
                            fragment = new RecommendFragment();
                        } else if (code.equals("micro_training")) {
                            fragment = new MicrocultureFragment();
                        } else {
                            fragment = CategoryCoursesFragment.newInstance(categoriesB);
                        }
                    } else {
                        fragment = CategoryCoursesFragment.newInstance(categoriesB);
                    }
                }
                fragments.add(fragment);
            }
            viewPager.setAdapter(new CategoryPagerAdapter(getSupportFragmentManager()));
            tabLayout.setViewPager(viewPager);
            // Setting the limit to the page count keeps every page alive instead of only its
            // neighbours.
            viewPager.setOffscreenPageLimit(fragments.size());
            if (tabIndex > 0) {
                // A final copy lets the anonymous Runnable capture the index.
                int finalTabIndex = tabIndex;
                // After 50 ms, the tab strip and the pager are both moved to the preferred index.
                viewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tabLayout.setCurrentTab(finalTabIndex);
                        viewPager.setCurrentItem(finalTabIndex);//进入优先选中的tab
                    }
                }, 50);
            }
        }
    }

    @Override
    protected BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new KeywordSearchPresenter(this);
        }
        return presenter;
    }


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {

        setContentView(R.layout.activity_room_list_v2);
        super.onCreateContent(savedInstanceState);
        initView();
    }

}
