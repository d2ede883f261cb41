/*
 * Lets the user find members of a group and send one of them to the presenter's addAdmin call. The
 * group arrives as the launch parameter and is handed to the presenter, which holds the member
 * list and the current search keyword; the inner adapter reads that list directly on every call.
 * Searching, pulling down and pulling up all go through the presenter. Its callbacks either
 * refresh the list (showGroupChatInfo) or, in showGroupChatList, return RESULT_OK to the caller
 * and close the screen.
 */
package com.app.yuewangame;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.yuewangame.presenter.GroupInvitePresenter;
import com.app.yuewangame.view.GroupChatListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;

import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;

public class GroupAddAdminActivity extends YWBaseActivity implements GroupChatListView,
        View.OnClickListener {

    /**
     * Created lazily by getPresenter and shared by the activity, the refresh listener and the
     * adapter, all of which read its user list or keyword.
     */
    private GroupInvitePresenter presenter = null;

    private PullToRefreshListView refreshList;
    private ListView listView;
    private GroupAdminAdapter adapter;
    private EditText searchEdit;

    private ImageLoader imageLoader = new ImageLoader(-1);

    @Override
    public void showGroupChatList(GroupChatP p) {
        // The caller receives RESULT_OK, and this screen closes instead of showing the returned
        // list.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void showGroupChatInfo(GroupChatP p) {
        // An empty member list, for example after a search with no match, shows the tip text and
        // image instead; the adapter is notified in both cases so a shrunken list drops stale
        // rows.
        if (presenter.getUsers().size() <= 0) {
            showTips();
        } else {
            hideTips();
        }
        adapter.notifyDataSetChanged();
    }

    private void hideTips() {
        findViewById(R.id.txt_tips).setVisibility(View.GONE);
        findViewById(R.id.mgView_tips).setVisibility(View.GONE);
    }

    private void showTips() {
        //显示提示
        findViewById(R.id.txt_tips).setVisibility(View.VISIBLE);
        findViewById(R.id.mgView_tips).setVisibility(View.VISIBLE);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("");
        setLeftPic(R.drawable.icon_return_arrow, this);
        refreshList.setOnRefreshListener(refreshListener);
        findViewById(R.id.txt_search).setOnClickListener(this);
        findViewById(R.id.imgView_clear).setOnClickListener(this);
        // An empty keyword starts the first load as soon as the listeners are wired, before the
        // user types anything.
        presenter.search("");
    }

    @Override
    protected BasePresenter2 getPresenter() {
        // Created once and reused, so every caller works on the same presenter state.
        if (presenter == null) {
            presenter = new GroupInvitePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_right:
            case R.id.view_top_left:
            case R.id.view_top_right:
            case R.id.btn_top_right:
                finish();
                break;
            case R.id.imgView_clear:
                // Clearing resets both the stored keyword and the field but does not query again;
                // the next pull-down then searches with the empty keyword.
                presenter.setKeyword("");
                searchEdit.setText("");
                break;
            case R.id.txt_search:
                String sv = searchEdit.getText().toString();
                // A blank field does nothing; only a non-empty keyword starts the loading state
                // and a new search.
                if (TextUtils.isEmpty(sv)) {
                    break;
                }
                startRequestData();
                presenter.search(sv);
                break;
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base setup runs, and the views below are looked up only
        // after both.
        this.setContentView(R.layout.activity_groupsearch);
        super.onCreateContent(savedInstanceState);
        // The group to manage comes in as the launch parameter and is given to the presenter here.
        GroupChatB groupChatB = (GroupChatB) this.getParam();
        if(null == groupChatB) {
            finish();
        }
        presenter.setGroup(groupChatB);

        refreshList = findViewById(R.id.pullToRefreshListView);
        listView = refreshList.getRefreshableView();
        adapter = new GroupAdminAdapter(getActivity());
        listView.setAdapter(adapter);
        searchEdit = (EditText) findViewById(R.id.edt_search);
        searchEdit.setHint("请输入群成员昵称");
        ((TextView) findViewById(R.id.txt_head)).setText("");
        ((TextView) findViewById(R.id.txt_tips)).setText("");
    }

    /**
     * Pull-down repeats the search with the keyword the presenter last stored, while pull-up asks
     * it to load more for the same result.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.loadMore();
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.search(presenter.getKeyword());
        }
    };

    @Override
    public void requestDataFinish() {
        // Called when a request ends; stopping the pull-to-refresh indicator here covers a search
        // and a load-more alike.
        super.requestDataFinish();
        refreshList.onRefreshComplete();
    }

    /**
     * Keeps no list of its own: count, items and rows all come from the presenter's current user
     * list, so notifyDataSetChanged is enough after the presenter updates it.
     */
    public class GroupAdminAdapter extends BaseAdapter
            implements View.OnClickListener {

        private LayoutInflater inflater;
        private Context context;

        public GroupAdminAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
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
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        private class AdminItemHolder {
            private ImageView avatarView;
            private TextView nameView;
            private TextView numberView;
            private TextView addView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            AdminItemHolder info = null;
            UserSimpleB item = presenter.getUsers().get(position);
            // A recycled row carries its holder as the plain tag, so child views are looked up
            // only when a row is newly inflated.
            if (null != convertView && null != convertView.getTag()) {
                info = (AdminItemHolder) convertView.getTag();
            } else {
                info = new AdminItemHolder();
                view = inflater.inflate(R.layout.activity_groupsearch_item, parent, false);
                view.setTag(null);
                info.avatarView = view.findViewById(R.id.imgView_avatar);
                info.nameView = view.findViewById(R.id.txt_name);
                info.numberView = view.findViewById(R.id.txt_number);
                info.addView = view.findViewById(R.id.txt_add);
                view.setTag(info);
            }
            // The add label is hidden on every bind; the whole row is the click target instead.
            info.addView.setVisibility(View.GONE);

            info.nameView.setText(item.getNickname() + "");
            // The default round avatar is set first so a recycled row never keeps the previous
            // user's picture, and the small avatar is loaded over it only when a URL is present.
            info.avatarView.setImageResource(R.drawable.avatar_default_round);
            if (!TextUtils.isEmpty(item.getAvatar_small_url())) {
                imageLoader.displayImage(item.getAvatar_small_url(), info.avatarView);
            }
            // The uid is shown in parentheses, for example uid 1024 shows as (1024), while the
            // click handler sends the separate id field.
            info.numberView.setText("(" + item.getUid() + ")");

            // The user is stored under a keyed tag so it does not overwrite the holder in the
            // plain tag, and the click handler can read it back.
            view.setTag(R.layout.activity_groupinvite_item, item);
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgView_avatar:
                    showToast("");
                    break;
                default://添加群管理员
                    // A row click reaches this branch; the stored user's id, turned into a string,
                    // is passed to the presenter's addAdmin, and a row without that keyed tag does
                    // nothing.
                    UserSimpleB item = (UserSimpleB) v.getTag(R.layout.activity_groupinvite_item);
                    if (null != item) {
                        presenter.addAdmin(item.getId() + "");
                    }
                    break;
            }
        }
    }
}
