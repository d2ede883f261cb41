/*
 * Shows a room charm ranking as a three-place podium above a paged list. The presenter from
 * createPresenter is asked for type 2 rankings with listType in three cases: on first lazy load,
 * on each lazy resume and on pull-to-refresh. Load-more calls loadRankWithUser instead. Results
 * come back through showRankItem: on page 1, showTopThree fills the podium with the first three
 * users and the rest replace the adapter's rows, while later pages are appended. Taps on a podium
 * avatar or a list row pass that user's id to the listener set by setUserClickListener.
 */
package com.app.chatRoom.rank;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.chatRoom.adapter.RankAdapter;
import com.app.chatRoom.callback.RankListView;
import com.app.chatRoom.controllers.ChatImageRows;
import com.app.chatRoom.dialog.RoomRankDialog;
import com.app.chatRoom.presenter.RankPresenter;
import com.app.chatroomwidget.R;
import com.app.model.protocol.RankUserP;
import com.app.model.protocol.bean.RankUserB;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import ui.adapter.RecyclerListAdapter;
import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;
import app.base.LazyLoadFragment;

import java.util.ArrayList;
import java.util.List;

public class RoomCharmRankFragment extends LazyLoadFragment implements RankListView {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView rankRecyclerView;
    private RankAdapter adapter;
    private RankPresenter rankPresenter;
    /**
     * Read from the "list_type" argument in onLazyLoad and sent with every presenter request; the
     * refresh listener reads it at call time, not when the listener is built.
     */
    private String listType;
    private CircleImageView firstWinnerAvatar;
    private CircleImageView secondWinnerAvatar;
    private CircleImageView thirdWinnerAvatar;
    private TextView firstWinnerName;
    private TextView secondWinnerName;
    private TextView thirdWinnerName;
    private TextView firstSex;
    private TextView secondSex;
    private TextView thirdSex;
    private TextView firstValue;
    private TextView secondValue;
    private TextView thirdValue;
    private ImageView firstLevel;
    private ImageView secondLevel;
    private ImageView thirdLevel;
    private LinearLayout firstMedal;
    private LinearLayout secondMedal;
    private LinearLayout thirdMedal;
    private TextView emptyView;

    /**
     * Receives the id of a tapped user from the podium avatars and list rows; while it is null,
     * taps do nothing.
     */
    private RoomRankDialog.OnRankListener userClickListener;
    private ImageLoader imageLoader = new ImageLoader(-1);


    /**
     * Needs setContentLayout to have run, since every lookup goes through getContentView(); each
     * of the three podium slots gets avatar, name, sex badge, level image, medal row and value
     * views.
     */
    private void bindViews() {
        View view = getContentView();
        firstWinnerAvatar = (CircleImageView) view.findViewById(R.id.img_first_winner_avatar);
        secondWinnerAvatar = (CircleImageView) view.findViewById(R.id.img_second_winner_avatar);
        thirdWinnerAvatar = (CircleImageView) view.findViewById(R.id.img_third_winner_avatar);
        firstWinnerName = (TextView) view.findViewById(R.id.tv_first_winner_name);
        secondWinnerName = (TextView) view.findViewById(R.id.tv_second_winner_name);
        thirdWinnerName = (TextView) view.findViewById(R.id.tv_third_winner_name);
        firstSex = (TextView) view.findViewById(R.id.tv_first_sex);
        secondSex = (TextView) view.findViewById(R.id.tv_second_sex);
        thirdSex = (TextView) view.findViewById(R.id.tv_third_sex);
        firstLevel = (ImageView) view.findViewById(R.id.img_first_level);
        secondLevel = (ImageView) view.findViewById(R.id.img_second_level);
        thirdLevel = (ImageView) view.findViewById(R.id.img_third_level);
        firstMedal = (LinearLayout) view.findViewById(R.id.ll_first_medal);
        secondMedal = (LinearLayout) view.findViewById(R.id.ll_second_medal);
        thirdMedal = (LinearLayout) view.findViewById(R.id.ll_third_medal);

        firstValue = (TextView) view.findViewById(R.id.tv_first_value);
        secondValue = (TextView) view.findViewById(R.id.tv_second_value);
        thirdValue = (TextView) view.findViewById(R.id.tv_third_value);
    }

    /**
     * Forwards the first-place user's id; the item is captured when showTopThree sets the
     * listener, so a tap reports the user shown at that moment.
     */
    private void onFirstAvatarClick(RankUserB item, View view) {
        if (userClickListener != null) {
            userClickListener.onTabSelected(item.getId());
        }
    }

    /**
     * Same as the first-place handler, for the second slot; the view argument is not used.
     */
    private void onSecondAvatarClick(RankUserB item, View view) {
        if (userClickListener != null) {
            userClickListener.onTabSelected(item.getId());
        }
    }

    /**
     * Same as the first-place handler, for the third slot.
     */
    private void onThirdAvatarClick(RankUserB item, View view) {
        if (userClickListener != null) {
            userClickListener.onTabSelected(item.getId());
        }
    }

    /**
     * Fills podium slots by index, and only indices 0 to 2 are used. With fewer than three users,
     * the unused slots are cleared. Returns early without a Context, which the medal row needs.
     */
    private void showTopThree(List<RankUserB> items) {
        if (getContext() == null) {
            return;
        }
        // Each index writes one slot; index 3 and above match no branch, so any users past the
        // third are ignored here.
        for (int i = 0; i < items.size(); i++) {
            RankUserB item = items.get(i);
            if (i == 0) {
                imageLoader.displayImage(item.getAvatar_small_url(), firstWinnerAvatar);
                firstWinnerName.setText(item.getNickname());
                imageLoader.displayImage(item.getSegment_image_small_url(), firstLevel);
                // The age is shown as text inside the sex badge, whose background and leading icon
                // depend on getSex(): 0 selects the woman drawables, any other value the man
                // drawables.
                firstSex.setText(String.valueOf(item.getAge()));
                firstSex.setBackgroundResource(item.getSex() == 0 ? R.drawable.shape_details_woman : R.drawable.shape_details_man);
                firstSex.setCompoundDrawablesWithIntrinsicBounds(item.getSex() == 0 ? R.drawable.icon_room_gril : R.drawable.icon_room_boy, 0, 0, 0);
                // Fills the medal row from the user's medal image urls, passing 18 as the size
                // argument.
                ChatImageRows.showImagesSized(getContext(), firstMedal, item.getMedal_image_urls(), 18);
                // Replaces any earlier listener, so after a reload the avatar reports the newly
                // shown user.
                firstWinnerAvatar.setOnClickListener(view -> {
                    onFirstAvatarClick(item, view);
                });
                // The charm line is only written when the value is non-empty; otherwise the value
                // text keeps whatever it held before.
                if (!TextUtils.isEmpty(item.getCharm_value())) {
                    firstValue.setText(String.format("魅力：%s", item.getCharm_value()));
                }
            } else if (i == 1) {
                imageLoader.displayImage(item.getAvatar_small_url(), secondWinnerAvatar);
                secondWinnerName.setText(item.getNickname());
                imageLoader.displayImage(item.getSegment_image_small_url(), secondLevel);
                secondSex.setText(String.valueOf(item.getAge()));
                secondSex.setBackgroundResource(item.getSex() == 0 ? R.drawable.shape_details_woman : R.drawable.shape_details_man);
                secondSex.setCompoundDrawablesWithIntrinsicBounds(item.getSex() == 0 ? R.drawable.icon_room_gril : R.drawable.icon_room_boy, 0, 0, 0);
                ChatImageRows.showImagesSized(getContext(), secondMedal, item.getMedal_image_urls(), 18);
                secondWinnerAvatar.setOnClickListener(view -> {
                    onSecondAvatarClick(item, view);
                });
                if (!TextUtils.isEmpty(item.getCharm_value())) {
                    secondValue.setText(String.format("魅力：%s", item.getCharm_value()));
                }
            } else if (i == 2) {
                imageLoader.displayImage(item.getAvatar_small_url(), thirdWinnerAvatar);
                thirdWinnerName.setText(item.getNickname());
                imageLoader.displayImage(item.getSegment_image_small_url(), thirdLevel);
                thirdSex.setText(String.valueOf(item.getAge()));
                thirdSex.setBackgroundResource(item.getSex() == 0 ? R.drawable.shape_details_woman : R.drawable.shape_details_man);
                thirdSex.setCompoundDrawablesWithIntrinsicBounds(item.getSex() == 0 ? R.drawable.icon_room_gril : R.drawable.icon_room_boy, 0, 0, 0);
                ChatImageRows.showImagesSized(getContext(), thirdMedal, item.getMedal_image_urls(), 18);
                thirdWinnerAvatar.setOnClickListener(view -> {
                    onThirdAvatarClick(item, view);
                });
                if (!TextUtils.isEmpty(item.getCharm_value())) {
                    thirdValue.setText(String.format("魅力：%s", item.getCharm_value()));
                }
            }
        }
        // Runs after the loop for slots past the list size: an empty list clears all three slots,
        // two users clear only the third.
        if (items.size() < 1) {
            clearSlot(firstWinnerAvatar, firstWinnerName, firstLevel, firstSex, firstMedal, firstValue);
        }
        if (items.size() < 2) {
            clearSlot(secondWinnerAvatar, secondWinnerName, secondLevel, secondSex, secondMedal, secondValue);
        }
        if (items.size() < 3) {
            clearSlot(thirdWinnerAvatar, thirdWinnerName, thirdLevel, thirdSex, thirdMedal, thirdValue);
        }
    }

    /**
     * Resets one podium slot. Images are removed, the sex badge loses its background and icon
     * (resource 0 means none), texts are emptied and medal child views are dropped. The avatar
     * listener is also removed, so an empty slot reports no user.
     */
    private void clearSlot(CircleImageView avatar, TextView name, ImageView level, TextView sex,
                           LinearLayout medal, TextView value) {
        avatar.setImageDrawable(null);
        avatar.setOnClickListener(null);
        name.setText("");
        level.setImageDrawable(null);
        sex.setText("");
        sex.setBackgroundResource(0);
        sex.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        medal.removeAllViews();
        value.setText("");
    }

    @Override
    public void showRankItem(RankUserP items) {
        // Load-more stays on only while pages remain: current_page 2 of total_page 5 enables it,
        // and 5 of 5 disables it.
        if (items.getCurrent_page() >= items.getTotal_page()) {
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.setEnableLoadMore(true);
        }
        // Page 1 replaces both the podium and the list, so refresh and resume reloads reset the
        // whole view; any other page only appends rows.
        if (items.getCurrent_page() == 1) {
            if (!AppUtils.isEmptyList(items.getUsers())) {
                emptyView.setVisibility(View.GONE);
                // The first three users go to the header, the rest to the list
                if (items.getUsers().size() > 3) {
                    // Example: 10 users puts 3 on the podium and subList(3, 10), 7 rows, in the
                    // list. With 3 or fewer, the list is emptied.
                    showTopThree(items.getUsers().subList(0, 3));
                    adapter.setItems(items.getUsers().subList(3, items.getUsers().size()));
                } else {
                    showTopThree(items.getUsers());
                    adapter.setItems(new ArrayList<>());
                }
            } else {
                // With no users, the empty text is shown and all three slots and the list are
                // cleared.
                emptyView.setVisibility(View.VISIBLE);
                showTopThree(new ArrayList<>());
                adapter.setItems(new ArrayList<>());
            }
        } else {
            // A null user list on a later page appends nothing and leaves the current rows.
            if (items.getUsers() != null) {
                adapter.addAll(items.getUsers());
            }
        }
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // Builds the presenter once; later calls return the same instance that onLazyLoad, the
        // refresh listener and onLazyResume use.
        if (rankPresenter == null) {
            rankPresenter = new RankPresenter(this);
        }
        return rankPresenter;
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        // The layout is set before any findView or bindViews call, because both look views up
        // inside it.
        setContentLayout(R.layout.fragment_room_base_rank);
        rankRecyclerView = (RecyclerView) findView(R.id.mRecycleView);
        refreshLayout = (SmartRefreshLayout) findView(R.id.mRefeshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        emptyView = (TextView) findView(R.id.tv_empty);
        bindViews();
        rankRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Pull-to-refresh requests type 2 again through loadRankByType, while load-more uses
        // loadRankWithUser; both pass the current listType.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                rankPresenter.loadRankByType(2, listType);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                rankPresenter.loadRankWithUser(2, listType);
            }
        });

        // The adapter starts empty and is attached before the first request below is sent, so
        // showRankItem has an adapter to replace or append rows in.
        adapter = new RankAdapter(getContext(), new ArrayList<>(), R.layout.item_room_rank_data);
        rankRecyclerView.setAdapter(adapter);
        // Read before the first load, so that request and all later refresh, load-more and resume
        // requests carry it.
        listType = getArguments().getString("list_type");
        rankPresenter.loadRankByType(2, listType);
        adapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions index only the adapter's rows, which leave out the podium users, so
                // row 0 on page 1 is the fourth-ranked user.
                RankUserB user = adapter.getItem(position);
                if (user != null && userClickListener != null) {
                    userClickListener.onTabSelected(user.getId());
                }

            }
        });


    }

    @Override
    protected void onLazyResume() {
        super.onLazyResume();
        // Every lazy resume requests type 2 again with the same listType.
        rankPresenter.loadRankByType(2, listType);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Can be set before or after loading, because each tap reads the field when it happens.
     */
    public void setUserClickListener(RoomRankDialog.OnRankListener userClickListener) {
        this.userClickListener = userClickListener;
    }
}
