/*
 * Shows two grids of rooms, the rooms the user follows and recommended rooms, inside a scroll view
 * that supports pull-down refresh and pull-up load-more. A SearchRoomPresenter is created lazily
 * by createPresenter and then reused. It runs the requests and reports back through the
 * RoomGridView callbacks: showRoomLists fills or extends the grids, bindRoomItem records a follow
 * result, and the request callbacks drive the progress dialog and the refresh indicator. Both
 * grids use FollowRoomAdapter with this fragment as the follow listener and the room click
 * listener, so taps on a room's follow button or on the room itself come back here.
 */
package com.app.yuewangame.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.activity.CoreActivity;
import com.app.base.BaseFragment;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.RoomListB;
import com.app.utils.AppUtils;
import com.app.utils.FollowHelper;
import com.app.widget.NoScrollGridView;
import com.app.yuewangame.adapter.FollowRoomAdapter;
import com.app.yuewangame.presenter.SearchRoomPresenter;
import com.app.yuewangame.view.RoomGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ixbevan.app.oledu.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowFragment2 extends BaseFragment implements RoomGridView, FollowRoomAdapter.OnFollowClickListener, FollowRoomAdapter.OnRoomClickListener {

    private SearchRoomPresenter presenter;
    private FollowRoomAdapter followedAdapter;
    private FollowRoomAdapter recommendAdapter;
    private NoScrollGridView followedGrid;
    private NoScrollGridView recommendGrid;
    private PullToRefreshScrollView refreshLayout;
    private List<RoomListB> followedList;
    private List<RoomListB> recommendList;
    private TextView recommendTitle;
    private View noFollowPrompt; // 无关注房间时的提示

    public static final String TAG_FOLLOW = "follow";

    /**
     * When AppUtils.isEmptyList reports the list empty, the title and grid are hidden together.
     * Otherwise both are shown and the recommend adapter is replaced by one over the given list,
     * so earlier recommendations are dropped.
     */
    private void updateRecommend(List<RoomListB> recommendList) {
        if (AppUtils.isEmptyList(recommendList)) {
            recommendTitle.setVisibility(View.GONE);
            recommendGrid.setVisibility(View.GONE);
        } else {
            recommendTitle.setVisibility(View.VISIBLE);
            recommendGrid.setVisibility(View.VISIBLE);
            setupRecommendAdapter(recommendList);
        }
    }

    /**
     * Builds a new adapter on every call. The second constructor argument is false here and true
     * for the recommend grid, which is the only difference between the two setups.
     */
    private void setupFollowedAdapter(List<RoomListB> followedList) {
        followedAdapter = new FollowRoomAdapter(getContext(), false, followedList, this, this);
        followedGrid.setAdapter(followedAdapter);
    }

    private void setupRecommendAdapter(List<RoomListB> recommendList) {
        recommendAdapter = new FollowRoomAdapter(getContext(), true, recommendList, this, this);
        recommendGrid.setAdapter(recommendAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_follow;
    }

    /**
     * Resets the fragment's own list fields, not the lists handed to showRoomLists. A null or
     * empty field gets a fresh ArrayList, and a non-empty one is cleared in place.
     */
    private void clearLists() {
        if (AppUtils.isEmptyList(followedList)) {
            followedList = new ArrayList<>();
        } else {
            followedList.clear();
        }
        if (AppUtils.isEmptyList(recommendList)) {
            recommendList = new ArrayList<>();
        } else {
            recommendList.clear();
        }
    }


    @Override
    public void onFollowClick(int index, RoomListB room, View v) {
        // The follow button inside the tapped item is passed to the presenter together with the
        // room.
        View imgFollow = v.findViewById(R.id.ll_follow_btn);
        // The room's current is_follow flag picks the action: a room not yet followed is followed,
        // and a followed room is unfollowed.
        if (!room.isIs_follow()) {
            createPresenter().followRoom(imgFollow, room);
        } else {
            createPresenter().unfollowRoom(imgFollow, room);
        }
    }

    @Override
    public void showRoomLists(List<RoomListB> followedList, List<RoomListB> recommendList, boolean isRefresh) {
        // Callbacks can arrive after the fragment has lost its context, and then nothing is
        // touched.
        if (AppUtils.isNull(getContext())) {
            return;
        }
        // A refresh builds new adapters. A load-more appends to the adapters built by an earlier
        // refresh. If no followed adapter exists yet, the followed rooms are skipped. If no
        // recommend adapter exists yet, the recommendations are shown as on a refresh.
        if (isRefresh) {
            clearLists();
            // With no followed rooms, the grid is hidden and the prompt is shown. The
            // recommendations are updated the same way in both branches.
            if (AppUtils.isEmptyList(followedList)) {
                followedGrid.setVisibility(View.GONE);
                noFollowPrompt.setVisibility(View.VISIBLE);
                updateRecommend(recommendList);
            } else {
                followedGrid.setVisibility(View.VISIBLE);
                noFollowPrompt.setVisibility(View.GONE);
                setupFollowedAdapter(followedList);
                updateRecommend(recommendList);
            }
        } else {
            if (followedAdapter != null) {
                followedAdapter.appendRooms(followedList);
            }
            if (recommendList != null) {
                if (recommendAdapter == null) {
                    updateRecommend(recommendList);
                } else {
                    recommendAdapter.appendRooms(recommendList);
                }
            }
        }
    }

    @Override
    public void bindRoomItem(View roomItem, RoomListB room, boolean success) {
        // The room's is_follow flag takes the value of success and the background follows that
        // same value, so the next onFollowClick on this room decides its action from it.
        room.setIs_follow(success);
        if (success) {
            roomItem.setBackgroundResource(R.drawable.img_follow_add);
        } else {
            roomItem.setBackgroundResource(R.drawable.img_follow_add_normal);
        }
    }

    @Override
    public void initData() {
        // Pull-down calls refresh and pull-up calls loadMore on the shared presenter, and the
        // results come back through the RoomGridView callbacks.
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                createPresenter().refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                createPresenter().loadMore();
            }
        });

    }

    @Override
    public void findViews() {
        refreshLayout = inflatedView.findViewById(R.id.psv_refresh);
        followedGrid = inflatedView.findViewById(R.id.gv_view_followed);
        recommendGrid = inflatedView.findViewById(R.id.gv_view_recommend);
        noFollowPrompt = inflatedView.findViewById(R.id.v_no_follow_prompt);
        // Mode BOTH enables the pull-up gesture as well as pull-down, which the loadMore branch of
        // initData's listener needs.
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);

        recommendTitle = inflatedView.findViewById(R.id.tv_recommend_title);
    }

    @Override
    protected SearchRoomPresenter createPresenter() {
        if (AppUtils.isNull(presenter)) {
            presenter = new SearchRoomPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void initWidgets(Bundle bundle) {
        super.initWidgets(bundle);
        // Loads the first data as soon as the widgets are set up, without waiting for a pull.
        createPresenter().refresh();
    }

    @Override
    public void requestDataFail(String error) {
        // On failure, the progress dialog is hidden and the error text is shown as a toast.
        hideProgress();
        showToast(error);
    }

    @Override
    public void requestDataFinish() {
        hideProgress();
        // Ends the pull-to-refresh animation started by either gesture.
        refreshLayout.onRefreshComplete();
    }

    @Override
    public void startRequestData() {
        showProgress(getString(R.string.txt_progress));
    }

    @Override
    public void showGridFailure(int roomId, int userId, String roomChatId) {
        // Logs an analytics event with the source "房间列表" before entering the room.
        Map<String, String> map_id = new HashMap<String, String>();
        map_id.put("src", "房间列表");
        MobclickAgent.onEvent(getContext(), "10007", map_id);

        // The form carries the room id, the chat channel name and the class of the current
        // activity. enterLiveRoom receives the host activity, which must be a CoreActivity or the
        // cast throws.
        UserForm form = new UserForm();
        form.room_id = roomId;
        form.channel_name = roomChatId;
        form.aClass = RuntimeData.getInstance().getCurrentActivity().getClass();
        ControllerFacade.getAccountController().enterLiveRoom((CoreActivity) getActivity(), form);
    }

    @Override
    public void onRoomClick(RoomListB item) {
        // Passes the literal "follow", the same value as TAG_FOLLOW, as the source tag to
        // FollowHelper.
        FollowHelper.getInstance().enterRoom(this, "follow", item, true);
    }

    @Override
    public void onGridEmpty() {
        // Toast shown when the presenter reports that there is nothing more to load.
        showToast("没有更多了哦!");
    }
}
