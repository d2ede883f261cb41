/*
 * Hosts a three-page feed screen: a CommonTabLayout and a ViewPager kept in step, with one child
 * page per entry of tabTags, all built in onActivityCreated once the views exist. Each page
 * selection looks up the page's tag in refreshTimes. The first visit only stamps the time; later
 * visits ask the matching FeedListFragment to reload when the stamp is over two minutes old, and
 * refreshTab then restamps it. When BaseAppContext.X86 is set, no layout is inflated and setup
 * stops at once.
 */
package app.feed.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.controller.ControllerFacade;
import com.app.imagePicker.view.CropImageView;
import com.app.jokes.adapter.TabFragmentAdapter;
import com.app.model.BaseAppContext;
import com.app.model.FRuntimeData;
import com.app.model.protocol.UserDetailP;
import com.app.utils.AppUtils;
import com.example.funnyjokeprojects.R;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gyf.immersionbar.ImmersionBar;

import app.base.BaseLazyFragment;
import app.feed.api.JokesNavigator;
import app.base.presenter.BasePresenter2;
import app.base.presenter.ImagePicker;
import app.image.ImageLoaderImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JokesMainFragment extends BaseLazyFragment {
    private ImageView leftIcon;
    private ImageView rightEditIcon;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Last refresh time per tab tag, created in onActivityCreated; tab 0 is stamped at setup, the
     * others on their first selection.
     */
    private Map<String, Long> refreshTimes;
    /**
     * Index-aligned with tabTags: tabTitles[i] labels the page built for tabTags[i], so both
     * arrays must keep the same length and order.
     */
    private String[] tabTitles = {"精华", "关注", "最新"};
    private String[] tabTags = {"essence", "follow", "new"};

    private CommonTabLayout tabLayout;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only on becoming visible again (hidden == false) is the base class's onRootViewReady
        // hook re-run; hiding does nothing extra.
        if (!hidden) {
            onRootViewReady();
        }
    }

    /**
     * True only when a user detail is loaded and its id_card_auth equals 1; no detail gives false.
     */
    private boolean isIdCardAuthed() {
        UserDetailP userDetailP = ControllerFacade.getFansController().getUserDetail();
        if (userDetailP == null)
            return false;
        return userDetailP.getId_card_auth() == 1;
    }

    /**
     * 1 when the loaded user detail has a non-empty mobile number, otherwise 0, including when no
     * detail is loaded.
     */
    private int getMobileAuthStatus(){
        UserDetailP userDetailP = ControllerFacade.getFansController().getUserDetail();
        if (userDetailP == null)
            return 0;
        return TextUtils.isEmpty(userDetailP.getMobile()) ? 0 : 1;
    }

    private void bindListeners() {
        rightEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user who is not logged in gets an empty user pair saved first; the write
                // screen opens in both cases.
                if (!ControllerFacade.getFansController().isLoggedIn()){
                    ControllerFacade.getAccountController().saveUserPair("","");
                }
                    JokesNavigator.getInstance().openWriteJokes(null);
            }
        });
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControllerFacade.getAccountController().onActivityReady(getActivity());
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
                // 检测刷新
                String tag = tabTags[position];
                // The first selection of a tag only records the time. Later selections refresh
                // when AppUtils.isTimedOut passes for the 2 * 60 * 1000 = 120000 ms window against
                // the stored stamp; e.g. with "new" stamped at minute 0, coming back at minute 3
                // reloads and restamps it, while coming back at minute 1 leaves it as it was.
                if (!refreshTimes.containsKey(tag)) {
                    refreshTimes.put(tag, AppUtils.now()); // 首次选中时记录时间戳
                } else {
                    // 没过期则不刷新
                    if (AppUtils.isTimedOut((2 * 60 * 1000),
                            refreshTimes.get(tag))) {
                        refreshTab(tag);
                    }
                }
            }
        });

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab taps only move the pager, whose page listener then runs the refresh check,
                // so taps and swipes follow one rule.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * Settings go to the ImagePicker singleton, so they hold for every later
     * ImagePicker.getInstance() caller: camera and crop off, up to 9 images, saved at 1000 by 1000
     * pixels.
     */
    private void configImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(ImageLoaderImpl.getInstance());//设置图片加载器
        imagePicker.setShowCamera(false);//显示拍照按钮
        imagePicker.setCrop(false);//允许裁剪
        imagePicker.setSaveRectangle(true);//是否按矩形区域保存
        imagePicker.setSelectLimit(9);//选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(-1);//裁剪框的宽度
        imagePicker.setFocusHeight(-2);//裁剪框的高度
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With X86 set, onCreateView returned null, so there is no layout to search and setup
        // stops here.
        if (BaseAppContext.X86)
            return;
        leftIcon = (ImageView) findView(R.id.icon_left);
        if(BaseAppContext.hideLeftDrawLayout){
            leftIcon.setVisibility(View.GONE);
        }
        rightEditIcon = (ImageView) findView(R.id.icon_right_edit);

        tabLayout = (CommonTabLayout) findView(R.id.tab_layout);
        viewPager = (ViewPager) findView(R.id.view_pager_yougeng);

        refreshTimes = new HashMap<>();
        // Pages are made in tabTags order, so pager index i matches tabTags[i]; "follow" gets a
        // FollowFragment with no arguments, the others a FeedListFragment whose "type" argument is
        // the tag that refreshTab matches on.
        for (String tag : tabTags) {
            if (tag.equals("follow")) {
                FollowFragment fragment = new FollowFragment();
                fragments.add(fragment);
            } else {
                FeedListFragment fragment = new FeedListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("type", tag);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        for (int i = 0; i < tabTitles.length; i++) {
            // Each entry captures its own index copy so getTabTitle returns its own title; both
            // icon ids are 0.
            final int index = i;
            CustomTabEntity tabEntity = new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return tabTitles[index];
                }

                @Override
                public int getTabSelectedIcon() {
                    return 0;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return 0;
                }
            };
            mTabEntities.add(tabEntity);
        }
        tabLayout.setTabData(mTabEntities);
        TabFragmentAdapter tabAdapter = new TabFragmentAdapter(getChildFragmentManager(), fragments, tabTitles);
        // A limit equal to the page count (3) keeps all three pages alive, so switching tabs does
        // not rebuild them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(tabAdapter);

        tabLayout.setCurrentTab(0);
        viewPager.setCurrentItem(0);
        // The page listener is only attached below, so the first page is stamped by hand; without
        // this, the first return to "essence" would only stamp it instead of testing the age.
        refreshTimes.put(tabTags[0], AppUtils.now());

        // Runs after the views and adapter exist and before selectDefaultTab, so a default page
        // change goes through onPageSelected.
        bindListeners();
        configImagePicker();

        selectDefaultTab();
    }

    /**
     * 选择默认打开的 Tab 项
     */
    public void selectDefaultTab(){
        // The stored default is a tag, not a position: "follow" moves the pager to index 1. Null,
        // or a value matching no tag, leaves the first page. Needs viewPager, so it only works
        // after onActivityCreated.
        String index = FRuntimeData.getInstance().getDefault_jokes_index();
        if(index == null)
            return ;
        for(int i=0; i< tabTags.length; i++){
            if(tabTags[i].equals(index)){
                viewPager.setCurrentItem(i);
            }
        }
    }

    /**
     * 刷新指定 Tab，会将 Tab 的刷新时间更新
     */
    private void refreshTab(String tag) {
        // Finds the first page whose "type" argument equals the tag; a page without arguments
        // compares as "".
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            Bundle bundle = fragment.getArguments();
            String arg = bundle != null ? bundle.getString("type") : "";
            if (TextUtils.equals(tag, arg)) {
                // If the cast or the reload throws, the failure is logged and the stamp stays old,
                // so the next selection tries again.
                try {
                    FeedListFragment feedFrag = (FeedListFragment) fragment;
                    feedFrag.refreshWithLoading();
                    refreshTimes.put(tag, AppUtils.now()); // 更新时间戳
                } catch (Exception e) {
                    Log.i("XX", "JokesMainFragment外部计时刷新失败");
                }
                break;
            }
        }
    }

    public interface RefreshListener {
        void refresh();
    }

    public RefreshListener refreshCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On X86 no layout is inflated and null is returned.
        if (BaseAppContext.X86)
            return null;
        View view = inflater.inflate(R.layout.fragment_jokesmain, container, false);
        setRootView(view);
        statusView = findView(R.id.statusView);
        return view;
    }

    private View statusView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ImmersionBar sizes statusView so the title area sits below the system status bar.
        ImmersionBar.setTitleBar(this, statusView);
    }
}
