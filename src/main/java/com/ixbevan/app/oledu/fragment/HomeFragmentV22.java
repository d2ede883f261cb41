/*
 * Builds the home screen: a top bar of four text tabs swaps child fragments inside one container,
 * and a header holds an advert icon plus rank and search buttons. Switching tabs hides every known
 * child, then adds the chosen one on first use or shows it again, and restyles the old and new tab
 * titles through currentTabIndex. On first visibility the fragment asks HomePresenter3 for rooms,
 * banners and chat room info. Its HomeView methods store banners, open a host's room or profile,
 * enter a room once its id is saved on the current user, or open the create-room picker. It is
 * subscribed to EventBus between attach and detach.
 */
package com.ixbevan.app.oledu.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.app.activity.CoreActivity;
import com.app.chatRoom.dialog.FirstRechargeDialog;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.controller.api.GifLoader;
import com.app.form.UserForm;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.ChatRoomInfoDetailsP;
import com.app.model.protocol.FIrstRechargeDerails;
import com.app.model.protocol.HomeRoomListV2P;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.BannerP;
import com.app.model.protocol.bean.PosterB;
import com.app.model.protocol.bean.RoomListB;
import com.app.widget.DialogManager;
import com.app.yuewangame.RankListActivity;
import com.app.yuewangame.SearchModuleActivity;
import com.app.yuewangame.fragment.FollowFragment2;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gyf.immersionbar.ImmersionBar;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.HomePresenter3;
import com.ixbevan.app.oledu.view.HomeView;
import com.hyphenate.chat.EMMessage;

import app.base.BaseLazyFragment;
import app.base.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pl.droidsonroids.gif.GifImageView;

/**
 * 首页碎片布局
 */
public class HomeFragmentV22 extends BaseLazyFragment implements HomeView {

    private final String tag = "HomeFragmentV2";
    private Handler handler = new Handler(Looper.getMainLooper()) {
    };
    private CommonTabLayout tabLayout;
    private HomePresenter3 presenter;
    private View statusView;
    /**
     * Filled lazily by setRoomCount from the current user; joinRoom reads its room id, so joinRoom
     * must only run after setRoomCount has set it.
     */
    private UserDetailP userDetail;
    private List<RoomListB> roomList = new ArrayList<>();
    /**
     * Array order is the tab index used everywhere: showTabFragment cases 0 to 3 and
     * updateTabStyle positions must stay in the same order as these titles.
     */
    private String[] tabTitles = {"关注", "推荐", "派对", "直播"};

    /**
     * Starts at 0, so the first updateTabStyle(1) from onCreateView resets tab 0 to the normal
     * style before bolding tab 1; the >= 0 check in updateTabStyle never fails for these values.
     */
    private int currentTabIndex = 0;

    // 分别保存每个Fragment的实例
    private FollowFragment2 followFragment;
    private HomeFragment2 recommendFragment;
    /**
     * Party and live tabs share the RoomListFragment class and differ only by the "src" argument
     * set when each is created.
     */
    private RoomListFragment partyFragment;
    private RoomListFragment hotFragment;

    private long roomId;
    /**
     * Created on the first first-recharge click and reused afterwards, so isAdded and isVisible
     * can stop a second copy being shown.
     */
    private FirstRechargeDialog firstRechargeDialog;
    private GifImageView signImage;

    /**
     * 设置头部
     */
    private void setupHeader() {
        // 设置广告点击
        if (FRuntimeData.getInstance().getAdvert_config() != null) {
            // The icon view becomes visible whenever an advert config exists, even if its icon is
            // empty; only a non-empty icon is resolved through getURL and loaded as a GIF.
            signImage.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(FRuntimeData.getInstance().getAdvert_config().icon)) {
                String icon = RuntimeData.getInstance().getURL(FRuntimeData.getInstance().getAdvert_config().icon);
                GifLoader.displayGif(icon, signImage);
            }
        }

        // The listener is set even when there is no advert config; onAdvertClick checks the config
        // again at click time and does nothing if it is null.
        signImage.setOnClickListener((v) -> onAdvertClick(v));

        // 设置排行榜点击
        findView(R.id.imgView_rank).setOnClickListener((v) -> onRankClick(v));

        // 设置搜索点击
        findView(R.id.imgView_search).setOnClickListener((v) -> onSearchClick(v));
    }

    /**
     * 显示对应的Fragment
     */
    private void showTabFragment(int index) {
        // Hiding and adding or showing go into this one transaction, so the switch is applied in a
        // single commit.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        // 恢复重建后已存在的子Fragment
        if (followFragment == null) followFragment = (FollowFragment2) getChildFragmentManager().findFragmentByTag("follow");
        // After recreation the child manager restores the old children while these fields are
        // null; looking them up by the same tags used in add below keeps a second copy from being
        // added over a restored one.
        if (recommendFragment == null) recommendFragment = (HomeFragment2) getChildFragmentManager().findFragmentByTag("recommend");
        if (partyFragment == null) partyFragment = (RoomListFragment) getChildFragmentManager().findFragmentByTag("party");
        if (hotFragment == null) hotFragment = (RoomListFragment) getChildFragmentManager().findFragmentByTag("hot");

        // 隐藏所有Fragment
        hideAllFragments(transaction);

        // An index outside 0 to 3 matches no case, so the transaction only hides every child and
        // the container shows nothing.
        switch (index) {

            case 0: // 关注
                // isAdded separates the first selection, which adds the fragment under its tag,
                // from later ones, which only show the instance hidden above.
                if (followFragment == null) {
                    followFragment = new FollowFragment2();
                }
                if (!followFragment.isAdded()) {
                    transaction.add(R.id.fragment_container, followFragment, "follow");
                } else {
                    transaction.show(followFragment);
                }
                break;
            case 1: // 推荐
                if (recommendFragment == null) {
                    recommendFragment = new HomeFragment2();
                }
                if (!recommendFragment.isAdded()) {
                    transaction.add(R.id.fragment_container, recommendFragment, "recommend");
                } else {
                    transaction.show(recommendFragment);
                }
                break;
            case 2: // 派对
                if (partyFragment == null) {
                    // Arguments are set only when the instance is created here; a fragment
                    // restored by tag keeps the arguments it was saved with.
                    partyFragment = new RoomListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("src", "party"); // 设置房间列表的来源
                    partyFragment.setArguments(bundle);
                }
                if (!partyFragment.isAdded()) {
                    transaction.add(R.id.fragment_container, partyFragment, "party");
                } else {
                    transaction.show(partyFragment);
                }
                break;
            case 3: // 直播
                if (hotFragment == null) {
                    hotFragment = new RoomListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("src", "hot"); // 设置房间列表的来源
                    hotFragment.setArguments(bundle);
                }
                if (!hotFragment.isAdded()) {
                    transaction.add(R.id.fragment_container, hotFragment, "hot");
                } else {
                    transaction.show(hotFragment);
                }
                break;
        }
        // commitAllowingStateLoss does not throw when the host state is already saved; in that
        // case this tab change can be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Only non-null children are hidden; the selected one is shown again later in the same
     * transaction, so after commit it is the only visible child.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (followFragment != null) transaction.hide(followFragment);
        if (recommendFragment != null) transaction.hide(recommendFragment);
        if (partyFragment != null) transaction.hide(partyFragment);
        if (hotFragment != null) transaction.hide(hotFragment);
    }

    /**
     * 更新Tab字体样式
     */
    private void updateTabStyle(int position) {
        // 恢复上一个选中的Tab样式
        if (currentTabIndex >= 0) {
            // The previous tab drops back to 16dp and normal weight before the new one is styled at
            // 22dp bold, and currentTabIndex then records the new tab for the next call.
            tabLayout.getTitleView(currentTabIndex).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16); // 正常样式：16sp
            tabLayout.getTitleView(currentTabIndex).getPaint().setFakeBoldText(false); // 取消加粗
        }

        // 设置当前选中的Tab为加粗样式
        tabLayout.getTitleView(position).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22); // 选中样式：22sp
        tabLayout.getTitleView(position).getPaint().setFakeBoldText(true); // 加粗

        currentTabIndex = position;
    }

    /**
     * A url starting with the first-recharge scheme fetches recharge data with argument "0" and
     * shows the dialog; any other url is handed to the account controller's openUrl.
     */
    private void onAdvertClick(View v) {
        if (FRuntimeData.getInstance().getAdvert_config() != null) {
            // 如果是首冲
            if (FRuntimeData.getInstance().getAdvert_config().url.startsWith("app://rooms/first_recharge")) {
                presenter.loadFirstRecharge("0", new DataCallback<FIrstRechargeDerails>() {
                    @Override
                    public void dataCallback(FIrstRechargeDerails object) {
                        // A null result shows nothing.
                        if (object != null) {
                            if (firstRechargeDialog == null) {
                                firstRechargeDialog = new FirstRechargeDialog();
                            }
                            // The dialog is shown only if it is not already attached and the host
                            // activity still exists and is not destroyed, since the callback may
                            // arrive after the screen is gone.
                            if (!firstRechargeDialog.isAdded() && getActivity() != null && !getActivity().isDestroyed()) {
                                if (!firstRechargeDialog.isVisible()) {
                                    // Any exception while showing is swallowed, so a failed show
                                    // leaves no dialog and no error.
                                    try {
                                        firstRechargeDialog.setRechargeData(object);
                                        firstRechargeDialog.show(getChildFragmentManager(), "FirstRechargeDialog");
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }
                    }
                });
            } else {
                ControllerFacade.getAccountController().openUrl(FRuntimeData.getInstance().getAdvert_config().url);
            }
        }
    }

    private void onRankClick(View v) {
        goToActivity(RankListActivity.class);
    }

    private void onSearchClick(View v) {
        goToActivity(SearchModuleActivity.class);
    }

    private void showCreateRoomPicker() {
        // Plain input is switched on in DialogManager before either branch runs.
        DialogManager.getInstance().setPlainInput(true);
        // 判断是否存在数据
        if (FRuntimeData.getInstance().getRoomsTypeP() != null && FRuntimeData.getInstance().getRoomsTypeP().getRoom_tags().size() > 0) {
            // The dialog is shown only when room tags are cached in FRuntimeData; otherwise
            // loadRoomsTypes is requested and this call shows nothing.
            DialogManager.getInstance().showRoomTypeDialog(getActivity(), FRuntimeData.getInstance().getRoomsTypeP().getRoom_tags(), null, "创建房间", "创建", "", new DialogManager.RoomTypeListener() {
                @Override
                public void onRoomTypeSelected(List<String> roomType) {
                    // A null or empty selection is ignored; at least one chosen type is needed to
                    // enter a room.
                    if (roomType != null && roomType.size() > 0) {
                        presenter.enterLiveRoom(roomType);
                    }
                }
            });
        } else {
            presenter.loadRoomsTypes();
        }
    }

    @Override
    public void showChatRoomDetail(ChatRoomInfoDetailsP object) {

    }

    @Override
    public void showBanner(BannerP object) {
        // Banner data is only stored in FRuntimeData; no view in this fragment is updated here.
        FRuntimeData.getInstance().setBannerP(object);
    }

    @Override
    public void showHostDetail(UserDetailP detail) {
        // A current room id above 0 enters that room with src "hot" through the current activity
        // cast to CoreActivity; an id of 0 or less opens the user's profile by id instead.
        if (detail.getCurrent_room_id() > 0) { // 如果在房间内
            UserForm userForm = new UserForm();
            userForm.room_id = detail.getCurrent_room_id();
            userForm.src = "hot";
            ControllerFacade.getAccountController().enterLiveRoom((CoreActivity) RuntimeData.getInstance().getCurrentActivity(), userForm);
        } else {
            UserForm userForm = new UserForm();
            userForm.user_id = detail.getId();
            ControllerFacade.getAccountController().openUserDetail(userForm);
        }
    }

    @Override
    public void showRoomList(HomeRoomListV2P data) {
    }

    // 第一次展示
    @Override
    protected void onFirstVisible() {
        // 加载房间
        presenter.loadRoomList();
        // 加载banner
        presenter.loadBanners();

        // Room list and banners are requested in every case; chat room info only while the
        // fragment is attached.
        if (isAdded()) {
            presenter.loadChatRoomInfo();
        }
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // Reuses one presenter, so every call returns the same instance the fragment already holds
        // in its field.
        if (presenter == null) {
            presenter = new HomePresenter3(this);
        }
        return presenter;
    }

    /**
     * 设置房间Id
     */
    @Override
    public void setRoomCount(int roomId) {
        // Takes the current user only when none is held yet; the room id is written and saved
        // before joinRoom, which reads it back from userDetail.
        if (userDetail == null) {
            userDetail = ControllerFacade.getFansController().getCurrentUser();
        }
        userDetail.setRoom_id(roomId);
        ApiServiceImpl.getInstance().saveCurrentUser(userDetail);
        joinRoom();
    }

    public void hideSignImage(){
        // signImage is null until onCreateView runs, so before then this call does nothing.
        if(signImage!=null){
            signImage.setVisibility(View.GONE);
        }
    }

    /**
     * 显示创建房间选择框
     */
    @Override
    public void hideRoomList() {
        showCreateRoomPicker();
    }

    /**
     * 加入房间
     */
    private void joinRoom() {

        // Builds a form holding only the room id; without an attached activity the room is not
        // entered.
        UserForm passwordForm = new UserForm();
        passwordForm.room_id = userDetail.getRoom_id();
        if (getActivity() != null) {
            ControllerFacade.getAccountController().enterLiveRoom((CoreActivity) getActivity(), passwordForm);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Each registration is paired with the unregister in onDetach; EventBus rejects a second
        // registration of the same subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        // Clears every sticky event on the default bus, including those posted by other
        // components.
        EventBus.getDefault().removeAllStickyEvents(); // 全部清除Eventbus
    }

    @Subscribe
    public void onChatRoomMsChange(EMMessage eMMessage) {
        // Messages are dropped while the fragment is not attached or when the event is null.
        if (!isAdded()) {
            return;
        }
        if (eMMessage == null) {
            return;
        }

        if (eMMessage.getChatType().equals(EMMessage.ChatType.ChatRoom)) { //聊天室的消息

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; setRootView must run before the findView
        // calls below.
        View view = inflater.inflate(R.layout.fragment_homev3, container, false);
        setRootView(view);

        statusView = findView(R.id.statusView);
        signImage = (GifImageView) findView(R.id.img_sign);

        // 初始化CommonTabLayout
        tabLayout = (CommonTabLayout) findView(R.id.tab_layout_top);
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < tabTitles.length; i++) {
            // A final copy of the loop index is captured by each anonymous entity to return its
            // own title.
            final int position = i;
            tabEntities.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return tabTitles[position];
                }

                @Override
                public int getTabSelectedIcon() {
                    return 0;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return 0;
                }
            });
        }
        tabLayout.setTabData(tabEntities);
        // The selection listener is set after this call, so the initial tab is styled and shown by
        // the direct calls that follow rather than by onTabSelect.
        tabLayout.setCurrentTab(1); // 默认选中推荐（索引1）

        // 初始化选中Tab的样式
        updateTabStyle(1);

        // 设置Tab点击事件
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // 切换Fragment
                showTabFragment(position);
                // 更新Tab字体样式
                updateTabStyle(position);
            }

            @Override
            public void onTabReselect(int position) {
                // 重复点击
            }
        });

        // 默认显示推荐Fragment
        showTabFragment(1);

        // 设置头部
        setupHeader();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets statusView to the status bar height so the header content sits below the system
        // status bar.
        ImmersionBar.setTitleBar(this, statusView);
    }

    public void showPoster(PosterB posterB) {
        // With an empty icon nothing changes, including the icon's visibility.
        if (!TextUtils.isEmpty(posterB.icon)) {
            String icon = RuntimeData.getInstance().getURL(posterB.icon);
            GifLoader.displayGif(icon, signImage);
            signImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

}
