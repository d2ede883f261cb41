/*
 * Lets the user pick people to invite into a group chat. GroupInvitePresenter2 supplies the group,
 * the search keyword, the member list and the selection state, and the inner adapter reads that
 * member list on every call instead of keeping a copy. onCreateContent hands the passed GroupChatB
 * to the presenter and binds the views, then addViewAction starts a search with an empty keyword.
 * Results arrive in showGroupAdmin, which switches the empty-state tips and refreshes the list.
 * Each user's selection is the seletor flag on its UserSimpleB, and the header check image keeps
 * the "all selected" state as a Boolean view tag.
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
import com.app.model.protocol.bean.UserSimpleB;
import com.app.yuewangame.presenter.GroupInvitePresenter2;
import com.app.yuewangame.view.GroupAdminView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;

import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;

/**
 * 邀请好友
 */
public class GroupInviteActivity extends YWBaseActivity implements GroupAdminView, View.OnClickListener {

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private GroupInviteAdapter adapter;
    private EditText searchEdit;
    private TextView checkAllText, inviteText;
    private ImageView checkImage;
    private GroupInvitePresenter2 presenter = null;
    private ImageLoader imageLoader = new ImageLoader(-1);
    /**
     * Pull-down repeats the search with the presenter's stored keyword and pull-up asks the
     * presenter for more rows. The refresh indicator is stopped in requestDataFinish below.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Reads the keyword stored in the presenter, not the text in searchEdit, so text typed
            // but not submitted with the search button is not used.
            presenter.searchMembers(presenter.getKeyword());
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.loadMore();
        }
    };


    /**
     * The invite button is enabled only while tips are hidden, so it cannot be tapped while the
     * result list is empty.
     */
    private void hideTips() {
        findViewById(R.id.txt_tips).setVisibility(View.GONE);
        findViewById(R.id.mgView_tips).setVisibility(View.GONE);
        inviteText.setEnabled(true);
    }

    private void showTips() {
        findViewById(R.id.txt_tips).setVisibility(View.VISIBLE);
        findViewById(R.id.mgView_tips).setVisibility(View.VISIBLE);
        inviteText.setEnabled(false);
    }


    /**
     * The invite button is disabled at once so it cannot be tapped again during the 222 ms before
     * the screen closes. The delay is posted on the presenter's handler.
     */
    @Override
    public void onRequestDone() {
        inviteText.setEnabled(false);
        presenter.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 222);
    }

    /**
     * The argument is not read: the tips are chosen from presenter.getMembers(). For example, zero
     * members shows the tips and disables inviting.
     */
    @Override
    public void showGroupAdmin(GroupChatP groupAdmin) {
        if (presenter.getMembers().size() > 0) {
            hideTips();
        } else {
            showTips();
        }
        // The adapter reads the presenter's list directly, so this call is what makes new results
        // appear.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("邀请好友");
        // Its click reaches onClick, where the top-bar ids close the screen.
        setRightText("取消", this);
        refreshListView.setOnRefreshListener(refreshListener);
        findViewById(R.id.txt_search).setOnClickListener(this);
        findViewById(R.id.imgView_clear).setOnClickListener(this);
        inviteText.setOnClickListener(this);
        checkAllText.setOnClickListener(this);
        checkImage.setOnClickListener(this);
        // The search button skips empty input, so an empty-keyword search comes from here or from
        // a pull-down after the clear button has reset the keyword.
        presenter.searchMembers("");
    }

    @Override
    protected BasePresenter2 getPresenter() {
        // Created lazily once; later calls return the same instance, and onCreateContent uses it
        // right after the base call.
        if (presenter == null) {
            presenter = new GroupInvitePresenter2(this);
        }
        return presenter;
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        refreshListView.onRefreshComplete();
    }

    @Override
    public void onClick(View view) {
        // Top-bar ids come from a different R class than the screen's own views.
        switch (view.getId()) {
            case com.app.hx.R.id.iv_top_right:
            case com.app.hx.R.id.btn_top_right:
            case com.app.hx.R.id.view_top_left:
            case com.app.hx.R.id.view_top_right:
                finish();
                break;
            case R.id.txt_search:
                String keyword = searchEdit.getText().toString();
                // Empty input is ignored. startRequestData is called before the search so that it
                // pairs with requestDataFinish when the request ends.
                if (!TextUtils.isEmpty(keyword)) {
                    startRequestData();
                    presenter.searchMembers(keyword);
                }
                break;
            case R.id.txt_invite:
                //邀请
                presenter.inviteSelected();
                break;
            case R.id.txt_check_all:
            case R.id.imgView_check:
                //全选
                if (((boolean) checkImage.getTag())) {
                    presenter.deselectAll();

                    checkImage.setTag(false);
                    checkImage.setImageResource(R.drawable.activity_groupinvite_item_basketry);
                } else {
                    presenter.selectAll();

                    checkImage.setImageResource(R.drawable.activity_groupinvite_item_check);
                    checkImage.setTag(true);
                }
                adapter.notifyDataSetChanged();
                // The invite background is read back from the presenter instead of assuming
                // selectAll selected something, so an empty list keeps the inactive style.
                inviteText.setBackgroundResource(presenter.hasSelection() ? com.app.hx.R.drawable.selector_button_maincolor : com.app.hx.R.drawable.shape_button_maincolor_pressed);
                break;
            case R.id.imgView_clear:
                // The presenter's keyword is reset as well as the field, so later pull-downs
                // search with an empty keyword. The list itself is not reloaded here.
                presenter.setKeyword("");
                searchEdit.setText("");
                break;
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base call and before every findViewById below.
        setContentView(R.layout.activity_groupinvite);
        super.onCreateContent(savedInstanceState);

        GroupChatB param = (GroupChatB) getParam();
        if (param == null) {
            finish();
        }
        presenter.setGroup(param);

        refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView = refreshListView.getRefreshableView();
        adapter = new GroupInviteAdapter(getActivity());
        listView.setAdapter(adapter);
        searchEdit = (EditText) findViewById(R.id.edt_search);
        checkAllText = (TextView) findViewById(R.id.txt_check_all);
        inviteText = (TextView) findViewById(R.id.txt_invite);
        checkImage = (ImageView) findViewById(R.id.imgView_check);
        checkImage.setTag(false);//用来存放是否是全选 全选为true 不是全选false
    }

    /**
     * Keeps no data of its own: count, items and rows come from presenter.getMembers(), so any
     * change to that list needs notifyDataSetChanged. One listener serves every row, and each row
     * carries its user and its check image as keyed tags.
     */
    public class GroupInviteAdapter extends BaseAdapter implements View.OnClickListener {

        private Context context;
        private LayoutInflater inflater;

        public GroupInviteAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return presenter.getMembers().size();
        }

        @Override
        public Object getItem(int i) {
            return presenter.getMembers().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UserSimpleB admin = presenter.getMembers().get(position);
            ViewHolder2 holder;
            // A row is reused only when it already holds a ViewHolder2 as its plain tag.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder2) convertView.getTag();
            } else {
                holder = new ViewHolder2();
                convertView = inflater.inflate(R.layout.activity_groupinvite_item, parent, false);
                convertView.setTag(null);
                holder.avatarImage = (ImageView) convertView.findViewById(R.id.imgView_avatar);
                holder.nameText = (TextView) convertView.findViewById(com.example.agoralib.R.id.txt_name);
                holder.numberText = (TextView) convertView.findViewById(R.id.txt_number);
                holder.checkImage = (ImageView) convertView.findViewById(R.id.imgView_check);
                convertView.setTag(holder);
            }
            holder.nameText.setText("" + admin.getNickname());
            // The default avatar is set first so that a recycled row with an empty avatar URL does
            // not keep the previous user's picture.
            holder.avatarImage.setImageResource(com.app.hx.R.drawable.avatar_default_round);
            if (!TextUtils.isEmpty(admin.getAvatar_small_url()))
                imageLoader.loadImage(admin.getAvatar_small_url(), holder.avatarImage);
            // A null monologue shows as empty text rather than the word "null".
            holder.numberText.setText(admin.getMonologue() == null ? "" : "" + admin.getMonologue());

            // The check icon is redrawn on every bind from the user's flag, so recycled rows match
            // their current user.
            if (admin.isSeletor()) {
                holder.checkImage.setImageResource(R.drawable.activity_groupinvite_item_check);
            } else {
                holder.checkImage.setImageResource(R.drawable.activity_groupinvite_item_basketry);
            }

            // Keyed tags leave the plain tag free for the holder; onClick reads the user and the
            // check image back by these same keys.
            convertView.setTag(R.layout.activity_groupinvite_item, admin);
            convertView.setTag(R.id.imgView_check, holder.checkImage);
            convertView.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View view) {
            // Only a tap on the avatar id shows a toast; every other view reaching this listener
            // is treated as a row.
            if (view.getId() == R.id.imgView_avatar) {
                showToast("去用户资料");
            } else {
                // The row's icon is changed in place with no notifyDataSetChanged; the flag on the
                // user is what later binds read.
                UserSimpleB admin = (UserSimpleB) view.getTag(R.layout.activity_groupinvite_item);
                if (admin != null) {

                    ImageView checkImage = (ImageView) view.getTag(R.id.imgView_check);

                    if (admin.isSeletor()) {//选中的话
                        if (checkImage != null) {
                            checkImage.setImageResource(R.drawable.activity_groupinvite_item_basketry);
                        }
                        admin.setSeletor(false);
                        // At least one row is now unselected, so the header leaves its "all
                        // selected" state. hasSelection then decides whether other rows still keep
                        // inviting active.
                        GroupInviteActivity.this.checkImage.setTag(false);
                        GroupInviteActivity.this.checkImage.setImageResource(R.drawable.activity_groupinvite_item_basketry);
                        if (presenter.hasSelection()) {
                            inviteText.setBackgroundResource(com.app.hx.R.drawable.selector_button_maincolor);
                        } else {
                            inviteText.setBackgroundResource(com.app.hx.R.drawable.shape_button_maincolor_pressed);
                        }
                    } else {
                        if (checkImage != null) {
                            checkImage.setImageResource(R.drawable.activity_groupinvite_item_check);
                        }
                        admin.setSeletor(true);
                        // This row is now selected, so the active background is set without asking
                        // the presenter. The header tag is not changed, even when this makes every
                        // row selected.
                        inviteText.setBackgroundResource(com.app.hx.R.drawable.selector_button_maincolor);
                    }
                }
            }
        }

        private class ViewHolder2 {
            private ImageView avatarImage;
            private ImageView checkImage;
            private TextView nameText;
            private TextView numberText;
        }

    }
}
