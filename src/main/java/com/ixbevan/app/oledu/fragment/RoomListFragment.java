/*
 * Shows a tab strip and pager of course categories. initContentViews asks the
 * KeywordSearchPresenter to search with the fragment's src argument, and the presenter answers
 * through showProductFilter. That method builds one child fragment per category, installs a pager
 * adapter and links the SlidingTabLayout. If a category matches selectedCode, it moves to that tab
 * after a short delay. The adapter reads fragments and categories by the same index, so both lists
 * must stay in step.
 */
package com.ixbevan.app.oledu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.CategoriesB;
import com.app.yuewangame.fragment.FollowFragment2;
import com.app.yuewangame.fragment.NearbyRoomFragment;
import com.app.yuewangame.fragment.RoomOnceFragment;
import com.flyco.tablayout.SlidingTabLayout;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.view.ProductFilterView;
import com.ixbevan.app.oledu.presenter.KeywordSearchPresenter;

import app.base.presenter.BasePresenter2;
import com.app.base.BaseFragment;
import app.order.list.PlayOrderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 授课课程列表界面
 */

public class RoomListFragment extends BaseFragment implements ProductFilterView {

    /**
     * Adapter over the prebuilt fragments; each page title comes from the categories list at the
     * same position.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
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

        /**
         * Both destroyItem overloads do nothing, so pages leaving the offscreen range are neither
         * detached nor destroyed and keep their state.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    private ViewPager pager;

    private SlidingTabLayout tabLayout;

    private KeywordSearchPresenter presenter;

    private List<Fragment> fragments = new ArrayList<>();

    private List<CategoriesB> categories;

    private String selectedCode;

    private void initContentViews() {
        tabLayout = (SlidingTabLayout) findView(R.id.tabLayout);
        pager = (ViewPager) findView(R.id.mViewPager);
        // Defaults to "party" when there are no arguments. If arguments exist but have no "src"
        // key, getString returns null and that null is passed to search.
        String src = "party";
        if (getArguments() != null) {
            src = getArguments().getString("src");
        }
        presenter.search(src);
    }

    @Override
    public void showProductFilter(ProductListP productList) {
        // A missing or empty category list leaves the current tabs as they were.
        if (productList.getCategories() == null || productList.getCategories().size() <= 0) {
            return;
        }

        categories = productList.getCategories();
        // Cleared before rebuilding, so the fragment list matches the new categories one for one.
        fragments.clear();
        int selectedIndex = 0;
        for (int i = 0; i < productList.getCategories().size(); i++) {
            CategoriesB categoriesB = productList.getCategories().get(i);
            String type = categoriesB.getType();
            String code = categoriesB.getCode();

            // Remembers the index of the category whose code equals selectedCode; with no match,
            // the first tab stays current.
            if (!TextUtils.isEmpty(selectedCode) && selectedCode.equals(code)) {
                selectedIndex = i;
            }

            Fragment fm = null;
            // A code of "book" always gets the novel channel, whatever its type.
            if (!TextUtils.isEmpty(code) && categoriesB.getCode().equals("book")) {
                RecommendNovelFragment recommendNovelFragment = new RecommendNovelFragment();
                fm = recommendNovelFragment;

            } else if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(type) && type.equals("live")) {      //直播课
                // Live categories with the codes nearby, follow and play_order get dedicated
                // screens. Any other code gets a RoomOnceFragment told its code as "type"; for
                // example, code "music" yields a RoomOnceFragment with type "music".
                if (code.equals("nearby")) {
                    fm = new NearbyRoomFragment();
                } else if (code.equals("follow")) {
                    fm = new FollowFragment2();
                } else if (code.equals("play_order")) {
                    fm = new PlayOrderFragment();
                } else {
                    fm = new RoomOnceFragment();
                    Bundle args = new Bundle();
                    args.putString("type", code);
                    fm.setArguments(args);
                }
            } else if (!TextUtils.isEmpty(code)) {
                // Other coded categories map curriculum and micro_training to fixed screens.
                // Everything else, like a category with no code, gets a CategoryCoursesFragment
                // built from the category.
                if (code.equals("curriculum")) {
                    fm = new RecommendFragment();
                } else if (code.equals("micro_training")) {
                    fm = new MicrocultureFragment();
                } else {
                    fm = CategoryCoursesFragment.newInstance(categoriesB);
                }
            } else {
                fm = CategoryCoursesFragment.newInstance(categoriesB);
            }
            fragments.add(fm);
        }
        // Uses the child fragment manager because these pages live inside this fragment.
        pager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));

        /**
         * 关联
         */
        tabLayout.setViewPager(pager);
        // An offscreen limit equal to the page count keeps every tab's fragment attached once it
        // is created.
        pager.setOffscreenPageLimit(fragments.size());
        // Deferred by 50 ms so the jump runs after the new adapter and tab layout have been
        // applied; index 0 needs no move because a fresh pager starts there.
        if (selectedIndex > 0) {
            final int position = selectedIndex;
            pager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabLayout.setCurrentTab(position);
                    pager.setCurrentItem(position);
                }
            }, 50);
        }
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // Created once and reused, and initContentViews calls search on it.
        if (presenter == null) {
            presenter = new KeywordSearchPresenter(this);
        }
        return presenter;
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater,
                      @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_room_list_v2, container, false);
        // setRootView comes first so findView in initContentViews has a root to search.
        setRootView(root);
        initContentViews();
        return root;
    }
}
