/*
 * Shows one group's members with pull-to-refresh, nickname search and a popup of actions for a
 * tapped member: open their profile, mute or unmute them, or kick them. GroupMemberPresenter2 owns
 * the member list, and the adapter and showGroupChatStatus both read presenter.getMembers()
 * directly, so this activity only toggles the empty tips and notifies. onCreateContent needs the
 * group param, builds the views, hides actions by role and type, then asks for the first page;
 * addViewAction wires the listeners afterwards. A row tap stores selectedMember, which the popup
 * buttons then act on.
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
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.FRuntimeData;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.widget.DialogManager;
import com.app.yuewangame.presenter.GroupMemberPresenter2;
import com.app.yuewangame.view.GroupStatusView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.umeng.analytics.MobclickAgent;

import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 群成员.
 */

public class GroupMemberActivity extends YWBaseActivity implements GroupStatusView, View.OnClickListener {


    private PullToRefreshListView refreshListView;
    private ListView listView;
    private GroupMemberPresenter2 presenter = null;
    private MemberAdapter memberAdapter;


    /**
     * Shared by every row the adapter binds, to load member avatars.
     */
    private ImageLoader imageLoader = new ImageLoader(-1);
    private EditText searchEdit;
    /**
     * Set only by a row tap in MemberAdapter.onClick and read by the popup buttons. It stays set
     * after the popup closes.
     */
    private UserSimpleB selectedMember;
    /**
     * The popup's mute entry (txt_rbq); its label is switched per member on each row tap to match
     * the action the tap will run.
     */
    private TextView muteText;
    /**
     * Inflated in onCreateContent into the root view so it sits over the list; row taps show it
     * and the popup buttons hide it.
     */
    private View popupView;


    /**
     * Both directions go to the presenter. The list only ever shows presenter.getMembers(), so the
     * adapter needs a notify once new data arrives.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            presenter.refreshMembers();

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            presenter.loadNextPage();

        }
    };

    /**
     * The GroupChatP argument is not read; what is shown comes from the presenter's list. An empty
     * list shows the tips, whose text onCreateContent sets to "无此群成员".
     */
    @Override
    public void showGroupChatStatus(GroupChatP p) {
        if (presenter.getMembers().size() <= 0) {
            showTips();
        } else {
            hideTips();
        }
        // Called whether the list is empty or not, so rows left over from an earlier result are
        // removed when a search finds nothing.
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        // Opened without a group, onCreateContent finished before looking the views up.
        if (null == refreshListView) {
            return;
        }
        setTitle("群成员");
        // Passing this routes the back arrow's view_top_left click into onClick below.
        setLeftPic(R.drawable.icon_return_arrow, this);
        refreshListView.setOnRefreshListener(refreshListener);
        findViewById(R.id.txt_search).setOnClickListener(this);
        findViewById(R.id.imgView_clear).setOnClickListener(this);
        findViewById(R.id.txt_profile).setOnClickListener(this);
        // The listener is attached even when onCreateContent hid this entry for role 0.
        muteText.setOnClickListener(this);
        findViewById(R.id.txt_get_out).setOnClickListener(this);
        findViewById(R.id.txt_cancel).setOnClickListener(this);
        findViewById(R.id.layout_menu).setOnClickListener(this);
    }

    @Override
    protected BasePresenter2 getPresenter() {
        // Created once and reused; onCreateContent calls presenter methods without a null check,
        // so this must have run before it.
        if (presenter == null) {
            presenter = new GroupMemberPresenter2(this);
        }

        return presenter;
    }

    @Override
    public void onClick(View v) {
        // One listener for the back arrow, the search bar and every popup button.
        switch (v.getId()) {
            case R.id.txt_profile: {
                if (selectedMember != null) {
                    UserForm form = new UserForm();
                    // Opens the profile by the member's id. Unlike the other popup buttons, this
                    // one leaves the popup open.
                    form.user_id = selectedMember.getId();
                    goTo(DetailsActivity.class, form);
                }
                break;
            }
            case R.id.txt_rbq: {
                if (null != selectedMember) {
                    // isUser_chat true gives the "禁言该用户" label in the adapter and mutes; false
                    // gives "解除该用户禁言" and lifts the mute.
                    if (selectedMember.isUser_chat()) {
                        presenter.muteMember(selectedMember);
                    } else {
                        presenter.cancelMute(selectedMember);
                    }
                }
                popupView.setVisibility(View.GONE);
                break;
            }
            case R.id.txt_search: {
                String keyword = searchEdit.getText().toString();
                // An empty box does nothing. Otherwise the loading state starts before the search
                // request, and requestDataFinish later stops the pull spinner.
                if (!TextUtils.isEmpty(keyword)) {
                    startRequestData();
                    presenter.searchMembers(keyword);
                }
            }
            break;
            case com.app.hx.R.id.view_top_left:
                finish();
                break;
            case R.id.imgView_clear:
                // Clears both the presenter's keyword and the box so a later refresh does not
                // reuse the old search.
                presenter.setKeyword("");
                searchEdit.setText("");
                break;
            // A tap on the popup's own background dismisses it, as Cancel does.
            case R.id.layout_menu: {
                popupView.setVisibility(View.GONE);
                break;
            }
            case R.id.txt_cancel: {
                popupView.setVisibility(View.GONE);
                break;
            }
            case R.id.txt_get_out: {
                if (null != selectedMember) {
                    // The dialog listener reads selectedMember when "确认" is tapped, not when the
                    // dialog opens, so it kicks whoever is selected at that moment.
                    DialogManager.getInstance().showCommonDialog(GroupMemberActivity.this, "提示", "确认将" + selectedMember.getNickname() + "踢出该群吗?", "取消", "确认", new DialogManager.DialogActionListener() {
                        @Override
                        public void sureListener() {

                            presenter.kickMember(selectedMember);
                        }

                        @Override
                        public void customListener(Object s) {

                        }

                        @Override
                        public void cancleListener() {

                        }
                    });

                }
                // The popup closes at once; the confirmation dialog stays on screen independently
                // of it.
                popupView.setVisibility(View.GONE);
                break;
            }

        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before super.onCreateContent, so the base class already finds these
        // views.
        super.setContentView(R.layout.activity_groupsearch);
        super.onCreateContent(savedInstanceState);

        GroupChatB group = (GroupChatB) getParam();
        // Without a group the activity finishes early and refreshListView stays null, which
        // addViewAction checks for.
        if (null == group) {
            finish();
            return;
        }
        // Must come before refreshMembers below, which loads members for this group.
        presenter.setGroupChat(group);
        refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView = refreshListView.getRefreshableView();
        memberAdapter = new MemberAdapter(getActivity());
        listView.setAdapter(memberAdapter);

        searchEdit = (EditText) findViewById(R.id.edt_search);
        searchEdit.setHint("请输入群成员昵称");
        ((TextView) findViewById(R.id.txt_head)).setText("群成员");

        // Inflated with attachToRoot false and then added by hand; it starts hidden until a row is
        // tapped.
        ViewGroup rootView = getRootView();
        popupView = LayoutInflater.from(this).inflate(R.layout.activity_groupmember_popup, rootView, false);
        rootView.addView(popupView);
        popupView.setVisibility(View.GONE);

        muteText = (TextView) findViewById(R.id.txt_rbq);

        // Role 0 hides both the mute and kick entries and their divider lines. Any other role
        // keeps mute, and also keeps kick unless the group's type is 2.
        if (group.getRole() == 0) {
            findViewById(R.id.txt_rbq).setVisibility(View.GONE);
            findViewById(R.id.txt_rbq_line).setVisibility(View.GONE);
            findViewById(R.id.txt_get_out).setVisibility(View.GONE);
            findViewById(R.id.txt_get_out_line).setVisibility(View.GONE);
        } else {
            if (group.getType() == 2) {
                findViewById(R.id.txt_get_out).setVisibility(View.GONE);
                findViewById(R.id.txt_get_out_line).setVisibility(View.GONE);
            }

        }

        // First load. Its result arrives through showGroupChatStatus, which fills the list or
        // shows the tips.
        presenter.refreshMembers();
        //没有搜索到
        ((TextView) findViewById(R.id.txt_tips)).setText("无此群成员");
    }


    /**
     * Reads presenter.getMembers() on every call and holds no copy, so any change to that list must
     * be followed by notifyDataSetChanged.
     */
    public class MemberAdapter extends BaseAdapter implements View.OnClickListener {

        private Context context;
        private LayoutInflater inflater;


        /**
         * The stored context is not used; the inflater is taken from the activity.
         */
        public MemberAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return presenter.getMembers().size();
        }

        @Override
        public Object getItem(int position) {
            return presenter.getMembers().get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are list positions, so they shift when the presenter's list changes.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder = null;

            UserSimpleB groupChat = presenter.getMembers().get(position);
            // A recycled view without a holder tag is inflated again rather than cast.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder2();
                convertView = inflater.inflate(R.layout.activity_groupmember_item, parent, false);
                convertView.setTag(null);
                holder.avatarView = (ImageView) convertView.findViewById(R.id.imgView_avatar);
                holder.nameView = (TextView) convertView.findViewById(com.example.agoralib.R.id.txt_name);
                holder.numberView = (TextView) convertView.findViewById(R.id.txt_number);
                holder.roomView = (ImageView) convertView.findViewById(R.id.imgView_room);
                holder.tagView = (TextView) convertView.findViewById(R.id.txt_tag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();

            }
            holder.nameView.setText("" + groupChat.getNickname());
            // The default avatar is set first so a recycled row never keeps the previous member's
            // picture when this member has no small avatar URL.
            holder.avatarView.setImageResource(com.app.hx.R.drawable.avatar_default_round);

            if (!TextUtils.isEmpty(groupChat.getAvatar_small_url())) {
                imageLoader.displayImage(groupChat.getAvatar_small_url(), holder.avatarView);
            }

            // Shows the uid in brackets, for example uid 1024 becomes "(1024)".
            holder.numberView.setText("(" + groupChat.getUid() + ")");

            // The room icon shows only for a room id above 0. Otherwise its tag is cleared, so a
            // click on a stale recycled icon finds null in onClick and does nothing.
            if (groupChat.getCurrent_room_id() > 0) {
                holder.roomView.setVisibility(View.VISIBLE);
                holder.roomView.setTag(groupChat);
                holder.roomView.setOnClickListener(this);
            } else {
                holder.roomView.setVisibility(View.GONE);
                holder.roomView.setTag(null);
            }
            // Keyed with a layout resource id so it does not clash with the holder in the plain
            // tag; onClick reads the same key.
            convertView.setTag(R.layout.activity_groupsearch_item, groupChat);
            convertView.setOnClickListener(this);

            // 5 shows a pink "群主" tag and 10 a violet "管理员" tag. 0 and every other value hide it.
            // Visibility is set on each branch because rows are recycled.
            switch (groupChat.getRole()) {
                case 5: {
                    holder.tagView.setText("群主");
                    holder.tagView.setBackgroundResource(R.drawable.shape_button_pink_round);
                    holder.tagView.setVisibility(View.VISIBLE);
                    break;
                }
                case 0: {
                    holder.tagView.setVisibility(View.GONE);
                    break;
                }
                case 10: {
                    holder.tagView.setText("管理员");
                    holder.tagView.setBackgroundResource(R.drawable.shape_button_violet_round);
                    holder.tagView.setVisibility(View.VISIBLE);
                    break;
                }
                default: {
                    holder.tagView.setVisibility(View.GONE);
                    break;
                }
            }


            return convertView;
        }

        @Override
        public void onClick(View v) {


            //去房间
            if (v.getId() == R.id.imgView_room) {
                UserSimpleB group = (UserSimpleB) v.getTag();
                if (null != group) {
                    joinRoom(group);
                }
            } else {
                UserSimpleB member = (UserSimpleB) v.getTag(R.layout.activity_groupsearch_item);
                if (null != member) {
                    // Besides selecting the member, the mute label is set here, because onClick's
                    // txt_rbq case picks mute or unmute from the same isUser_chat flag.
                    selectedMember = member;
                    if (selectedMember.isUser_chat()) {
                        muteText.setText("禁言该用户");
                    } else {
                        muteText.setText("解除该用户禁言");
                    }
                    popupView.setVisibility(View.VISIBLE);
                }
            }
        }

        private class ViewHolder2 {
            private ImageView avatarView;
            private TextView nameView;
            private TextView numberView;
            private ImageView roomView;
            private TextView tagView;

        }
    }


    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Stops the pull-to-refresh spinner for both the pull and the search paths.
        refreshListView.onRefreshComplete();
    }

    @Override
    public void onCancel() {
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    public void showFailure(int errorCode, int userId, String msg) {
        // errorCode and msg are not read. An analytics event is recorded with source "群成员列表", then
        // the account controller is asked to enter the live room for userId.
        Map<String, String> tMap = new HashMap<String, String>();
        tMap.put("src", "群成员列表");
        MobclickAgent.onEvent(getActivity(), "12450", tMap);
        UserForm mAccountUserForm = new UserForm();
        mAccountUserForm.user_id = userId;
        ControllerFacade.getAccountController().enterLiveRoom(mAccountUserForm);
    }

    private void joinRoom(UserSimpleB user) {
        // If the member's room is the one already held in FRuntimeData, it is entered with no
        // password even when locked. Otherwise a locked room asks for one and an open room is
        // entered directly.
        if (FRuntimeData.getInstance().getCurrentRoomId() == user.getCurrent_room_id()) {
            presenter.enterRoom(user.getCurrent_room_id(), user.getId(), "", "");
        } else if (user.isCurrent_room_lock()) {
            enterLockedRoom(user.getCurrent_room_id(), user.getId(), "");
        } else {
            presenter.enterRoom(user.getCurrent_room_id(), user.getId(), "", "");
        }
    }

    private void showTips() {
        findViewById(R.id.txt_tips).setVisibility(View.VISIBLE);
        findViewById(R.id.mgView_tips).setVisibility(View.VISIBLE);
    }

    private void hideTips() {
        findViewById(R.id.txt_tips).setVisibility(View.GONE);
        findViewById(R.id.mgView_tips).setVisibility(View.GONE);
    }

    /**
     * The typed password comes back through customListener; sureListener is empty, so entry only
     * happens there. des is passed through to enterRoom unchanged.
     */
    private void enterLockedRoom(final int roomId, final int userId, final String des) {
        DialogManager.getInstance().showInputDialog(GroupMemberActivity.this, "房间已上锁", "密码", "请输入密码", 0, "取消", "进入房间", new DialogManager.DialogActionListener() {
            @Override
            public void sureListener() {

            }

            @Override
            public void customListener(Object s) {
                // A null value shows a toast instead of trying to enter.
                if (s != null) {
                    presenter.enterRoom(roomId, userId, (String) s, des);
                } else {
                    showToast("亲，密码不能为空哟!");
                }

            }

            @Override
            public void cancleListener() {

            }
        });
    }
}
