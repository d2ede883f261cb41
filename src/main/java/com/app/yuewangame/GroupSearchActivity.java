/*
 * Lets the user find groups to join. It opens on recommended groups, and a keyword search replaces
 * them. GroupSearchPresenter owns the list and the recommend or search mode, and SearchAdapter and
 * showGroupInfo read both from it. Both modes page with pull-to-refresh. A row tap opens the
 * group's details. The join button passes the group and the tapped TextView to
 * presenter.joinGroup, and bindGroupChat restyles such a TextView with a join result.
 */
package com.app.yuewangame;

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
import com.app.yuewangame.presenter.GroupSearchPresenter;
import com.app.yuewangame.view.GroupInfoView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;

import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;

public class GroupSearchActivity extends YWBaseActivity implements GroupInfoView, View.OnClickListener {


    private PullToRefreshListView refreshListView;
    private ListView listView;
    private GroupSearchPresenter presenter = null;
    private SearchAdapter searchAdapter;


    /**
     * Shared by every row the adapter binds, to load group avatars.
     */
    private ImageLoader imageLoader = new ImageLoader(-1);
    private EditText searchEdit;
    /**
     * The txt_head header, hidden by showGroupInfo once results are from a search.
     */
    private View headView;

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            // Repeats the query the presenter kept from the last search, not whatever is in the
            // edit box now.
            presenter.search(presenter.getKeyword());

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            presenter.loadNextPage();

        }
    };

    @Override
    public void showGroupInfo(GroupChatP p) {
        // In recommend mode the header stays and the empty tips are left alone. Search results
        // hide the header, and nothing in this class shows it again, even after a later recommend
        // load.
        if (!presenter.isRecommendMode()) {
            headView.setVisibility(View.GONE);
            if (presenter.getGroups().size() <= 0) {
                showTips();
            } else {
                hideTips();
            }
        }
        // Notified in both modes, since the presenter's list is the only source of rows.
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    protected void addViewAction() {
        // No null guard is needed here, since onCreateContent always looks the views up.
        super.addViewAction();
        setTitle("加入群聊");
        setLeftPic(R.drawable.icon_return_arrow, this);
        refreshListView.setOnRefreshListener(refreshListener);
        findViewById(R.id.txt_search).setOnClickListener(this);
        findViewById(R.id.imgView_clear).setOnClickListener(this);
    }

    @Override
    protected BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new GroupSearchPresenter(this);
        }

        return presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_search: {
                String keyword = searchEdit.getText().toString();
                // An empty box does nothing. Recommend mode is switched off before the request so
                // that showGroupInfo treats the reply as a search result.
                if (!TextUtils.isEmpty(keyword)) {
                    startRequestData();
                    presenter.setRecommendMode(false);
                    presenter.search(keyword);

                }
            }
            break;
            case com.app.hx.R.id.view_top_left:
                finish();
                break;
            case R.id.imgView_clear:
                // Clears the kept keyword too, so a later pull-down does not repeat the old query.
                presenter.setKeyword("");
                searchEdit.setText("");
                break;

        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_groupsearch);
        super.onCreateContent(savedInstanceState);
        refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView = refreshListView.getRefreshableView();
        searchAdapter = new SearchAdapter(getActivity());
        listView.setAdapter(searchAdapter);
        // The loading state starts before the first request; requestDataFinish stops the pull
        // spinner when it ends.
        startRequestData();
        searchEdit = (EditText) findViewById(R.id.edt_search);
        headView = findViewById(R.id.txt_head);
        // First load, in recommend mode. Searches replace this list through the same presenter.
        presenter.loadRecommendGroups();
    }


    /**
     * Reads presenter.getGroups() on every call and holds no copy, so each change to that list
     * needs notifyDataSetChanged.
     */
    public class SearchAdapter extends BaseAdapter implements View.OnClickListener {

        private Context context;
        private LayoutInflater inflater;


        public SearchAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return presenter.getGroups().size();
        }

        @Override
        public Object getItem(int position) {
            return presenter.getGroups().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder = null;

            GroupChatB groupChat = presenter.getGroups().get(position);
            // A recycled view without a holder tag is inflated again rather than cast.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder2();
                convertView = inflater.inflate(R.layout.activity_groupsearch_item, parent, false);
                convertView.setTag(null);
                holder.avatarView = (ImageView) convertView.findViewById(R.id.imgView_avatar);
                holder.nameView = (TextView) convertView.findViewById(com.example.agoralib.R.id.txt_name);
                holder.numberView = (TextView) convertView.findViewById(R.id.txt_number);
                holder.addView = (TextView) convertView.findViewById(R.id.txt_add);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();

            }
            holder.nameView.setText("" + groupChat.getName());
            // The launcher icon is set first so a recycled row does not keep another group's
            // avatar when this group has no small avatar URL.
            holder.avatarView.setImageResource(com.app.hx.R.mipmap.ic_launcher);

            if (!TextUtils.isEmpty(groupChat.getAvatar_file_small_url())) {
                imageLoader.displayImage(groupChat.getAvatar_file_small_url(), holder.avatarView);
            }

            holder.numberView.setText("(" + groupChat.getUid() + ")");

            // A group already joined gets a pressed-style "已加入" button with its listener removed.
            // Any other group gets an active "＋加入" button carrying the group as its tag.
            if (groupChat.isIs_member()) {
                holder.addView.setText("已加入");
                holder.addView.setBackgroundResource(R.drawable.shape_button_pink_frame_round_pressed);
                holder.addView.setOnClickListener(null);
            } else {
                holder.addView.setText("＋加入");
                holder.addView.setTag(groupChat);
                holder.addView.setBackgroundResource(R.drawable.shape_button_pink_frame_round);
                holder.addView.setOnClickListener(this);

            }
            // Keyed with this layout id so it does not clash with the holder in the plain tag.
            convertView.setTag(R.layout.activity_groupsearch_item, groupChat);
            convertView.setOnClickListener(this);

            return convertView;
        }

        @Override
        public void onClick(View v) {
            //加入群
            if (v.getId() == R.id.txt_add) {
                startRequestData();
                GroupChatB group = (GroupChatB) v.getTag();
                presenter.joinGroup(group, (TextView) v);
            } else {
                GroupChatB group = (GroupChatB) v.getTag(R.layout.activity_groupsearch_item);
                // Any other view is a row, which opens the group's details.
                if (null != group) {
                    goTo(GroupDetailsActivity.class, group);
                }
            }
        }

        private class ViewHolder2 {
            private ImageView avatarView;
            private TextView nameView;
            private TextView numberView;
            private TextView addView;

        }
    }

    @Override
    public void bindGroupChat(TextView textView, GroupChatB groupChatB) {
        // join_type "all" means joined; any other value, null included, shows "申请中". A null group
        // leaves the text unchanged.
        if (null != groupChatB) {
            if (groupChatB.getJoin_type() != null && groupChatB.getJoin_type().equals("all")) {
                textView.setText("已加入");
            } else {
                textView.setText("申请中");
            }
        }
        // The pressed style is applied even when groupChatB is null.
        textView.setBackgroundResource(R.drawable.shape_button_pink_frame_round_pressed);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        refreshListView.onRefreshComplete();
    }


    private void showTips() {
        findViewById(R.id.txt_tips).setVisibility(View.VISIBLE);
        findViewById(R.id.mgView_tips).setVisibility(View.VISIBLE);
    }

    private void hideTips() {
        findViewById(R.id.txt_tips).setVisibility(View.GONE);
        findViewById(R.id.mgView_tips).setVisibility(View.GONE);
    }
}
