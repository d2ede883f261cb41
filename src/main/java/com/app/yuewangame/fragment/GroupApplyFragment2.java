/*
 * Lists users who applied to join a group, in a pull-to-refresh list, and lets the user approve an
 * application by tapping its row. GroupUserPresenter owns the user list. The adapter keeps no copy
 * and reads that list on every call, so the presenter's showGroupChatRoomInfo callback only has to
 * notify the adapter and toggle the empty prompt. onActivityCreated builds the list and starts the
 * first refresh. Pulls refresh the list or load the next page, and requestDataFinish closes the
 * refresh indicator.
 */
package com.app.yuewangame.fragment;

import android.content.Context;
import android.graphics.Color;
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

import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.yuewangame.presenter.GroupUserPresenter;
import com.app.yuewangame.view.GroupChatRoomView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;

import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;

/**
 * Description: <群申请界面> <br>
 * Implements: 1.新申请加入某个群的消息加载; 2.同意申请 <br>
 */

public class GroupApplyFragment2 extends LazyFragment implements GroupChatRoomView, View.OnClickListener {

    private PullToRefreshListView refreshList;
    private ListView contactList;
    private GroupApplyAdapter adapter;
    private GroupUserPresenter presenter;
    private ImageLoader imageLoader = new ImageLoader(-1);

    /**
     * Created together with the fragment, but it touches presenter only when a pull happens, and
     * that is after initUserList has attached it.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // 重置数据，重新获取
            presenter.refreshUsers();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-up asks the presenter for the next page of applicants.
            presenter.loadNextPage();
        }
    };

    private void initUserList() {
        // The refreshable view is the ListView the adapter is attached to. The refresh listener is
        // attached last, after the adapter.
        refreshList = (PullToRefreshListView) findView(R.id.pullToRefreshListView);
        contactList = refreshList.getRefreshableView();
        adapter = new GroupApplyAdapter(getActivity());
        contactList.setAdapter(adapter);
        refreshList.setOnRefreshListener(refreshListener);
    }

    /**
     * Keeps no copy of the data. Count and rows come from presenter's member list on each call.
     */
    public class GroupApplyAdapter extends BaseAdapter implements View.OnClickListener {
        private Context context;
        private LayoutInflater inflater;

        /**
         * context is stored, but inflation uses the fragment's activity.
         */
        public GroupApplyAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            // Read on each call, so the count follows the presenter's list at once. The ListView
            // redraws only after notifyDataSetChanged.
            return presenter.getUsers().size();
        }

        @Override
        public Object getItem(int position) {
            return presenter.getUsers().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UserSimpleB user = presenter.getUsers().get(position);
            ViewHolder2 holder;
            // A recycled view without a holder tag is treated like no view, and a new row is
            // inflated.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder2();
                convertView = inflater.inflate(R.layout.fragment_groupreview_item, parent, false);
                convertView.setTag(null);
                holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
                holder.imgAvatar = (ImageView) convertView.findViewById(R.id.imgView_avatar);
                holder.txtDetails = (TextView) convertView.findViewById(R.id.txt_details);
                holder.txtAdd = (TextView) convertView.findViewById(R.id.txt_add);
                holder.txtHandler = (TextView) convertView.findViewById(R.id.txt_handler);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            // The avatar is loaded only for a non-empty URL. Otherwise the image view keeps
            // whatever it showed before.
            if (!TextUtils.isEmpty(user.getAvatar_small_url())) {
                imageLoader.displayImage(user.getAvatar_small_url(), holder.imgAvatar);
            }

            // Prefixing "" turns a null nickname into the text "null" instead of throwing.
            holder.txtName.setText("" + user.getNickname());
            holder.txtDetails.setText("申请加入群:" + user.getGroup_name());

            // Members get a gray "已添加" label and everyone else gets a main-colour "同意" button. The
            // click listener sits on the whole row, not on this label.
            if (user.isIs_member()) {
                holder.txtAdd.setText("已添加");
                holder.txtAdd.setBackgroundResource(R.drawable.shape_button_gray_frame_round);
                holder.txtAdd.setTextColor(Color.parseColor("#FF969696"));
            } else {
                holder.txtAdd.setText("同意");
                holder.txtAdd.setBackgroundResource(R.drawable.selector_button_maincolor_round);
                holder.txtAdd.setTextColor(Color.WHITE);
            }

            // The user is stored under its own tag key, apart from the holder tag, so onClick can
            // find the row's user from the clicked view.
            convertView.setTag(R.layout.fragment_groupreview_item, user);
            convertView.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            UserSimpleB user = (UserSimpleB) v.getTag(R.layout.fragment_groupreview_item);
            // Rows without a user tag, or whose user is already a member, do nothing. Otherwise
            // progress is shown and the presenter is asked to add the user.
            if (user != null && !user.isIs_member()) {
                startRequestData();
                presenter.addUserToGroup(user);
            }
        }

        private class ViewHolder2 {
            private TextView txtName;
            private ImageView imgAvatar;
            private TextView txtDetails;
            private TextView txtAdd;
            private TextView txtHandler;
        }
    }

    @Override
    public void showGroupChatRoomInfo(GroupChatP chatInfo) {
        // adapter is null until initUserList runs, so an earlier callback only updates the prompt.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // The no-friend prompt is visible exactly when the presenter's user list is empty.
        if (presenter.getUsers().size() <= 0) {
            showNoFriendPrompt();
        } else {
            hideNoFriendPrompt();
        }
    }

    /**
     * 创建GroupUserPresenter
     */
    @Override
    protected BasePresenter2 createPresenter() {
        // Created once. onActivityCreated and the adapter use presenter without a null check, so
        // it must exist before they run.
        if (presenter == null) {
            presenter = new GroupUserPresenter(this);
        }
        return presenter;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUserList();
        // The first load runs after the list and adapter exist, so its callback has something to
        // notify.
        presenter.refreshUsers();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setRootView registers the layout, and the findView lookups in initUserList and the
        // prompt helpers run against it.
        View v = inflater.inflate(R.layout.fragment_groupapply, container, false);
        setRootView(v);
        return v;
    }

    private void showNoFriendPrompt() {
        findView(R.id.rl_nofriend).setVisibility(View.VISIBLE);
    }

    private void hideNoFriendPrompt() {
        findView(R.id.rl_nofriend).setVisibility(View.GONE);
    }

    @Override
    public void requestDataFinish() {
        // After the base handling, ends the pull animation for both gestures.
        super.requestDataFinish();
        refreshList.onRefreshComplete();
    }


}
