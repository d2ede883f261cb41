/*
 * Shows a paged list of users in a pull-to-refresh list, fed by FollowPresenter through the
 * FollowerView callbacks. onCreate must run initView before initData, because initData wires
 * adapters and listeners onto pullListView and then requests the first page. Pull-down clears the
 * presenter's stored page before loading, so the load starts over. Pull-up stops once the stored
 * current page has reached the total page. Tapping an item calls followUser, and the follow-count
 * callback then reloads the list from the start.
 */
package com.app.yuewangame;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.model.protocol.FollowerP;
import com.app.model.protocol.bean.FollowerB;
import com.app.utils.AppUtils;
import com.app.yuewangame.adapter.DefriendAdapter;
import com.app.yuewangame.presenter.FollowPresenter;
import com.app.yuewangame.view.FollowerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;

import app.base.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 拉黑列表
 */
public class DeFriendListActivity extends YWBaseActivity implements FollowerView {

  FollowPresenter presenter;
  private DefriendAdapter adapter;
  private List<FollowerB> followers;
  private PullToRefreshListView pullListView;
  private TextView titleView;
  /**
   * Ends the pull animation from a posted message instead of inside the pull-up callback itself.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      pullListView.onRefreshComplete();
    }
  };

  @Override
  public void showFollower(FollowerP p) {
    // A first page replaces what is shown and later pages append: with 10 rows shown, a page-1
    // reply with 3 users leaves 3 rows, while a page-2 reply adds its users after the existing
    // rows.
    if (p.getCurrent_page() == 1 && followers.size() > 0) {
      followers.clear();
    }
    if (!AppUtils.isEmptyList(p.getUsers())) {
      followers.addAll(p.getUsers());
    }
    adapter.notifyDataSetChanged();
  }

  @Override
  public void showFollowCount(int followCount) {
    // After a follow action reports back, drop the stored page so the reload starts from page 1
    // and the list matches the server.
    presenter.setFollower(null);
    presenter.loadFollower();
  }

  @Override
  protected BasePresenter2 getPresenter() {
    if (presenter == null) {
      presenter = new FollowPresenter(this);
    }
    return presenter;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_defriend_lsit);
    initView();
    initData();
  }

  private void initData() {
    followers = new ArrayList<>();
    adapter = new DefriendAdapter(this, followers);
    pullListView.setAdapter(adapter);
    pullListView.setMode(PullToRefreshBase.Mode.BOTH);

    pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        presenter.setFollower(null);
        presenter.loadFollower();
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // When nothing is stored yet (before the first reply, or right after a pull-down reset),
        // this loads; with current_page 3 and total_page 3 it only toasts and stops the animation.
        if (!AppUtils.isNull(presenter.getFollower())
            && presenter.getFollower().getCurrent_page() >= presenter.getFollower()
            .getTotal_page()) {
          showToast("已经没有啦~");
          handler.sendEmptyMessage(0);
          return;
        }
        presenter.loadFollower();
      }
    });

    adapter.setItemClickListener(new DefriendAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int position) {
        // The position indexes the same followers list the adapter displays, so both must stay in
        // step.
        presenter.followUser(followers.get(position).getId(), position);
      }
    });

    presenter.loadFollower();
  }

  private void initView() {
    pullListView = (PullToRefreshListView) findViewById(R.id.listView);
    titleView = (TextView) findViewById(com.app.hx.R.id.txt_top_center);
    titleView.setText("黑名单");
    setLeftPic(com.app.hx.R.drawable.icon_back_finish, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  @Override
  public void requestDataFinish() {
    super.requestDataFinish();
    hideProgress();
    // Each finished request stops the pull indicator, whichever direction started it.
    pullListView.onRefreshComplete();
  }
}
