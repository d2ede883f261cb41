/*
 * Displays the fans ranking. A header card shows where the current user stands, and a paged,
 * refreshable list shows the ranked fans. The RankPresenter created in createPresenter loads the
 * data when the lazy load runs, again on each lazy resume, and on pull-to-refresh; loading more
 * pages goes through loadCurrentRank. Results come back through showRankItem, which either
 * replaces or extends the adapter's items depending on the page number. requestDataFinish then
 * stops the list's loading indicators. Item taps and the "get it now" prompt are reported through
 * the OnRankListener supplied by the host.
 */
package com.app.chatRoom.rank;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.chatRoom.callback.RankListView;
import com.app.chatRoom.dialog.RoomRankDialog;
import com.app.chatRoom.presenter.RankPresenter;
import com.app.chatRoom.theme.FansLevelResources;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.RankUserP;
import com.app.model.protocol.bean.RankUserB;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import app.base.LazyLoadFragment;
import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;
import ui.adapter.RecyclerListAdapter;
import ui.adapter.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/** @Description 粉丝榜列表 */
public class FansRankFragment extends LazyLoadFragment implements RankListView {

    private XRecyclerView rankRecyclerView;
    private TextView emptyView;

    private CircleImageView avatarView;
    private TextView nickNameView;
    private TextView noFansMedalView;
    private TextView checkView;
    private ImageView explainIcon;
    private LinearLayout checkResultLayout;
    private TextView rankNumView;

    private RoomRankDialog.OnRankListener listener;
    private RankUserAdapter rankAdapter;
    /**
     * One loader serves both the header avatar and every row avatar.
     */
    private ImageLoader imageLoader = new ImageLoader(-1);

    private RankPresenter presenter;

    /**
     * The view argument is unused; the method only asks the listener to close the enclosing
     * dialog, and does nothing if no listener is set.
     */
    private void dismissDialog(View view) {
        if (listener != null) {
            listener.onDismissRequested();
        }
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
    }

    @Override
    public void showRankItem(RankUserP p) {
        // An is_fans value of 0 hides the user's own card and shows the no-medal text plus a "get
        // it now" action, which closes the dialog when tapped. Any other value shows the signed-in
        // user's avatar and nickname, taken from the ApiServiceImpl user detail.
        if (p.getIs_fans() == 0) {
            checkResultLayout.setVisibility(View.GONE);
            avatarView.setVisibility(View.GONE);
            nickNameView.setVisibility(View.GONE);
            noFansMedalView.setVisibility(View.VISIBLE);
            checkResultLayout.setVisibility(View.GONE);
            checkView.setVisibility(View.VISIBLE);
            checkView.setText("立即拥有");
            checkView.setOnClickListener((v -> dismissDialog(v)));
        } else {
            checkView.setVisibility(View.GONE);
            checkResultLayout.setVisibility(View.VISIBLE);
            noFansMedalView.setVisibility(View.GONE);
            avatarView.setVisibility(View.VISIBLE);
            nickNameView.setVisibility(View.VISIBLE);
            imageLoader
                    .load(
                            ApiServiceImpl.getInstance().getUserDetail().getAvatar_small_url(),
                            avatarView);
            nickNameView.setText(ApiServiceImpl.getInstance().getUserDetail().getNickname());
            rankNumView.setText(
                    p.getCurrent_rank() == 0 ? "未上榜" : String.valueOf(p.getCurrent_rank()));
        }

        // Loading more is enabled only while there are pages left: page 2 of 3 enables it, while
        // page 3 of 3 disables it.
        rankRecyclerView.setLoadingMoreEnabled(p.getCurrent_page() < p.getTotal_page());
        // Page 1 replaces the whole list and toggles the empty view. A later page only appends,
        // and a later page with no users leaves both the list and the empty view as they are.
        if (p.getCurrent_page() == 1) {
            if (AppUtils.isEmptyList(p.getUsers())) {
                emptyView.setVisibility(View.VISIBLE);
                rankAdapter.setItems(new ArrayList<>());
            } else {
                emptyView.setVisibility(View.GONE);
                rankAdapter.setItems(p.getUsers());
            }
        } else {
            if (!AppUtils.isEmptyList(p.getUsers())) {
                rankAdapter.addAll(p.getUsers());
            }
        }
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // Created once and then reused, so repeated calls from the base class return the same
        // presenter.
        if (presenter == null) {
            presenter = new RankPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        setContentLayout(R.layout.fragment_room_fans);
        rankRecyclerView = (XRecyclerView) findView(R.id.mRecycleView);
        emptyView = (TextView) findView(R.id.tv_empty);
        avatarView = (CircleImageView) findView(R.id.img_avatar);
        nickNameView = (TextView) findView(R.id.tv_nickName);
        noFansMedalView = (TextView) findView(R.id.tv_no_fans_medal);
        checkView = (TextView) findView(R.id.tv_check);
        explainIcon = (ImageView) findView(R.id.img_explain);
        checkResultLayout = (LinearLayout) findView(R.id.layout_check_result);
        rankNumView = (TextView) findView(R.id.tv_rank_num);
        rankRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        rankAdapter = new RankUserAdapter(getContext(), new ArrayList<>(), R.layout.item_room_rank_fans_data);
        rankRecyclerView.setAdapter(rankAdapter);
        // Pull-to-refresh restarts the list through loadRank, while scrolling to the end fetches
        // further pages through loadCurrentRank.
        rankRecyclerView.setLoadingListener(
                new XRecyclerView.LoadingListener() {
                    @Override
                    public void onLoadMore() {
                        presenter.loadCurrentRank();
                    }

                    @Override
                    public void onRefresh() {
                        presenter.loadRank();
                    }
                });
        explainIcon.setOnClickListener(
                (v) -> ControllerFacade.getAccountController().openPage("m/room_fans/user_fans"));
        presenter.loadRank();
    }

    @Override
    protected void onLazyResume() {
        super.onLazyResume();
        // Reloads on every lazy resume, so the ranking and the user's own card are refreshed each
        // time the page comes back.
        presenter.loadRank();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setUserClickListener(RoomRankDialog.OnRankListener listener) {
        this.listener = listener;
    }

    /**
     * Binds a single ranked fan row: avatar, rank, nickname, an age badge styled by sex, and a fan
     * card name and level styled by FansLevelResources.
     */
    class RankUserAdapter extends RecyclerListAdapter<RankUserB> {

        public RankUserAdapter(Context context, List<RankUserB> items, int layoutId) {
            super(context, items, layoutId);
        }

        @Override
        public void bindItem(RecyclerViewHolder holder, final int position) {
            final RankUserB bean = getItem(position);

            CircleImageView avatarView = (CircleImageView) holder.findView(R.id.img_avatar);
            TextView nickNameView = (TextView) holder.findView(R.id.tv_nickName);
            TextView rankView = (TextView) holder.findView(R.id.tv_rank);
            TextView sexView = (TextView) holder.findView(R.id.tv_sex);
            ImageView levelView = (ImageView) holder.findView(R.id.img_level);
            LinearLayout medalLayout = (LinearLayout) holder.findView(R.id.ll_medal);
            TextView fansNameView = (TextView) holder.findView(R.id.tv_fans_name);
            TextView fansLevelView = (TextView) holder.findView(R.id.tv_fans_level);

            imageLoader.load(bean.getAvatar_small_url(), avatarView);
            rankView.setText(String.valueOf(bean.getRank()));
            nickNameView.setText(bean.getNickname());
            // The view named sexView displays the age, while sex chooses its background and icon:
            // 0 picks the woman drawables and any other value picks the man drawables.
            sexView.setText(String.valueOf(bean.getAge()));

            sexView.setBackgroundResource(
                    bean.getSex() == 0
                            ? R.drawable.shape_details_woman
                            : R.drawable.shape_details_man);
            sexView.setCompoundDrawablesWithIntrinsicBounds(
                    bean.getSex() == 0 ? R.drawable.icon_room_gril : R.drawable.icon_room_boy,
                    0,
                    0,
                    0);

            fansNameView.setText(bean.getCard_name());
            fansNameView.setBackgroundResource(
                    FansLevelResources.levelBackground(bean.getFans_level()));

            fansLevelView.setText(String.valueOf(bean.getFans_level()));
            fansLevelView.setBackgroundResource(FansLevelResources.levelIcon(bean.getFans_level()));
            fansLevelView.setTextColor(FansLevelResources.levelColor(bean.getFans_level()));

            // Colours depend on the row position rather than the bean's rank value: rows 0, 1 and
            // 2 get the three highlight colours, and every later row is dark grey.
            if (position == 0) {
                rankView.setTextColor(Color.parseColor("#FFB900"));
            } else if (position == 1) {
                rankView.setTextColor(Color.parseColor("#97B6E3"));
            } else if (position == 2) {
                rankView.setTextColor(Color.parseColor("#ED8A2D"));
            } else {
                rankView.setTextColor(Color.parseColor("#333333"));
            }
            holder.getRootView()
                    .setOnClickListener(
                            v -> {
                                onItemClick(bean, v);
                            });
        }

        /**
         * Passes the tapped user's id to the listener's onTabSelected; a null item or a missing
         * listener is ignored.
         */
        private void onItemClick(RankUserB item, View view) {
            if (null != item && null != listener) {
                listener.onTabSelected(item.getId());
            }
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Both indicators are stopped because the same callback ends either a refresh or a
        // load-more request. The null check covers calls that arrive before onLazyLoad has found
        // the view.
        if (rankRecyclerView != null) {
            rankRecyclerView.loadMoreComplete();
            rankRecyclerView.refreshComplete();
        }
    }
}
