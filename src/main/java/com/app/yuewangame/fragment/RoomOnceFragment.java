/*
 * Shows one type of room list, taken from the "type" argument, in a two-column grid with
 * pull-to-refresh and load-more. It also shows a banner built from the latest banners in the
 * cache, and has an inner adapter for at most three top rooms. Views are inflated only in
 * onLazyLoad, and initRefresh starts the first refresh right away. The SearchRoomsPresenter
 * reports back through the RoomsView callbacks: rooms, recent rooms, banners, end of list, finish
 * and failure. When the refresh layout exists, requestDataFinish posts a Placeholder event on the
 * default EventBus.
 */
package com.app.yuewangame.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.CoreActivity;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.FRuntimeData;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.RoomListB;
import com.app.util.ScreenUtil;
import com.app.views.CircleImageView;
import com.app.widget.DialogManager;
import com.app.yuewangame.MatchRoomActivity;
import com.app.yuewangame.adapter.RoomListAdapter2;
import com.app.yuewangame.misc.Placeholder;
import com.app.yuewangame.presenter.SearchRoomsPresenter;
import com.app.yuewangame.view.RoomsView;
import com.ixbevan.app.oledu.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import app.base.LazyLoadFragment;
import lib.core.image.ImageTransforms;
import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class RoomOnceFragment extends LazyLoadFragment implements RoomsView {

    private RecyclerView recyclerView = null;
    private SmartRefreshLayout refreshLayout;
    private RoomListAdapter2 adapter = null;
    private SearchRoomsPresenter presenter = null;
    private View netUnableLayout;//网络异常
    private TextView messageText;//提示
    private ImageLoader imageLoader = new ImageLoader(0);
    private Banner banner = null;
    private View bannerContainer;
    private long lastBannerClickTime;
    private TextView noMoreText;


    /**
     * Replaced from the "type" argument in onLazyLoad and exposed through getType. The value
     * "follow" selects the empty-list message in showRooms.
     */
    private String type = "";
    private List<RoomListB> roomList = new ArrayList<>();
    /**
     * Filled by showRecentRooms and read by RoomTopAdapter, which shows at most three of its
     * entries.
     */
    private List<RoomListB> topRoomList = new ArrayList<>();
    /**
     * Starts as an empty object, so it is non-null before showRoomUser first replaces it.
     */
    private UserDetailP userDetail = new UserDetailP();

    @Override
    public void showRoomUser(UserDetailP userDetail) {
        this.userDetail = userDetail;
    }

    @Override
    public void submitRoomForm(UserForm form) {
        // Records an analytics event tagged with this list as its source, then enters the room.
        // The host activity must be a CoreActivity for the cast to work.
        Map<String, String> map = new HashMap<>();
        map.put("src", "房间列表");
        MobclickAgent.onEvent(getActivity(), "10007", map);
        ControllerFacade.getAccountController().enterLiveRoom((CoreActivity) getActivity(), form);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        if (presenter == null) {
            presenter = new SearchRoomsPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        // The layout and all view fields exist only after this lazy step. Before it, refreshLayout
        // and the other views are null.
        setContentLayout(R.layout.fragment_roomonce);

        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
        initView();
    }

    @Override
    protected void onLazyShow() {
        super.onLazyShow();

        // A null refreshLayout means onLazyLoad has not run yet. A list that already has rooms is
        // kept as it is when the fragment is shown again.
        if (refreshLayout != null) {
            if (adapter.getItemCount() == 0) {
                refreshLayout.autoRefresh();
            }
        }

    }

    protected void onRefreshRequest() {
        SmartRefreshLayout layout = refreshLayout;
        if (layout != null) {
            layout.autoRefresh();
        }
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void onDone() {
        // Marks the end of paging. The next non-empty showRooms turns load-more back on.
        noMoreText.setVisibility(View.VISIBLE);
        refreshLayout.setEnableLoadMore(false);
    }

    public void stopLoad() {
        if (presenter != null) {
            presenter.loadBanners();
        }
    }

    @Override
    public void netUnablePrompt() {
        netUnableLayout.setVisibility(View.VISIBLE);
        // Also stops the refresh header and footer through requestDataFinish.
        requestDataFinish();
    }

    @Override
    public void showRooms(List<RoomListB> data) {
        if (data != null && data.size() > 0) {//有数据
            netUnableLayout.setVisibility(View.GONE);
            messageText.setVisibility(View.GONE);
            noMoreText.setVisibility(View.GONE);
            refreshLayout.setEnableLoadMore(true);
            // Runs only when presenter.isLoading() is false. Rooms whose id is already in the
            // adapter are removed from the incoming list, which is changed in place, before
            // setData. Example: adapter ids {5, 8} and incoming ids [8, 9] leave [9].
            if (!presenter.isLoading()) {
                List<RoomListB> ids = new ArrayList<>();
                Set<Integer> idSet = new HashSet<>();
                if (adapter.getRooms().size() > 0) {
                    for (RoomListB room : adapter.getRooms()) {
                        idSet.add(room.getId());
                    }
                }
                if (idSet.size() > 0) {
                    for (RoomListB room : data) {
                        if (idSet.contains(room.getId())) {
                            ids.add(room);
                        }
                    }
                }
                if (ids.size() > 0)
                    data.removeAll(ids);
            }
            adapter.setData(data);
        } else {
            // On null or empty data the adapter gets a new empty list. The network-error layout is
            // reused as the empty-state view, with a message chosen by type.
            List<RoomListB> list = new ArrayList<>();
            adapter.setData(list);
            netUnableLayout.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.VISIBLE);
            if (type.equals("follow"))
                messageText.setText("还没有关注呦, 快去关注一个吧!");
            else
                messageText.setText("快来创建房间吧!");
        }
        // Called in both branches, so the indicators always stop after a result.
        requestDataFinish();

    }


    @Override
    public void requestDataFinish() {
        hideProgress();
        if (refreshLayout != null) {
            // The event is posted before the header and footer are finished, and only when the
            // refresh layout exists.
            postRefreshEvent();
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void requestDataFail(String error) {
        // The refresh header and footer are finished on failure too.
        hideProgress();
        showToast(error);
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    private void postRefreshEvent() {
        EventBus.getDefault().post(new Placeholder());
    }

    @Override
    public void showRecentRooms(List<RoomListB> date) {
        // A null or empty list leaves the current top rooms in place; otherwise the list is
        // replaced entirely.
        if (date != null && date.size() > 0) {
            topRoomList.clear();
            topRoomList.addAll(date);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 初始化Banner
     */
    private void showBanners(final List<BannerB> bannerData) {

        // Both lists are filled in the same order, so a tapped position maps to its URL and banner
        // id.
        final List<String> jumpUrls = new ArrayList<>();
        final List<String> imagePaths = new ArrayList<>();

        for (BannerB item : bannerData) {
            jumpUrls.add(item.getUrl());
            imagePaths.add(item.getImage_url());
        }

        if (banner != null) {
            if (imagePaths.size() > 1) {
                banner.isAutoPlay(true);
            } else {
                banner.isAutoPlay(false);
            }

            banner.setDelayTime(5000);
            banner.setImages(imagePaths);
            banner.setImageLoader(new com.youth.banner.loader.ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageLoader
                            .displayRoundedImage((String) path, imageView, 10, ImageTransforms.ImageScaleType.ALL, R.drawable.icon_banner_default, null);
                }

            });
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // A tap counts only if more than 200 ms have passed since the previous tap.
                    // The timestamp is updated on every tap, so taps at 0, 150 and 300 ms fire
                    // only once.
                    if (System.currentTimeMillis() - lastBannerClickTime > 200) {
                        presenter.sendReport(bannerData.get(position).getId());
                        ControllerFacade.getAccountController().openUrl(jumpUrls.get(position));
                    }
                    lastBannerClickTime = System.currentTimeMillis();
                }
            });

            //banner设置方法全部调用完毕时最后调用
            banner.start();
        }
    }

    private void initBanner() {
        // Unlike a header inflated on each call, this banner is a fixed view from the layout.
        // Calling again reuses it and only makes its container visible.
        if (FRuntimeData.getInstance().getBannerP() != null && FRuntimeData.getInstance().getBannerP().getLatest_banners().size() > 0) {
            showBanners(FRuntimeData.getInstance().getBannerP().getLatest_banners());
            banner.setBannerStyle(4);
            banner.setIndicatorGravity(7);
            bannerContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showRoomBanners(List<BannerB> bannerList) {
        // The cache is written only when it exists and holds no latest banners; cached ones are kept.
        if (FRuntimeData.getInstance().getBannerP() != null && FRuntimeData.getInstance().getBannerP().getLatest_banners().size() == 0) {
            FRuntimeData.getInstance().getBannerP().setLatest_banners(bannerList);
        }
        // initBanner first shows the cached list. The final showBanners then shows the list just
        // delivered: with A cached and B delivered, B ends up on screen.
        initBanner();
        showBanners(bannerList);
    }

    /**
     * List adapter over topRoomList, showing at most three entries.
     */
    public class RoomTopAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;

        public RoomTopAdapter() {
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            // Caps the count at three: with 5 top rooms only positions 0 to 2 are shown.
            if (topRoomList.size() > 3) {
                return 3;
            } else {
                return topRoomList.size();
            }

        }

        @Override
        public Object getItem(int position) {
            return topRoomList.get(position);

        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TopViewHolder holder = null;
            // A new holder is created when there is no recycled view or the recycled view has no
            // holder tag.
            if (convertView == null || convertView.getTag() == null) {
                holder = new TopViewHolder();
                convertView = inflater.inflate(R.layout.item_room_once_top, parent, false);
                convertView.setTag(null);

                holder.avatar = (CircleImageView) convertView.findViewById(R.id.icon_avatar);
                holder.nameText = (TextView) convertView.findViewById(R.id.txt_user_name);
                holder.lockIcon = (ImageView) convertView.findViewById(R.id.icon_room_lock);
                holder.redPacketIcon = (ImageView) convertView.findViewById(R.id.icon_room_redpacket);
                holder.countText = (TextView) convertView.findViewById(R.id.txt_count);

                convertView.setTag(holder);
            } else {
                holder = (TopViewHolder) convertView.getTag();
            }
            holder.avatar.setBorder(5, 5);
            // The avatar is a third of the screen width wide and 0.95 of that high, with integer
            // truncation. On a 1080 px screen that is 360 by 342, since 1080 × 0.95 = 1026 and
            // 1026 / 3 = 342.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtil.getScreenWidth(getActivity()) / 3, (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.95) / 3);
            holder.avatar.setLayoutParams(params);
            final RoomListB room = topRoomList.get(position);
            if (!TextUtils.isEmpty(room.getAvatar_small_url())) {
                imageLoader.displayImage(room.getAvatar_small_url(), holder.avatar, com.app.hx.R.drawable.icon_hotroom_defalut);
            }
            if (!TextUtils.isEmpty(room.getName())) {
                holder.nameText.setText(room.getName());
            }
            if (room.isLock()) {
                holder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                holder.lockIcon.setVisibility(View.GONE);
            }
            // The red packet icon is shown only when the value is exactly 1.
            if (room.getHas_red_packet() == 1) {
                holder.redPacketIcon.setVisibility(View.VISIBLE);
            } else {
                holder.redPacketIcon.setVisibility(View.GONE);
            }
            holder.countText.setText("" + room.getUser_num());

            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap enters the room with an empty password string.
                    presenter.enterRoom(room.getId(), room.getUser_id(), "", room.getChannel_name());
                }
            });

            return convertView;

        }

        private class TopViewHolder {
            private CircleImageView avatar;
            private TextView nameText;
            private ImageView lockIcon, redPacketIcon;
            private TextView countText;
        }
    }

    private void initView() {
        recyclerView = (RecyclerView) findView(R.id.prl_view_room);
        netUnableLayout = findView(R.id.layout_net_unable_1);
        messageText = (TextView) findView(R.id.txt_message);
        noMoreText = (TextView) findView(R.id.tv_no_more);
        refreshLayout = (SmartRefreshLayout) findView(R.id.mSmartRefreshLayout);
        bannerContainer = findView(R.id.layout_banner_content);
        banner = (Banner) findView(R.id.banner);

        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.setEnableAutoLoadMore(true);
        // Two columns. The decoration adds 20 px below every item. Even layout positions (left
        // column) get 20 left and 10 right; odd ones get 10 and 20. The outer edges are therefore
        // 20 px and the gap between columns is 10 + 10 = 20 px.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = 20;
                if (parent.getChildLayoutPosition(view) % 2 == 0) {
                    outRect.left = 20;
                    outRect.right = 10;
                } else {
                    outRect.left = 10;
                    outRect.right = 20;
                }
            }
        });
        recyclerView.setLayoutManager(manager);
        // The adapter gets the presenter so that actions on items reach it, and it shares roomList
        // with this fragment.
        adapter = new RoomListAdapter2(getContext(), presenter, roomList);
        recyclerView.setAdapter(adapter);
        initRefresh();
    }

    private void showPasswordDialog(final int roomId, final int userId, final String channelName) {
        DialogManager.getInstance().showInputDialog(getActivity(),
                "房间已上锁",
                "密码",
                "请输入密码",
                0,
                "取消",
                "进入房间",
                new DialogManager.DialogActionListener() {
                    @Override
                    public void sureListener() {

                    }

                    @Override
                    public void cancleListener() {

                    }

                    @Override
                    public void customListener(Object object) {
                        // A non-null input is passed as the password. A null input goes back to
                        // the presenter as an error message instead of entering the room.
                        if (object != null) {
                            presenter.enterRoom(roomId, userId, (String) object, channelName);
                        } else {
                            presenter.showError("亲，密码不能为空哟!");
                        }
                    }
                });

    }

    private void initRefresh() {
        // Refresh goes to presenter.refresh and load-more to loadNextPage. The autoRefresh call
        // then starts the first load as soon as the views exist.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                presenter.refresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                presenter.loadNextPage();
            }
        });
        refreshLayout.autoRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void showIndex(int userId) {
        UserForm form = new UserForm();
        // Opens MatchRoomActivity with a form that carries only the user id.
        form.user_id = userId;
        goTo(MatchRoomActivity.class, form);
    }


    public void startRefresh() {
        Log.i("TAG", "RoomOnceFragment startRefresh: ");
        // Refreshes through the presenter directly, without the refresh header animation that
        // autoRefresh gives.
        presenter.refresh();
    }
}
