/*
 * Shows the group chats supplied by GroupChatListPresenter2, with an optional banner header, a
 * footer stating how many groups were joined, and a badge counting pending join applications. The
 * presenter owns the group list and the adapter reads it directly. The presenter's callbacks
 * showGroupChatData, showCommonOutcome and showGroupChatBean update the list, update the badge and
 * open a group. Refreshes start from onVisible when the presenter is on its first page, from
 * pull-down, or from refreshIfStale after eight seconds, and pull-up loads the next page. Badge
 * updates also arrive as CommomsResultP events over EventBus, which is registered in onCreateView
 * and unregistered in onDestroy.
 */
package com.app.yuewangame.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.form.MessageChatForm;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.GroupChatB;
import com.app.utils.AppUtils;
import com.app.util.Logger;
import com.app.yuewangame.GroupApplyActivity;
import com.app.yuewangame.GroupMainActivity;
import com.app.yuewangame.presenter.GroupChatListPresenter2;
import com.app.yuewangame.view.GroupChatDataView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import lib.core.image.ImageTransforms;

import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: <群消息界面> <br>
 * Implements: 1.群消息列表加载; 2.跳转到单个群聊天界面 <br>
 */

public class GroupChatFragment extends LazyFragment implements GroupChatDataView, View.OnClickListener {
    private PullToRefreshListView groupListView;
    private ListView listView;
    private GroupChatAdapter adapter;
    private GroupChatListPresenter2 presenter;
    private TextView friendHintText;
    private TextView groupNumText;
    private Banner banner = null;
    private ImageLoader imageLoader = new ImageLoader(-1);

    /**
     * Holds the last result from showCommonOutcome or the event bus. While it is non-null,
     * onActivityCreated skips requesting it again.
     */
    private CommomsResultP commonsResult = null;
    private View headerView;
    /**
     * Time of the last banner tap, handled or not, used to drop taps that come within 200 ms of
     * it.
     */
    private long lastBannerClickTime = 0;
    /**
     * Starts at 0, so the first refreshIfStale call always refreshes.
     */
    private long lastRefreshTime; // 最近一次刷新的时间戳
    private View noGroupPrompt;


    /**
     * URLs and images are collected as parallel lists by index, so a click position maps to the
     * same banner. Inside the loop, banner names the BannerB element and shadows the Banner field
     * used after the loop.
     */
    private void setupBanner(final List<BannerB> banners) {
        List<String> localImages = new ArrayList<String>();
        final List<String> mUrls = new ArrayList<>();
        for (BannerB banner : banners) {
            mUrls.add(banner.getUrl());
            localImages.add(banner.getImage_url());
        }
        if (banner != null) {
            //设置是否可以自动轮播
            if (localImages.size() > 1) {
                banner.isAutoPlay(true);
            } else {
                banner.isAutoPlay(false);
            }
            //设置轮播的时间(间隔多少时间轮播)
            banner.setDelayTime(5000);
            banner.setImages(localImages);
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // Example: the first tap always passes because the stored time starts at 0.
                    // Taps at 1000 and 1150 ms: the second is dropped, 150 ≤ 200, but it still
                    // moves the stamp to 1150. A tap at 1400 then passes.
                    if (System.currentTimeMillis() - lastBannerClickTime > 200) {
                        // Tells the presenter which banner id was tapped, then opens that banner's
                        // link.
                        presenter.updateGroupChat(banners.get(position).getId());
                        com.app.controller.ControllerFacade.getAccountController().openUrl(mUrls.get(position));
                    }
                    lastBannerClickTime = System.currentTimeMillis();
                }
            });

            banner.setImageLoader(new com.youth.banner.loader.ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    // Each image is stretched to the view and drawn with rounded corners of radius
                    // 10, falling back to icon_banner_default.
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                    imageLoader.displayRoundedImage((String) path, imageView, 10, ImageTransforms.ImageScaleType.ALL, R.drawable.icon_banner_default, null);

                }
            });
            banner.start();
        }
    }

    private void showBanner(List<BannerB> banners) {
        // An empty list leaves any existing header untouched. Otherwise the old header is removed
        // first, so repeated refreshes keep only one banner header.
        if (banners.size() > 0) {
            if (headerView != null) {
                listView.removeHeaderView(headerView);
                headerView = null;
            }
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_banner_group, null);
            banner = headerView.findViewById(R.id.banner);
            setupBanner(banners);
            //设置轮播样式（没有标题默认为CIRCLE_INDICATOR）
            banner.setBannerStyle(1);
            //设置指示器的方向
            banner.setIndicatorGravity(7);
            listView.addHeaderView(headerView);
        }
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down reloads the groups and also the common counts that feed the application
            // badge.
            presenter.refreshGroupChats();
            presenter.requestCommons();

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.loadNextPage();
        }
    };

    private void initGroupList() {
        groupListView = (PullToRefreshListView) findView(R.id.pullToRefreshListView);
        listView = groupListView.getRefreshableView();
        friendHintText = (TextView) findView(R.id.lable_has_friends);

        // The footer is added before setAdapter, and the group count text lives inside it.
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_group_footer, null);
        listView.addFooterView(footerView);

        groupNumText = (TextView) footerView.findViewById(R.id.txt_groupNum);

        AppUtils.initScreenSize(getActivity());

        adapter = new GroupChatAdapter(getActivity());
        listView.setAdapter(adapter);

        groupListView.setOnRefreshListener(refreshListener);
        // ll_look_newfriend is the only view wired to the fragment's own onClick.
        findView(R.id.ll_look_newfriend).setOnClickListener(this);
        noGroupPrompt = findView(R.id.v_no_group_prompt);
    }

    /**
     * Optional listener set by the host. Every use checks it for null.
     */
    private OnUnreadCountListener unreadListener;

    public void setUnreadListener(OnUnreadCountListener unreadListener) {
        this.unreadListener = unreadListener;
    }

    public interface OnUnreadCountListener {
        void onUnreadCountChanged(int count);
    }


    /**
     * The adapter reads rows straight from presenter, so notifying is enough to redraw them. The
     * unread listener gets the count of the first group with unread messages, not a sum: for
     * counts [0, 3, 5] it receives 3. If every count is 0, it receives 0 once. An empty list never
     * calls it.
     */
    @Override
    public void showGroupChatData(GroupChatP chatInfo) {
        // The list is only notified when the response carries a group list. The footer reads, for
        // example, "加入4个群" when the total is 4.
        List<GroupChatB> unreadNum = chatInfo.getGroup_chats();
        if (adapter != null && unreadNum != null) {
            adapter.notifyDataSetChanged();
        }
        groupNumText.setText("加入" + chatInfo.getTotal_entries() + "个群");

        // Banners are rebuilt only when the response includes them.
        if (chatInfo.getBanners() != null) {
            // banner数据更新
            showBanner(chatInfo.getBanners());
        }

        // A null group list hides the footer count even though its text was just set.
        if (unreadNum == null) {
            groupNumText.setVisibility(View.GONE);
        } else {
            groupNumText.setVisibility(View.VISIBLE);
            for (int i = 0; i < unreadNum.size(); i++) {
                GroupChatB group = unreadNum.get(i);
                if (group.getUnread_num() > 0) {
                    if (unreadListener != null) {
                        unreadListener.onUnreadCountChanged(group.getUnread_num());
                    }
                    return;
                } else {
                    if (i >= unreadNum.size() - 1) {
                        if (unreadListener != null) {
                            unreadListener.onUnreadCountChanged(0);
                        }
                    }
                }

            }
        }
    }

    @Override
    public void showCommonOutcome(CommomsResultP result) {
        commonsResult = result;
        if (friendHintText != null) {
            if (result.getApply_add_group_chat_user_num() > 0) {
                friendHintText.setText(result.getApply_add_group_chat_user_num() + "");
                friendHintText.setVisibility(View.VISIBLE);
            } else {
                friendHintText.setVisibility(View.INVISIBLE);
            }
        }

    }


    @Override
    public void onClick(View v) {
        // Clears the badge before opening GroupApplyActivity, whichever view was clicked.
        friendHintText.setVisibility(View.GONE);
        goToActivity(GroupApplyActivity.class);
    }

    /**
     * 创建GroupChatListPresenter2
     */
    @Override
    protected BasePresenter2 createPresenter() {
        // Created once and reused. The adapter and refresh listener dereference presenter
        // without null checks.
        if (presenter == null) {
            presenter = new GroupChatListPresenter2(this);
        }
        return presenter;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Runs before the commons request so the views its callback writes to exist.
        initGroupList();

        // Skips the request when a result is already cached, for example from an event that
        // arrived before the view was built.
        if (commonsResult == null) {
            presenter.requestCommons();
            Logger.debugTag(getClass().getSimpleName().toString(), "onActivityCreated");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_group, container, false);
        setRootView(v);
        // onCreateView can run more than once, and EventBus throws if the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(GroupChatFragment.this)) {
            EventBus.getDefault().register(GroupChatFragment.this);
        }
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeAllStickyEvents clears sticky events for every subscriber on the default bus, not
        // only for this fragment.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(GroupChatFragment.this);
    }

    @Override
    public void setActive(boolean active) {
        // noGroupPrompt is assigned in initGroupList, so this must not be called before
        // onActivityCreated.
        if (active) {
            noGroupPrompt.setVisibility(View.VISIBLE);
        } else {
            noGroupPrompt.setVisibility(View.GONE);
        }
    }

    /**
     * Delivered on the main thread so it can touch views. Results flagged isClearMsg are ignored
     * and the cache is kept. Other results are handled the same way as in showCommonOutcome.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(CommomsResultP result) {
        if (result.isClearMsg()) {
            return;
        }
        commonsResult = result;
        if (friendHintText != null) {
            if (result.getApply_add_group_chat_user_num() > 0) {
                friendHintText.setText(result.getApply_add_group_chat_user_num() + "");
                friendHintText.setVisibility(View.VISIBLE);
            } else {
                friendHintText.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onVisible() {
        // Refreshes only while the presenter is on its first page, so pages already loaded are
        // kept when the fragment becomes visible again. It also stamps lastRefreshTime, so
        // refreshIfStale counts from here.
        if (presenter.isFirstPage()) {
            presenter.refreshGroupChats();
            lastRefreshTime = System.currentTimeMillis();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        groupListView.onRefreshComplete();
    }

    @Override
    public void showGroupChatBean(GroupChatB chat) {
        // MessageChatForm wraps the chat the presenter passes in.
        goTo(GroupMainActivity.class, new MessageChatForm(chat));
    }

    /**
     * Example: after a refresh at 10000 ms, a call at 17000 does nothing (7000 ≤ 8000) and a call
     * at 18500 refreshes.
     */
    public void refreshIfStale() {
        // 如果超过八秒，就自动刷新一下
        if (System.currentTimeMillis() - lastRefreshTime > 8000) {
            presenter.refreshGroupChats();
            lastRefreshTime = System.currentTimeMillis();
        }
    }

    /**
     * Holds no list of its own. Count and rows are read from presenter on every call, so each
     * change there needs notifyDataSetChanged.
     */
    public class GroupChatAdapter extends BaseAdapter implements View.OnClickListener {
        private Context context;
        private LayoutInflater inflater;

        public GroupChatAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return presenter.getGroupChatList().size();
        }

        @Override
        public Object getItem(int position) {
            return presenter.getGroupChat(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The ListView excludes its header and footer before asking this adapter, so position
            // indexes the presenter's list directly.
            GroupChatB group = presenter.getGroupChat(position);

            ViewHolder2 holder;
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder2();
                convertView = inflater.inflate(R.layout.item_contact_group, parent, false);
                convertView.setTag(null);
                holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
                holder.imgAvatar = (ImageView) convertView.findViewById(R.id.imgView_avatar);
                holder.txtUnread = (TextView) convertView.findViewById(R.id.txt_unreadLabel);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            // An empty avatar URL falls back to the launcher icon, so a recycled row does not keep
            // another group's avatar.
            if (TextUtils.isEmpty(group.getAvatar_file_small_url())) {
                holder.imgAvatar.setImageResource(R.mipmap.ic_launcher);
            } else {
                imageLoader.displayImage(group.getAvatar_file_small_url(), holder.imgAvatar);
            }

            holder.txtName.setText("" + group.getName());
            // The badge is visible only for a positive count, but its text is set in every case.
            if (group.getUnread_num() > 0) {
                holder.txtUnread.setVisibility(View.VISIBLE);
            } else {
                holder.txtUnread.setVisibility(View.GONE);
            }
            holder.txtUnread.setText("" + group.getUnread_num());

            // The group is stored under its own tag key, apart from the holder tag, for onClick.
            convertView.setTag(R.layout.item_contact_group, group);
            convertView.setOnClickListener(this);

            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Passes the group to the presenter's checkGroupChat and hides this row's badge at
            // once. The next getView redraws the badge from the group's unread_num.
            GroupChatB group = (GroupChatB) v.getTag(R.layout.item_contact_group);
            if (group != null) {
                presenter.checkGroupChat(group);
            }
            TextView txtUnread = (TextView) v.findViewById(R.id.txt_unreadLabel);
            if (txtUnread != null) {
                txtUnread.setVisibility(View.GONE);
            }
        }

        private class ViewHolder2 {
            private TextView txtName;
            private ImageView imgAvatar;
            private TextView txtUnread;
        }
    }
}
