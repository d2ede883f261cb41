/*
 * Shows the user's group join requests and invitations in a pull-to-refresh list. Pull down calls
 * presenter.reload and pull up calls presenter.loadMore, and onActivityCreated starts the first
 * reload. When the presenter reports through showGroupChatDetail, the adapter is notified and the
 * empty view is switched on the same presenter list. Each row shows the group's avatar, name,
 * membership state and whether the entry was an invitation or the user's own request. Tapping a
 * row opens the group's screen only when the user is already a member.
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

import com.app.form.MessageChatForm;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.yuewangame.GroupMainActivity;
import com.app.yuewangame.presenter.GroupChatListPresenter;
import com.app.yuewangame.view.GroupChatDetailView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;

import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;

/**
 * Lists groups from presenter.getGroupChats(). The adapter reads that list directly on every
 * call rather than keeping its own copy.
 */
public class GroupApplyFragment extends LazyFragment implements GroupChatDetailView, View.OnClickListener {

    private GroupApplyAdapter adapter;
    private GroupChatListPresenter presenter;
    private PullToRefreshListView pullListView;
    private ListView listView;

    /**
     * One loader instance is shared by every row the adapter binds.
     */
    private ImageLoader imageLoader = new ImageLoader(-1);

    @Override
    protected BasePresenter2 createPresenter() {
        if (presenter == null) {
            presenter = new GroupChatListPresenter(this);
        }
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_groupapply, container, false);
        setRootView(view);
        return view;
    }

    /**
     * 初始化视图
     */
    private void initGroupList() {
        pullListView = (PullToRefreshListView) findView(R.id.pullToRefreshListView);
        // The adapter goes on the inner ListView, while refresh listening and completion use the
        // wrapper.
        listView = pullListView.getRefreshableView();
        adapter = new GroupApplyAdapter(getActivity());
        listView.setAdapter(adapter);

        pullListView.setOnRefreshListener(refreshListener);
    }

    @Override
    public void showGroupChatDetail(GroupChatP groupChatP) {
        // The adapter is null until initGroupList runs. The empty check reads the presenter list
        // directly, the same source getCount uses.
        if (adapter != null) adapter.notifyDataSetChanged();
        if (presenter.getGroupChats().size() <= 0) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    private void hideEmptyView() {
        // The view is looked up on each call rather than cached in a field.
        findView(R.id.rl_nofriend).setVisibility(View.GONE);
    }

    private void showEmptyView() {
        findView(R.id.rl_nofriend).setVisibility(View.VISIBLE);
    }

    // onPullDownToRefresh: pull down reloads, onPullUpToRefresh: pull up loads the next page
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.reload();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.loadMore();
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initGroupList();
        // The first load uses the same reload call as a pull-down.
        presenter.reload();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Stops the pull indicator for either direction once any request ends.
        pullListView.onRefreshComplete();
    }

    /**
     * An inner class so it can read the fragment's presenter and imageLoader and call goTo; it
     * keeps no copy of the data.
     */
    public class GroupApplyAdapter extends BaseAdapter implements View.OnClickListener {

        private Context context;
        private LayoutInflater inflater;

        public GroupApplyAdapter(Context context) {
            this.context = context;
            // The inflater uses getActivity(), which is also the context that initGroupList passes
            // in.
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            // Reads the presenter list on every call, so notifyDataSetChanged after the presenter
            // changes that list is enough to refresh the rows.
            return presenter.getGroupChats().size();
        }

        @Override
        public Object getItem(int position) {
            return presenter.getGroupChats().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GroupChatB groupChatB = presenter.getGroupChats().get(position);
            ViewHolder2 viewHolder;
            // A recycled row is reused only if it carries a holder under the plain tag; the row's
            // item is stored separately under a keyed tag, so the two never overwrite each other.
            if (convertView == null || convertView.getTag() == null) {
                viewHolder = new ViewHolder2();
                convertView = inflater.inflate(R.layout.activity_groupapply_item, parent, false);
                convertView.setTag(null);
                viewHolder.nameView = (TextView) convertView.findViewById(com.example.agoralib.R.id.txt_name);
                viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.imgView_avatar);
                viewHolder.addButton = (TextView) convertView.findViewById(R.id.txt_add);
                viewHolder.detailView = (TextView) convertView.findViewById(R.id.txt_details);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder2) convertView.getTag();
            }
            // TextUtils.isEmpty is true for both null and "", and either case shows the launcher
            // icon instead of loading an image.
            if (TextUtils.isEmpty(groupChatB.getAvatar_file_small_url())) {
                viewHolder.avatarView.setImageResource(com.app.hx.R.mipmap.ic_launcher);
            } else {
                imageLoader.displayImage(groupChatB.getAvatar_file_small_url(), viewHolder.avatarView);
            }
            // Concatenating with "" makes sure setText receives a String.
            viewHolder.nameView.setText(groupChatB.getName() + "");
            // Members get a gray framed "added" label; anyone else gets a transparent background
            // with an "awaiting verification" label in the accent colour.
            if (groupChatB.isIs_member()) {
                viewHolder.addButton.setBackgroundResource(R.drawable.shape_button_gray_frame_round);
                viewHolder.addButton.setText("已添加");
                viewHolder.addButton.setTextColor(Color.parseColor("#969696"));
            } else {
                viewHolder.addButton.setBackgroundResource(com.app.hx.R.color.transparent);
                viewHolder.addButton.setText("等待验证");
                viewHolder.addButton.setTextColor(Color.parseColor("#FF3D80"));
            }
            // is_invite chooses between the text saying the group owner sent an invitation and the
            // text saying the user applied.
            if (groupChatB.isIs_invite()) {
                viewHolder.detailView.setText("群主已邀请你进入此群");
            } else {
                viewHolder.detailView.setText("我申请加入该群");
            }
            // Rebinding overwrites this keyed tag, so a recycled row always points to the item it
            // currently shows.
            convertView.setTag(R.layout.item_contact_group, groupChatB);
            // The adapter itself is the click listener for every row; it finds the row's item
            // through the keyed tag.
            convertView.setOnClickListener(this);

            return convertView;
        }

        @Override
        public void onClick(View view) {
            GroupChatB groupChatB = (GroupChatB) view.getTag(R.layout.item_contact_group);
            // Rows for groups the user has not joined yet, or rows with no tagged item, ignore the
            // tap.
            if (groupChatB != null && groupChatB.isIs_member()) {
                goTo(GroupMainActivity.class, new MessageChatForm(groupChatB));
            }
        }

        /**
         * Holds the four child views of a row so later binds skip findViewById.
         */
        private class ViewHolder2 {
            private TextView nameView;
            private ImageView avatarView;
            private TextView addButton;
            private TextView detailView;
        }
    }
}
