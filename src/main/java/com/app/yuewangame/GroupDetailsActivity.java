/*
 * Shows one group's details and adjusts what the viewer can do by membership and role.
 * onCreateContent reads the group passed in at launch, builds the views plus a hidden in-page
 * popup, and wires the clicks. Each onResume asks the presenter for the group again, and
 * showGroupChatMembers uses the reply to choose which rows, buttons and texts appear. onClick
 * either opens another screen with the latest group data, shows or hides the popup, or sends a
 * join, dissolve, leave or remind request through the presenter. Results come back through
 * onSuccess, onRefresh and requestDataFail.
 */
package com.app.yuewangame;

import com.app.controller.ControllerFacade;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.YWBaseActivity;
import com.app.imagePicker.bean.ImageItem;
import com.app.imagePicker.ui.ImagePreviewYLActivity;
import com.app.model.RuntimeData;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.utils.DateUtil;
import com.app.utils.BlurTransformation;
import com.app.views.CircleImageView;
import com.app.widget.DialogManager;
import com.app.yuewangame.adapter.GroupMemberAdapter;
import com.app.yuewangame.presenter.GroupChatPresenter;
import com.app.yuewangame.view.GroupMembersView;
import com.ixbevan.app.oledu.AppConstants;
import com.ixbevan.app.oledu.R;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GroupDetailsActivity extends YWBaseActivity implements GroupMembersView, View.OnClickListener {

    private ImageLoader imageLoader = new ImageLoader(0);
    /**
     * Group passed in at launch. Its id drives every reload, and it is the object sent with the
     * join, dissolve, leave and remind requests.
     */
    private GroupChatB group;

    /**
     * Copied from group in onCreateContent and left at 0 when no group was passed. Used for the
     * reload in onResume and the report page query.
     */
    private int groupId;
    /**
     * Last remind choice, loaded or picked. 0 means messages arrive without an alert and any other
     * value means with an alert, matching the texts set in onSuccess and showGroupChatMembers.
     */
    private int remindType = 0;

    private GroupChatPresenter presenter;

    //顶部
    private ImageView finishButton;//退出
    private TextView titleText;//群名称
    private ImageView moreButton;//更多按钮
    //背景、头像信息
    private ImageView bgImage;//模糊背景头像

    private CircleImageView photoImage;//群头像
    private TextView idText;//群id
    private TextView editButton;//编辑按钮
    private TextView contentText;//群简介
    private TextView createText;//群创建时间


    private RelativeLayout memberLayout;//群成员
    private LinearLayout inviteLayout;//邀请群成员
    private RelativeLayout managerLayout;//群管理
    private RelativeLayout banSpeakLayout;//禁言
    private RelativeLayout addWayLayout;//入群
    private RelativeLayout settingLayout;//群设置
    private TextView memberCountText;//群成员数量
    private TextView managerCountText;//群管理员数量
    private TextView memberMoreText;//未展示的群成员数量
    private TextView addWayText;
    private TextView settingText;

    private RelativeLayout memberSectionLayout;//群成员布局
    private View dividerView;//分割线
    private LinearLayout memberListLayout;//群成员布局,未加入群
    private RecyclerView memberListRecycler;//群成员展示2
    private GroupMemberAdapter memberListAdapter;
    private RecyclerView memberRecycler;//群成员展示
    private TextView addButton;//加入按钮,未入群
    private GroupMemberAdapter avatarAdapter;

    /**
     * Latest group data from showGroupChatMembers. onClick puts an empty GroupChatB here while it
     * is still null, and this object, not group, is what the child screens receive.
     */
    private GroupChatB groupInfo;
    /**
     * Overlay inflated in initView and shown or hidden through visibility rather than as a dialog.
     * Each action decides which of its four sections are visible.
     */
    private View popupView;
    private LinearLayout dismissPopLayout;//解散群布局
    private LinearLayout addWayPopLayout;//入群设置布局
    private LinearLayout settingPopLayout;//群设置布局
    private LinearLayout morePopLayout;//更多布局
    private TextView quitText;//退出群聊
    private View popupDividerView;//分割线

    /**
     * Request code used when opening the avatar preview screen.
     */
    public static final int REQUEST_PREVIEW = 101;

    /**
     * Returns the text with its last character drawn as the white edit icon. The string must be
     * non-empty, because an empty one gives a span start of -1; the caller checks this with
     * TextUtils.isEmpty.
     */
    private SpannableString buildEditIconText(String string) {
        SpannableString spannableString = new SpannableString(string);
        int end = spannableString.length();
        Drawable icon = ContextCompat.getDrawable(this, R.drawable.img_group_edit_white);
        // Shifts the icon 10 px right and 5 px down from the span's origin, keeping its intrinsic
        // size. For a 40x40 icon the bounds are 10,5 to 50,45.
        icon.setBounds(10, 5, 10 + icon.getIntrinsicWidth(), 5 + icon.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(icon, ImageSpan.ALIGN_BASELINE);
        // Covers only the last character. For "abc" the span runs from 2 to 3, so "c" is replaced
        // by the icon.
        spannableString.setSpan(span, end - 1, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Looks up every view, sets up both member lists and inflates the popup. It hands the current
     * presenter field to both adapters, so getPresenter must have created it first for the
     * adapters to reach it.
     */
    private void initView() {
        finishButton = (ImageView) findViewById(R.id.img_group_finish);
        titleText = (TextView) findViewById(R.id.txt_group_title);
        moreButton = (ImageView) findViewById(R.id.img_group_gengduo);
        bgImage = (ImageView) findViewById(R.id.iv_group_bg);
        photoImage = (CircleImageView) findViewById(R.id.iv_group_photo);
        idText = (TextView) findViewById(R.id.txt_group_id);
        editButton = (TextView) findViewById(R.id.txt_group_edit);
        contentText = (TextView) findViewById(R.id.txt_group_content);
        createText = (TextView) findViewById(R.id.txt_group_create);

        memberLayout = (RelativeLayout) findViewById(R.id.rl_group_member);
        memberCountText = (TextView) findViewById(R.id.txt_member_count);
        inviteLayout = (LinearLayout) findViewById(R.id.ll_group_member_invite);
        managerLayout = (RelativeLayout) findViewById(R.id.ll_group_manager);
        banSpeakLayout = (RelativeLayout) findViewById(R.id.ll_ban_speak);
        addWayLayout = (RelativeLayout) findViewById(R.id.ll_group_add_way);
        settingLayout = (RelativeLayout) findViewById(R.id.ll_group_setting);
        managerCountText = (TextView) findViewById(R.id.txt_manager_count);
        addWayText = (TextView) findViewById(R.id.txt_add_way);
        settingText = (TextView) findViewById(R.id.txt_group_setting);

        memberSectionLayout = (RelativeLayout) findViewById(R.id.rl_group_menber);
        dividerView = findViewById(com.app.hx.R.id.view_line);
        memberMoreText = (TextView) findViewById(R.id.txt_group_member_count);
        memberListLayout = (LinearLayout) findViewById(R.id.ll_group_member_list);
        memberListRecycler = (RecyclerView) findViewById(R.id.recy_group_member_list);
        // Vertical list, shown to non-members in place of the avatar row, using adapter mode 1.
        LinearLayoutManager memberListLayoutManager = new LinearLayoutManager(getActivity());
        memberListLayoutManager.setOrientation(RecyclerView.VERTICAL);
        memberListRecycler.setLayoutManager(memberListLayoutManager);
        memberListAdapter = new GroupMemberAdapter(getActivity(), presenter, 1);
        memberListRecycler.setAdapter(memberListAdapter);
        addButton = (TextView) findViewById(R.id.txt_group_add);
        memberRecycler = (RecyclerView) findViewById(R.id.recy_group_member);
        // Horizontal avatar row for members, using adapter mode 0. showGroupChatMembers refreshes
        // only one of the two adapters, depending on membership.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        memberRecycler.setLayoutManager(linearLayoutManager);
        avatarAdapter = new GroupMemberAdapter(getActivity(), presenter, 0);
        memberRecycler.setAdapter(avatarAdapter);

        photoImage.setBorder(Color.WHITE, 3);

        ViewGroup rootView = getRootView();
        View view = LayoutInflater.from(this).inflate(R.layout.activity_groupdetails_pop, rootView, false);
        // The popup is attached to the root before the lookups below, so findViewById can reach
        // the popup's children. It starts GONE until the more or settings button opens it.
        rootView.addView(view);
        popupView = view;
        view.setVisibility(View.GONE);
        //解散群布局（只有群主可以解散群）
        dismissPopLayout = (LinearLayout) findViewById(R.id.ll_group_dismiss_pop);
        addWayPopLayout = (LinearLayout) findViewById(R.id.ll_group_addway_pop);
        settingPopLayout = (LinearLayout) findViewById(R.id.ll_group_setting_pop);
        morePopLayout = (LinearLayout) findViewById(R.id.ll_group_more_pop);
        popupDividerView = findViewById(R.id.view_line_group);
        quitText = (TextView) findViewById(R.id.txt_more_quit);
    }

    @Override
    public void requestDataFail(String error) {
        showToast(error);
    }

    @Override
    public void onRefresh() {
        setResult(RESULT_OK);
        // When AppConstants.isX86 is set, finish waits 250 ms on a Handler; otherwise the screen
        // finishes at once.
        if (AppConstants.isX86) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 250);
        } else {
            finish();
        }
    }

    @Override
    public void onSuccess() {
        showToast("设置成功");
        if (remindType == 0) {
            settingText.setText("接受消息不提醒");
        }else {
            settingText.setText("接受消息并提醒");
        }
    }

    @Override
    public void showGroupChatMembers(GroupChatP groupChatP) {
        groupInfo = groupChatP.getGroup_chat();
        // Members see the avatar row, with rows chosen by role. Roles other than 0, 5 and 10 leave
        // these visibilities unchanged.
        if (groupInfo.isIs_member()) {
            avatarAdapter.refreshMembers();
            if (groupChatP.getGroup_chat().getRole() == 0) { //普通群成员
                inviteLayout.setVisibility(View.INVISIBLE);
                managerLayout.setVisibility(View.GONE);
                banSpeakLayout.setVisibility(View.GONE);
                addWayLayout.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
            }else if (groupChatP.getGroup_chat().getRole() == 5) { //群主
                managerLayout.setVisibility(View.VISIBLE);
                banSpeakLayout.setVisibility(View.VISIBLE);
                addWayLayout.setVisibility(View.VISIBLE);
                // In a family group (type 2) the owner keeps management rows but gets no edit
                // button and no invite row.
                if (groupChatP.getGroup_chat().getType() == 2) { //家族
                    editButton.setVisibility(View.INVISIBLE);
                    inviteLayout.setVisibility(View.GONE);
                }else {
                    editButton.setVisibility(View.VISIBLE);
                    inviteLayout.setVisibility(View.VISIBLE);
                }
            }else if (groupChatP.getGroup_chat().getRole() == 10) { //管理员
                inviteLayout.setVisibility(View.INVISIBLE);
                managerLayout.setVisibility(View.GONE);
                banSpeakLayout.setVisibility(View.VISIBLE);
                addWayLayout.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
            }
            // Manager count is shown only for members; for example a manager_num of 3 displays
            // "管理员（3）".
            managerCountText.setText("管理员（" + groupChatP.getGroup_chat().getManager_num() + "）");
        }else {
            // Non-members lose every management row, the settings row and the more button, and see
            // the member list and the join button instead.
            memberSectionLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            memberListLayout.setVisibility(View.VISIBLE);
            managerLayout.setVisibility(View.GONE);
            banSpeakLayout.setVisibility(View.GONE);
            addWayLayout.setVisibility(View.GONE);
            settingLayout.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
            memberListAdapter.refreshMembers();
        }
        memberCountText.setText("群成员（" + groupChatP.getGroup_chat().getUser_number() + "）");
        // Title, avatar and intro are only overwritten when the reply has non-empty text, so an
        // empty field keeps whatever was shown before.
        if (!TextUtils.isEmpty(groupChatP.getGroup_chat().getName())) {
            titleText.setText(groupChatP.getGroup_chat().getName());
        }
        if (!TextUtils.isEmpty(groupChatP.getGroup_chat().getAvatar_file_small_url())) {
            imageLoader.displayImage(groupChatP.getGroup_chat().getAvatar_file_small_url(), photoImage, R.drawable.img_default_photo);
            //头像模糊背景
            com.bumptech.glide.Glide.with(this)
                    .load(RuntimeData.getInstance().getURL(groupChatP.getGroup_chat().getAvatar_file_small_url()))
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new BlurTransformation(GroupDetailsActivity.this, 20)))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            // The load ends asynchronously, so the drawable is dropped if the
                            // screen is already finishing.
                            if (!isFinishing()) {
                                bgImage.setImageDrawable(resource);
                            }
                        }
                    });
        }
        idText.setText("ID:" + groupChatP.getGroup_chat().getUid());
        // Family groups hide the creation date and show a count of members beyond the first four.
        if (groupChatP.getGroup_chat().getType() == 2) { //家族群
            addWayText.setText("家族成员可加入");
            createText.setVisibility(View.INVISIBLE);
            // For example a user_number of 7 shows "+3"; a count of 4 or less hides the label.
            if (groupChatP.getGroup_chat().getUser_number() > 4) {
                memberMoreText.setVisibility(View.VISIBLE);
                memberMoreText.setText("+" + (groupChatP.getGroup_chat().getUser_number() - 4));
            }else {
                memberMoreText.setVisibility(View.GONE);
            }
            // Only a family group's owner gets the intro with the edit icon and a click handler
            // that opens GroupEditActivity. Other roles get plain text.
            if (groupChatP.getGroup_chat().getRole() == 5) { //群主
                if (!TextUtils.isEmpty(groupChatP.getGroup_chat().getIntroduce())) {
                    contentText.setText(buildEditIconText(groupChatP.getGroup_chat().getIntroduce()));
                    contentText.setOnClickListener(this);
                }
            }else {
                if (!TextUtils.isEmpty(groupChatP.getGroup_chat().getIntroduce())) {
                    contentText.setText(groupChatP.getGroup_chat().getIntroduce());
                }
            }
        }else {
            createText.setVisibility(View.VISIBLE);
            memberMoreText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(groupChatP.getGroup_chat().getIntroduce())) {
                contentText.setText(groupChatP.getGroup_chat().getIntroduce());
            }
            // Maps join_type to its label: "all" is direct entry, "review" needs approval, and any
            // other value clears the label. An empty join_type leaves the label unchanged.
            if (!TextUtils.isEmpty(groupChatP.getGroup_chat().getJoin_type())) {
                if ("all".equals(groupChatP.getGroup_chat().getJoin_type())) {
                    addWayText.setText("直接进入");
                }else if ("review".equals(groupChatP.getGroup_chat().getJoin_type())) {
                    addWayText.setText("需要审核");
                }else {
                    addWayText.setText("");
                }
            }
        }
        if (!TextUtils.isEmpty(groupChatP.getGroup_chat().getCreated_at_text())) {
            // Expects "yyyy-MM-dd HH:mm:ss" and rewrites it as year, month and day in Chinese
            // form. If parsing fails the exception is printed and date stays null.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = format.parse(groupChatP.getGroup_chat().getCreated_at_text());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With a null date only the prefix "本群创建于" is shown, with nothing after it.
            createText.setText("本群创建于" + (date == null ? "" : new SimpleDateFormat("yyyy年MM月dd日").format(date)));
        }
        // Stores the loaded remind type so later toggles and onSuccess start from the server
        // value.
        remindType = groupChatP.getGroup_chat().getRemind_type();
        if (groupChatP.getGroup_chat().getRemind_type() == 0) {
            settingText.setText("接受消息不提醒");
        }else {
            settingText.setText("接受消息并提醒");
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        finishButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        managerLayout.setOnClickListener(this);
        banSpeakLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        addButton.setOnClickListener(this);
        photoImage.setOnClickListener(this);

        // Taps on the popup's own background also reach onClick, where they are matched by view
        // id.
        popupView.setOnClickListener(this);
        dismissPopLayout.setOnClickListener(this);
        findViewById(R.id.txt_need_audit).setOnClickListener(this);
        findViewById(R.id.txt_all_add).setOnClickListener(this);
        findViewById(R.id.txt_setting_remind).setOnClickListener(this);
        findViewById(R.id.txt_setting_no_remind).setOnClickListener(this);
        findViewById(R.id.txt_more_report).setOnClickListener(this);
        quitText.setOnClickListener(this);
    }

    @Override
    protected BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new GroupChatPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        // Before the first reply, an empty GroupChatB keeps the role and type checks and the goTo
        // calls from hitting null.
        if(groupInfo == null){
            groupInfo = new GroupChatB();
        }
        switch (v.getId()) {
            case R.id.img_group_finish: //返回
                finish();
                break;
            case R.id.iv_group_photo: //群头像
                // Opens the preview with one image only when an avatar URL is known; otherwise the
                // tap does nothing.
                ArrayList<ImageItem> imagePaths = new ArrayList<>();
                if (!TextUtils.isEmpty(groupInfo.getAvatar_file_small_url())) {
                    imagePaths.clear();
                    imagePaths.add(new ImageItem(groupInfo.getAvatar_file_small_url()));
                    Intent intent = new Intent(this, ImagePreviewYLActivity.class);
                    intent.putExtra("extra_image_items", imagePaths);
                    intent.putExtra("selected_image_position", 0);
                    startActivityForResult(intent, REQUEST_PREVIEW);
                }
                break;
            case R.id.img_group_gengduo: //更多
                // Chooses popup sections by role: ordinary members and managers see the more
                // section, and quit is hidden in family groups. The owner sees only dismiss, and
                // only outside family groups.
                if (groupInfo.getRole() == 0) { //普通群成员
                    dismissPopLayout.setVisibility(View.GONE);
                    addWayPopLayout.setVisibility(View.GONE);
                    settingPopLayout.setVisibility(View.GONE);
                    morePopLayout.setVisibility(View.VISIBLE);
                    if (groupInfo.getType() == 2) { //家族群，没有退出按钮
                        quitText.setVisibility(View.GONE);
                        popupDividerView.setVisibility(View.GONE);
                    }else {
                        quitText.setVisibility(View.VISIBLE);
                        popupDividerView.setVisibility(View.VISIBLE);
                    }
                }else if (groupInfo.getRole() == 5) { //群主
                    if (groupInfo.getType() == 2) { //家族群，群主不可以解散群
                        dismissPopLayout.setVisibility(View.GONE);
                    }else {
                        dismissPopLayout.setVisibility(View.VISIBLE);
                    }
                    addWayPopLayout.setVisibility(View.GONE);
                    settingPopLayout.setVisibility(View.GONE);
                    morePopLayout.setVisibility(View.GONE);
                }else if (groupInfo.getRole() == 10) { //管理员
                    dismissPopLayout.setVisibility(View.GONE);
                    addWayPopLayout.setVisibility(View.GONE);
                    settingPopLayout.setVisibility(View.GONE);
                    morePopLayout.setVisibility(View.VISIBLE);
                    if (groupInfo.getType() == 2) { //家族群，没有退出按钮
                        quitText.setVisibility(View.GONE);
                        popupDividerView.setVisibility(View.GONE);
                    }else {
                        quitText.setVisibility(View.VISIBLE);
                        popupDividerView.setVisibility(View.VISIBLE);
                    }
                }
                // Shown after the sections are set, so the popup never appears with the previous
                // action's sections.
                popupView.setVisibility(View.VISIBLE);
                break;
            case R.id.txt_group_edit://编辑
                // The following cases open a child screen with groupInfo; onResume reloads the
                // group when this screen comes back.
                goTo(CreateGroupActivity.class, groupInfo);
                break;
            case R.id.txt_group_content: //群简介编辑
                goTo(GroupEditActivity.class, groupInfo);
                break;
            case R.id.rl_group_member: //群成员
                goTo(GroupMemberActivity.class, groupInfo);
                break;
            case R.id.ll_group_manager: //群管理
                goTo(GroupManagerActivity.class, groupInfo);
                break;
            case R.id.ll_ban_speak: //禁言
                goTo(GroupStopSpeakActivity.class, groupInfo);
                break;
            case R.id.ll_group_member_invite: //邀请
                goTo(GroupInviteActivity.class, groupInfo);
                break;
            case R.id.txt_group_add: //申请加入
                // Starts the base loading state before sending the join request for the launch
                // group.
                startRequestData();
                presenter.joinGroup2(group);
                break;
            case R.id.rl_groupdetails_pop: //隐藏群设置弹窗
                popupView.setVisibility(View.GONE);
                break;
            case R.id.ll_group_dismiss_pop: //解散群聊
                popupView.setVisibility(View.GONE);
                // Dissolving is sent only when the dialog is confirmed. Cancel and the custom
                // action do nothing.
                DialogManager.getInstance().showGroupDialog(this, "解散群", "解散群后，你将与群友失去联系，确认要解散吗？", "取消", "确认", "", new DialogManager.DialogActionListener() {
                    @Override
                    public void sureListener() {
                        presenter.dissolveGroup(group);
                    }

                    @Override
                    public void cancleListener() {

                    }

                    @Override
                    public void customListener(Object obj) {

                    }
                });
                break;
            // The settings row reuses the popup, showing only its remind-setting section.
            case R.id.ll_group_setting: //群设置
                popupView.setVisibility(View.VISIBLE);
                dismissPopLayout.setVisibility(View.GONE);
                addWayPopLayout.setVisibility(View.GONE);
                settingPopLayout.setVisibility(View.VISIBLE);
                morePopLayout.setVisibility(View.GONE);
                break;
            case R.id.txt_cancel: //取消
                popupView.setVisibility(View.GONE);
                break;
            case R.id.txt_setting_no_remind: //接受消息不提醒
                // remindType is set before the request so that onSuccess shows the option just
                // picked.
                remindType = 0;
                popupView.setVisibility(View.GONE);
                presenter.setGroupShielded(group, 0);
                break;
            case R.id.txt_setting_remind: //接受消息并提醒
                remindType = 1;
                popupView.setVisibility(View.GONE);
                presenter.setGroupShielded(group, 1);
                break;
            case R.id.txt_more_report: //举报
                popupView.setVisibility(View.GONE);
                // Opens the report page in the account web view with groupId as the group_chat_id
                // query value.
                ControllerFacade.getAccountController().openWebPage("/m/complaints?group_chat_id=" + groupId, true);
                break;
            case R.id.txt_more_quit: //退出群聊
                popupView.setVisibility(View.GONE);
                // Leaving is sent only on confirmation, like dissolving.
                DialogManager.getInstance().showGroupDialog(this, "退出群聊", "是否确认退出该群？", "取消", "确认", "", new DialogManager.DialogActionListener() {
                    @Override
                    public void sureListener() {
                        presenter.leaveGroup2(group);
                    }

                    @Override
                    public void cancleListener() {

                    }

                    @Override
                    public void customListener(Object obj) {

                    }
                });
                break;
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.activity_groupdetails);
        group = (GroupChatB) getParam();
        if (group != null) {
            groupId = group.getId();
        }else {
            finish();
        }
        initView();
        initData();
        addViewAction();
    }

    private void initData() {}

    @Override
    protected void onResume() {
        super.onResume();
        presenter.createGroup(String.valueOf(groupId), "4");
    }
}
