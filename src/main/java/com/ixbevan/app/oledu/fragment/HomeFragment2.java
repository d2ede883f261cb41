/*
 * Runs the home screen: it shows a grid of up to six recommended rooms, a two-column list of hot
 * rooms that can carry a full-width banner row, and a hot-chat strip, all filled through
 * HomePresenter3 calling back the HomeView methods here. onCreateView builds the views and
 * adapters and then calls bindListeners, which needs those adapters, to wire the clicks and the
 * pull-to-refresh layout. Page 1 of the room list replaces both lists and records lastRefreshTime,
 * later pages append only hot rooms not already shown, and requestDataFinish ends any pull
 * gesture. Chat-room EventBus messages trigger a fresh refresh, and so does showing the fragment
 * again after ten seconds.
 */
package com.ixbevan.app.oledu.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.CoreActivity;
import com.app.chatRoom.dialog.FirstRechargeDialog;
import com.app.controller.ControllerFacade;
import com.app.controller.api.ApiServiceImpl;
import com.app.form.UserForm;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.ChatRoomInfoDetailsP;
import com.app.model.protocol.HomeRoomListV2P;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.BannerP;
import com.app.model.protocol.bean.RoomListB;
import com.app.model.protocol.bean.RoomsTypeB;
import com.app.util.Logger;
import com.app.utils.AppUtils;
import com.app.widget.DialogManager;
import com.app.yuewangame.HotChatMsgLIstActivity;
import com.app.yuewangame.adapter.RoomAvatarAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.activity.MainActivity;
import com.ixbevan.app.oledu.activity.RoomListV2Activity;
import com.ixbevan.app.oledu.adapter.HotRoomAdapter2;
import com.ixbevan.app.oledu.adapter.RankRoomAdapter;
import com.ixbevan.app.oledu.chat.TopChatHolder;
import com.ixbevan.app.oledu.presenter.HomePresenter3;
import com.ixbevan.app.oledu.view.HomeView;
import com.hyphenate.chat.EMMessage;
import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import ui.adapter.RecyclerListAdapter;
import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;
import app.base.BaseLazyFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment2 extends BaseLazyFragment implements HomeView {

    /**
     * Reuses the existing presenter, so repeated calls return the same HomePresenter3 that the
     * rest of the fragment reaches through the presenter field.
     */
    @Override
    protected BasePresenter2 createPresenter() {
        if (presenter == null) {
            presenter = new HomePresenter3(this);
        }
        return presenter;
    }

    private HomePresenter3 presenter;
    private RecyclerView topRoomRecycler, hotRecycler;
    private RankRoomAdapter recommendAdapter;
    private SmartRefreshLayout smartRefresh;
    private ImageLoader imageOptions;
    private RoomAvatarAdapter chatMsgAdapter;
    private View recommendLayout, hotLayout, chatMsgContainer, statusView;

    private HotRoomAdapter2 hotAdapter;
    private List<RoomListB> hotRooms = new ArrayList<>();
    private List<RoomsTypeB> roomTypes = new ArrayList<>();
    private TopChatHolder chatMsgView;
    private ChatRoomInfoDetailsP chatRoomInfo;
    private FirstRechargeDialog chatDialog;
    /**
     * Filled lazily in setRoomCount from the fans controller; joinMyRoom reads it and needs it
     * non-null.
     */
    private UserDetailP userDetail;
    private MMKV mmkv;
    private long unusedTime;

    /**
     * Must run after onCreateView has created smartRefresh and recommendAdapter, since it attaches
     * listeners to both.
     */
    private void bindListeners() {
        // If MMKV has not been initialised, defaultMMKV throws IllegalStateException, which is
        // caught here and leaves mmkv null.
        try {
            mmkv = MMKV.defaultMMKV();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        findView(R.id.img_home_match).setOnClickListener(this::onMatchClick);      //快速匹配
        findView(R.id.tv_moreType_roomList).setOnClickListener(this::onMoreTypeClick);
        findView(R.id.tv_moreHot_roomlist).setOnClickListener(this::onMoreHotClick);       //热门
        // 设置刷新事件
        smartRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-down reloads page one of the rooms and the hot-chat info, and asks
                // MainActivity to reload user data when it is the host; the instanceof check
                // already excludes null.
                presenter.loadRoomList();
                presenter.loadChatRoomInfo();
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).loadUserData();
                }
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Pulling up asks the presenter for the next page, whose result arrives in
                // showRoomList with a current page above 1.
                presenter.loadNextPage();
            }
        });
        recommendAdapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The position is wrapped by the item count, so with six rooms position 7 opens
                // room 1; the list must not be empty because its size is the divisor.
                RoomListB roomListB = recommendAdapter.getItems().get(position % recommendAdapter.getItems().size());
                UserForm form = new UserForm();
                form.click_from = "hot";
                form.room_id = roomListB.getId();
                // Enters the room through the current activity from RuntimeData, cast to
                // CoreActivity, and tags the entry as coming from "hot".
                ControllerFacade.getAccountController().enterLiveRoom((CoreActivity) RuntimeData.getInstance().getCurrentActivity(), form);
            }
        });

        chatMsgAdapter = new RoomAvatarAdapter(getContext(), new ArrayList<>(), R.layout.item_home_chat_live_msg);
        // Every tap on a hot-chat avatar opens the hot chat message list, whatever the position.
        chatMsgAdapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                goToActivity(HotChatMsgLIstActivity.class);
            }
        });
    }

    private void joinMyRoom() {
        UserForm form = new UserForm();
        // Precondition: userDetail is set, which setRoomCount does before calling this; the room
        // is entered only while the fragment is attached to an activity.
        form.room_id = userDetail.getRoom_id();
        if (getActivity() != null) {
            ControllerFacade.getAccountController().enterLiveRoom((CoreActivity) getActivity(), form);
        }
    }

    //    快速匹配
    private void onMatchClick(View view) {
        presenter.matchRoom();
    }

    //    更多
    private void onMoreTypeClick(View view) {
        // onMoreTypeClick and onMoreHotClick open the same activity and differ only in the src
        // value placed on the form.
        UserForm form = new UserForm();
        form.src = "party";
        goTo(RoomListV2Activity.class, form);
    }

    private void onMoreHotClick(View view) {
        UserForm form = new UserForm();
        form.src = "hot";
        goTo(RoomListV2Activity.class, form);
    }

    @Override
    protected void onFirstVisible() {
        // First visibility loads rooms and banners; the hot-chat request is skipped while the
        // fragment is not added.
        presenter.loadRoomList();        // 加载房间
        presenter.loadBanners();
        if (isAdded()){
            presenter.loadChatRoomInfo();     //加载热聊房间
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Both finish calls are made because this single callback ends both a pull-down refresh
        // and a pull-up load.
        smartRefresh.finishRefresh();
        smartRefresh.finishLoadMore();
    }

    private String tag = "HomeFragmentV2";
    private long lastRefreshTime = 0;
    /**
     * A main-thread handler; showRoomList clears all of its pending callbacks and messages on each
     * page-one load.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {};

    @Override
    public void showRoomList(HomeRoomListV2P roomList) {
        // Page 1 replaces both lists; any other page only appends hot rooms.
        if (roomList.getCurrent_page() == 1) {
            //记录最后更新列表时间
            lastRefreshTime = System.currentTimeMillis();
            if (!AppUtils.isEmptyList(roomList.getHot_rooms())) {
                //插入banner在房间列表的第5个位置（对应adapter的第五个位置）
                if (!AppUtils.isEmptyList(roomList.getHot_banners()) && roomList.getHot_rooms().size() >= 4) {
                    RoomListB roomListB = new RoomListB();
                    roomListB.setBannerBS(roomList.getHot_banners());
                    hotAdapter.setBanners(roomList.getHot_banners());
                    // The placeholder is added to the response's own list, which is then handed to
                    // the adapter and copied into hotRoomsSnapshot.
                    roomList.getHot_rooms().add(4, roomListB);
                } else {
                    // Clearing the banners makes index 4 an ordinary one-span cell again.
                    hotAdapter.setBanners(null);
                }
                hotAdapter.setItems(roomList.getHot_rooms());
                hotLayout.setVisibility(View.VISIBLE);
            } else {
                hotLayout.setVisibility(View.GONE);
            }
            if (!AppUtils.isEmptyList(roomList.getTop_rooms())) {
                // Only the first six top rooms are shown, filling two rows of the three-column
                // grid; subList is a view of the response list, not a copy.
                if (roomList.getTop_rooms().size() >= 6) {
                    recommendAdapter.setItems(roomList.getTop_rooms().subList(0, 6));
                } else {
                    recommendAdapter.setItems(roomList.getTop_rooms());
                }
                recommendLayout.setVisibility(View.VISIBLE);
                topRoomRecycler.setVisibility(View.VISIBLE);
            } else {
                recommendLayout.setVisibility(View.GONE);
                topRoomRecycler.setVisibility(View.GONE);
            }
            // Drops anything still pending on the handler before the snapshot is rebuilt.
            handler.removeCallbacksAndMessages(null);
            hotRoomsSnapshot.clear();
            if (roomList.getHot_rooms() != null) {
                hotRoomsSnapshot.addAll(roomList.getHot_rooms());
            }
        } else {
            // contains relies on RoomListB equality, so a room returned again on a later page is
            // skipped.
            if (roomList.getHot_rooms() != null && hotAdapter.getItems() != null) {
                List<RoomListB> hotRooms = new ArrayList<>();
                //添加没有重复的热门房间
                for (RoomListB roomListB : roomList.getHot_rooms()) {
                    if (!hotAdapter.getItems().contains(roomListB)) {
                        hotRooms.add(roomListB);
                    }
                }
                hotAdapter.addAll(hotRooms);
            }
        }
    }

    /**
     * A copy of the page-one hot rooms, including any banner placeholder, replaced on every
     * page-one load.
     */
    private List<RoomListB> hotRoomsSnapshot = new ArrayList<>();

    @Override
    public void showBanner(BannerP p) {
        // Banners are only stored in FRuntimeData here; this fragment does not display them.
        FRuntimeData.getInstance().setBannerP(p);
    }

    @Override
    public void setRoomCount(int count) {
        // Falls back to the fans controller's user detail the first time.
        if (userDetail == null) {
            userDetail = ControllerFacade.getFansController().getUserDetail();
        }
        // The received count is written as the user's room id and saved before joinMyRoom enters
        // that room.
        userDetail.setRoom_id(count);
        ApiServiceImpl.getInstance().saveCurrentUser(userDetail);
        joinMyRoom();

    }

    // 设置是否显示热聊
    public void setChatMsgVisible(boolean visible) {
        // Builds the holder only when showing is requested, none exists yet and the view is
        // present; passing false changes nothing. Chat data cached by showChatRoomDetail is
        // applied only if it has already arrived.
        if (visible && chatMsgView == null && getView() != null) {
            chatMsgView = new TopChatHolder(getView(), getContext(), new TopChatHolder.TopChatListener() {
                @Override
                public void onTopChatClick(ChatRoomInfoDetailsP chatRoomInfo) {
                    //请求展示资料卡
                    if (chatRoomInfo!=null&&chatRoomInfo.getTop()!=null&&chatRoomInfo.getTop().getUser_info() != null) {
                        presenter.loadUserDetail(chatRoomInfo.getTop().getUser_info().getUser_id());
                    }else{
                        goToActivity(HotChatMsgLIstActivity.class);
                    }
                }
            });
            if (chatRoomInfo != null) {
                chatMsgContainer.setVisibility(View.VISIBLE);
                chatMsgView.setData(chatRoomInfo);
            }
        }
    }

    // 热聊数据返回
    @Override
    public void showChatRoomDetail(ChatRoomInfoDetailsP p) {
        // Cached so that setChatMsgVisible can fill a holder created later.
        chatRoomInfo = p;
        // Same holder setup as in setChatMsgVisible; the view must already exist, so data that
        // arrives before onCreateView is only cached.
        if (chatMsgView == null && getView() != null) {
            chatMsgView = new TopChatHolder(getView(), getContext(), new TopChatHolder.TopChatListener() {
                @Override
                public void onTopChatClick(ChatRoomInfoDetailsP chatRoomInfo) {
                    //请求展示资料卡
                    if (chatRoomInfo!=null&&chatRoomInfo.getTop()!=null&&chatRoomInfo.getTop().getUser_info() != null) {
                        presenter.loadUserDetail(chatRoomInfo.getTop().getUser_info().getUser_id());
                    }else{
                        goToActivity(HotChatMsgLIstActivity.class);
                    }
                }
            });
        }
        if (chatMsgView != null) {
            chatMsgContainer.setVisibility(View.VISIBLE);
            chatMsgView.setData(p);
        }
    }

    // 设置展示房主资料
    @Override
    public void showHostDetail(UserDetailP p) {
        // A positive current room id means the user is in a room, which is entered with source
        // "hot"; otherwise the user's detail page opens.
        if (p.getCurrent_room_id() > 0) {
            UserForm form = new UserForm();
            form.room_id = p.getCurrent_room_id();
            form.src = "hot";
            ControllerFacade.getAccountController().enterLiveRoom((CoreActivity) RuntimeData.getInstance().getCurrentActivity(), form);
        } else {
            UserForm form = new UserForm();
            form.user_id = p.getId();
            ControllerFacade.getAccountController().openUserDetail(form);
        }
    }

    @Override
    public void hideRoomList() {
        // An empty room list from the presenter leads to the create-room dialog.
        showCreateRoomDialog();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Paired with the unregister in onDetach, so each attach holds exactly one subscription.
        EventBus.getDefault().register(this);
    }

    private void showCreateRoomDialog() {
        DialogManager.getInstance().setPlainInput(true);
        // Without loaded room tags, the presenter is asked for them and no dialog is shown on this
        // call.
        if (FRuntimeData.getInstance().getRoomsTypeP() == null || FRuntimeData.getInstance().getRoomsTypeP().getRoom_tags().size() <= 0) {
            presenter.loadRoomsTypes();
            return;
        }
        DialogManager.getInstance().showRoomTypeDialog(getActivity(), FRuntimeData.getInstance().getRoomsTypeP().getRoom_tags(), null,
                "创建房间", "创建", "", new DialogManager.RoomTypeListener() {
                    @Override
                    public void onRoomTypeSelected(List<String> roomType) {
                        // A null or empty selection is ignored; otherwise the chosen tags go to
                        // the presenter to enter a room.
                        if (roomType != null && roomType.size() > 0) {
                            presenter.enterLiveRoom(roomType);
                        }
                    }
                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (chatMsgView != null) {
            // Stops the chat holder's barrage before the fragment leaves its activity.
            chatMsgView.stopBarrage();
        }
        EventBus.getDefault().unregister(this);
        // Removes every sticky event on the default EventBus, not only ones tied to this fragment.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Any chat-room message triggers autoRefresh, which runs the same onRefresh path as a
     * pull-down; other chat types, and calls while detached, are ignored.
     */
    @Subscribe
    public void onChatRoomMsChange(EMMessage eMessage) {
        //保证fragment  已经add
        if (!isAdded() || eMessage == null) {
            return;
        }
        if (eMessage.getChatType().equals(EMMessage.ChatType.ChatRoom)) {
            // 收到热聊消息 刷新数据
            smartRefresh.autoRefresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_recommend_v3, container, false);
        // The root view must be set before findView is used below.
        setRootView(view);
        statusView = findView(R.id.statusView);

        smartRefresh = (SmartRefreshLayout) findView(R.id.smartRefreshLayout); //下拉刷新
        smartRefresh.setRefreshHeader(new ClassicsHeader(getContext()));
        smartRefresh.setRefreshFooter(new BallPulseFooter(getContext()));

        chatMsgContainer = findView(R.id.layout_home_chatroom_msg_view);

        recommendLayout = findView(R.id.layout_room_reconmand);
        hotLayout = findView(R.id.layout_room_hot);
        topRoomRecycler = (RecyclerView) findView(R.id.recycle_TopRoomList);   //推荐房间
        hotRecycler = (RecyclerView) findView(R.id.recyclerView_hotList);   //热门房间
        hotRecycler.setNestedScrollingEnabled(false);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);    // 推荐房间layoutManager
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        topRoomRecycler.setLayoutManager(gridLayoutManager);
        topRoomRecycler.setNestedScrollingEnabled(false);
        topRoomRecycler.setHasFixedSize(false);

        // 热门列表
        GridLayoutManager hotLayoutManager = new GridLayoutManager(getContext(), 2);
        hotLayoutManager.setSmoothScrollbarEnabled(true);
        hotRecycler.setLayoutManager(hotLayoutManager);
        // Position 4 spans both columns only while the adapter holds banners, matching the
        // placeholder that showRoomList inserts there.
        hotLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                //如果是banner则占满整行
                if (i == 4 && hotAdapter.getBanners() != null && hotAdapter.getBanners().size() > 0) {
                    return 2;
                } else {
                    return 1;
                }
            }

        });
        // Every cell gets 20 px below it, 20 px on its outer edge and 10 px toward the middle.
        hotRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = 20;
                // 取模值得到 竖线位置
                if (hotAdapter.getBanners() != null && hotAdapter.getBanners().size() > 0) {
                    if (parent.getChildLayoutPosition(view) == 4) {
                        outRect.left = 20;
                        outRect.right = 20;
                    } else if (parent.getChildLayoutPosition(view) > 4) {
                        if (parent.getChildLayoutPosition(view) % 2 != 0) {
                            outRect.left = 20;
                            outRect.right = 10;
                        } else {
                            outRect.left = 10;
                            outRect.right = 20;
                        }
                    } else {
                        if (parent.getChildLayoutPosition(view) % 2 != 0) {
                            outRect.left = 10;
                            outRect.right = 20;
                        } else {
                            outRect.left = 20;
                            outRect.right = 10;
                        }
                    }

                } else {
                    // Without a banner, even indices form the left column and odd indices the
                    // right.
                    if (parent.getChildLayoutPosition(view) % 2 == 0) {
                        outRect.left = 20;
                        outRect.right = 10;
                    } else {
                        outRect.left = 10;
                        outRect.right = 20;
                    }
                }

            }
        });
        smartRefresh.setNestedScrollingEnabled(true);
        smartRefresh.setEnableOverScrollBounce(true);
        smartRefresh.setEnableOverScrollDrag(true);

        hotAdapter = new HotRoomAdapter2(getContext(), hotRooms, R.layout.item_home_hot_item_view);
        hotRecycler.setAdapter(hotAdapter);

        imageOptions = new ImageLoader(R.drawable.img_load_default);
        recommendAdapter = new RankRoomAdapter(getContext(), new ArrayList<RoomListB>(), R.layout.item_home_reconmand_view_v3);
        topRoomRecycler.setAdapter(recommendAdapter);

        // Called last because it attaches listeners to smartRefresh and recommendAdapter, created
        // above.
        bindListeners();
        return view;

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //页面重新显示，并且距离上一次刷新页面时间超过10s，则尝试去刷新
        if (!hidden && System.currentTimeMillis() - lastRefreshTime > 10 * 1000 && smartRefresh.getState() == RefreshState.None) {
            smartRefresh.autoRefresh();
        }
        Logger.debugTag(tag, "onHiddenChanged:" + hidden);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ImmersionBar treats statusView as the title bar for status-bar handling.
        ImmersionBar.setTitleBar(this, statusView);
    }

}
